package com.evbedor.network;

/**
 * onDeviceStatus can arrive on a Timer thread, not only the thread that owns the listener. Each
 * CODE constant equals its numeric suffix.
 */
public interface ConnectionListener {
 int CODE_501 = 501;
 int CODE_502 = 502;
 int CODE_NEG_500 = -500;
 int CODE_22=22,CODE_21=21,CODE_20=20,CODE_19=19,CODE_18=18,CODE_17=17,CODE_16=16,CODE_15=15,CODE_14=14,CODE_13=13;
 int CODE_12=12,CODE_11=11,CODE_10=10,CODE_9=9,CODE_8=8,CODE_7=7,CODE_6=6,CODE_5=5,CODE_4=4,CODE_3=3,CODE_2=2,CODE_1=1;


	/**
	 * 和服务器连接
	 * @param isCurSocket 是否成功
	 */
	void onServerConnected(boolean isCurSocket);

	/**
	 * 设备连接失败或超时
	 * @param b 状态
	 */
	void onDeviceStatus(boolean b);

	/**
	 * 设备可以播放视频
	 * @param b 状态
	 */
	void onDeviceReady(boolean b);
}
