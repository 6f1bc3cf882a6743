/*
 * Shows and edits a router's MAC filter settings: two toggle switches for the basic filter state,
 * and a list of filter entries that can be expanded, multi-selected and deleted. sendInitRequest
 * issues two router requests. Replies arrive in onRouterMessage and go to onResponse, which
 * dispatches on command type to update the switches, report save results, load the list through
 * onParcelLoaded, or drop deleted entries. The list lives in macFilterParcel, which the adapter,
 * the selection code and the delete path all share, so any change to it must be followed by
 * notifyDataSetChanged. New entries come back from the add screen through an intent stored in the
 * application and are merged in onResume.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.MacBasicFilterParcel;
import app.sh.iuiot.control.router.MacFilterParcel;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RouterMacFilterActivity extends RouterBaseActivity {
	RelativeLayout headerLayout;
	RelativeLayout deleteLayout;

	ListView macListView;

	ImageButton addButton;
	TextView allTextView;
	TextView deleteTextView;
	ToggleSwitch enableSwitch;
	ToggleSwitch defaultPolicySwitch;
	RelativeLayout switchLayout;
	RelativeLayout defaultLayout;

	TextView hintTextView;

	MacListAdapter adapter;

	/**
	 * True while rows show check boxes. In this mode row clicks no longer expand entries, and the
	 * right title button leaves selection instead of entering it.
	 */
	boolean editMode;
	boolean pendingRefresh;
	private boolean pendingDelete = false;
	private boolean pendingAdd = false;
	/**
	 * Tracks the select-all toggle and decides which of its two label texts is shown; reset to
	 * false whenever edit mode starts or ends.
	 */
	boolean allSelected;
	boolean defaultPolicyEnabled;

	/**
	 * Holds the whole entry list and is replaced outright in onParcelLoaded. Its entries carry the
	 * selected, delete-marked and pending flags that the list UI reads and writes.
	 */
	MacFilterParcel macFilterParcel = new MacFilterParcel();
	/**
	 * Holds the enabled and default-policy state; replaced by the router's reply in onResponse and
	 * sent back as-is by saveBasicFilter.
	 */
	MacBasicFilterParcel basicFilterParcel = new MacBasicFilterParcel();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// layoutId is assigned before the super call, so the base class's onCreate already sees
		// this screen's layout when it runs.
		layoutId = R.layout.router_security_filter_activity2;
		super.onCreate(savedInstanceState);

	}

	@Override
	public void cancelLockTimer() {
		// Besides the base behaviour, this override binds every view of the screen and routes all
		// clicks through the shared clickListener, which ends in doOnClick; it then builds the
		// switches and list via initListeners, so those views must exist first.
		super.cancelLockTimer();

		deleteLayout = (RelativeLayout) findViewById(R.id.layout_delete);
		macListView = (ListView) findViewById(R.id.content_view_box);
		allTextView = (TextView) findViewById(R.id.all_txt);
		deleteTextView = (TextView) findViewById(R.id.delete_txt);
		addButton = (ImageButton) findViewById(R.id.add_btn);

		switchLayout = (RelativeLayout) findViewById(R.id.layout_switch);
		defaultLayout = (RelativeLayout) findViewById(R.id.layout_default);

		backTitleView.setOnClickListener(clickListener);

		rightTitleButton.setOnClickListener(clickListener);

		switchLayout.setOnClickListener(clickListener);
		defaultLayout.setOnClickListener(clickListener);
		allTextView.setOnClickListener(clickListener);
		deleteTextView.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);

		initListeners();

	}

	@Override
	public void initCmdTypes() {

	}

	@Override
	public void initListeners() {
		titleView.setText(getString(R.string.mac_filter));
		
		// The switches start from whatever basicFilterParcel holds now, a freshly built parcel at
		// creation; the router's real state is applied later when onResponse calls setChecked.
		boolean enableSwitchStatus = false, defaultPolicyStatus = false;
		if (basicFilterParcel != null) {
			enableSwitchStatus = basicFilterParcel.isEnabled();
			defaultPolicyStatus = basicFilterParcel.isAllowed();
		}
		enableSwitch = new ToggleSwitch(this, findViewById(R.id.switcher),
				enableSwitchStatus, 1,
				new MacFilterSwitchListener(this));
		enableSwitch.setOnText(getString(R.string.enable_label));
		enableSwitch.setOffText(getString(R.string.disable_label));

		defaultPolicySwitch = new ToggleSwitch(this,
				findViewById(R.id.default_policy), defaultPolicyStatus,
				1, new MacFilterSwitchListener2(this));
		defaultPolicySwitch.setOnText(getString(R.string.accept));
		defaultPolicySwitch.setOffText(getString(R.string.drop));

		// The first call here creates the adapter, because adapter is still null at this point.
		refreshList();

	}

	@Override
	public void registerActions() {
		super.registerActions();
		// Adds this action to the base class's filter so onRouterMessage receives it, although
		// that method takes no action for it.
		actionFilter.addAction("app.sh.iuiot.action_router_new_mac_filter");
	}

	@Override
	public void sendInitRequest() {
		Intent intent = new Intent();
		intent.putExtra("router_request_parcel",
				new BaseParcel('\u0017'));
		sendRouterRequest(intent);
		// request the filter list shortly after the basic settings
		(new Timer()).schedule(new TimerTask() {
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(
						"router_request_parcel",
						new BaseParcel('\u001b'));
				sendRouterRequest(intent);
			}
		}, 200L);
	}

	public void saveBasicFilter() {
		Intent intent = new Intent();
		// Sets the command type on the shared parcel itself and sends the whole object, so every
		// field currently in it goes out.
		basicFilterParcel
				.setCmdType('\u0015');
		intent.putExtra("router_request_parcel", basicFilterParcel);
		sendRouterRequest(intent);
	}

	public void refreshList() {
		// An empty list always drops edit mode, so check boxes and the delete bar never stay up
		// with nothing to select.
		if (macFilterParcel.macLists.size() == 0) {
			resetSelectionMode();
		}

		if (adapter == null) {
			adapter = new MacListAdapter(this);
			macListView.setAdapter(adapter);
			macListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View v, int pos,
						long id) {
					// In edit mode a row click does nothing; selection happens only through each
					// row's check box.
					if (!editMode) {
						adapter.toggleSubVisibility(v, pos);
					}
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onParcelLoaded(BaseParcel parcel) {
		super.onParcelLoaded(parcel);

		// The whole list is replaced by the reply, which drops any local flags. The adapter reads
		// this field directly, so a refresh is enough to show the new entries.
		macFilterParcel = (MacFilterParcel) parcel;
		Log.println("==macFilterParcel.lists.size()=="
				+ macFilterParcel.macLists.size());

		// Only an empty list with result -1 counts as a failure; the loading box then stays
		// visible behind the warning. An empty list with any other result just hides the list.
		if (macFilterParcel.macLists.size() == 0
				&& macFilterParcel.result == -1) {

			showWarningDialog(getString(R.string.request_data_faild));
		} else {
			if (macFilterParcel.macLists.size() > 0 && adapter != null) {
				adapter.notifyDataSetChanged();
			}

			if (macFilterParcel.macLists.size() > 0) {
				macListView.setVisibility(View.VISIBLE);
			} else {
				macListView.setVisibility(View.GONE);
			}
			hideLoading();
		}

	}

	public void hideLoading() {
		LinearLayout loadBox = (LinearLayout) findViewById(R.id.layout_load_box);

		loadBox.setVisibility(View.GONE);

	}

	@Override
	public void onRouterMessage(Context context, Intent intent) {
		int actionArea = intent.getIntExtra("action_area", -1);
		int status = intent.getIntExtra("action_router_request_status", -1);
		String action = intent.getAction();
		Log.println("onReceiveData===actino===" + action);
		if (action
				.equals("app.sh.iuiot.action_router_response")) {
			// The timeout is cancelled before the parcel is read, so a reply that fails to cast
			// still stops the timeout; the exception is only printed.
			cancelTimeout();
			try {
				BaseParcel parcel = (BaseParcel) intent
						.getParcelableExtra("router_response_parcel");
				onResponse(parcel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action
				.equals("app.sh.iuiot.action_system_message")) {
			try {
				// A bad system message is ignored without any output.
				BaseMessage msg = (BaseMessage) intent
						.getParcelableExtra("system_message");
				setSystemMessage(msg);
			} catch (Exception e) {
			}
		} else if (action
				.equals("app.sh.iuiot.action_router_new_mac_filter")) {
			// new filters are picked up in onResume
		}
	}

	public void resetSelectionMode() {
		editMode = false;
		allSelected = false;
		// The right title button goes back to its delete label, and the delete bar turns
		// INVISIBLE, so it still keeps its space in the layout.
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setText(R.string.delete);

		setAllItemsChecked(false);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		allTextView.setText("全选");
		deleteLayout.setVisibility(View.INVISIBLE);
	}

	public void enterEditMode() {
		// Returns early only while the adapter is still null, for example before initListeners has
		// run.
		if (macFilterParcel.macLists.size() < 0 || adapter == null) {
			return;
		}
		editMode = true;
		allSelected = false;
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setText(R.string.cancel_label);
		allTextView.setText("全选");
		deleteLayout.setVisibility(View.VISIBLE);

		adapter.notifyDataSetChanged();

	}

	public void setAllItemsChecked(boolean checked) {
		if (macFilterParcel.macLists == null
				|| macFilterParcel.macLists.size() < 1) {
			return;
		}
		// Locks on the class object, so it excludes any other code that synchronizes on this
		// class, not just this instance.
		synchronized (RouterMacFilterActivity.class) {
			int i, size = macFilterParcel.macLists.size();
			for (i = 0; i < size; i++) {
				macFilterParcel.macLists.get(i).setSelected(checked);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ZZGXApplication app = (ZZGXApplication) getApplication();
		// The add screen leaves its result as an intent stored in the application under its own
		// class name, rather than through an activity result.
		Intent newMacFilterIntent = app.getIntent(RouterMacFilterAddActivity.class
				.getName());
		// Selection mode is reset on every resume, even when no new entry arrived.
		resetSelectionMode();
		if (newMacFilterIntent != null) {
			MacFilterParcel newMacFilterParcel = (MacFilterParcel) newMacFilterIntent
					.getParcelableExtra("router_new_mac_filter");
			// Only the entry at selectedIndex of the returned parcel is appended, and that index
			// must be within its list.
			if (newMacFilterParcel != null
					&& newMacFilterParcel.macLists.size() > 0
					&& newMacFilterParcel.macLists
							.get(newMacFilterParcel.selectedIndex) != null) {
				macFilterParcel.macLists
						.add(newMacFilterParcel.macLists
								.get(newMacFilterParcel.selectedIndex));
				if (macListView.getVisibility() != View.VISIBLE) {
					macListView.setVisibility(View.VISIBLE);
					loadBox.setVisibility(View.GONE);
					loadFailBox.setVisibility(View.GONE);
				}
				
				hideLoading();
				if (macFilterParcel.macLists.size() > 0) {
					macListView.setVisibility(View.VISIBLE);
				} else {
					macListView.setVisibility(View.GONE);
				}
				Log.println("===listAdapter==" + adapter
						+ "==macFilterParcel.lists=="
						+ macFilterParcel.macLists.size());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					refreshList();
				}

			}
		}
		// The stored intent is removed even when nothing was merged, so the same entry is not
		// appended again on a later resume.
		app.removeIntent(RouterMacFilterAddActivity.class.getName());
	}

	@Override
	public void onResponse(BaseParcel parcel) {
		// Four command types are handled and any other reply is ignored. The switch update casts
		// the parcel, so the reply must be a MacBasicFilterParcel.
		if (parcel.getCmdType() == '\u0018') {
			basicFilterParcel = (MacBasicFilterParcel) parcel;
			enableSwitch.setChecked(basicFilterParcel.isEnabled());
			defaultPolicySwitch.setChecked(basicFilterParcel.isAllowed());
		} else if (parcel.getCmdType() == '\u0016') {
			if (parcel.result == 0) {
				showWarningDialog(getString(R.string.set_success));
			} else {
				showWarningDialog(getString(R.string.set_faild));
			}
		} else if (parcel.getCmdType() == '\u001c') {
			if (parcel.result == -1) {
				onLoadFailed();
			} else {
				onParcelLoaded(parcel);
			}
		} else if (parcel.getCmdType() == '\u001e') {
			// On success, every entry still carrying a delete mark from confirmDelete or
			// confirmDeleteItem is dropped locally, matching the list that was sent.
			if (parcel.result == 0) {
				showWarningDialog(getString(R.string.delete_success));
				int i = 0;
				// The index only advances past kept entries, because a removal shifts the next
				// entry into the same slot. With marks F,T,T,F: i=0 is kept, i=1 is removed, the
				// new i=1 is removed, and the loop ends with two entries.
				while (i <= macFilterParcel.macLists.size() - 1
						&& macFilterParcel.macLists.size() != 0) {
					Log.println("i==" + i + "==size=="
							+ macFilterParcel.macLists.size()
							+ "===macFilterParcel.lists.get(i++).getDeleteFlag()=="
							+ macFilterParcel.macLists.get(i).getDeleteMarked());
					if (macFilterParcel.macLists.get(i).getDeleteMarked()) {
						macFilterParcel.macLists.remove(i);

					} else {
						i++;
					}
				}
				adapter.notifyDataSetChanged();
				if (macFilterParcel.macLists.size() > 0) {
					macListView.setVisibility(View.VISIBLE);
				} else {
					macListView.setVisibility(View.GONE);
				}
			} else {
				showWarningDialog(getString(R.string.delete_faild));
			}
		}
	}

	@Override
	public void doOnClick(View view) {
		super.doOnClick(view);
		
		switch (view.getId()) {
		case R.id.back_title:
			goBack();
			break;

		case R.id.right_title_btn:
			if (this.editMode) {
				resetSelectionMode();
			} else {
				enterEditMode();
			}
			break;

		case R.id.add_btn:
			openAddMac();
			break;

		case R.id.all_txt:
			// Flips the flag, swaps the label text, then applies the new state to every entry and
			// redraws the list.
			allSelected = allSelected ? false : true;
			if (allSelected) {
				allTextView.setText("取消全选");
			} else {
				allTextView.setText("全选");
			}
			setAllItemsChecked(allSelected);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.delete_txt:
			confirmDelete();
			break;
			
		case R.id.layout_switch:
			// The switch is flipped first, and its new state is then copied into the parcel, so
			// the saved value is the one now shown.
			enableSwitch.setChecked(!enableSwitch.isChecked());
			basicFilterParcel.setEnabled(enableSwitch.isChecked());
			saveBasicFilter();
			break;
		case R.id.layout_default:
			defaultPolicySwitch.setChecked(!defaultPolicySwitch.isChecked());
			basicFilterParcel.setAllowed(defaultPolicySwitch.isChecked());
			saveBasicFilter();
			break;

		}
	}

	private void clearDeleteMarks() {
		// Undoing the marks keeps entries from being sent as deleted later, or removed by a later
		// successful delete reply.
		for (int j = 0; j < macFilterParcel.macLists.size(); j++) {
			macFilterParcel.macLists.get(j).setDeleteMarked(false);
		}
	}

	public void sendMacFilterParcel() {
		Intent intent = new Intent();
		// Sends the full list, delete marks included. Entries leave the local list only when the
		// success reply arrives in onResponse.
		macFilterParcel.setCmdType('\u001d');
		intent.putExtra("router_request_parcel", macFilterParcel);
		sendRouterRequest(intent);
	}

	public void confirmDelete() {
		if (this.macFilterParcel == null
				|| this.macFilterParcel.macLists == null
				|| this.macFilterParcel.macLists.size() <= 0) {
			return;
		}

		int i, size = this.macFilterParcel.macLists.size();
		int count = 0;
		// Every selected entry is marked for deletion before the user confirms; cancelling the
		// dialog, or backing out of it, clears the marks again.
		for (i = 0; i < size; i++) {
			if (this.macFilterParcel.macLists.get(i).getSelected()) {
				this.macFilterParcel.macLists.get(i).setDeleteMarked(true);
				count++;
			}
		}
		if (count > 0) {
			// Any open dialog is dismissed before a new one is built, so only one prompt is shown
			// at a time.
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getString(R.string.warm_prompt));
			alertBuilder.setMessage(getString(R.string.router_mac_warn_delete));

			alertBuilder
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendMacFilterParcel();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									clearDeleteMarks();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							clearDeleteMarks();
						}
					});
			alertDialog = alertBuilder.create();
			alertDialog.show();
		} else {
			// With nothing selected, a prompt with a no-op button asks the user to select entries.
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getString(R.string.warm_prompt));
			alertBuilder.setMessage(getString(R.string.router_mac_warn_select_delete));

			alertBuilder.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog = alertBuilder.create();
			alertDialog.show();
		}
	}

	public void confirmDeleteItem(int index) {
		int count = 0;
		int i, size = this.macFilterParcel.macLists.size();
		// Marks only the entry at index. count ends at 1 for an index in 0..size-1; for an index
		// such as -1 or size it stays 0, and the select prompt is shown instead.
		for (i = 0; i < size; i++) {
			if (i == index) {
				this.macFilterParcel.macLists.get(i).setDeleteMarked(true);
				count++;
			}
		}
		if (count > 0) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getString(R.string.warm_prompt));
			alertBuilder.setMessage(getString(R.string.router_mac_warn_delete));

			alertBuilder
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									sendMacFilterParcel();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			alertDialog = alertBuilder.create();
			alertDialog.show();
		} else {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getString(R.string.warm_prompt));
			alertBuilder.setMessage(getString(R.string.router_mac_warn_select_delete));

			alertBuilder.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog = alertBuilder.create();
			alertDialog.show();
		}
	}

	public void openAddMac() {
		// The list is capped at 32 entries; at 32 or more, only the overflow warning is shown.
		if (macFilterParcel.macLists.size() >= 32) {
			showWarningDialog(getString(R.string.router_mac_warn_add_outerflow));
		} else {
			Bundle bunlde = new Bundle();
			// The add screen gets the current entry count under "mac_filters_len"; the activity is
			// started with request code 1.
			bunlde.putInt("mac_filters_len", macFilterParcel.macLists.size());

			Utils.startActivityWithBundleAnim(this,
					RouterMacFilterAddActivity.class, bunlde, 1);
		}
	}

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ItemHolder {
		TextView status;
		TextView action;
		TextView mac;
		TextView time;
		TextView comment;
		TextView commentLabel;
		
		Button moreButton;
		CheckBox checkBox;
		RelativeLayout moreLayout;
		LinearLayout commentLabelLayout;
		ImageView nextIcon;

	}

	/**
	 * Reads the outer macFilterParcel on every call instead of keeping its own copy, so replacing
	 * or editing that list only needs notifyDataSetChanged.
	 */
	class MacListAdapter extends BaseAdapter {
		final RouterMacFilterActivity activity = RouterMacFilterActivity.this;
		Context context;
		LayoutInflater inflater;
		int itemLayoutId = R.layout.listview_mac_filter_list;
		/**
		 * The last row view toggled and its position, used to collapse that row when a different
		 * row is expanded.
		 */
		View currentView;
		int currentPosition;

		/**
		 * Leaves inflater null, so getView would fail with this constructor; only the Context one
		 * is used here.
		 */
		public MacListAdapter() {
		}

		public MacListAdapter(Context c) {
			context = c;
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return macFilterParcel.macLists.size();
		}

		@Override
		public Object getItem(int pos) {
			return macFilterParcel.macLists.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Row ids are just positions, so they change whenever entries are removed.
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ItemHolder helper = null;

			// A new row is inflated only when no recycled view is given; a recycled view is fully
			// rebound below, because it may still show another entry's state.
			if (convertView == null) {
				convertView = inflater.inflate(itemLayoutId, null);
				helper = new ItemHolder();
				helper.nextIcon = (ImageView) convertView
						.findViewById(R.id.next_ico);
				helper.checkBox = (CheckBox) convertView
						.findViewById(R.id.check);
				helper.status = (TextView) convertView
						.findViewById(R.id.status);
				helper.action = (TextView) convertView
						.findViewById(R.id.action);
				helper.mac = (TextView) convertView.findViewById(R.id.mac);
				helper.time = (TextView) convertView.findViewById(R.id.time);
				helper.comment = (TextView) convertView
						.findViewById(R.id.comment);
				helper.commentLabel = (TextView) convertView
						.findViewById(R.id.comment_label);
				helper.moreLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_more);
				helper.commentLabelLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_comment_label);
				convertView.setTag(helper);
			} else {
				helper = (ItemHolder) convertView.getTag();
			}

			final MacFilterParcel.MacList item = macFilterParcel.macLists.get(pos);
			if (item != null) {

				// Check boxes appear only in edit mode and stay INVISIBLE otherwise, so row layout
				// does not shift when the mode changes.
				if (editMode) {
					helper.checkBox.setVisibility(View.VISIBLE);
					helper.checkBox.setChecked(item.getSelected());
					helper.checkBox.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							macFilterParcel.macLists.get(pos)
									.setSelected(!item.getSelected());
							adapter.notifyDataSetChanged();
						}
					});

				} else {
					helper.checkBox.setVisibility(View.INVISIBLE);
				}

				// getBlocked true shows the accept label and false shows the drop label.
				helper.status.setText(item.getEnabled() ? getString(R.string.enable_label)
						: getString(R.string.disable_label));
				helper.action.setText(item.getBlocked() ? getString(R.string.accept)
						: getString(R.string.drop));
				helper.mac.setText(item.getMacAddress());
				// Start time, a dash, end time, two tabs, then the days.
				String timeStr = item.getStartTime() + "-" + item.getEndTime()
						+ "\t\t" + item.getDays();
				helper.time.setText(timeStr);
				helper.comment.setText(item.getIpAddress());
				
				// The comment line shows the entry's IP address, and its labelled row is hidden
				// when that text is blank or only whitespace.
				if("".equals(helper.comment.getText().toString().trim())){
					helper.commentLabelLayout.setVisibility(View.GONE);
				}else{
					helper.commentLabelLayout.setVisibility(View.VISIBLE);
				}
				
				// The expanded detail area follows the entry's pending flag, so expansion survives
				// recycling and redraws.
				if (item.getPending()) {
					helper.moreLayout.setVisibility(View.VISIBLE);
				} else {
					helper.moreLayout.setVisibility(View.GONE);
				}
				
				helper.checkBox
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								// Flips the entry's selected flag and redraws the list, which
								// redraws the check box from the flag.
								macFilterParcel.macLists.get(pos)
										.setSelected(!item.getSelected());
								adapter.notifyDataSetChanged();

							}
						});
				
			}

			return convertView;
		}

		public void toggleSubVisibility(View v, int pos) {
			Log.println("=changeSubVisiable==pos===" + pos);
			
			// collapse the previously expanded row
			if (this.currentView != null && this.currentPosition != pos) {
				ItemHolder helper = (ItemHolder) this.currentView.getTag();
				int vis = helper.moreLayout.getVisibility();
				switch (vis) {
				case View.VISIBLE:
					helper.moreLayout.setVisibility(View.GONE);
					macFilterParcel.macLists.get(currentPosition).setPending(false);
					break;
				}

			}

			ItemHolder helper = (ItemHolder) v.getTag();

			currentView = v;
			currentPosition = pos;

			// The detail area's visibility is toggled, with the arrow icon and the entry's pending
			// flag changed to match, so getView redraws the same state later.
			int vis = helper.moreLayout.getVisibility();
			switch (vis) {
			case View.VISIBLE:
				helper.moreLayout.setVisibility(View.GONE);
				helper.nextIcon.setImageResource(R.drawable.ic_find_next_holo_dark);
				macFilterParcel.macLists.get(pos).setPending(false);
				break;
			default:
				helper.moreLayout.setVisibility(View.VISIBLE);
				helper.nextIcon.setImageResource(R.drawable.ic_find_previous_holo_dark);
				macFilterParcel.macLists.get(pos).setPending(true);
				break;
			}

		}

	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
	}


	public void goBack() {

		// Starts the router screen with request code 2 and then finishes this one; onKeyDown
		// routes the back key here as well.
		Utils.startActivityForResult(this, MyRouter.class, 2);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed here, so the default back handling never runs.
			goBack();

			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Clearing the list reference means any later call that reads macFilterParcel, such as a
		// late router reply, would hit a null.
		macFilterParcel = null;
		super.onDestroy();
	}

}
