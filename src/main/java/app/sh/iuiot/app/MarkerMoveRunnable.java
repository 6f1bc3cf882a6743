/*
 * Animates a marker from startPosition toward a fixed target: each run computes an interpolated
 * fraction t from the time since startTime, places the marker at the blended position through
 * marker.a, and posts itself again on the given handler until t reaches 1.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;

class MarkerMoveRunnable implements Runnable {
    final MapAroundShow activity;

    private final long startTime;
    private final Interpolator interpolator;
    private final com.amap.api.maps.model.e marker;
    private final LatLng startPosition;
    private final Handler handler;
    private LatLng targetPosition;

    MarkerMoveRunnable(MapAroundShow _owner, long _startTime, Interpolator _interpolator, com.amap.api.maps.model.e _marker, LatLng _startPos, Handler _handler) {
        activity = _owner;
        startTime = _startTime;
        interpolator = _interpolator;
        marker = _marker;
        startPosition = _startPos;
        handler = _handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Elapsed milliseconds divided by 1000 feed the interpolator, so its input reaches 1 one
        // second after startTime; at 500 ms a linear interpolator gives t 0.5, halfway.
        float t = interpolator.getInterpolation((float) elapsed / 1000);
        // targetPosition is read once, on the first frame, and kept, so each later frame blends
        // toward the same point instead of reading marker.g() again.
        if (targetPosition == null) {
            targetPosition = marker.g();
        }
        // Blends from startPosition toward the position marker.g() held at the first frame by t.
        // t = 0 stays at the start, and t = 1 lands on that position.
        double lng = t * targetPosition.longitude + (1 - t) * startPosition.longitude;
        double lat = t * targetPosition.latitude + (1 - t) * startPosition.latitude;
        marker.a(new LatLng(lat, lng));

        System.out.println("t===" + t);
        // Frames keep repeating while t is below 1; the first frame that yields 1 or more places
        // the marker and posts nothing further.
        if (t < 1.0) {
            // Post again 16ms later.
            System.out.println("t=222==" + t);
            handler.postDelayed(MarkerMoveRunnable.this, 16);
        }
    }
}
