/*
 * Parses the device list reply into HCDevice objects and stores them in the activity's devices
 * field, replacing the previous list. Status 1 leads to ListRefreshTask on the UI thread. Every
 * other status goes to activity.showStatus together with the message, including 0 for an empty
 * list and -1 for a bad body or an exception.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceListCallback implements NetClient.ResultCallback {

	final HCListActivity activity;

	DeviceListCallback(HCListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("getList status=" + status);
		if(status == 1)
		{
			try {
				JSONObject userJB = JSON.parseJSONObject(msg);
				if(userJB != null)
				{
					// The reply's own status replaces the transport status, so a server code other
					// than 1 leaves devices untouched and is routed to showStatus.
					status = JSON.getInt(userJB, "status");
					if(status == 1)
					{
						JSONArray jsonArray = JSON.getJSONArray(userJB,"lists");
						int listNum = (jsonArray==null?0:jsonArray.length());
						if(listNum>=1){
							// Entries that are not JSON objects are skipped, so the list can hold
							// fewer than listNum devices.
							ArrayList<HCDevice> sortedList = new ArrayList<HCDevice>(listNum);
							JSONObject jsonObject;
							for(int i=0;i<listNum;i++)
							{
								jsonObject = JSON.getJSONObjectAt(jsonArray, i);
								if(jsonObject != null){
									sortedList.add(HCDevice.fromJson(jsonObject));
								}
							}
							activity.devices = sortedList;
						}else {
							// an empty list is reported as status 0
							activity.devices = null;
							status = 0;
						}
					}
				}else {
					status = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
			} finally {
				// The dispatch runs in finally so that a parse exception, already mapped to -1,
				// still reaches showStatus.
				switch (status) {
					case 1:
						if (!activity.isActivityGone()) {
							activity.runOnUiThread(new ListRefreshTask(this));
						}
						break;
					default:
						// Unlike the success path, showStatus is called here without first
						// checking whether the activity is gone.
						activity.showStatus(status, msg, true);
						break;
				}
			}
		} else{
			switch (status) {
				case 1:
					if (!activity.isActivityGone()) {
						activity.runOnUiThread(new ListRefreshTask(this));
					}
					break;
				default:
					activity.showStatus(status, msg, true);
					break;
			}
		}
	}
}
