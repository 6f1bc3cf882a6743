/*
 * Scroll listener that sets the MapAroundShow list's pull mode and the hint texts of its loading
 * layouts on every scroll, based on whether the list sits at its top or bottom and on currPage
 * against poiResult's page count. The texts count pages from 1 while currPage counts from 0.
 * MapAroundRefreshListener moves currPage, and this listener switches pulling off when no page
 * exists in the direction the list is resting at.
 */
package app.sh.iuiot.app;

import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MapAroundScrollListener implements AbsListView.OnScrollListener {
    final MapAroundShow activity;

    MapAroundScrollListener(MapAroundShow _owner) {
        activity = _owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        String strPage = "";
        String nextPage = "";

        // The top check runs first, so a list short enough to show every row at once is treated as
        // being at the top and the bottom case is skipped.
        if (firstVisibleItem == 0) {
            // The view is currently displayed at the top

            if (activity.currPage == 0) {
                // no prev page
                activity.pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                activity.pullRefreshList.getLoadingLayoutProxy(true, false).b("当前第1页，没有上一页了");
                activity.pullRefreshList.getLoadingLayoutProxy(true, false).c("当前第1页，没有上一页了");
                activity.pullRefreshList.getLoadingLayoutProxy(true, false).d("当前第1页，没有上一页了");
            } else {
                // prev page
                activity.pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                // Example: with currPage 2 the text names page 3 as current and page 2 as the one
                // to load, which is index 1 after the refresh callback steps down.
                strPage = "当前第" + (activity.currPage + 1) + "页，下拉加载第" + (activity.currPage) + "页";

                activity.pullRefreshList.getLoadingLayoutProxy(true, false).b(strPage);
                activity.pullRefreshList.getLoadingLayoutProxy(true, false).c("正在加载...");
                activity.pullRefreshList.getLoadingLayoutProxy(true, false).d("松开加载第" + (activity.currPage) + "页");
            }

        } else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            // The view is currently displayed at the bottom
            if (activity.currPage >= activity.poiResult.getPageCount() - 1) { //  totalPage
                // no next page
                activity.pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                // The last page number shown is getPageCount() itself, since the last index is one
                // less.
                nextPage = "当前第" + (activity.poiResult.getPageCount()) + "页，没有下一页了";
                activity.pullRefreshList.getLoadingLayoutProxy(false, true).b(nextPage);
                activity.pullRefreshList.getLoadingLayoutProxy(false, true).c(nextPage);
                activity.pullRefreshList.getLoadingLayoutProxy(false, true).d(nextPage);
            } else {
                // next page
                activity.pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                // Example: currPage 0 names page 1 as current and page 2 as the next, matching
                // currPage + 1 and currPage + 2 in the text.
                nextPage = "当前第" + (activity.currPage + 1) + "页，上拉加载第" + (activity.currPage + 2) + "页";
                activity.pullRefreshList.getLoadingLayoutProxy(false, true).b(nextPage);
                activity.pullRefreshList.getLoadingLayoutProxy(false, true).c("正在加载...");
                activity.pullRefreshList.getLoadingLayoutProxy(false, true).d("松开加载第" + (activity.currPage + 2) + "页");
            }
        } else {
            // Away from both ends pulling is enabled both ways again, undoing any earlier DISABLED
            // setting.
            activity.pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }
}
