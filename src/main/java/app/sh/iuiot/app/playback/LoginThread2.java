/*
 * Background thread that logs into the device with its stored address, port and credentials,
 * filling playBack.deviceInfo. It then hands the resulting id to LoginResultTask2 on the UI
 * thread.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.HCNetSDK;

/**
 * @description 登录监控设备入口
 */
class LoginThread2 extends Thread {

	final HCPlayBack playBack;

    LoginThread2(HCPlayBack playBack) {
		this.playBack=playBack;
	}

	@Override
	public void run() {
		
		if(!playBack.isClosing()){
			playBack.device.toString();
			int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(playBack.device.getIp(), playBack.device.getPort(),playBack. device.getLoginName(), playBack. device.getLoginPwd(), playBack.deviceInfo);

			playBack.device.toString();
			if(!playBack.isClosing()){
				playBack.runOnUiThread(new LoginResultTask2(this, iLogID));
			}else if(iLogID >= 0){
				HCNetSDK.getInstance().NET_DVR_Logout_V30(iLogID);
			}
		}
	}
}
