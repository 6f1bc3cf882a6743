/*
 * Runs on pull-to-refresh of the scene list. It passes a label of the current date and time to the
 * refresh view, then asks the profile manager to load profiles with false.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SceneRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SceneActivity activity;

    SceneRefreshListener(SceneActivity sceneActivity) {
        this.activity = sceneActivity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label;
        Log.println("=onRefresh=========");
        // Uses the same flags as the room screen, giving an abbreviated date plus time.
        label = DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.d().a(label);
        Log.println("label=============" + label);
        this.activity.profileManager.loadProfiles(false);
    }
}
