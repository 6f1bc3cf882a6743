/*
 * Command strings and connection constants: each camera movement, zoom, focus, iris and scan
 * action comes as a Start/Stop pair, such as LeftStart and LeftStop, and three Set commands adjust
 * contrast, brightness and hue.
 */
package com.evbedor.network;

/**连接命令定义*/
public class ServerDefine {
	/**
	 * Strings like these can be given to PTZSocket.connect, whose onFrameDecoded sends the text
	 * after a little-endian length.
	 */
	public static final String LEFT_START = "LeftStart";
	public static final String LEFT_STOP = "LeftStop";
	public static final String RIGHT_START = "RightStart";
	public static final String RIGHT_STOP = "RightStop";
	public static final String UP_START = "UpStart";
	public static final String UP_STOP = "UpStop";
	public static final String DOWN_START = "DownStart";
	public static final String DOWN_STOP = "DownStop";
	public static final String ZOOM_IN_START = "ZoomInStart";
	public static final String ZOOM_IN_STOP = "ZoomInStop";
	public static final String ZOOM_OUT_START = "ZoomOutStart";
	public static final String ZOOM_OUT_STOP = "ZoomOutStop";
	public static final String FOCUS_IN_START = "FocusInStart";
	public static final String FOCUS_IN_STOP = "FocusInStop";
	public static final String FOCUS_OUT_START = "FocusOutStart";
	public static final String FOCUS_OUT_STOP = "FocusOutStop";
	public static final String IRIS_CLOSE_START = "IrisCloseStart";
	public static final String IRIS_CLOSE_STOP = "IrisCloseStop";
	public static final String IRIS_OPEN_START = "IrisOpenStart";
	public static final String IRIS_OPEN_STOP = "IrisOpenStop";
	public static final String SCAN_START = "ScanStart";
	public static final String SCAN_STOP = "ScanStop";
	
	/**
	 * Unlike the movement commands, these have no Stop counterpart.
	 */
	public static final String SET_CONTRAST = "SetContrast";
	public static final String SET_BRIGHT = "SetBright";
	public static final String SET_HUE = "SetHue";

	public static final String SERVER_IP = "203.0.113.10";
	public static final int SERVER_PORT = 6800;
	public static final int BUFFER_SIZE = 1024;
	/**
	 * 400 * 1024 evaluates to 409600 bytes.
	 */
	public static final int MAX_FRAME_SIZE = 400 * 1024;
}
