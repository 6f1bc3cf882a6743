/*
 * Runs on the UI thread with the login id from LoginThread2. A login result of -1 shows the
 * offline error. Otherwise it takes the first channel and the channel count from the device info,
 * restores the page, stores state on the playback screen, registers the exception callback and
 * posts StartPlayTask. The later playback steps depend on firstChannelNo and currentPos being set
 * here.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

class LoginResultTask2 implements Runnable {

	final LoginThread2 loginThread;

	private final int userId;

	LoginResultTask2(LoginThread2 loginThread, int id) {
		this.loginThread = loginThread;
		userId = id;
	}

	@Override
	public void run() {
		if(!loginThread.playBack.isClosing()){
			if(userId == -1){
				// Error 1001 is shown with the text saying the device is not online.
				loginThread.playBack.handleError(1001, "设备不在线");
			}else{
				// playHandle first takes the pager's page count; it falls back to the channel
				// count below only if it is still negative.
				if(loginThread.playBack.pagerAdapter!=null){
					loginThread.playBack.playHandle = loginThread.playBack.pagerAdapter.getCount();
				}
				loginThread.playBack.device.setSelectedChannelIndex(userId);
				// Analog channels are used when there are any. Otherwise the IP channel count adds
				// a high byte to the low count: 4 low and 1 high give 4 + 256 = 260 channels. With
				// neither kind, the earlier first channel and count stay.
				if(loginThread.playBack.deviceInfo.byChanNum>0){
					loginThread.playBack.firstChannelNo=loginThread.playBack.deviceInfo.byStartChan;
					loginThread.playBack.channelCount=loginThread.playBack.deviceInfo.byChanNum;
				}else if(loginThread.playBack.deviceInfo.byIPChanNum>0){
					loginThread.playBack.firstChannelNo=loginThread.playBack.deviceInfo.byStartDChan;
					loginThread.playBack.channelCount=loginThread.playBack.deviceInfo.byIPChanNum+loginThread.playBack.deviceInfo.byHighDChanNum*256;
				}
				loginThread.playBack.updateChannelNums();
				// Here loginId is given the first channel number, not the id returned by the
				// login.
				loginThread.playBack.loginId = loginThread.playBack.firstChannelNo;
				
				System.out.println("m_iFristChannelNo==="+loginThread.playBack.firstChannelNo+";m_iChanNums="+loginThread.playBack.channelCount);
				
				if(loginThread.playBack.playHandle < 0){
					loginThread.playBack.playHandle = loginThread.playBack.channelCount;
				}
				// Restores the page from the stored stream mode when the device has that channel:
				// 35 with first channel 33 gives page 2, while the default 33 on a camera whose
				// channels start at 1 keeps the page. The stream mode is then overwritten with the
				// first channel.
				if(loginThread.playBack.device.getStreamMode()>0&&loginThread.playBack.device.getStreamMode()-loginThread.playBack.firstChannelNo>=0&&loginThread.playBack.device.getStreamMode()-loginThread.playBack.firstChannelNo<loginThread.playBack.channelCount){//更新当前播放渠道
					loginThread.playBack.currentPos=loginThread.playBack.device.getStreamMode()-loginThread.playBack.firstChannelNo;
				}
				loginThread.playBack.device.setChannelType(loginThread.playBack.firstChannelNo);
				loginThread.playBack.device.setStreamMode(loginThread.playBack.firstChannelNo);
				// An earlier currentChannel is kept; only a negative value is replaced by the
				// first channel.
				if(loginThread.playBack.currentChannel<0){
					loginThread.playBack.currentChannel=loginThread.playBack.firstChannelNo;
				}

				// If there is no exception callback, or registering it fails, the method returns
				// before dismissLoading. The loading indicator then stays up and playback is not
				// started.
				ExceptionCallBack oexceptionCb = loginThread.playBack.exceptionCallback();
				if(oexceptionCb==null){
					return;
				}
				
				if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCb))
				{
					return;
				}
				loginThread.playBack.dismissLoading();
				// Closing is checked again before posting the start of playback.
				if(!loginThread.playBack.isClosing()){
					loginThread.playBack.runOnUiThread(new StartPlayTask(this));
				}
			}
		}
	}
}
