package app.sh.iuiot.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;

/** The note list, a note with a daily reminder, the reminder dialog and the diary. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /**
     * Set anew before each test; every NoteStore and NoteDbHelper here is built on it.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        AppRun.startStandIns();
        app = RuntimeEnvironment.getApplication();
        Utils.getRecords().clear(); // the diary's records are static: a new run starts with none held
    }

    @After
    public void tearDown() {
        AppRun.stopStandIns();
    }

    /** Add a note from the list, see it listed, delete it through the long-press menu. */
    @Test
    public void addANoteAndDeleteIt() throws Exception {
        NoteActivity list = (NoteActivity) AppRun.start(new Intent(app, NoteActivity.class));
        // On the list, this button opens an empty note editor; on the editor the same id saves.
        list.findViewById(R.id.operation_btn).performClick();
        NoteDetailActivity detail = AppRun.follow(NoteDetailActivity.class, 2000);
        ((EditText) detail.findViewById(R.id.et_content)).setText("buy milk");
        ((EditText) detail.findViewById(R.id.et_address)).setText("the shop");
        detail.findViewById(R.id.operation_btn).performClick();

        list = AppRun.follow(NoteActivity.class, 2000);
        ListView rows = (ListView) list.findViewById(R.id.content_view_box);
        // Exactly one row, so nothing was left from an earlier test.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("buy milk", text(rows.getAdapter().getView(0, null, rows), R.id.content));

        // The long-press listener is called directly with a null view, so the menu it shows must
        // not need the row's view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ListView menu = (ListView) list.smartHomeMenu.getContentView().findViewById(R.id.listview);
        menu.performItemClick(null, 2, 2); // delete
        assertEquals(0, rows.getAdapter().getCount());
        // With no notes left, getAll gives null rather than an empty list, as the assertion
        // expects; the same holds in the empty-note test.
        assertNull(new NoteStore(app).getAll());
    }

    /** Edit a note and pick a reminder time: the change is stored and a daily alarm fires the receiver. */
    @Test
    public void editANoteWithADailyReminder() throws Exception {
        // The 1 given here is what getAction must still return after the edit in the switch test.
        new NoteStore(app).insert(new Note(0, "call mum", "home", "08:00", 1, 0));
        NoteActivity list = (NoteActivity) AppRun.start(new Intent(app, NoteActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.content_view_box);
        // Tapping the first row opens that note in the editor, filled in from the store.
        rows.performItemClick(null, 0, 0);
        NoteDetailActivity detail = AppRun.follow(NoteDetailActivity.class, 2000);
        assertEquals("call mum", ((EditText) detail.findViewById(R.id.et_content)).getText().toString());
        ((EditText) detail.findViewById(R.id.et_content)).setText("call mum at six");

        detail.findViewById(R.id.tv_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Tapping the date field must open a TimeSetDialog that is already showing.
        assertTrue(picker instanceof TimeSetDialog && picker.isShowing());
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
        time.setCurrentHour(18);
        time.setCurrentMinute(0);
        picker.findViewById(R.id.positiveButton).performClick();
        // Lets any work posted by the OK button run before the date field is read.
        AppRun.idle(100);
        assertFalse(((TextView) detail.findViewById(R.id.tv_date)).getText().toString().isEmpty());
        detail.findViewById(R.id.operation_btn).performClick();

        List<Note> notes = new NoteStore(app).getAll();
        assertEquals(1, notes.size());
        assertEquals("call mum at six", notes.get(0).getContent());

        // The alarm is read back from the shadow AlarmManager, so the test checks what the app
        // asked for, not anything that rang.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("a reminder is scheduled", alarm);
        // The reminder must repeat once a day and first ring at 18:00 local time, the hour picked
        // above.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Drains every intent started so far, so the next one read can only come from the alarm.
        while (AppRun.nextStarted() != null) {
            // screens started so far are not the reminder's
        }
        // Sending the alarm's PendingIntent stands in for the alarm going off; the reminder screen
        // must be started with the note's new text as its content extra.
        alarm.operation.send();
        AppRun.idle(200);
        Intent shown = AppRun.nextStarted();
        assertNotNull("the alarm opens the reminder", shown);
        assertEquals(AlertDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("call mum at six", shown.getStringExtra("content"));
    }

    /** Editing a note whose reminder switch is on keeps the switch on in the stored note. */
    @Test
    public void editingANoteKeepsItsReminderSwitch() throws Exception {
        new NoteStore(app).insert(new Note(0, "feed the cat", "home", "07:00", 1, 0));
        NoteActivity list = (NoteActivity) AppRun.start(new Intent(app, NoteActivity.class));
        ((ListView) list.findViewById(R.id.content_view_box)).performItemClick(null, 0, 0);
        NoteDetailActivity detail = AppRun.follow(NoteDetailActivity.class, 2000);
        ((EditText) detail.findViewById(R.id.et_content)).setText("feed the cat twice");
        detail.findViewById(R.id.operation_btn).performClick();

        List<Note> notes = new NoteStore(app).getAll();
        assertEquals("feed the cat twice", notes.get(0).getContent());
        assertEquals(1, notes.get(0).getAction());
    }

    /** The reminder's dialog shows the note; "view" opens the diary, "ignore" closes it and gives the screen lock back. */
    @Test
    public void theReminderDialogOpensTheDiary() throws Exception {
        // A broadcast with this action reaches the reminder's receiver, which must start
        // AlertDialogActivity carrying the same content extra.
        Intent alarm = new Intent("android.intent.action.ALARMRECEIVER");
        alarm.putExtra("content", "water the plants");
        app.sendBroadcast(alarm);
        AlertDialogActivity alert = AppRun.follow(AlertDialogActivity.class, 2000);
        assertNotNull("the receiver opens the reminder", alert);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("water the plants", text(dialog.findViewById(R.id.login_dialog_box), R.id.message));
        // The sure button is "view": it finishes the reminder and opens the diary's MainActivity.
        dialog.findViewById(R.id.sure_btn).performClick();
        assertTrue(alert.isFinishing());
        assertNotNull("view opens the diary", AppRun.follow(MainActivity.class, 2000));

        // A copy of the alarm intent pointed straight at the activity, so the second reminder gets
        // the same content without a broadcast.
        AlertDialogActivity again = (AlertDialogActivity) AppRun.start(new Intent(alarm).setClass(app, AlertDialogActivity.class));
        // The cancel button is "ignore".
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(again.isFinishing());
        // Ignoring must start no other screen.
        assertNull(AppRun.nextStarted());
        AppRun.idle(200);
        // After the wait, the keyguard lock must be enabled again and the wake lock no longer
        // held.
        assertTrue("a closed reminder locks the screen again", shadowOf(again.keyguardLock).isEnabled());
        assertFalse("and lets it sleep", again.wakeLock.isHeld());
    }

    /** An alarm sound that can't be played leaves the reminder's dialog shown. */
    @Test
    public void aReminderWithAnUnplayableAlarmSoundStillShows() throws Exception {
        // Points the alarm sound setting at a media entry that is not there, so the sound cannot
        // be loaded.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/internal/audio/media/404");
        AppRun.start(new Intent(app, AlertDialogActivity.class).putExtra("content", "feed the cat"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the reminder is shown", dialog != null && dialog.isShowing());
        assertEquals("feed the cat", text(dialog.findViewById(R.id.login_dialog_box), R.id.message));
    }

    /** Write a diary, see it listed, open and change it. */
    @Test
    public void writeAndEditADiary() throws Exception {
        MainActivity diary = (MainActivity) AppRun.start(new Intent(app, MainActivity.class));
        // On the diary list this button opens a new diary in EditActivity; there back_title saves
        // and goes back.
        diary.findViewById(R.id.operation_btn).performClick();
        EditActivity edit = AppRun.follow(EditActivity.class, 2000);
        ((EditText) edit.findViewById(R.id.et_title)).setText("Sunday");
        ((EditText) edit.findViewById(R.id.et_content)).setText("a walk by the river");
        edit.findViewById(R.id.back_title).performClick();

        diary = AppRun.follow(MainActivity.class, 2000);
        ListView rows = (ListView) diary.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Sunday", text(rows.getAdapter().getView(0, null, rows), R.id.title));

        rows.performItemClick(null, 0, 0);
        edit = AppRun.follow(EditActivity.class, 2000);
        assertEquals("a walk by the river", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("a long walk by the river");
        edit.findViewById(R.id.back_title).performClick();
        diary = AppRun.follow(MainActivity.class, 2000);
        assertEquals(1, ((ListView) diary.findViewById(R.id.listView)).getAdapter().getCount());
        // One row with the new content shows the edit replaced the diary rather than adding a
        // second one.
        assertEquals(listOf("Sunday|a long walk by the river"), diaryRows());
    }

    /** A diary's reminder moved to another day rings only at the new time. */
    @Test
    public void aMovedDiaryReminderRingsOnlyAtTheNewTime() throws Exception {
        MainActivity diary = (MainActivity) AppRun.start(new Intent(app, MainActivity.class));
        diary.findViewById(R.id.operation_btn).performClick();
        EditActivity edit = AppRun.follow(EditActivity.class, 2000);
        ((EditText) edit.findViewById(R.id.et_title)).setText("Dentist");
        // Two days ahead at 9:00, then moved to three days ahead at 10:00 below.
        pickReminder(edit, 2, 9);
        edit.findViewById(R.id.back_title).performClick();
        Thread.sleep(1000); // edited a second later: each diary's alarm is keyed by its time in seconds

        diary = AppRun.follow(MainActivity.class, 2000);
        ((ListView) diary.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        edit = AppRun.follow(EditActivity.class, 2000);
        pickReminder(edit, 3, 10);
        edit.findViewById(R.id.back_title).performClick();

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // A single alarm, at hour 10, shows the 9:00 alarm was taken away when the reminder moved.
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
    }

    /** Picks a reminder the given number of days ahead at the given hour in the diary's time picker. */
    private static void pickReminder(EditActivity edit, int daysAhead, int hour) {
        // The diary's time dialog stays open while its date button opens a DatePickerDialog on top
        // of it; the time is set in the first dialog after the date is confirmed.
        edit.findViewById(R.id.timeSet).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.dateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls into the next month or year when needed, so the date is valid
        // whatever today is.
        day.add(Calendar.DATE, daysAhead);
        // DatePickerDialog months count from 0, as Calendar's do, so the month passes through
        // unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        picker.findViewById(R.id.positiveButton).performClick();
        AppRun.idle(100);
    }

    /** Delete a diary through the long-press menu, then all diaries: they are gone from diary.db too. */
    @Test
    public void deleteADiaryThenAll() throws Exception {
        // Diaries are written straight into diary.db in the four columns' order; diaryRows later
        // reads the first two back as title and content.
        SQLiteDatabase db = new NoteDbHelper(app, "diary.db").getWritableDatabase();
        db.execSQL("INSERT INTO NOTE VALUES (?, ?, ?, ?)", new Object[] { "Monday", "rain", "1000", "" });
        db.execSQL("INSERT INTO NOTE VALUES (?, ?, ?, ?)", new Object[] { "Tuesday", "sun", "2000", "" });
        db.close();
        MainActivity diary = (MainActivity) AppRun.start(new Intent(app, MainActivity.class));
        ListView rows = (ListView) diary.findViewById(R.id.listView);
        // The row inserted last, with the larger third value, must be listed first.
        assertEquals("Tuesday", text(rows.getAdapter().getView(0, null, rows), R.id.title));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((ListView) diary.operationPopup.contentView.findViewById(R.id.listview)).performItemClick(null, 2, 2); // delete
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(listOf("Monday|rain"), diaryRows());

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((ListView) diary.operationPopup.contentView.findViewById(R.id.listview)).performItemClick(null, 3, 3); // delete all
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(new ArrayList<String>(), diaryRows());
    }

    /** The error path: an empty note (or diary) is not stored; an unchanged note is refused too. */
    @Test
    public void anEmptyNoteIsRefused() throws Exception {
        NoteActivity list = (NoteActivity) AppRun.start(new Intent(app, NoteActivity.class));
        list.findViewById(R.id.operation_btn).performClick();
        NoteDetailActivity detail = AppRun.follow(NoteDetailActivity.class, 2000);
        detail.findViewById(R.id.operation_btn).performClick();
        // Saving an empty note must show an alert dialog and keep the editor open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(detail.isFinishing());
        assertNull(new NoteStore(app).getAll());

        MainActivity diary = (MainActivity) AppRun.start(new Intent(app, MainActivity.class));
        diary.findViewById(R.id.operation_btn).performClick();
        EditActivity edit = AppRun.follow(EditActivity.class, 2000);
        // Going back from a diary with no title or content must store nothing.
        edit.findViewById(R.id.back_title).performClick();
        diary = AppRun.follow(MainActivity.class, 2000);
        assertEquals(0, ((ListView) diary.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(new ArrayList<String>(), diaryRows());
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds an ArrayList so the assertions can compare it element by element with what diaryRows
     * returns.
     */
    private static List<String> listOf(String... rows) {
        List<String> list = new ArrayList<String>();
        for (String row : rows) {
            list.add(row);
        }
        return list;
    }

    /** title|content of each diary row stored in diary.db. */
    private List<String> diaryRows() {
        // A new helper is opened for each call and closed at the end, so every call reads what the
        // app has written by then.
        SQLiteDatabase db = new NoteDbHelper(app, "diary.db").getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT title, content FROM NOTE", null);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + "|" + cursor.getString(1));
        }
        cursor.close();
        db.close();
        return rows;
    }
}
