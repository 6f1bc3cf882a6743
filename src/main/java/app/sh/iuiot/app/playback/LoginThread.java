/*
 * Logs into the device through the network SDK on a background thread, using the activity's device
 * address and credentials. It then hands the result to LoginResultTask on the UI thread. The SDK
 * fills the activity's deviceInfo during login, and LoginResultTask reads it later.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.HCNetSDK;

class LoginThread extends Thread {
    final HCMainActivity activity;

    LoginThread(HCMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The blocking SDK call is skipped entirely if the activity is already invalid.
        if (!activity.isInvalid()) {
            int loginResult = HCNetSDK.getInstance().NET_DVR_Login_V30(
                    activity.device.getIp(), activity.device.getPort(),
                    activity.device.getLoginName(),
                    activity.device.getLoginPwd(), activity.deviceInfo);
            System.out.println("HCDevice loginParams="
                    + activity.device.toString());
            System.out.println("HCDevice login result=" + loginResult
                    + ";errorInfo:"
                    + HCNetSDK.getInstance().NET_DVR_GetLastError());
            // Validity is checked again because the login call can take long enough for the
            // activity to be closed meanwhile.
            if (!activity.isInvalid()) {
                if (loginResult < 0) {
                    HCNetSDK.getInstance().NET_DVR_Logout_V30(loginResult);
                }
                activity.runOnUiThread(new LoginResultTask(this, loginResult));
            } else if (loginResult >= 0) {
                // A login that succeeded after the activity became invalid is logged out here,
                // because no UI task will take ownership of the session.
                HCNetSDK.getInstance().NET_DVR_Logout_V30(loginResult);
            }
        }
    }
}
