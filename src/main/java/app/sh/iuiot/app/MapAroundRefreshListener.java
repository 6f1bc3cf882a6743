/*
 * Paging listener for the MapAroundShow result list: each callback moves the activity's currPage
 * by one within range and reruns doSearchTypeQuery with an empty keyword and the activity's type
 * and city.
 */
package app.sh.iuiot.app;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

// pulltorefresh listener: pull down loads the previous page, pull up the next one
class MapAroundRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MapAroundShow activity;

    MapAroundRefreshListener(MapAroundShow _owner) {
        activity = _owner;
    }

    @Override
    public void a(PullToRefreshBase pullToRefreshBase) {

        // On page 0 nothing is queried, and the clamp below keeps currPage from ever going under
        // 0.
        if(activity.currPage>0){
            activity.currPage--;

            if(activity.currPage<0)
                activity.currPage=0;
            activity.doSearchTypeQuery("",activity.type,activity.city);
        }
    }

    @Override
    public void b(PullToRefreshBase pullToRefreshBase) {
        // currPage stays at most getPageCount() minus one; with 5 pages the last reachable index
        // is 4, and a pull there runs no query.
        if(activity.currPage<(activity.poiResult.getPageCount()-1)){
            activity.currPage++;

            if(activity.currPage>(activity.poiResult.getPageCount()-1))
                activity.currPage=activity.poiResult.getPageCount()-1;
            activity.doSearchTypeQuery("",activity.type,activity.city);
        }
    }
}
