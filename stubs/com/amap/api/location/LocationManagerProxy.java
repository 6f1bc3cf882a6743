// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the location service. A request reports the position set for the run (StandInLocation) to the
// listener on the main thread: once when the interval is not positive, else every interval until
// the listener is removed or the service stopped.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Request> requests = new ArrayList<Request>();
    private boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    /** The service for an activity. */
    public static LocationManagerProxy a(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    /** Asks for positions. */
    public void b(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        Request request = new Request(provider, minTime, listener);
        synchronized (requests) {
            requests.add(request);
        }
        handler.post(request);
    }

    /** Stops giving positions to a listener. */
    public void a(AMapLocationListener listener) {
        synchronized (requests) {
            for (java.util.Iterator<Request> it = requests.iterator(); it.hasNext();) {
                Request request = it.next();
                if (request.listener == listener) {
                    request.cancelled = true;
                    handler.removeCallbacks(request);
                    it.remove();
                }
            }
        }
    }

    /** Uses GPS or not. */
    public void a(boolean enabled) {
        gpsEnabled = enabled;
    }

    /** Stops every request. */
    public void b() {
        synchronized (requests) {
            for (Request request : requests) {
                request.cancelled = true;
                handler.removeCallbacks(request);
            }
            requests.clear();
        }
    }

    /** Stops every request and lets the service go. */
    public void c() {
        b();
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    private class Request implements Runnable {
        final String provider;
        final long interval;
        final AMapLocationListener listener;
        volatile boolean cancelled;

        Request(String provider, long interval, AMapLocationListener listener) {
            this.provider = provider;
            this.interval = interval;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            listener.a(StandInLocation.current(provider));
            if (interval > 0 && !cancelled) {
                handler.postDelayed(this, interval);
            } else {
                synchronized (requests) {
                    requests.remove(this);
                }
            }
        }
    }
}
