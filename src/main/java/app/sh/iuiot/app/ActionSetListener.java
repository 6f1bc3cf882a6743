/*
 * Receives the results of loading and changing actions for ActionSetActivity and writes them back
 * into the activity's fields. A load result either replaces actionsByPage and calls onCreateHook,
 * or hides the container and shows a page message chosen by code range. When an action operation
 * succeeds, the matching entry is removed from the page list that its type maps to. In every case
 * the result is then posted to actionSetHandler as message 101, carrying the code and either the
 * action or the error text.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.ArrayList;
import java.util.HashMap;

class ActionSetListener implements ActionSetActivity.ActionListener {
	final ActionSetActivity owner;

	ActionSetListener(ActionSetActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onActionsLoaded(int code, String message,
			HashMap<Integer, ArrayList<ProfilesAction>> actions) {
		// Set before the code is checked so the activity counts the load as answered; codes 100 to
		// 199 clear it again below.
		owner.dataLoaded = true;
		owner.dismissLoading();
		if (code == 1) {
			if (owner.pullRefreshList != null && owner.pullRefreshList.k()) {
				owner.pullRefreshList
						.m();
			}
			owner.actionsByPage = actions;
			owner.onCreateHook();
		} else {
			owner.container
					.setVisibility(View.GONE);
			// Codes below 100 show the fixed data-error text as type 2 and ignore the message.
			// Codes 100 to 199 keep a non-empty server message and show type 1. Codes of 200 and
			// up show the message as given, as type 2.
			if (code < 100) {
				owner.showPageInfo("Error:" + code + ","
						+ owner.getString(R.string.get_data_err),
						2);
			} else if (code < 200) {
				// Only this range resets dataLoaded, so the activity treats the data as not yet
				// loaded.
				owner.dataLoaded = false;
				if (TextUtils.isEmpty(message)) {
					message = "Error:"
							+ code
							+ ","
							+ owner.getString(R.string.network_not_so_good);
				}
				owner.showPageInfo(message, 1);
			} else {
				owner.showPageInfo(message, 2);
			}
		}
		// Stored for every code, success included; in the 100 to 199 case the stored message is
		// the rewritten one.
		owner.errorCode = code;
		owner.errorMessage = message;
	}

	@Override
	public void onAllActionsSynced(
			HashMap<Integer, ArrayList<ProfilesAction>> actions) {
		owner.dismissLoading();
		if (owner.pullRefreshList != null && owner.pullRefreshList.k()) {
			owner.pullRefreshList
					.m();
		}
		owner.actionsByPage = actions;
		owner.onCreateHook();
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onActionResult(int payload, String remarks, int actionId, Object data) {

	}

	@Override
	public void onActionDone(int code, String message, Object data) {
		if (owner.actionSetHandler != null) {
			Message msg = owner.actionSetHandler.obtainMessage();
			msg.what = 101;
			msg.arg1 = code;
			// Only on success is data cast to a ProfilesAction; on any other code the message
			// string becomes msg.obj instead.
			if (code == 1) {
				ProfilesAction action = (ProfilesAction) data;
				if (action != null) {
					// 根据动作类型找到所在的页
					int pageIndex = -1;
					// Maps the action type to its page index in actionsByPage. For example, type
					// 66 falls in 65 to 72 and gives page 3. An unlisted type keeps -1, so nothing
					// is removed.
					switch (action.getType()) {
					case 0:
						pageIndex = 0;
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
						pageIndex = 2;
						break;
					case 33:
					case 34:
					case 35:
						pageIndex = 4;
						break;
					case 49:
						pageIndex = 1;
						break;
					case 65:
					case 66:
					case 67:
					case 68:
					case 69:
					case 70:
					case 71:
					case 72:
						pageIndex = 3;
						break;
					case 89:
						pageIndex = 6;
						break;
					case 90:
						pageIndex = 7;
						break;
					case 91:
						pageIndex = 8;
						break;
					case 225:
					case 226:
						pageIndex = 5;
						break;
					default:
						break;
					}
					// Skips removal for an unmapped type, a missing map or page, or an index not
					// below the map's entry count.
					if (pageIndex != -1 && owner.actionsByPage != null
							&& owner.actionsByPage.size() > pageIndex
							&& owner.actionsByPage.get(pageIndex) != null) {
						ArrayList<ProfilesAction> pageActions = owner.actionsByPage
								.get(pageIndex);
						int len = pageActions.size();
						// Removes only the first entry with the same id; the break also stops the
						// loop before it reads past the shortened list.
						for (int i = 0; i < len; i++) {
							if (action.getId() == pageActions
									.get(i).getId()) {
								pageActions.remove(i);
								break;
							}
						}
					}
				}
				msg.obj = data;
			} else {
				msg.obj = message;
			}
			// Checked again so the message is sent only while the handler is still set.
			if (owner.actionSetHandler != null) {
				owner.actionSetHandler.sendMessage(msg);
			}
		}
	}
}
