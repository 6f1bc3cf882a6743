/*
 * Scroll listener that writes SlideListView2.isAnimating: onScrollStateChanged sets it true and
 * each onScroll call sets it false. Whichever callback ran last decides the value the list view
 * sees.
 */
package app.sh.iuiot.custom;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final SlideListView2 listView;

    ListScrollListener(SlideListView2 listView) {
        this.listView = listView;
    }

    /**
     * ListView scroll state changed
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        listView.isAnimating = true;
    }

    /**
     * ListView is scrolling
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.isAnimating = false;
    }
}
