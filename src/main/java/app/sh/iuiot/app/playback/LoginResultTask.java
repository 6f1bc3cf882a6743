/*
 * Applies the outcome of the device login on the UI thread. On failure it maps the SDK's last
 * error to a user message. On success it records the session handle and works out the first
 * channel number and the channel count from the login info. It then registers the SDK exception
 * callback and resumes playback.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

class LoginResultTask implements Runnable {
    final LoginThread thread;
    private final int result;

    LoginResultTask(LoginThread thread, int result) {
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        // The activity may have become invalid while the login ran in the background, so nothing
        // is applied in that case.
        if (!thread.activity.isInvalid()) {
            // A result of -1 is a failed login. All failures are reported as code 1001, and the
            // message depends on the SDK error: 1 is a wrong user name or password, 7 is offline
            // or timed out, 5 is too many users, and 153 is an account locked after repeated
            // failures.
            if (result == -1) {
                switch (HCNetSDK.getInstance().NET_DVR_GetLastError()) {
                    case 1:
                        thread.activity.onError(1001, "连接设备失败，因为设备的用户名或者密码错误");
                        break;
                    case 7:
                        thread.activity.onError(1001, "连接设备失败,设备不在线或网络原因引起的连接超时等。");
                        break;
                    case 5:
                        thread.activity.onError(1001, "连接设备失败，因为连接到设备的用户个数超过最大");
                        break;
                    case 153:
                        thread.activity.onError(1001, "连接设备失败,因为连接次数失败已超过5次，账号被锁定30分钟");
                        break;
                    default:
                        thread.activity.onError(1001, "连接设备失败，请确认设备参数正确并且设备在线！");
                        break;
                }
            } else {
                // The screen count shown before this login is remembered from the pager adapter
                // when one exists.
                if (thread.activity.pagerAdapter != null) {
                    thread.activity.lastScreenCount = thread.activity.pagerAdapter.getCount();
                }
                thread.activity.device.setSelectedChannelIndex(result);
                // Analog channels take priority. The IP channel fields are used only when the
                // device reports no analog channels.
                if (thread.activity.deviceInfo.byChanNum > 0) {
                    thread.activity.channelOffset = thread.activity.deviceInfo.byStartChan;
                    thread.activity.channelCount = thread.activity.deviceInfo.byChanNum;
                } else if (thread.activity.deviceInfo.byIPChanNum > 0) {
                    thread.activity.channelOffset = thread.activity.deviceInfo.byStartDChan;
                    // The IP channel count is split into a low byte and a high byte. For example,
                    // 4 plus 1 × 256 gives 260 channels.
                    thread.activity.channelCount = thread.activity.deviceInfo.byIPChanNum + thread.activity.deviceInfo.byHighDChanNum * 256;
                }
                thread.activity.updateChannelNums();
                thread.activity.ptzChannel = thread.activity.channelOffset;
                System.out.println("m_iFristChannelNo===" + thread.activity.channelOffset + ";m_iChanNums=" + thread.activity.channelCount);
                // If lastScreenCount is still negative, it takes the channel count.
                if (thread.activity.lastScreenCount < 0) {
                    thread.activity.lastScreenCount = thread.activity.channelCount;
                }
                // Playback resumes only if an exception callback is created and the SDK accepts
                // it. Otherwise the loading indicator stays up.
                ExceptionCallBack exceptionCallback = thread.activity.createExceptionCallback();
                if (exceptionCallback != null) {
                    if (HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(exceptionCallback)) {
                        thread.activity.dismissLoading();
                        thread.activity.resumePlay();
                    }
                }
            }
        }
    }
}
