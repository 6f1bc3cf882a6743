/*
 * Saves the playback position of a recorded file to the local database, off the UI thread. A fresh
 * DbOperator is opened for each run and closed in the finally block, even when the update throws.
 * The update is skipped when fileName is empty.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.table.CIPCVideoRecord;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class IPCRecordVideoSaveThread extends Thread {

    final IPCRecordVideoView videoView;
    private final float percent;

    IPCRecordVideoSaveThread(IPCRecordVideoView videoView, float percent) {
        super();
        this.videoView = videoView;
        this.percent = percent;
    }

    @Override
    public void run() {
        DbOperator db = null;
        try {
            db = new DbOperator(ZZGXApplication.getAppContext());
            CIPCVideoRecord videoRecord = new CIPCVideoRecord();
            if (!TextUtils.isEmpty(videoView.fileName) && db != null && videoRecord != null) {
                // The fraction is turned into a whole percentage by truncation: (int) (0.257 *
                // 100) saves 25.
                int result = videoRecord.updateRecordPercent(db.getDatabase3(),
                        videoView.deviceSn, videoView.fileName, UserInfo.userId,
                        (int) (percent * 100));
                System.out.println("=-=-==result==" + result + "==curr_percent==" + percent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
