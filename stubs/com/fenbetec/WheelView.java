// Stand-in for the outside wheel-picker widget (not served; its names are the short ones the callers
// use): a small working wheel picker. It shows the items of its adapter in a column with the current
// one in the middle; dragging or flinging turns the wheel (cyclic or stopping at the ends), and each
// change of the current item is told to the listeners.
package com.fenbetec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private c adapter;
    private boolean cyclic;
    private int current;
    private final List<a> listeners = new ArrayList<a>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /** How far the wheel is turned past the current item, in pixels (positive: toward earlier items). */
    private float offset;
    private float lastY;
    private int lastScrollY;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.GRAY);
        scroller = new Scroller(context);
    }

    /** Sets the items. */
    public void a(c adapter) {
        this.adapter = adapter;
        if (current >= count()) {
            current = Math.max(0, count() - 1);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** Makes the wheel wrap around from the last item to the first. */
    public void a(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** The interpolator of the settling and fling animation. */
    public void a(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    /** Adds a listener of current-item changes. */
    public void a(a listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Makes an item the current one. */
    public void b(int index) {
        int n = count();
        if (n == 0) {
            return;
        }
        if (index < 0 || index >= n) {
            if (!cyclic) {
                return;
            }
            index = ((index % n) + n) % n;
        }
        if (index != current) {
            int old = current;
            current = index;
            for (a listener : new ArrayList<a>(listeners)) {
                listener.a(this, old, current);
            }
        }
        invalidate();
    }

    /** The text of the current item. */
    public String h() {
        return adapter == null ? null : adapter.a(current);
    }

    private int count() {
        return adapter == null ? 0 : adapter.a();
    }

    private int itemHeight() {
        return (int) (textPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widest = 0;
        for (int i = 0; i < count(); i++) {
            String item = adapter.a(i);
            if (item != null) {
                widest = Math.max(widest, (int) textPaint.measureText(item));
            }
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight() + itemHeight(), widthMeasureSpec);
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        int h = itemHeight();
        float centreY = getHeight() / 2f;
        if (n > 0) {
            for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
                int index = current + k;
                if (cyclic) {
                    index = ((index % n) + n) % n;
                } else if (index < 0 || index >= n) {
                    continue;
                }
                String item = adapter.a(index);
                if (item == null) {
                    continue;
                }
                float y = centreY + k * h + offset;
                textPaint.setAlpha(k == 0 ? 255 : 140);
                canvas.drawText(item, getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }
        canvas.drawLine(0, centreY - h / 2f, getWidth(), centreY - h / 2f, linePaint);
        canvas.drawLine(0, centreY + h / 2f, getWidth(), centreY + h / 2f, linePaint);
    }

    /** Turns the wheel by dy pixels, moving the current item each time a whole item passes. */
    private void turn(float dy) {
        offset += dy;
        int h = itemHeight();
        while (offset > h / 2f) {
            if (!cyclic && current == 0) {
                offset = Math.min(offset, h / 2f);
                break;
            }
            offset -= h;
            b(current - 1);
        }
        while (offset < -h / 2f) {
            if (!cyclic && current == count() - 1) {
                offset = Math.max(offset, -h / 2f);
                break;
            }
            offset += h;
            b(current + 1);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                turn(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollY = 0;
                if (Math.abs(velocity) > 300) {
                    scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight() * 50, itemHeight() * 50);
                } else {
                    settle();
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 300);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            turn(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished() && Math.abs(offset) > 0.5f) {
                settle();
            }
            postInvalidate();
        } else if (offset != 0 && velocityTracker == null) {
            if (Math.abs(offset) <= 0.5f) {
                offset = 0;
            } else {
                settle();
            }
            postInvalidate();
        }
    }
}
