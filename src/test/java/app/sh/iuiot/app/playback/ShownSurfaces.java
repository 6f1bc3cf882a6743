package app.sh.iuiot.app.playback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A SurfaceView whose surface comes and goes as on a phone: it is created while the view is attached and shown
 * (the window's layout and drawing passes check), and destroyed when the view is hidden or detached; a picture
 * painted on it (lockCanvas/unlockCanvasAndPost) stays there to be looked at. Robolectric's own SurfaceView never
 * creates a surface, so a video view waiting for its surface never plays.
 */
@Implements(SurfaceView.class)
public class ShownSurfaces extends ShadowSurfaceView {

    @RealObject
    SurfaceView view;
    final Window window = new Window();
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        update();
        return true;
    };
    private final ViewTreeObserver.OnGlobalLayoutListener layout = this::update;

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return window;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnPreDrawListener(preDraw);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        update();
    }

    @Implementation
    protected void onDetachedFromWindow() {
        view.getViewTreeObserver().removeOnPreDrawListener(preDraw);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
        window.destroy();
    }

    void update() {
        if (view.isAttachedToWindow() && view.isShown()) {
            window.create();
        } else {
            window.destroy();
        }
    }

    /** The colour of the last picture shown on the view's surface, or 0 when none was shown. */
    public static int pictureOf(SurfaceView view) {
        return ((ShownSurfaces) Shadow.extract(view)).window.picture();
    }

    /** How many pictures were shown on the view's surface. */
    public static int picturesShown(SurfaceView view) {
        return ((ShownSurfaces) Shadow.extract(view)).window.shown;
    }

    /** The surface of the view and what is painted on it. */
    class Window implements SurfaceHolder {
        final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
        Surface surface;
        Bitmap bitmap;
        volatile int shown;
        /** The colour the picture was filled with (Robolectric's legacy graphics keep no pixels). */
        volatile int painted;

        void create() {
            synchronized (this) {
                if (surface != null) {
                    return;
                }
                surface = new Surface(new SurfaceTexture(false));
            }
            // outside the lock: the callbacks start the decoder, whose thread paints here holding its port's lock
            for (Callback callback : callbacks) {
                callback.surfaceCreated(this);
            }
            for (Callback callback : callbacks) {
                callback.surfaceChanged(this, 1, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            }
        }

        synchronized void destroy() {
            if (surface == null) {
                return;
            }
            for (Callback callback : callbacks) {
                callback.surfaceDestroyed(this);
            }
            surface.release();
            surface = null;
        }

        synchronized int picture() {
            return shown == 0 ? 0 : painted;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public synchronized Canvas lockCanvas() {
            if (surface == null) {
                return null;
            }
            int width = Math.max(1, view.getWidth());
            int height = Math.max(1, view.getHeight());
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap) {
                @Override
                public void drawColor(int color) {
                    painted = color;
                    super.drawColor(color);
                }
            };
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            shown++;
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public synchronized Surface getSurface() {
            // once destroyed, the surface the app still holds is no longer valid
            if (surface != null) {
                return surface;
            }
            Surface gone = new Surface(new SurfaceTexture(false));
            gone.release();
            return gone;
        }
    }
}
