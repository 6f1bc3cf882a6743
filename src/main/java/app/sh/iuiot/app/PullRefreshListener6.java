/*
 * Pull-to-refresh listener for the outlet list. It sets the header's last-updated label and then
 * asks the controller to reload doors for a fixed list of ids. Both the label and the ids are
 * written to the log.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener6 implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final OutletActivity activity;

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.println("=onRefresh=========");
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        Log.println("label=============" + label);
        // The loop-free appends give the string "65,66,67,68,69,70,71,72", with no trailing comma
        // after the last id.
        StringBuilder idStringBuilder = new StringBuilder();
    	idStringBuilder.append(65).append(",");
    	idStringBuilder.append(66).append(",");
    	idStringBuilder.append(67).append(",");
    	idStringBuilder.append(68).append(",");
    	idStringBuilder.append(69).append(",");
    	idStringBuilder.append(70).append(",");
    	idStringBuilder.append(71).append(",");
    	idStringBuilder.append(72);
    	String ids = idStringBuilder.toString();
    	// The argument 9 and the two flags are passed through unchanged to loadDoors.
    	activity.controller.loadDoors(ids, 9, false, true);
	}
	
	PullRefreshListener6(OutletActivity activity) {
		this.activity = activity;
	}
}
