/*
 * Shows the family's roles in a list and lets the user add, rename and delete them through server
 * requests. onCreateView inflates the layout and calls initPresenter, which builds an
 * AuthorityDataManager around roleCallback, wires the add button and then asks the manager to load
 * roles. refreshList redraws the list from the roles field. Item taps, long presses and menu
 * choices go to listener classes built with this fragment. addRole, deleteRole,
 * deleteRoleConfirmed and changeRoleName each show a loading dialog and hand a family_id-bearing
 * parameter list to a NetClient. onDestroy cancels those clients and releases the manager and
 * dialog.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ConfigurationFragment extends BaseFileFragment {

	ListView listView;
	AuthorityDataManager roleManager;
	LayoutInflater inflater;
	CommonDialog commonDialog;
	ImageButton addButton;
	Role selectedRole;
	LinearLayout pageBox;
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	final int requestAdd = 101;
	final int requestDelete = 102;
	final int requestChange = 103;
	/**
	 * These URLs are built once, when the fragment object is constructed, so a later change to
	 * AppSettings.serverAddress does not reach this instance.
	 */
	final String addRoleUrl = AppSettings.serverAddress + "app-json/pc_create_role";
	final String deleteRoleUrl = AppSettings.serverAddress + "app-json/pc_delete_role";
	final String deleteRoleDetermineUrl = AppSettings.serverAddress + "app-json/pc_delete_role_determine";
	final String updateRoleUrl = AppSettings.serverAddress + "app-json/pc_update_role";
	OperationPopup operationDialog;
	boolean loading = false;
	boolean pending = false;
	String[] items;
	boolean canRename = false;
	boolean canDelete = false;
	NetClient addClient;
	NetClient deleteClient;
	NetClient changeClient;
	boolean busy;
	ArrayList<Role> roles;
	Handler handler;
	ListBinder operationMenu;
	RoleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflate = LayoutInflater.from(getActivity());
		View view = inflate.inflate(R.layout.authority_role_listview, null);
		listView = (ListView) view.findViewById(R.id.content_view_box);
		addButton = (ImageButton) view.findViewById(R.id.add_btn);
		pageBox = (LinearLayout) view.findViewById(R.id.page_box);
		initPresenter();
		return view;
	}
	
	public void initPresenter() {
		roleManager = new AuthorityDataManager(getActivity(), roleCallback);
		setupListeners();
		setupDialog();
	}
	
	public void setupListeners() {
		handler = new ConfigurationHandler(this);
		addButton.setOnClickListener(addClickListener);
	}
	
	public void setupDialog() {
		commonDialog = new CommonDialog();
		roleManager.loadRoles();
	}

	/**
	 * Field initializers run in the constructor, so this callback already exists when
	 * initPresenter passes it to the AuthorityDataManager.
	 */
	ListCallback roleCallback = new RoleListCallback(this);
	
	/**
	 * The inflater is created lazily here and is later used by showRenameDialog. A null roles
	 * field becomes an empty list, which hides the ListView. The adapter and both item listeners
	 * are attached only the first time there is at least one role; later calls just notify the
	 * adapter.
	 */
	public void refreshList() {
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		if (roles == null) {
			roles = new ArrayList<Role>();
		}
		if (roles.size() == 0) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new RoleAdapter();
				listView.setVerticalScrollBarEnabled(false);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new RoleItemClickListener(this));
				listView.setOnItemLongClickListener(new RoleItemLongClickListener(this));
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void dismissOperationMenu() {
		if (operationDialog != null) {
			operationDialog.dismiss();
		}
	}
	
	/**
	 * Requires selectedRole to be set. Any open edit dialog is closed first. Rename and delete are
	 * offered only when the role has a name. For example, with canRename false and canDelete true,
	 * the menu holds only the delete entry.
	 */
	public void showOperationMenu() {
		dismissDialog();
		operationDialog = new OperationPopup(getActivity(),
				R.layout.smart_home_operation_list, R.id.listview);
		operationDialog.showAtLocation(pageBox, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		View contentView = operationDialog.contentView;
		ListView listview = (ListView) contentView.findViewById(R.id.listview);
		Button cancel = (Button) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new RefreshClickListener2(this));
		ArrayList<String> operations = new ArrayList<String>(3);
		if (selectedRole.getName() != null) {
			if (canRename) {
				operations.add(getString(R.string.change_name));
			}
			if (canDelete) {
				operations.add(getString(R.string.delete));
			}
		}
		operationMenu = new ListBinder(getActivity(), listview, operations, operationListener);
	}
	
	/**
	 * Built at construction like roleCallback, so the ListBinder in showOperationMenu always
	 * receives a non-null listener.
	 */
	app.sh.iuiot.adapter.ListCallback operationListener = new OperationListAdapter2(this);
	
	/**
	 * The warning dialog shows only the yes button (showYes true, showNo false). Its callback
	 * receives the role to delete.
	 */
	public void confirmDelete(Role role) {
		showCommonDialog(
				getString(R.string.router_mac_warn_delete),
				true, false, new DeleteRoleConfirmCallback(this, role));
	}
	
	/**
	 * Does nothing unless the inherited active flag is set. It recreates commonDialog if it is
	 * missing, unlike showCommonDialog, which relies on setupDialog having created it.
	 */
	public void showCommonDialogIfAllowed(String message, ResultCallback callback) {
		if (active) {
			if (commonDialog == null) {
				commonDialog = new CommonDialog();
			}
			commonDialog.show(getActivity(), message, callback);
		}
	}
	
	public void showCommonDialog(String message, boolean showYes, boolean showNo, ResultCallback callback) {
		commonDialog.show(getActivity(), message, showYes, showNo, callback);
	}

	/**
	 * Any previous dialog is dismissed so only one is held in the dialog field. The name field is
	 * pre-filled with selectedRole's current name. Because setCancelable is false, the dialog
	 * closes only through its own buttons. The sure button goes to AddRoleClickListener with the
	 * edit and error views.
	 */
	public void showRenameDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialogBuilder = new AlertDialog.Builder(getActivity());
	    View dialogView = inflater.inflate(R.layout.app_room_add_or_change_info, null);
	    EditText nameEdit = (EditText) dialogView.findViewById(R.id.name);
	    TextView err = (TextView) dialogView.findViewById(R.id.err);
	    TextView title = (TextView) dialogView.findViewById(R.id.title);
	    Button cancel = (Button) dialogView.findViewById(R.id.cancel);
	    Button sure = (Button) dialogView.findViewById(R.id.sure);
	    title.setText(R.string.change_role_name);
	    err.setVisibility(View.GONE);
	    nameEdit.setText(selectedRole.getName());
	    dialogBuilder.setView(dialogView);
	    cancel.setOnClickListener(new CancelEditClickListener(this, nameEdit));
	    sure.setOnClickListener(new AddRoleClickListener(this, nameEdit, err));
	    dialog = dialogBuilder.create();
	    dialog.setCancelable(false);
	    dialog.show();
	}
	
	/**
	 * After dismissing, the dialog is passed to Utils.setDialogShowing.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			Utils.setDialogShowing(dialog);
		}
	}
	
	/**
	 * A fresh inflater is taken from the activity, so this works even if refreshList has not yet
	 * created the inflater field. The title joins the add and role_name strings. Unlike the rename
	 * dialog, this one can be cancelled with back.
	 */
	public void showAddRoleDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialogBuilder = new AlertDialog.Builder(getActivity());
	    LayoutInflater inflate = LayoutInflater.from(getActivity());
		View dialogView = inflate.inflate(R.layout.app_room_add_or_change_info, null);
	    EditText nameEdit = (EditText) dialogView.findViewById(R.id.name);
	    TextView err = (TextView) dialogView.findViewById(R.id.err);
	    TextView title = (TextView) dialogView.findViewById(R.id.title);
	    Button cancel = (Button) dialogView.findViewById(R.id.cancel);
	    Button sure = (Button) dialogView.findViewById(R.id.sure);
	    title.setText(new StringBuilder(getString(R.string.add)).append(getString(R.string.role_name)).toString());
	    err.setVisibility(View.GONE);
	    dialogBuilder.setView(dialogView);
	    cancel.setOnClickListener(new HideKeyboardClickListener(this, nameEdit));
	    sure.setOnClickListener(new RenameRoleClickListener(this, nameEdit, err));
	    dialog = dialogBuilder.create();
	    dialog.setCancelable(true);
	    dialog.show();
	}
	
	View.OnClickListener addClickListener = new AddButtonClickListener(this);
	
	/**
	 * Sends name and family_id. familyId is turned into text by concatenating it with an empty
	 * string. The name is also passed to the response handler.
	 */
	public void addRole(String name) {
		showLoadingDialog(getString(R.string.adding), false);
		ArrayList params = new ArrayList(2);
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		Log.println("===add_params===" + params
				+ "===url==" + addRoleUrl);
		addClient = new NetClient(getActivity(), addRoleUrl,
				new AddRoleResponseHandler(this, name), params);
	}
	
	/**
	 * Sends the same role_id and family_id as deleteRoleConfirmed but to deleteRoleUrl, with
	 * ForceDeleteRoleResponseHandler handling the reply.
	 */
	public void deleteRole(Role role) {
		showLoadingDialog(getString(R.string.deleting), false);
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("role_id", role.getId() + ""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		Log.println("===delete_params===" + params);
		deleteClient = new NetClient(getActivity(), deleteRoleUrl,
				new ForceDeleteRoleResponseHandler(this, role), params);
	}
	
	/**
	 * Both delete methods store their client in deleteClient, so only the most recent delete
	 * request is held and cancelled in onDestroy.
	 */
	public void deleteRoleConfirmed(Role role) {
		Log.println("=====on_delete2=====");
		showLoadingDialog(getString(R.string.deleting), false);
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("role_id", role.getId() + ""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		Log.println("===delete_params===" + params);
		deleteClient = new NetClient(getActivity(), deleteRoleDetermineUrl,
				new DeleteRoleResponseHandler(this, role), params);
	}
	
	/**
	 * role_id comes from role.getId(). The oldName argument is not sent and is only handed to the
	 * response handler.
	 */
	public void changeRoleName(Role role, String oldName, String name) {
		// Parameters are sent in the order family_id, role_id, name. The handler receives both the
		// new and old names.
		showLoadingDialog(getString(R.string.changing), false);
		ArrayList params = new ArrayList(3);
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("role_id", role.getId() + ""));
		params.add(new BasicNameValuePair("name", name));
		Log.println("==change_name===params==" + params);
		changeClient = new NetClient(getActivity(), updateRoleUrl,
				new RenameRoleResponseHandler(this, role, name, oldName), params);
	}
	
	/**
	 * Each pending client is cancelled and cleared, the popup menu is dismissed and view
	 * references are dropped before the superclass runs its own teardown.
	 */
	@Override
	public void onDestroy() {
		if (roleManager != null) {
			roleManager.release();
		}
		if (commonDialog != null) {
			commonDialog.release();
		}
		if (roles != null) {
			roles.clear();
		}
		if (changeClient != null) {
			changeClient.cancel();
		}
		changeClient = null;
		if (addClient != null) {
			addClient.cancel();
		}
		addClient = null;
		if (deleteClient != null) {
			deleteClient.cancel();
		}
		deleteClient = null;
		dismissOperationMenu();
		selectedRole = null;
		listView = null;
		handler = null;
		super.onDestroy();
	}
	
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the fragment's roles field directly, so changes to that list appear after
	 * notifyDataSetChanged. getItemId returns the position itself.
	 */
	class RoleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null roles list counts as zero rows.
			return roles != null ? roles.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return roles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is created on every call but is replaced by the tagged one when a row
			// view is recycled.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.app_smarthome_role_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The bounds check and the null check skip the setText call, leaving a recycled row's
			// old text in place.
			if (position < getCount()) {
				Role info = roles.get(position);
				if (info != null) {
					holder.nameView.setText(info.getName());
				}
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
		}
	}
	
	class ButtonHolder {
		Button button;
	}
}
