/*
 * Handles the server reply to a delete request for one device. When the transport status and the
 * reply status are both 1, it resets the activity's deviceId if that id matched the deleted
 * device, and removes the matching entry from the device list. On any other outcome the list is
 * kept, and DeleteResultTask reports the status on the UI thread.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;
import app.sh.iuiot.utils.Utils;

import org.json.JSONObject;

class DeleteCallback implements NetClient.ResultCallback {

	private final HCDevice device;

	final HCListActivity activity;

	DeleteCallback(HCListActivity activity, HCDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public void onResult(int status, String msg) {
		JSONObject userJB;
		int statusCode;
		if (status == 1)
		{
			try {
				userJB = JSON.parseJSONObject(msg);
				if(userJB != null)
				{
					statusCode = JSON.getInt(userJB, "status");
					if(statusCode == 1){
						// Once that device is deleted, -9999 replaces the activity's deviceId so
						// it no longer points at it.
						if(device!=null && device.getId()==activity.deviceId){
							activity.deviceId=-9999;
						}
						// The loop stops at the first entry with a matching id, so any later
						// entries with the same id stay in the list.
						for(int i=0;i < Utils.sizeOfList(activity.devices) && device!=null;i++){
							if(activity.devices.get(i).getId()==device.getId()){
								activity.devices.remove(i);
								break;
							}
						}
						status = statusCode;
					}else{
						status = statusCode;
					}
				}else {
					// An unparsable body clears msg, so the failure toast shows no reason.
					msg = null;
					status = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
			} finally {
				if (!activity.isActivityGone()) {
					activity.runOnUiThread(new DeleteResultTask(this, status, msg));
				}
			}
		}
		else
		{
			if (!activity.isActivityGone()) {
				activity.runOnUiThread(new DeleteResultTask(this, status, msg));
			}
		}
	}
}
