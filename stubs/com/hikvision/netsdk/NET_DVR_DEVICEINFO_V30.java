// Stand-in for the Hikvision network SDK (not served): what a log-in tells of the device.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    /** Analog channels and the first of them. */
    public byte byChanNum;
    public byte byStartChan;
    /** IP channels (low byte and high byte of the count) and the first of them. */
    public byte byIPChanNum;
    public byte byHighDChanNum;
    public byte byStartDChan;
}
