package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.table.CIPCVideoRecord;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import standin.IpCamera;

/** The camera's recordings searched by date from the live view's history button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Rgb565Bitmaps.class)
public class IpcRecordSearchTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
        CameraRun.start();
    }

    @After
    public void stop() {
        CameraRun.reset();
        Accounts.reset();
        AppRun.stopStandIns();
    }

    /**
     * Formats the date daysAgo days before today as yyyyMMdd, the form that recordings are named
     * and queried with. Locale.ROOT keeps the digits ASCII whatever the default locale is.
     * Calendar.add carries across month and year boundaries.
     */
    static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(day.getTime());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading one from the ListView, so the
     * text is there even if the list was never laid out under Robolectric.
     */
    static String rowName(IPCRecordList list, int index) {
        return ((TextView) list.recordAdapter.getView(index, null, list.recordListView).findViewById(R.id.name))
                .getText().toString();
    }

    /** Opens the camera's live view, then its history. */
    static IPCRecordList openHistory(ZZGX2 main) throws Exception {
        // Opens the camera list, then the live view of its first camera (index 0), whose operation
        // button leads to the history.
        IPCVideoView2 live = CameraRun.openLive(CameraRun.openList(main), 0);
        live.findViewById(R.id.operation_btn).performClick();
        // Waits up to 10000 ms for the history screen to be started.
        IPCRecordList list = Accounts.follow(IPCRecordList.class, 10000);
        assertNotNull(list);
        return list;
    }

    /** Picks a date in the picker a date field opens. */
    static void pickDate(IPCRecordList list, int field, int daysAgo) {
        // The field's click opens a DatePickerDialog, read as the latest dialog Robolectric saw.
        // updateDate takes a zero-based month, which Calendar.MONTH already is.
        list.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles briefly so the picker's callback writes the chosen date back to the field before
        // the search runs.
        AppRun.idle(100);
    }

    @Test
    public void theRecordingsOfTheChosenDaysAreListed() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        camera.addRecording(day(0), "081500", 60);
        camera.addRecording(day(0), "193000", 60);
        camera.addRecording(day(3), "120000", 60);
        IPCRecordList list = openHistory(main);

        // today's recordings, newest first
        CameraRun.waitFor(() -> list.recordAdapter != null && list.recordAdapter.getCount() == 2, "today's recordings");
        // Today has two recordings: 193000 comes first, then 081500. Each row name is the day, the
        // start time and .mp4.
        assertEquals(day(0) + "193000.mp4", rowName(list, 0));
        assertEquals(day(0) + "081500.mp4", rowName(list, 1));
        // Opening the history asks the camera about today: the first message it received with that
        // command code carries today's yyyyMMdd as its payload.
        assertEquals(day(0), new String(camera.receivedOf((char) 0x3010).get(0).payload));

        // from four days ago until today
        pickDate(list, R.id.time1, 4);
        list.findViewById(R.id.search_btn).performClick();
        CameraRun.waitFor(() -> list.recordAdapter.getCount() == 3, "the recordings of the last days");
        // The older recording sorts last, at index 2.
        assertEquals(day(3) + "120000.mp4", rowName(list, 2));
        // they are kept on the phone for the next time
        DbOperator db = new DbOperator(list);
        // The database is closed even when the count check fails.
        try {
            // Three rows are cached for this camera and the logged-in user between day(4) and
            // day(0).
            assertEquals(3, new CIPCVideoRecord().queryRecords(db.getDatabase3(), CameraRun.SN, day(4), day(0),
                    UserInfo.userId).size());
        } finally {
            db.close();
        }
    }

    @Test
    public void aDayWithoutRecordingsSaysSo() throws Exception {
        ZZGX2 main = Accounts.logInToMainScreen();
        IpCamera camera = CameraRun.addCamera(CameraRun.SN, "Front door");
        camera.addRecording(day(3), "120000", 60);
        IPCRecordList list = openHistory(main);
        // With only a recording three days ago, today's default range finds nothing, and the page
        // shows the no-recordings text.
        CameraRun.waitFor(() -> "没有该时间段的录像文件".equals(CameraRun.pageInfo(list)), "the no-recordings page");
        assertEquals(day(0), new String(camera.receivedOf((char) 0x3010).get(0).payload));
    }
}
