/*
 * Shows the members of the current family in a list, with each member's name and a head image
 * fetched asynchronously from the user's address. Creating the view hides the add button, builds a
 * DeviceManager around presenterCallback and asks it for the members of UserInfo.familyId behind a
 * loading dialog. refreshList shows the list only when users has entries, attaching MemberAdapter
 * once and notifying it afterwards. A bottom popup holds a menu driven by OperationListCallback,
 * and onDestroy releases the presenter, dialog and image loader and drops the view references.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.AsyncImageLoader;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class DistributionFragment extends BaseFileFragment {
	boolean isEmpty;
	Handler handler;
	ListView listView;
	/**
	 * Written by every MemberAdapter.getView call, so it only holds the bitmap returned for the
	 * last row drawn.
	 */
	Bitmap headBitmap;
	boolean isRefreshing;
	AlertDialog alertDialog;
	LayoutInflater inflater;
	CommonDialog commonDialog;
	/**
	 * Backing list for MemberAdapter, read directly by getCount, getItem and getView; refreshList
	 * replaces null with an empty list.
	 */
	ArrayList<User> users;
	boolean isDataLoaded;
	MemberAdapter memberAdapter;
	boolean isLoading;
	ImageButton addButton;
	Role selectedRole;
	String[] titles;
	TextView titleText,summaryText;

	AlertDialog.Builder dialogBuilder;
	public AsyncImageLoader imageLoader;
	final int REQUEST_CHANGE_NAME = 101;
	final int REQUEST_DELETE = 102;
	OperationPopup operationDialog;
	ListBinder operationMenuAdapter;
	/**
	 * Created in initPresenter and released in onDestroy.
	 */
	DeviceManager presenter;
	boolean isOperating = false;
	boolean isShowing = false;
	LinearLayout pageBox;
	/**
	 * Built at field initialization with this fragment, so it already exists when initPresenter
	 * hands it to DeviceManager.
	 */
	app.sh.iuiot.app.ListCallback<User> presenterCallback = new DistributionCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout is not attached to container and its root
		// layout params are not resolved against it.
		View rootView = inflater.inflate(R.layout.authority_role_listview,
				null);
		listView = (ListView) rootView.findViewById(R.id.content_view_box);
		addButton = (ImageButton) rootView.findViewById(R.id.add_btn);
		pageBox = (LinearLayout) rootView.findViewById(R.id.page_box);
		addButton.setVisibility(View.GONE);
		// Runs on every view creation, so recreating the view starts a new member load with a new
		// presenter.
		initPresenter();
		return rootView;
	}

	public void initPresenter() {
		// The presenter must be assigned before loadMembers, which calls loadFamilyMembers on it.
		presenter = new DeviceManager(getActivity(), presenterCallback);
		initHandler();
		loadMembers();
	}

	public void initHandler() {
		handler = new DistributionHandler(this);
	}

	/**
	 * Creates commonDialog and imageLoader, which showLoadingDialog and MemberAdapter.getView
	 * use, so those only work after this has run.
	 */
	public void loadMembers() {
		commonDialog = new CommonDialog();
		imageLoader = new AsyncImageLoader();
		showLoadingDialog(getString(R.string.request_loading_datas), false);
		presenter.loadFamilyMembers(UserInfo.familyId, false);
	}

	/**
	 * Positions follow the menu order built in showOperationDialog. Only position 1 acts, asking
	 * to confirm deletion of selectedRole. OperationListCallback dismisses the popup for every position.
	 */
	ListCallback menuItemListener = new OperationListCallback(this);

	/**
	 * Call after users changes. A null or empty list hides the ListView instead of showing it
	 * empty. The inflater is created here because MemberAdapter.getView inflates rows with it. The
	 * adapter and item click listener are attached on the first non-empty call only, and later
	 * calls just notify the adapter.
	 */
	public void refreshList() {
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		if (users == null) {
			users = new ArrayList<User>(0);
		}
		if (users.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			if (memberAdapter == null) {
				memberAdapter = new MemberAdapter();
				listView.setAdapter(memberAdapter);
				listView.setOnItemClickListener(new DistributionItemClickListener(
						this));
			} else {
				memberAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stored per row as the convertView tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView headIcon;
		ImageView rightIcon;
		TextView nameText;
	}

	class ButtonHolder {
		Button cancelButton;
	}

	class MemberAdapter extends BaseAdapter {
		final DistributionFragment fragment = DistributionFragment.this;

		@Override
		public int getCount() {
			return users != null ? users.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No null or range check, so callers must pass a position below getCount.
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.app_user_center_family_member, null);
				holder.headIcon = (ImageView) convertView
						.findViewById(R.id.ic_head_icon);
				holder.rightIcon = (ImageView) convertView
						.findViewById(R.id.ic_right);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Re-tagged on every bind, so a recycled head view carries the position it currently
			// shows.
			holder.headIcon.setTag(position);
			User user = users.get(position);
			// For a null user the row keeps whatever name and image a recycled view last showed.
			if (user != null) {
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.nameText.setText(user.getName());
				// A non-null immediate result is drawn through ImageUtils.toHeadBitmap; otherwise
				// the default head icon shows.
				headBitmap = imageLoader.loadBitmapAsync(position,
						user.getAddress(), new DistributionImageLoadCallback(this));
				if (headBitmap != null) {
					holder.headIcon
							.setImageBitmap(ImageUtils.toHeadBitmap(headBitmap));
				} else {
					holder.headIcon.setImageResource(R.drawable.user_head_icon);
				}
			}

			return convertView;
		}
	}

	public void dismissOperationDialog() {
		if (operationDialog != null) {
			operationDialog.dismiss();
		}
	}

	/**
	 * Builds a fresh popup on each call, anchored at the bottom center of the activity's page_box.
	 * ListBinder fills the popup list with the three menu strings, and menuItemListener receives
	 * clicks by position in that order.
	 */
	public void showOperationDialog() {
		operationDialog = new OperationPopup(getActivity(),
				R.layout.smart_home_operation_list, R.id.listview);
		operationDialog
				.showAtLocation((View) getActivity().findViewById(R.id.page_box),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View layout = operationDialog.contentView;
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		Button cancelBtn = ((Button) layout.findViewById(R.id.cancel));
		cancelBtn.setOnClickListener(new DistributionClickListener(this));

		ArrayList<String> menus = new ArrayList<String>(3);
		menus.add(getString(R.string.change_name));
		menus.add(getString(R.string.delete));
		menus.add(getString(R.string.delete));
		operationMenuAdapter = new ListBinder(getActivity(), listView, menus,
				menuItemListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onDestroy() {
		// Each release is null-checked because these objects are created in onCreateView and
		// loadMembers, which may not have run.
		if (presenter != null) {
			presenter.release();
		}
		if (commonDialog != null) {
			commonDialog.release();
		}
		if (users != null) {
			users.clear();
		}
		if (imageLoader != null) {
			imageLoader.resetLoading();
		}
		// The popup is dismissed before the view references are cleared.
		dismissOperationDialog();
		selectedRole = null;
		listView = null;
		handler = null;
		super.onDestroy();
	}

	/**
	 * Shows the delete warning through commonDialog, and DistributionBooleanCallback, built with
	 * this fragment, gets the answer.
	 */
	public void confirmDeleteRole(Role role) {
		showLoadingDialog(getString(R.string.router_mac_warn_delete), true,
				false, new DistributionBooleanCallback(this));
	}

	/**
	 * Needs loadMembers to have run first, because commonDialog is created there.
	 */
	public void showLoadingDialog(String title, boolean isCancel,
								  boolean isCancelAble, ResultCallback booleanCallback) {
		commonDialog.show(getActivity(), title, isCancel, isCancelAble,
				booleanCallback);
	}

	public void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			// Utils.setDialogShowing is handed the dialog only after it has been dismissed.
			Utils.setDialogShowing(alertDialog);
		}
	}


}
