/*
 * Holds the picture and video extension lists that MediaFileFilter matches against, and starts a
 * new CaptureFileScanThread on each startScan call.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;

import java.util.ArrayList;

public class CapturedFileScanner {
    String pictureExtensions = ".jpg|.jpeg|.png";
    private String audioExtensions = ".mp3|.m4a|.wav|.amr|.awb|.aac|.flac|.mid|.midi|.xmf|.rtttl|.rtx|.ota|.wma|.ra|.mka|.m3u|.pls";
    String videoExtensions = ".mp4";
    private Context context;

    public CapturedFileScanner(Context context) {
        this.context = context;
    }

    public void startScan(Context context, ScanCallback callback) {
        new CaptureFileScanThread(this, callback, context).start();
    }

    public interface ScanCallback {
        /**
         * code takes the values listed in CaptureFileScanThread; list may be empty but is never
         * null.
         */
        void onScanFinished(int code, ArrayList<HCPicItem> list);
    }
}
