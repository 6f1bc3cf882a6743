/*
 * Drives the curtain screens under Robolectric against the server and relay that
 * AppRun.startStandIns starts, and checks both the screens and what the server or relay received.
 * Each test logs in through curtains(kind), which adds a curtain and a blinds device, opens the
 * curtain tile and waits for both rows. details() then taps a row and waits for CurtainDetails
 * with its route loaded. Tests read and write the server's device records: status[0] is the kind,
 * status[1] is the position (100 open, 0 closed) and status[2] is the mirror flag. The touch
 * helpers build single-finger and multi-finger MotionEvents, and drawn() renders the control once
 * so that it has a size.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import standin.DeviceFrame;
import standin.DevicePaths;
import standin.RoomPaths;
import standin.SceneCommands;

/** Curtains: the list with type and mirror settings, moving a curtain, its open/close schedule. */
@RunWith(RobolectricTestRunner.class)
public class CurtainTest {

    /**
     * Both are set by curtains(kind) before the screen opens. Tests read these server records to
     * see what the app saved, and write them to change what the server reports next.
     */
    RoomPaths.Device curtain, blinds;

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        Accounts.reset();
        AppRun.stopStandIns();
    }

    CurtainActivity curtains() throws Exception {
        // With kind 1, the first row's type label reads 左窗帘, which
        // listShowsTheCurtainsAndSetsTheirTypeAndMirroring expects.
        return curtains(1);
    }

    /** The curtain list, its first curtain of that kind (0 two-sided, 1 left ...), its second blinds. */
    CurtainActivity curtains(int kind) throws Exception {
        DevicesRun.logIn();
        curtain = DevicesRun.addDevice("21d1e2f3", "Bay window");
        // The kind is written to the server's record before openTile, so the list the app reads
        // already carries it.
        curtain.status[0] = kind;
        blinds = DevicesRun.addDevice("23d1e2f4", "Office blinds");
        blinds.status[0] = 4; // the server's record of a blind's kind
        CurtainActivity screen = DevicesRun.openTile(CurtainActivity.class);
        // Waiting for exactly two doors makes sure both devices added above were read.
        DevicesRun.waitFor(() -> screen.doors != null && screen.doors.size() == 2, "the curtain list");
        return screen;
    }

    CurtainDetails details(CurtainActivity screen, int item) throws Exception {
        // DevicesRun.tap counts the pull-to-refresh header row, so item 0 is the curtain and item
        // 1 is the blinds.
        DevicesRun.tap(screen.doorListView, item);
        CurtainDetails details = Accounts.follow(CurtainDetails.class, 20000);
        // The schedule views are only used after route has loaded.
        DevicesRun.waitFor(() -> details.route != null && details.route.isLoaded(),
                "the curtain's settings load");
        return details;
    }

    @Test
    public void listShowsTheCurtainsAndSetsTheirTypeAndMirroring() throws Exception {
        CurtainActivity screen = curtains();
        ListView list = screen.doorListView;
        View first = DevicesRun.row(list, 0);
        assertTrue(DevicesRun.shows(first, "Bay window"));
        // This label follows status[0] = 1, and the next row's label follows status[0] = 4, both
        // set in curtains().
        assertEquals("左窗帘", ((TextView) first.findViewById(R.id.type_name)).getText().toString());
        assertEquals("百叶帘", ((TextView) DevicesRun.row(list, 1).findViewById(R.id.type_name)).getText().toString());

        // The label opens a type dialog backed by typeListView; position 2 is picked and
        // confirmed, and the server should then store type 2.
        first.findViewById(R.id.type_name).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        screen.typeListView.performItemClick(null, 2, 2);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DevicesRun.waitFor(() -> curtain.status[0] == 2, "the server keeps the new type");
        // get(0) is the first app_set_curtain_type request the server received in this test, and
        // its "type" parameter is sent as text.
        assertEquals("2", AppRun.server.callsTo("app_set_curtain_type").get(0).get("type"));
        DevicesRun.waitFor(() -> "右窗帘".equals(((TextView) DevicesRun.row(list, 0).findViewById(R.id.type_name))
                .getText().toString()), "the list shows the new type");

        // The first entry of the long-press menu opens typeDialog with the mirror toggle. The
        // toggle asks for confirmation in a second dialog, which is confirmed before typeDialog's
        // positive button sends the change.
        DevicesRun.longPress(list, 0);
        ListView menu = (ListView) screen.operationPopup.contentView.findViewById(R.id.listview);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        AlertDialog mirror = screen.typeDialog;
        mirror.findViewById(R.id.toggleView).performClick();
        Accounts.confirm(ShadowAlertDialog.getLatestAlertDialog());
        mirror.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DevicesRun.waitFor(() -> curtain.status[2] == 1, "the server keeps the curtain mirrored");
        DevicesRun.waitFor(() -> "打开成功".equals(DevicesRun.toast()), "the app says it is done");
    }

    @Test
    public void detailsOpenPauseCloseAndMoveTheCurtain() throws Exception {
        CurtainActivity screen = curtains();
        CurtainDetails details = details(screen, 0);

        // The curtain's closed status has to reach the drawing before open is tapped, or the
        // heading check below could see stale state.
        DevicesRun.settle(); // the curtain's status (closed) has reached the drawing
        details.findViewById(R.id.open_btn).performClick();
        // toValue is read right after the click, before any reply can arrive, so this checks that
        // the drawing's target changes at once.
        assertEquals("the drawing heads for open (drawn at 0)", 0, heading(details.curtainView));
        DevicesRun.waitFor(() -> curtain.status[1] == 100, "the curtain opens");
        details.findViewById(R.id.pause_btn).performClick();
        // Waits for the relay to receive the pause (command 5) before close is tapped, which keeps
        // the two frames in order.
        DevicesRun.waitForFrame(curtain.sn, 5);
        details.findViewById(R.id.close_btn).performClick();
        // Both the server record and the app's own door status must read 0.
        DevicesRun.waitFor(() -> curtain.status[1] == 0 && details.door.getStatus2() == 0, "the curtain closes");
        // let the close's save reach the server before the schedule's (their requests take turns on one lock, in no set order)
        DevicesRun.settle();

        // the slider is the open schedule's percentage: its label shows it and the server keeps it; the curtain stays
        SeekBar percent = (SeekBar) details.findViewById(R.id.seekValue);
        percent.setProgress(40);
        // setProgress only reports a progress change, so the stop-tracking callback is called by
        // hand, as a finger lifting would; the save is expected after it.
        shadowOf(percent).getOnSeekBarChangeListener().onStopTrackingTouch(percent);
        assertEquals("40", ((TextView) details.findViewById(R.id.value_view)).getText().toString());
        // Route 1, action 1 is the open schedule, and addition0 holds its percentage.
        DevicesRun.awaitSchedule(curtain.id, 1, 1, s -> s.addition0 == 40);
        assertEquals("the curtain stays closed", 0, curtain.status[1]);
    }

    @Test
    public void tappingBlindsOpensThem() throws Exception {
        CurtainActivity screen = curtains();
        CurtainDetails details = details(screen, 1);
        View control = details.findViewById(R.id.curtain_control_view);
        long now = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at (10, 10) is a tap on the blinds' control, which should
        // open them fully (status[1] 100).
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        control.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        DevicesRun.waitFor(() -> blinds.status[1] == 100, "the blinds open");
    }

    @Test
    public void aCurtainOpenedElsewhereIsDrawnOpen() throws Exception {
        CurtainActivity screen = curtains();
        // Because this changes after the list was read, the open state can only reach the details
        // screen through its own status request.
        curtain.status[1] = 100; // opened at the wall after the list was read
        CurtainDetails details = details(screen, 0);
        DevicesRun.waitFor(() -> details.door.getStatus2() == 100, "the curtain's state (open) arrives");
        // The drawing counts 0 as open, so a position below 100 shows it has moved toward open.
        DevicesRun.waitFor(() -> details.curtainView.getPosition() < 100, "the drawing opens (drawn at 0)");
    }

    @Test
    public void aSlowDragMovesTheCurtainAsFarAsTheFinger() throws Exception {
        CurtainDetails details = details(curtains(), 0);
        DevicesRun.settle();
        // Touches need a sized view, and the control takes its size from its first drawing.
        View control = drawn(details.curtainView);
        int width = control.getWidth();
        float x = width / 2f, y = control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) { // one pixel at a time to the left: the left curtain opens
            // Each move is one pixel and 10 ms after the last, which makes a slow drag of 20 px.
            control.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i, y, 0));
        }
        control.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x - 20, y, 0));
        // value[1] of the command 1 frame is the percentage sent.
        int sent = DevicesRun.waitForFrame(curtain.sn, 1).value[1];
        // 20 px as a share of the width, times 100, is 2000 / width; with integer division, a
        // width of 480 gives 4, so 3 to 5 are accepted.
        assertTrue("20 px of " + width + " opens it by " + sent + "%", Math.abs(sent - 2000 / width) <= 1);
    }

    @Test
    public void liftingOneOfTwoFingersLetsTheOtherDragOn() throws Exception {
        // Kind 0 is the two-sided curtain, so each half of the width is one side.
        CurtainDetails details = details(curtains(0), 0);
        DevicesRun.settle();
        View control = drawn(details.curtainView);
        float w = control.getWidth(), y = control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The first finger goes down at a quarter of the width, on the left half.
        touch(control, now, MotionEvent.ACTION_DOWN, y, w / 4);
        // Pointer index 1 goes down at three quarters; the event lists both fingers, as a
        // pointer-down must.
        touch(control, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, w / 4, w * 3 / 4);
        // Pointer 1 lifts, and the event still carries both pointers.
        touch(control, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, w / 4, w * 3 / 4);
        // the finger left on the left half drags an eighth of the width to the left: that half opens by a quarter
        touch(control, now, MotionEvent.ACTION_MOVE, y, w / 4 - w / 16);
        touch(control, now, MotionEvent.ACTION_MOVE, y, w / 4 - w / 8);
        touch(control, now, MotionEvent.ACTION_UP, y, w / 4 - w / 8);
        // A drag of w/8 across a half that is w/2 wide is a quarter of that side, sent as 25.
        assertEquals(25, DevicesRun.waitForFrame(curtain.sn, 1).value[1]);
    }

    /** The view, drawn once as the screen shows it (the curtain takes its size from its first drawing). */
    static View drawn(View view) {
        // The bitmap matches the view's current size; createBitmap throws if the width or height
        // is 0.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** A touch event with a finger at each x. */
    static void touch(View view, long down, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // The ids follow the index, so finger i keeps id i from one event of a gesture to the
            // next.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        // Every event of a gesture shares the given down time and uses the current time as its
        // event time; meta state 0 and precision 1 on both axes.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the curtain drawing is heading: 0 is drawn open, 100 closed. */
    static int heading(app.sh.iuiot.custom.CurtainControlView view) throws ReflectiveOperationException {
        // toValue is private, so it is read by reflection; renaming the field makes this throw.
        java.lang.reflect.Field to = app.sh.iuiot.custom.CurtainControlView.class.getDeclaredField("toValue");
        to.setAccessible(true);
        return to.getInt(view);
    }

    static void awaitTask(SceneCommands centre, int id, String week, String what) {
        // The stored task's head is "id,week,08:00,", with week as the day bitmask in decimal:
        // Friday alone (0b0100000) is 32, and Friday plus Saturday (0b1100000) is 96.
        DevicesRun.waitFor(() -> centre.stored(id) != null && (id + "," + week + ",08:00,").equals(centre.stored(id).head), what);
    }

    @Test
    public void scheduleOpensTheCurtainOnTheChosenDays() throws Exception {
        CurtainActivity screen = curtains();
        // The open schedule (route 1, action 1) at 60% exists on the server before the details
        // open, so the screen shows it.
        DevicePaths.Schedule saved = DevicesRun.devices().addSchedule(curtain.id, 1, 1, 60); // open to 60%, no time yet
        CurtainDetails details = details(screen, 0);
        View on = details.findViewById(R.id.layout_on);

        on.findViewById(R.id.enable_time_view).performClick();
        // The time view shows a TimePickerDialog as the latest dialog; picking 8:00 and pressing
        // OK saves "08:00".
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(8, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Status 1 means that setting a time also switched the schedule on.
        DevicesRun.awaitSchedule(curtain.id, 1, 1, s -> "08:00".equals(s.time) && s.status == 1);
        // each save's task goes to the centre from its own thread: wait for the centre's answer before the next tick
        SceneCommands centre = AppRun.relay.part(SceneCommands.class);
        // Week "0" means no day is chosen yet.
        awaitTask(centre, saved.id, "0", "the control centre holds the task with its time");
        on.findViewById(R.id.week_5).performClick();
        // week_5 sets bit 5 (32), and week_6 then adds bit 6 (64).
        DevicesRun.awaitSchedule(curtain.id, 1, 1, s -> s.week == 0b0100000);
        awaitTask(centre, saved.id, "32", "the control centre holds the task for Friday");
        on.findViewById(R.id.week_6).performClick();
        DevicesRun.awaitSchedule(curtain.id, 1, 1, s -> s.week == 0b1100000);
        awaitTask(centre, saved.id, "96", "the control centre holds the task for the two days");
        byte[] task = centre.stored(saved.id).commands;
        // ISO-8859-1 maps each byte to one char, so the prefix check and its length work byte for
        // byte.
        assertTrue("the curtain's type, no delay", new String(task, StandardCharsets.ISO_8859_1).startsWith("33,0,"));
        // The bytes after the prefix decode as a device frame for the curtain whose value[1] is
        // the schedule's 60%.
        DeviceFrame open = DeviceFrame.decode(Arrays.copyOfRange(task, "33,0,".length(), task.length));
        assertEquals(curtain.sn, open.sn);
        assertEquals(60, open.value[1]);
        // Unticking turns the schedule off (status 0), keeps its days, and should remove the
        // centre's task.
        on.findViewById(R.id.enable_checkbox).performClick();
        DevicesRun.awaitSchedule(curtain.id, 1, 1, s -> s.status == 0 && s.week == 0b1100000);
        DevicesRun.waitFor(() -> centre.stored(saved.id) == null, "the control centre drops the task");
        DevicesRun.waitFor(() -> "关闭任务成功".equals(DevicesRun.toast()), "the app says the task is closed");
    }
}
