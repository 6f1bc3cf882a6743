// Stand-in for the Hikvision network SDK (not served): the conditions of a recording search.
package com.hikvision.netsdk;

public class NET_DVR_FILECOND {
    public int lChannel;
    /** 0xff: every type. */
    public int dwFileType;
    /** 0xff: locked or not. */
    public int dwIsLocked;
    public int dwUseCardNo;
    public NET_DVR_TIME struStartTime;
    public NET_DVR_TIME struStopTime;
}
