/*
 * Shows the family's members in a pull-to-refresh list and lets a member be deleted. initData sets
 * the layout, then initViews finds the list, starts the member load with
 * DeviceManager.loadFamilyMembers for UserInfo.familyId, and only then installs the delete
 * handler, refresh listener and touch listener. The loaded list lands in members, and onCreateHook
 * turns it into rows through MemberAdapter. deleteMember posts the member's name to the server
 * with NetClient. onDestroy clears handler, which makes isClosed true, cancels any pending delete
 * and releases the manager.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.SlideView;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The members of the family (app_get_family_userlist through DeviceManager.loadFamilyMembers),
 * with pull-to-refresh. A row slides open to its delete button (FamilyMemberTouchListener); the
 * parent removes a member with app_del_family_user (DeleteMemberClient, FamilyMemberDeleteHandler).
 */
public class UserCenterFamilyMember extends BaseActivity {

	/**
	 * Null until the first load. MemberAdapter reads it on every call, so replacing or changing it
	 * needs only onCreateHook to show the result.
	 */
	ArrayList<User> members;
	DeviceManager memberManager;
	PullToRefreshListView refreshListView;
	ListView listView;
	MemberAdapter adapter;
	LayoutInflater inflater;
	Handler handler;
	NetClient deleteClient;
	/**
	 * While deleting is set, deleteMember returns at once, so a second tap cannot start a parallel
	 * request.
	 */
	boolean dataLoaded, deleting;
	/**
	 * deletingView keeps the row that was open when the delete began, so a later slide that
	 * changes currentSlideView does not change which row the delete belongs to.
	 */
	SlideView deletingView, currentSlideView;
	boolean slideEnabled = true, horizontalSlide, slideHandled;
	/**
	 * A value of -1 means no row is being slid.
	 */
	int slidePosition = -1;
	int moveX, moveY, lastX, lastY, downX, downY;
	int touchSlop;
	/**
	 * Built once from AppSettings.serverAddress when the activity is constructed, so a later
	 * change of server is not seen here.
	 */
	final String deleteMemberUrl = AppSettings.serverAddress + "app-json/app_del_family_user";

	@Override
	public void initData() {
		super.initData();
		setContentView(R.layout.app_user_center_family_members);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = refreshListView.getRefreshableView();
		inflater = LayoutInflater.from(this);
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		// The load starts before bindClickListeners runs, so it does not wait for the listeners to
		// be installed.
		onNetworkReady();
		bindClickListeners();
	}

	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		titleName.setText(R.string.user_center_family_members);
		memberManager = new DeviceManager(this, new FamilyMemberListener(this));
		showLoading(getString(R.string.request_loading_datas));
		memberManager.loadFamilyMembers(UserInfo.familyId, false);
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		handler = new FamilyMemberDeleteHandler(this);
		refreshListView.setOnRefreshListener(new FamilyMemberRefreshListener(this));
		listView.setOnTouchListener(new FamilyMemberTouchListener(this));
	}

	/** Shows members: builds the adapter the first time, later only redraws it. */
	@Override
	public void onCreateHook() {
		// A null list and an empty list both show the no-data message in place of rows.
		if (members == null || members.size() == 0) {
			showPageInfo(getString(R.string.no_data));
		} else {
			hidePageInfo();
		}
		// The adapter reads members live. After the first build, a redraw is enough, and the list
		// keeps its scroll position.
		if (adapter == null) {
			adapter = new MemberAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public boolean isClosed() {
		// Late callbacks check this method. It is true once onDestroy has nulled handler, or while
		// the activity finishes.
		return handler == null || isFinishing();
	}

	/** Asks the server to take the member called name out of the family. */
	public void deleteMember(View view, String name) {
		if (deleting) {
			return;
		}
		deleting = true;
		// The open row is captured before the request goes out.
		deletingView = currentSlideView;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
		params.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
		params.add(new BasicNameValuePair("username", name));
		Log.println("===delete_member==params==" + params);
		deleteClient = new NetClient(this, deleteMemberUrl, new DeleteMemberClient(this, name), params);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		}
	}

	@Override
	public void onBack() {
		super.onBack();
		Utils.startActivityForResult(this, UserCenterActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Handler is cleared first, so anything that arrives during the cleanup below already sees
		// isClosed as true.
		handler = null;
		if (deleteClient != null) {
			deleteClient.cancel();
		}
		if (memberManager != null) {
			memberManager.release();
		}
		super.onDestroy();
	}

	/** One SlideView per member: the row (head, name) and the delete button under it. */
	class MemberAdapter extends BaseAdapter {
		final UserCenterFamilyMember member = UserCenterFamilyMember.this;

		@Override
		public int getCount() {
			// With no data yet, the count is 0, which lets the adapter be set before members
			// exists.
			return members != null ? members.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The cast holds because every row this adapter returns is a SlideView built here.
			SlideView slideView = (SlideView) convertView;
			if (slideView == null) {
				View itemView = inflater.inflate(R.layout.app_user_center_family_member, null);
				slideView = new SlideView(UserCenterFamilyMember.this);
				slideView.addContentView(itemView);
				holder = new ViewHolder();
				holder.headIcon = (ImageView) slideView.findViewById(R.id.ic_head_icon);
				holder.rightIcon = (ImageView) slideView.findViewById(R.id.ic_right);
				holder.nameText = (TextView) slideView.findViewById(R.id.name);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			User user = members.get(position);
			if (user != null) {
				// The user keeps the row that shows it. A recycled row is re-pointed to whichever
				// user it draws last.
				user.setSlideView(slideView);
				holder.nameText.setText(user.getName());
				holder.headIcon.setImageResource(R.drawable.user_head_icon);
				holder.rightIcon.setVisibility(View.GONE);
				// A new listener is attached on every bind, so the delete button always names the
				// user now shown in that row.
				slideView.getDeleteView().setOnClickListener(new DeleteMemberClickListener(this, user));
			}
			return slideView;
		}

		class ViewHolder {
			ImageView headIcon;
			ImageView rightIcon;
			TextView nameText;
		}
	}
}
