// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the map view: it draws nothing but holds the map (its markers, lines and camera) and passes on
// the activity's life.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The activity is created. */
    public void a(Bundle savedInstanceState) {
        b();
    }

    /** The map of this view. */
    public AMap b() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    /** The activity saves its state. */
    public void b(Bundle outState) {
    }

    /** The activity resumes. */
    public void c() {
        resumed = true;
    }

    /** The activity pauses. */
    public void d() {
        resumed = false;
    }

    /** The activity is destroyed. */
    public void e() {
        resumed = false;
        if (map != null) {
            map.destroy();
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        b().setViewSize(w, h);
    }
}
