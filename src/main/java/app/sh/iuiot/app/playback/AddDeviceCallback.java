/*
 * Handles the server reply to an add or edit device request. When the transport status and the
 * reply's "status" field are both 1 and the device id is greater than zero, it copies the
 * submitted form values into the activity's HCDevice, creating one if none exists. The final
 * status is handed to AddDeviceResultTask on the UI thread: 1 on success, the server's own code
 * when it is not 1, or -1 for an unreadable reply, an exception or a non-positive id. The
 * activity's submitting flag is cleared on every path before that hand-off.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import org.json.JSONObject;

class AddDeviceCallback implements NetClient.ResultCallback {

	/**
	 * These are the submitted form values as entered; port and channel stay strings until they are
	 * parsed on success.
	 */
	private final String deviceName;
	private final String address;
	private final String port;
	private final String username;
	private final String password;
	private final String channel;
	private final int type;

	final HCAddDeviceActivity activity;

	AddDeviceCallback(HCAddDeviceActivity activity, String deviceName, String address, String port, String username,
					  String password, String channel, int type) {
		this.activity = activity;
		this.deviceName = deviceName;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.channel = channel;
		this.type = type;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("onFinish==status=" + status + ";msg=" + msg);
		JSONObject userJB;
		int statusCode;
		int deviceId;
		// Only transport status 1 carries a body to parse; any other status is passed on to the
		// result task unchanged.
		if (status == 1)
		{
			try {
				userJB = JSON.parseJSONObject(msg);
				if(userJB != null)
				{
					statusCode = JSON.getInt(userJB, "status");
					if(statusCode == 1){
						deviceId = JSON.getInt(userJB, "id");
						// an edited device keeps its own id
						if(!activity.isNew){
							deviceId=activity.device.getId();
						}
						if(deviceId>0){
							if(activity.device==null){
								activity.device=new HCDevice();
							}
							// A new device is marked connected, and an edited one is marked not
							// connected.
							activity.device.setConnected(activity.isNew);
							activity.device.setId(deviceId);
							activity.device.setName(deviceName);
							activity.device.setIp(address);
							// A non-numeric port or channel throws NumberFormatException, which
							// the catch turns into status -1.
							activity.device.setPort(Integer.parseInt(port, 10));
							activity.device.setLoginName(username);
							activity.device.setLoginPwd(password);
							activity.device.setChannelNums(Integer.parseInt(channel));
							// The device type is always set to 1, while the constructor's type
							// argument is stored as the frame flag.
							activity.device.setType(1);
							activity.device.setFrameFlag(type);
							status = statusCode;
						}else{
							status=-1;
						}
					}else{
						status = statusCode;
					}
				}else {
					status = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
			} finally {
				// This runs in finally so that a parse failure still re-enables submitting; the
				// task is posted only while the activity is still around.
				activity.submitting = false;
				if(!activity.isActivityGone()){
					activity.runOnUiThread(new AddDeviceResultTask(this, status, msg));
				}
			}
		}
		else
		{
			activity.submitting = false;
			if(!activity.isActivityGone()){
				activity.runOnUiThread(new AddDeviceResultTask(this, status, msg));
			}
		}
	}
}
