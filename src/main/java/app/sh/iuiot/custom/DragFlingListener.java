/*
 * While an item is being dragged, consumes every fling. A fast rightward fling that ends past two
 * thirds of the drag view removes the item.
 */
package app.sh.iuiot.custom;

import android.graphics.Rect;
import android.view.MotionEvent;

class DragFlingListener extends DragAndDropListView.EmptyGestureListener {
    final DragAndDropListView listView;

    DragFlingListener(DragAndDropListView dragListView, DragAndDropListView listView) {
        // The gesture-listener base is an inner class, so it needs the list view as its outer
        // instance.
        dragListView.super();
        this.listView = listView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listView.dragView != null) {
            if (velocityX > 1000) {
                Rect r = listView.hitRect;
                listView.dragView.getDrawingRect(r);
                // Uses integer math: with a drag view 900 px wide, the fling must end beyond x
                // 600.
                if (e2.getX() > r.right * 2 / 3) {
                    // fast fling right with release near the right edge of the screen
                    listView.stopDrag();
                    listView.removeListener.onRemove(listView.originPosition);
                    listView.restoreChildHeights(true);
                }
            }
            // flinging while dragging should have no effect
            return true;
        }
        return false;
    }

}
