/*
 * Turns the server's switchable-account reply into User objects stored on the activity, then posts
 * the resulting status and text to the activity's handler. The status starts as the network
 * status. It is replaced by the JSON "status" field. It becomes -1 on unreadable JSON or a missing
 * "authlist", and 0 with its own text when the list is empty.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the switchable-account reply and reports the outcome to authoredHandler as message 0x0101, with
 * arg1 holding the final status.
 */
class AccountSwitchListResponder implements NetClient.ResultCallback {

	final AuthoredActivity activity;

	AccountSwitchListResponder(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("status==" + status);

		// Any network status other than 1 skips parsing and is passed on unchanged, with msg kept
		// unless it is empty.
		if (status == 1) {
			//加载数据成功
			JSONObject obj = null;
			try {
				obj = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSON parse failure leaves obj null, which is reported as -1.
			if (obj == null) {
				status = -1;
			} else {
				status = JSON.getInt(obj, "status");
				if (status == 1) {
					JSONArray datas = null;
					try {
						datas = obj.getJSONArray("authlist");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (datas == null) {
						//解析数据错误
						status = -1;
					} else {
						int size = datas.length();
						// An empty list is not an error: status 0 with its own text, and
						// activity.items keeps its earlier value.
						if (size == 0) {
							status = 0;
							msg = "没有可以切换的账号";
						} else {
							ArrayList<User> items = new ArrayList<User>(size);
							for (int i = 0; i < size; i++) {
								JSONObject entry = null;
								try {
									entry = datas.getJSONObject(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Entries that cannot be read are skipped, so items can end up
								// shorter than size.
								if (entry != null) {
									User user = new User();
									user.setPassword(JSON.getString(entry, "sn"));
									user.setNickname(JSON.getString(entry,
											"phone_number"));
									user.setStatus(JSON.getInt(entry, "family_id"));
									user.setAddress(JSON.getString(entry, "head_ico"));
									user.setName(JSON.getString(entry, "username"));
									user.setAccount(JSON.getString(entry, "ip_addr"));
									user.setRemark(JSON.getString(entry, "email"));
									user.setToken(JSON.getString(entry, "server_ip"));
									// Masking keeps the low 16 bits before the cast, e.g. age
									// 70000 (0x11170) becomes 4464 (0x1170); gender keeps only its
									// low 8 bits, so 300 becomes 44.
									user.setSortOrder((short) (JSON.getInt(entry, "age") & 0x00FFFF));
									user.setFlag((byte) (JSON.getInt(entry, "gender") & 0x000000FF));
									user.setLevel(JSON.getInt(entry, "power"));
									user.setUserId(JSON.getInt(entry, "user_id"));
									user.setEmail(JSON.getString(entry, "password"));
									user.setCity(JSON.getString(entry, "family_name"));
									user.setRegion(JSON.getString(entry, "notes"));

									// A non-empty parse_ip overwrites the server_ip token set
									// above, so these two writes must stay in this order.
									String parseIp = JSON.getString(entry, "parse_ip");
									if (!TextUtils.isEmpty(parseIp)) {
										user.setToken(parseIp);
									}
									items.add(user);
								}
							}
							// Replaced whenever the array was non-empty, even if every entry
							// failed to read and items is empty.
							activity.items = items;
						}
					}
				}
			}
		}

		// Every -1 path ends with the same failure text whatever msg held; an empty msg on any
		// other status gets it too.
		if(status == -1) {
			msg = "获取可切换账号数据失败";
		}
		if(TextUtils.isEmpty(msg)) {
			msg = "获取可切换账号数据失败";
		}

		//发送消息
		System.out.println("===msg===" + msg + "=mHandler=" + activity.authoredHandler);
		// With no handler, nothing is sent, but parsed items have already been stored on the
		// activity.
		if (activity.authoredHandler != null) {
			Message toSend = activity.authoredHandler.obtainMessage();
			// arg1 carries the final status (1, 0, -1, or the network or server value) and obj the
			// text.
			toSend.arg1 = status;
			toSend.obj = msg;
			toSend.what = activity.MSG_LIST_UPDATE;

			if (activity.authoredHandler != null) {
				activity.authoredHandler.sendMessage(toSend);
			}
		}
	}

}
