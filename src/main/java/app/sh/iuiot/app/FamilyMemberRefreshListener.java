/*
 * Pull-to-refresh listener that sets the refresh label to the current date and time, with all
 * fields abbreviated. It then asks memberManager to reload the members of UserInfo.familyId,
 * passing false.
 */
package app.sh.iuiot.app;

import android.text.format.DateUtils;
import android.widget.ListView;

import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FamilyMemberRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final UserCenterFamilyMember member;

	FamilyMemberRefreshListener(UserCenterFamilyMember member) {
		this.member = member;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.println("=onRefresh=========");
		String label = DateUtils.formatDateTime(
				member.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.d().a(label);
		Log.println("label=============" + label);
		member.memberManager.loadFamilyMembers(UserInfo.familyId, false);
	}

}
