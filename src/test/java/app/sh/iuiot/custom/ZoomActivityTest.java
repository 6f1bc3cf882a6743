package app.sh.iuiot.custom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;

/** The zoom test screen: its picture shows fitted and centred; a pinch zooms it, up to four times and back. */
@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        AppRun.stopStandIns();
    }

    @Test
    public void aPinchZoomsThePictureBetweenItsFittedSizeAndFourTimesIt() throws Exception {
        ZoomActivity screen = (ZoomActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ZoomActivity.class));
        // Every expected value below is worked out from the view's width and height, so the view
        // must have been laid out by now.
        AppRun.idle(200);
        ZoomImageView view = (ZoomImageView) screen.findViewById(R.id.test);
        // Only the width is read, and it serves for both axes, so the expected offsets hold only
        // for a square picture.
        int side = screen.bitmap.getWidth();
        // smaller than the page: drawn as it is, centred
        assertDrawn(view, 1f, (view.getWidth() - side) / 2f, (view.getHeight() - side) / 2f);

        // The fingers go 100, then 300, then 400 pixels apart: a spread of four times, which is
        // the scale the check expects.
        pinch(view, 100, 200, 400);
        assertDrawn(view, 4f, (view.getWidth() - 4 * side) / 2f, (view.getHeight() - 4 * side) / 2f);

        // The fingers go 400, then 100, then 20 pixels apart, a twentieth of the start, yet the
        // check expects scale 1: the picture must not shrink below its starting size.
        pinch(view, 400, 300, 20);
        assertDrawn(view, 1f, (view.getWidth() - side) / 2f, (view.getHeight() - side) / 2f);
    }

    /** Two fingers land `from` pixels apart and spread (or close) in steps to `to` pixels apart. */
    private static void pinch(View view, int from, int step, int to) {
        // Both fingers sit on the view's horizontal centre line, symmetric about its centre.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, cx - from / 2f, cy);
        send(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from);
        // Each step is clamped to `to`, so the loop lands on it exactly and the != test ends it;
        // with from equal to to no move is sent.
        for (int distance = from; distance != to; ) {
            distance = from < to ? Math.min(to, distance + step) : Math.max(to, distance - step);
            send(view, down, MotionEvent.ACTION_MOVE, cx, cy, distance);
            // The view is drawn after each move, as it is at each check.
            draw(view);
        }
        send(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to);
        send(view, down, MotionEvent.ACTION_UP, cx - to / 2f, cy);
    }

    private static void send(View view, long down, int action, float x, float y) {
        // The trailing 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void send(View view, long down, int action, float cx, float cy, float distance) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Pointer 0 goes left and pointer 1 right by half the distance each, so the two are
            // exactly `distance` apart.
            at[i].x = cx + (i == 0 ? -distance : distance) / 2f;
            at[i].y = cy;
        }
        // After the two pointers come meta state, button state, x and y precision of 1, then
        // device id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void assertDrawn(View view, float scale, float x, float y) {
        float[] values = draw(view);
        assertEquals("scale", scale, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(scale, values[Matrix.MSCALE_Y], 0.001f);
        // Offsets are allowed half a pixel of rounding, while the scale is allowed only 0.001.
        assertEquals("left", x, values[Matrix.MTRANS_X], 0.5f);
        assertEquals("top", y, values[Matrix.MTRANS_Y], 0.5f);
    }

    /** The scale and shift the view draws its picture with. */
    private static float[] draw(View view) {
        float[] values = new float[9];
        // Only the drawBitmap overload that takes a Matrix is caught; if the view drew its picture
        // some other way, all nine values would stay 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                matrix.getValues(values);
            }
        };
        view.draw(canvas);
        return values;
    }
}
