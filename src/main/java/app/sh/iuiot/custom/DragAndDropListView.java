/*
 * A ListView whose rows can be dragged to a new place by pressing within 64 px of a row's left
 * edge. On that press, onInterceptTouchEvent copies the row into a bitmap, and startDrag shows the
 * copy in a floating window. onTouchEvent then moves the copy and turns the finger's y into a drop
 * position through computeDropPosition and findPositionAt. updateItemLayout collapses the source
 * row and opens a gap at the target, and the list scrolls when the finger nears its edges. On
 * release, stopDrag removes the copy, the drop or remove listener is told, and restoreChildHeights
 * returns every row to normal height. Dragging only runs while a move or drop listener is set.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

public class DragAndDropListView extends ListView {

    
    /**
     * Receives the adapter position of the picked-up row when a delete-mode drag is released far
     * enough to the right.
     */
    public static interface OnRemoveListener {
        public void onRemove(int from);
    };

    /**
     * Called once on release with the picked-up position and the last computed drop position.
     */
    public static interface OnDropListener {
        public void onDrop(int from, int to);
    };
    
    /**
     * Called each time the drop position changes, with the old and new positions, before
     * dragPosition is updated.
     */
    public static interface OnMoveListener {
        public void onMove(int from, int to);
    };

    private static final int MODE_NORMAL = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_INDICATOR = 2;
    /**
     * Starts at MODE_NORMAL, so a remove listener gets fling-to-remove; setIndicatorDrawable
     * switches it to MODE_INDICATOR.
     */
    private int dragMode = MODE_NORMAL;
    
    private OnMoveListener moveListener;
    private OnDropListener dropListener;
    OnRemoveListener removeListener;
    
    
    /**
     * Obtained in startDrag and used by moveDragView to reposition the floating copy.
     */
    private WindowManager windowManager;
    /**
     * Window parameters of the floating copy; x and y are screen coordinates computed as touch
     * point minus touchOffset plus rawOffset.
     */
    private WindowManager.LayoutParams dragLayoutParams; 
    
    /**
     * Created lazily in onInterceptTouchEvent, only once a remove listener exists and the mode is
     * still MODE_NORMAL; onTouchEvent feeds it every event.
     */
    private GestureDetector gestureDetector;
    
    private int lowerBound, upperBound; // 列表内容滚动的上下边界
    private int dragPosition; // 移动位置
    /**
     * Adapter position of the row being dragged; fixed for the whole drag.
     */
    int originPosition; // 起始位置
    
    private Drawable indicatorDrawable;// 标志栏背景
    /**
     * Touch point relative to the row's top-left corner, so the floating copy keeps the same grip
     * point under the finger.
     */
    private int touchOffsetX, touchOffsetY; // 触摸偏移
    /**
     * Screen position minus view position of the touch, used to convert list coordinates into
     * window coordinates.
     */
    private int rawOffsetX, rawOffsetY; // 标志栏偏移
    
    ImageView dragView; // 标志栏
    private Bitmap dragBitmap; // 标志栏背景位图
    /**
     * Scratch rect reused by findPositionAt and by onTouchEvent to read the floating copy's size,
     * avoiding an allocation per event.
     */
    Rect hitRect = new Rect(); // 获取孩子视图设备位置，即rect
    private int minDragY = 0; // 标志栏y坐标大于此值时才更新位置
    private int offset;
    /**
     * System touch slop in pixels; it widens the auto-scroll dead zone around the starting touch.
     */
    private final int touchSlop;
    /**
     * List height captured when a drag starts; the scroll thresholds are thirds of it.
     */
    private int listHeight;
    private int normalHeight; // 正常状态高度
    private int expandedHeight; // 展开状态高度

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field is final, so it is read once here from the platform configuration.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        
        final Resources res = getResources();
        normalHeight = res.getDimensionPixelSize(R.dimen.router_qos_list_item_normal_height);
        offset /= 2;
        
        expandedHeight = res.getDimensionPixelSize(R.dimen.router_qos_list_item_expand_height);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // The null check keeps a single detector for the view's lifetime instead of one per event.
        if (removeListener != null && gestureDetector == null) {
            if (dragMode == MODE_NORMAL) {
                gestureDetector = new GestureDetector(getContext(), new DragFlingListener(this, this));
            }
        }
        if (moveListener != null || dropListener != null) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int itemnum = pointToPosition(x, y);
                // A press between rows or below the last row maps to no position and is left to
                // the normal ListView handling.
                if (itemnum == INVALID_POSITION) {
                    break;
                }
                Log.println("itemnum-getFirstVisiblePosition()===" + (itemnum - getFirstVisiblePosition()));
                // getChildAt takes an index among visible children, so the first visible position
                // is subtracted; for example adapter position 12 with position 10 at the top is
                // child 2. The cast assumes row views are ViewGroups.
                ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
                touchOffsetX = x - item.getLeft();
                touchOffsetY = y - item.getTop();
                rawOffsetX = (int) event.getRawX() - x;
                rawOffsetY = (int) event.getRawY() - y;
                // Presses farther right than 64 px start no drag and clear any floating copy left
                // over from an earlier drag.
                if (x < 64) {
                    // The old cache is destroyed first so the snapshot shows the row as it is now;
                    // createBitmap copies the cache so the snapshot outlives it.
                    item.destroyDrawingCache();
                    item.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                    startDrag(bitmap, x, y);
                    dragPosition = originPosition = itemnum;
                    listHeight = getHeight();
                    int touchSlop = this.touchSlop;
                    // Example: with listHeight 900, y 100 and slop 16, upperBound = min(84, 300) =
                    // 84 and lowerBound = max(116, 600) = 600, so a small upward wiggle does not
                    // scroll at once.
                    upperBound = Math.min(y - touchSlop, listHeight / 3);
                    lowerBound = Math.max(y + touchSlop, listHeight * 2 / 3);
                    // Returns without calling super for this press, so the drag goes on through
                    // onTouchEvent.
                    return false;
                } else {
                    stopDrag();
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
    
    /**
     * x, y表示第一个视图的底部边缘
      */
    private int findPositionAt(int x, int y) {
        // Walks visible children from last to first and returns the adapter position of the one
        // whose hit rect holds the point, or INVALID_POSITION. A negative y retries one normal row
        // height lower and returns the position before the row found there, so a point just above
        // the top maps to the row scrolled off above. The recursion ends once y is no longer
        // negative.
        try {
            if (y < 0) {
                int first = findPositionAt(x, y + normalHeight);
                if (first > 0) {
                    return first - 1;
                }
            }
            Rect hitRect = this.hitRect;
            for (int i = getChildCount(); --i >= 0;) {
                getChildAt(i).getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return i + getFirstVisiblePosition();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return INVALID_POSITION;
    }
    
    /**
     * 计算移动位置
     */
    private int computeDropPosition(final int y) {
        // The drop position is found from the dragged copy's top edge (y minus touchOffsetY). Rows
        // at or above the origin are incremented so that the drop goes below them. Example: origin
        // 5, top over row 3 gives 4, and top over row 7 gives 7. If no row is hit and the top is
        // above the list, the result is 0; otherwise it stays INVALID_POSITION (-1), which
        // onTouchEvent skips.
        int pos = 0;
        try {
            pos = findPositionAt(0, y - touchOffsetY - offset);// 第一个视图的底部边缘
            if (pos >= 0) {
                if (pos <= originPosition) {
                    ++pos;
                }
            } else {
                if (y - touchOffsetY - offset < 0) {
                    pos = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pos;
    }
    
    private void updateScrollBounds(int y) {
        // The starting bounds can only be tighter than thirds, so these assignments only widen
        // them. Example: with listHeight 900, once y reaches 300 upperBound becomes 300. This
        // removes the dead zone once the finger passes back through the middle third.
        if (y >= listHeight / 3) {
            upperBound = listHeight / 3;
        }
        if (y <= listHeight * 2 / 3) {
            lowerBound = listHeight * 2 / 3;
        }
    }
    
    /**
     * 重置孩子视图高度参数，并重置适配器，防止项目视图丢失
     */
    void restoreChildHeights(boolean clearAnimation) {
        // Gives each visible child normalHeight and VISIBLE. When the index runs past the last
        // child, layoutChildren is run, because collapsed rows may have left room for more
        // children; the same index is then tried again. The loop stops only when even after layout
        // there is no child at that index.
        View child;
        int i = 0;
        while (true) {
            child = getChildAt(i);
            if (child == null) {
                if (clearAnimation) {
                    // setAdapter scrolls back to the top, so the first position and its top offset
                    // are saved before it and restored right after.
                    int first = getFirstVisiblePosition();
                    View childAt = getChildAt(0);
                    int firsttop = childAt.getTop();
                    ListAdapter adapter = getAdapter();
                    setAdapter(adapter);
                    setSelectionFromTop(first, firsttop);
                }
                try {
                    // ListView throws IllegalStateException from layout when the adapter's content
                    // changed without a notification; it is caught so that resetting ends quietly.
                    layoutChildren();
                    child = getChildAt(i);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                if (child == null) {
                    return;
                }
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = normalHeight;
            child.setLayoutParams(params);
            child.setVisibility(View.VISIBLE);
            ++i;
        }
    }
    /**
     * Update size and visibility of the visible list items for the current drag position
     */
    public void updateItemLayout() {
        // Child index of the row that opens up as the gap. When dragging below the origin, the gap
        // is one child further on, because the collapsed origin row still takes an index. Example:
        // top visible 0, origin 2, drag 5 gives child 6.
        int pos = dragPosition - getFirstVisiblePosition();
        if (dragPosition > originPosition) {
            ++pos;
        }
        
        int headerCount = getHeaderViewsCount();
        // Null when the origin row has scrolled out of view, and then no child matches it.
        View refchild = getChildAt(originPosition - getFirstVisiblePosition());
        int i;
        View child;
        for (i = 0; (child = getChildAt(i)) != null; ++i) {
            int height = normalHeight;
            int vis = View.VISIBLE;
            // While the drop position is inside the header rows, the first non-header child opens
            // the gap, or is hidden if it is the origin row.
            if (dragPosition < headerCount && i == headerCount) {
                if (child.equals(refchild)) {
                    vis = View.INVISIBLE;
                } else {
                    height = expandedHeight;
                }
            } else if (child.equals(refchild)) {
                // The origin row shrinks to 1 px once the drop position differs and it is not the
                // last adapter row; otherwise it keeps its height but is hidden.
                if (dragPosition != originPosition && getPositionForView(child) != getCount() - 1) {
                    height = 1;
                } else {
                    vis = View.INVISIBLE;
                }
            } else if (i == pos && dragPosition >= headerCount && dragPosition < getCount() - 1) {
                height = expandedHeight;
            }
            final ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = height;
            child.setLayoutParams(params);
            child.setVisibility(vis);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event, dragging or not, before the drag handling below.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        
        if ((moveListener != null || dropListener != null) && dragView != null) {
            int action = ev.getAction();
            switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The copy's drawing rect is read before stopDrag, because stopDrag clears
                // dragView.
                Rect r = hitRect;
                dragView.getDrawingRect(r);
                stopDrag();
                if (dragMode == MODE_DELETE) {
                    // In delete mode, a release beyond three quarters of the copy's width removes
                    // the origin row instead of dropping it. Heights are then restored with a full
                    // adapter reset.
                    if (ev.getX() > r.right * 3 / 4) {
                        if (removeListener != null) {
                            removeListener.onRemove(originPosition);
                        }
                        restoreChildHeights(true);
                        break;
                    }
                }
                // A drop is reported only for a position inside the adapter's range.
                if (dropListener != null && dragPosition >= 0 && dragPosition < getCount()) {
                    dropListener.onDrop(originPosition, dragPosition);
                }
                restoreChildHeights(false);
                break;
            
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                moveDragView(x, y);
                int dropPosition = computeDropPosition(y);
                if (dropPosition >= 0) {
                    // ACTION_DOWN always reports and lays out, even when the position is
                    // unchanged, so the initial collapse of the origin row takes place.
                    if (action == MotionEvent.ACTION_DOWN || dropPosition != dragPosition) {
                        if (moveListener != null) {
                            moveListener.onMove(dragPosition, dropPosition);
                        }
                        dragPosition = dropPosition;
                        updateItemLayout();
                    }
                    updateScrollBounds(y);
                    // Example: with listHeight 900 and lowerBound 600, y 800 (beyond 750) scrolls
                    // 16 px per event, y 650 scrolls 4 px, and 1 px once the last row is visible.
                    // Above, with upperBound 300, y below 150 scrolls -16 and otherwise -4, and 0
                    // when the first row's top is already at the padding.
                    int scrollspeed = 0;
                    if (y > lowerBound) {
                        // scroll the list up a bit
                        if (getLastVisiblePosition() < getCount() - 1) {
                            scrollspeed = y > (listHeight + lowerBound) / 2 ? 16 : 4;
                        } else {
                            scrollspeed = 1;
                        }
                    } else if (y < upperBound) {
                        // scroll the list down a bit
                        scrollspeed = y < upperBound / 2 ? -16 : -4;
                        if (getFirstVisiblePosition() == 0
                                && getChildAt(0).getTop() >= getPaddingTop())
                            scrollspeed = 0;
                    }
                    if (scrollspeed != 0) {
                        smoothScrollBy(scrollspeed, 30);
                    }
                }
                break;
            default:
                break;
            }
            // All events are consumed while a copy is floating, so the ListView's own scrolling
            // does not compete.
            return true;
        }
        return super.onTouchEvent(ev);
    }
    
    private void startDrag(Bitmap bitmap, int x, int y) {
        // Any previous copy is removed first, so at most one floating view exists.
        stopDrag();
        
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Example: row at top 200 and touch at (30, 230) give a touchOffset of (30, 30). With the
        // list at screen y 150, rawOffset is (0, 150), so the copy opens at window (0, 350), which
        // is the row's own screen position.
        dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY;

        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so later touches keep reaching this list and not the
        // floating copy.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;
        
        Context context = getContext();
        ImageView thumb = new ImageView(context);
        thumb.setBackgroundResource(R.drawable.list_item_bg_gray);
        thumb.setPadding(0, 0, 0, 0);
        thumb.setImageBitmap(bitmap);
        
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(thumb, dragLayoutParams);
        dragView = thumb;
    }
    
    private void moveDragView(int x, int y) {
        // In delete mode the copy fades as it moves right of half its width. Example: width 400
        // and x 300 give (400 - 300) / 200 = 0.5 alpha; x 400 gives 0.
        if (dragMode == MODE_DELETE) {
            int width = dragView.getWidth();
            float alpha = 1.0f;
            int halfWidth = width / 2;
            if (x > halfWidth)
                alpha = (float) (width - x) / (float) halfWidth;
            dragLayoutParams.alpha = alpha;
        }
        
        if (dragMode == MODE_NORMAL || dragMode == MODE_INDICATOR) {
            dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
        } else {
            // In delete mode the copy stays pinned to the left edge horizontally.
            dragLayoutParams.x = 0;
        }
        
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
        
        // The window is only updated while the copy is below minDragY, so it visually stops at
        // that line even though y keeps the new value.
        if (dragLayoutParams.y > minDragY) {
            windowManager.updateViewLayout(dragView, dragLayoutParams);
            if (indicatorDrawable != null) {
                final int drawableLevel = 0;
                final int viewWidth = dragView.getWidth();
                // near the bottom of the list
                if (y > getHeight() * 3 / 4) {
                    indicatorDrawable.setLevel(2);
                }
                // dragged past a quarter of the view width
                else if (viewWidth > 0 && x > viewWidth / 4) {
                    indicatorDrawable.setLevel(1);
                } else {
                    indicatorDrawable.setLevel(drawableLevel);
                }
            }
        }
    }
    
    final void stopDrag() {
        // Each step checks for null first, so calling this with no active drag only resets the
        // indicator level.
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        if (indicatorDrawable != null) {
            indicatorDrawable.setLevel(0);
        }
    }
    
    /**
     * Window y at or below which the floating copy is no longer moved.
     */
    public void setMinDragY(int minDragY) {
        this.minDragY = minDragY;
    }
    
    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        // Leaving MODE_NORMAL stops a gesture detector from being created, unless one already
        // exists.
        dragMode = MODE_INDICATOR;
    }
    
    public void setMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }
    
    public void setDropListener(OnDropListener dropListener) {
        this.dropListener = dropListener;
    }
    
    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Every callback returns false or does nothing, so a detector built on it reports no gesture
     * as handled.
     */
    class EmptyGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }
}
