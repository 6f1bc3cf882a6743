// Stand-in for the Hikvision network SDK (not served): the parameters of a live view.
package com.hikvision.netsdk;

public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int bBlocked;
}
