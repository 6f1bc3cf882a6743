/*
 * Receives data events for SceneSetActivity and writes the results into its fields. A full list
 * load either stores pageLists and reruns onCreateHook, or shows an error page chosen by status
 * range. Per-action results and replies patch or remove entries in pageLists and are passed to the
 * activity's handler as messages with what 101 or 102. pageLists maps a page index to a list of
 * actions, and both per-action paths pick that index from the action's device type with similar
 * tables. Messages are sent only while the activity's handler is non-null.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

class SceneSetCallback implements SceneSetActivity.DataCallback {

	final SceneSetActivity activity;

	SceneSetCallback(SceneSetActivity activity) {
		this.activity = activity;
	}

	/**
	 * 数据传递函数
	 */
	@Override
	public void onTransmitLists(int statusCode, String statusText,
			HashMap<Integer, ArrayList<ProfilesAction>> result) {
		// loadFailed is set true on every call, including success; only the 100–199 branch clears
		// it again.
		activity.loadFailed = true;
		activity.dismissLoading();
		// Status 1 is success; other codes split into below 100, 100–199 and 200 up, each shown
		// with its own page-info type.
		if (statusCode == 1) {
			activity.pageLists = result;
			activity.onCreateHook();
		} else {
			activity.container.setVisibility(View.GONE);
			if (statusCode < 100) {// 非法数据
				// Example: status 42 shows "Error:42," followed by the get_data_err string, with
				// type 2.
				String text = "Error:" + statusCode + ","
						+ activity.getString(R.string.get_data_err);
				activity.showPageInfo(text, 2);
			} else if (statusCode < 200) {// 网络不流畅，服务器错误
				activity.loadFailed = false;
				// A built message replaces statusText only when the server text is empty;
				// non-empty text is shown as given.
				if (TextUtils.isEmpty(statusText)) {
					statusText = "Error:" + statusCode + ","
							+ activity.getString(R.string.network_not_so_good);
				}
				activity.showPageInfo(statusText, 1);
			} else {// 服务器返回数据错误
				activity.showPageInfo(statusText, 2);
			}
		}
		// Stored on every call, so after a success errorCode becomes 1 and errorMessage holds that
		// call's statusText.
		activity.errorCode = statusCode;
		activity.errorMessage = statusText;
	}

	@Override
	public void onListsUpdated(HashMap<Integer, ArrayList<ProfilesAction>> lists) {
		activity.dismissLoading();
		// Ends the list view's refresh state if it is refreshing, before the pages are rebuilt
		// from the new lists.
		if (activity.listView != null && activity.listView.isRefreshing()) {
			activity.listView.onRefreshComplete();
		}
		activity.pageLists = lists;
		activity.onCreateHook();
	}

	/**
	 * Forwards a per-action result to the handler as a what-101 message and, for failed types 3 to
	 * 6, mirrors the returned value into the matching cached entry.
	 */
	@Override
	public void onTransmitResult(int status, String text, int type, Object data) {
		try {
			if (activity.handler != null) {
				// Status goes in arg1, the result type in arg2 and the text in obj.
				Message msg = activity.handler.obtainMessage();
				msg.arg1 = status;
				msg.what = 101;
				msg.arg2 = type;
				msg.obj = text;
				Bundle bd = new Bundle();
				Log.println("====type===" + type + "===status==" + status);
				switch (type) {
				case 0:
				case 1:
					// Types 0 and 1 carry a String payload, stored under "obj"; every other type
					// outside 3 to 6 adds nothing to the bundle.
					bd.putString("obj", (String) data);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
					ProfilesAction devState = (ProfilesAction) data;
					Log.println("==device_type==" + devState.getDeviceType());
					// The cache is patched only when status is not 1; when a device type matches,
					// its page number is also put under "obj".
					if (status != 1 && devState != null) {
						// page stays 0 when no device type matches, so page 0 is searched but no
						// page number goes into the bundle.
						int page = 0;
						if (devState.getDeviceType() == 0) {
							page = 0;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 1
								|| devState.getDeviceType() == 2
								|| devState.getDeviceType() == 3
								|| devState.getDeviceType() == 4
								|| devState.getDeviceType() == 5
								|| devState.getDeviceType() == 6
								|| devState.getDeviceType() == 7
								|| devState.getDeviceType() == 8
								|| devState.getDeviceType() == 9
								|| devState.getDeviceType() == 10
								|| devState.getDeviceType() == 11
								|| devState.getDeviceType() == 12
								|| devState.getDeviceType() == 80
								|| devState.getDeviceType() == 81
								|| devState.getDeviceType() == 82) {
							page = 2;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 49) {
							page = 1;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 57) {
							page = 10;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 51) {
							page = 9;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 65
								|| devState.getDeviceType() == 66
								|| devState.getDeviceType() == 67
								|| devState.getDeviceType() == 68
								|| devState.getDeviceType() == 69
								|| devState.getDeviceType() == 70
								|| devState.getDeviceType() == 71
								|| devState.getDeviceType() == 72
						) {
							page = 3;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 35
								|| devState.getDeviceType() == 33
								|| devState.getDeviceType() == 34) {
							page = 4;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 89) {
							page = 6;
							bd.putInt("obj", page);
						} else if ((devState.getDeviceType() & 0xFF) == 225
								|| (devState.getDeviceType() & 0xFF) == 226) {
							page = 5;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 90) {
							page = 7;
							bd.putInt("obj", page);
						} else if (devState.getDeviceType() == 91) {
							page = 8;
							bd.putInt("obj", page);
						}
						// Finds the first entry on that page with the same id and copies one field
						// from devState: value for type 3, the three relative times for types 4, 5
						// and 6.
						for (ProfilesAction item : activity.pageLists
								.get(page)) {
							if (item != null
									&& item.getId() == devState.getId()) {
								// The lock is the SceneSetActivity class object; other code
								// editing these entries must take the same lock to be serialized
								// with this.
								synchronized (SceneSetActivity.class) {
									switch (type) {
									case 3:
										item.setValue(devState.getValue());
										break;
									case 4:
										item.setRelativeTime(devState.getRelativeTime());
										break;
									case 5:
										item.setRelativeTime1(devState
												.getRelativeTime1());
										break;
									case 6:
										item.setRelativeTime2(devState.getRelativeTime2());
										break;
									default:
										break;
									}
								}
								break;
							}
						}
					}
					break;
				}
				// The bundle is attached even when empty, and the handler is read again before
				// sending.
				msg.setData(bd);
				if (activity.handler != null) {
					activity.handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a payload of the wrong class for its type, is printed and the
			// message is not sent.
			e.printStackTrace();
		}
	}

	/**
	 * Text messages are ignored.
	 */
	@Override
	public void onMessage(String text) {
	}

	@Override
	public void onTransmitReply(int status, String text, Object result) {
		// Sends a what-102 message; on status 1 the replied ProfilesAction is first removed from
		// its page and becomes obj, otherwise the text does.
		if (activity.handler != null) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 102;
			msg.arg1 = status;
			if (status == 1) {
				ProfilesAction action = (ProfilesAction) result;
				if (action != null) {
					// kind -1 marks an unlisted device type and leaves every page untouched;
					// unlike onTransmitResult, 225 and 226 match here only exactly, without
					// masking.
					int kind = -1;
					switch (action.getDeviceType()) {
					case 0:
						kind = 0;
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 80:
					case 81:
					case 82:
						kind = 2;
						break;
					case 49:
						kind = 1;
						break;
					case 57:
						kind = 10;
						break;
					case 51:
						kind = 9;
						break;
					case 65:
					case 66:
					case 67:
					case 68:
					case 69:
					case 70:
					case 71:
					case 72:
						kind = 3;
						break;
					case 33:
					case 34:
					case 35:
						kind = 4;
						break;
					case 89:
						kind = 6;
						break;
					case 90:
						kind = 7;
						break;
					case 91:
						kind = 8;
						break;
					case 225:
					case 226:
						kind = 5;
						break;
					default:
						break;
					}
					// kind must be below the map's size, so kind 10 needs at least 11 entries even
					// when key 10 is present.
					if (kind != -1 && activity.pageLists != null
							&& activity.pageLists.size() > kind
							&& activity.pageLists.get(kind) != null) {
						ArrayList<ProfilesAction> list = activity.pageLists
								.get(kind);
						// Removes only the first entry with a matching id; breaking at once keeps
						// the cached len valid after the removal.
						for (int i = 0, len = list.size(); i < len; i++) {
							if (action.getId() == list.get(i).getId()) {
								list.remove(i);
								break;
							}
						}
					}
				}
				msg.obj = result;
			} else {
				msg.obj = text;
			}
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}
		}
	}
}
