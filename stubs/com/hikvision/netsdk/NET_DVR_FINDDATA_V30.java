// Stand-in for the Hikvision network SDK (not served): one recording found by a search.
package com.hikvision.netsdk;

public class NET_DVR_FINDDATA_V30 {
    /** The file name, padded with NUL bytes. */
    public byte[] sFileName = new byte[100];
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
    public byte byFileType;
    public byte byLocked;
}
