/*
 * Starts TestHorizontal and TextSlide directly by intent under Robolectric and checks how each
 * behaves after layout. The first test compares TestHorizontal's size fields with its laid-out
 * page. The second swipes one row of TextSlide's slide list, checks that only that row's menu
 * opens, and then taps to close it. touch() sends single-finger events to the list itself, so the
 * list decides which row a gesture hits.
 */
package app.sh.iuiot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.custom.SlideListView2;
import app.sh.iuiot.custom.SlideView2;

/** The demo screens nothing in the app starts: TestHorizontal (sizes its cells from its layout) and TextSlide (swipe rows). */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void horizontalTestTakesItsSizesFromTheLaidOutPage() throws Exception {
        TestHorizontal screen = (TestHorizontal) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TestHorizontal.class));
        // Layout has to run first, or every size read below would be 0.
        AppRun.idle(200);
        View page = screen.findViewById(R.id.layout_h);
        assertTrue(page.isShown());
        assertTrue(page.getWidth() > 0);
        // As asserted, offsetX holds the page width, width holds the page height, and height holds
        // a quarter of the page width.
        assertEquals(page.getWidth(), screen.offsetX);
        assertEquals(page.getHeight(), screen.width);
        assertEquals(page.getWidth() / 4, screen.height);
    }

    @Test
    public void aLeftSwipeOpensTheRowsMenuAndATapClosesIt() throws Exception {
        TextSlide screen = (TextSlide) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TextSlide.class));
        AppRun.idle(200);
        SlideListView2 list = (SlideListView2) screen.findViewById(R.id.listview);
        // Ten items, and child 2 shows "list_item==2", so child index equals item here, with no
        // header and no scroll.
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(list.getChildCount() > 2);
        SlideView2 row = (SlideView2) list.getChildAt(2);
        assertEquals("list_item==2", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertFalse(row.isMenuOpen());

        // The swipe starts at the middle of row 2, 20 px in from the list's right edge.
        int y = row.getTop() + row.getHeight() / 2;
        int x = list.getWidth() - 20;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A 60 px move to the left is the swipe that should open the row's menu.
        touch(list, MotionEvent.ACTION_MOVE, x - 60, y);
        touch(list, MotionEvent.ACTION_UP, x - 60, y);
        assertTrue("the swiped row's menu opens", row.isMenuOpen());
        // The neighbouring row's menu stays closed.
        assertFalse(((SlideView2) list.getChildAt(1)).isMenuOpen());
        // Lets the opening settle before the tap that should close it.
        AppRun.idle(500);

        // A down and an up at the same point with no move between them is a tap.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        AppRun.idle(500);
        assertFalse("a tap closes it", row.isMenuOpen());
    }

    /** One touch event of the given action at (x, y), sent to the view as the screen would get it. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the event goes back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
