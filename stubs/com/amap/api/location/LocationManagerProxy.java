// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the location service. A request reports the position set for the run (StandInLocation) to the
// listener on the main thread: once when the interval is not positive, else every interval until
// the listener is removed or the service stopped. A weather request reports the weather held for
// the located city (StandInLocation), once, on the main thread.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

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

    /** Asks for the weather now (WEATHER_TYPE_LIVE) or the forecast (WEATHER_TYPE_FORECAST) where the phone is. */
    public void requestWeatherUpdates(final int type, final AMapLocalWeatherListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (type == WEATHER_TYPE_LIVE) {
                    listener.a(StandInLocation.live());
                } else if (type == WEATHER_TYPE_FORECAST) {
                    listener.a(StandInLocation.forecast());
                }
            }
        });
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
