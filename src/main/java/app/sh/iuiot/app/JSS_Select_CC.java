/*
 * Screen where the user types a controller serial number as four segments of four hex digits, and
 * sees a list of earlier test records. initData sets the layout and calls initViews, which creates
 * the TestRecordManager (ccPresenter) with its callbacks and runs bindClickListeners.
 * onNetworkReady then prefills the inputs from a value stored by the manager and reloads the
 * records. Submitting validates each segment, asks the manager for that serial's status and posts
 * the user id and serial to the server's bind check. onCreateHook rebuilds the list from
 * testRecords. A login broadcast that arrives while waitingLogin is set opens ZZGX2. onDestroy
 * releases the manager, both net clients, the receiver and the dialog.
 */
package app.sh.iuiot.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.AppLoginActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JSS_Select_CC extends BaseActivity {
	ListView listView;
	EditText cc0Input, cc1Input, cc2Input, cc3Input;
	Button clearButton, sureButton;
	NetClient checkClient;
	NetClient bindCheckClient;
	ArrayList<JSSTest> testRecords;
	CheckedItemAdapter<JSSTest> testAdapter;
	Handler selectHandler;
	/**
	 * retryIfNotLoaded reloads the records only while this is false.
	 */
	boolean loginChecked;
	/**
	 * requestConnect starts MainService on the first call and only broadcasts a connect request on
	 * later calls.
	 */
	boolean connectRequested;
	/**
	 * ConnectionReceiver acts on the login broadcast only while this is true. requestConnect sets
	 * it and checkBinding clears it.
	 */
	boolean waitingLogin;
	ConnectionReceiver connectionReceiver;
	boolean loginReturned;
	TestRecordManager ccPresenter;
	EditDialog remarkDialog;
	int focusIndex;
	final int STATE_INIT = 100;
	final int STATE_CHECKING = 101;
	final int STATE_BOUND = 102;
	final int STATE_FAILED = 103;
	int selectedPosition = -1;
	/**
	 * Built during field initialisation with this activity and passed to ccPresenter in initViews.
	 */
	public TestRecordManager.TestCallback ccListener = new ResultForwarder(this);

	/** The views of one test record row (TestItemViewBuilder). */
	class ViewHolder {
		TextView nameView, statusView, timeView, notesView;
		TextView changeButton, showAllButton, testButton;
		RelativeLayout layoutNotes, layoutOperation;
		LinearLayout layoutStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initData() {
		// Keeps the keyboard hidden when the screen opens, and resizes the layout rather than
		// covering it once the keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.app_jss_select_cc_view);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		titleName.setText("选择测试中控机");
		operationBtn.setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.listView);
		cc0Input = (EditText) findViewById(R.id.cc_0);
		cc1Input = (EditText) findViewById(R.id.cc_1);
		cc2Input = (EditText) findViewById(R.id.cc_2);
		cc3Input = (EditText) findViewById(R.id.cc_3);
		clearButton = (Button) findViewById(R.id.clear_btn);
		sureButton = (Button) findViewById(R.id.sure);
		// ccPresenter must exist before onNetworkReady runs at the end of this method, because
		// that method reads from it and reloads through it.
		ccPresenter = new TestRecordManager(JSS_Select_CC.this,
				new DataLoadCallback(this), ccListener);
		bindClickListeners();
		onNetworkReady();
	}

	@Override
	public void onNetworkReady() {
		// The value is split on "-" into one part per input. For example "1A2B-3C4D-5E6F-7A8B"
		// fills the four boxes with 1A2B, 3C4D, 5E6F and 7A8B.
		String cc_sn = ccPresenter.getLastUpdateTime();
		if (!TextUtils.isEmpty(cc_sn)) {
			String[] splits = cc_sn.split("-");
			if (splits != null) {
				if (splits[0] != null) {
					cc0Input.setText(splits[0]);
				}
				if (splits[1] != null) {
					cc1Input.setText(splits[1]);
				}
				if (splits[2] != null) {
					cc2Input.setText(splits[2]);
				}
				if (splits[3] != null) {
					cc3Input.setText(splits[3]);
				}
			}
		}
		// The records are reloaded whether or not a stored serial was found.
		onRouterFailed();
	}

	public void retryIfNotLoaded() {
		if (!loginChecked) {
			onRouterFailed();
		}
	}

	public void showNetworkError() {
		showDialog(getString(R.string.network_not_available));
	}

	public void showLoading() {
		pageInfoLayout.setVisibility(View.VISIBLE);
		pageStatusInfo.setText("正在加载数据...");
		pageStatusInfoBtn.setVisibility(View.GONE);
	}

	public void hideLoading() {
		pageInfoLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRouterFailed() {
		// The loading panel is shown before the reload starts, so it stays up until a callback
		// hides it.
		showLoading();
		ccPresenter.reload();
	}

	@Override
	public void bindClickListeners() {
		registerConnectionReceiver();
		// One filter instance is shared by all four serial inputs.
		HexCodeInputFilter inputFilter = new HexCodeInputFilter(this);
		cc0Input.setFilters(new InputFilter[] { inputFilter });
		cc1Input.setFilters(new InputFilter[] { inputFilter });
		cc2Input.setFilters(new InputFilter[] { inputFilter });
		cc3Input.setFilters(new InputFilter[] { inputFilter });
		// The handler exists only after this method has run.
		selectHandler = new SelectHandler(this);
		backTitle.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		sureButton.setOnClickListener(clickListener);
	}

	/**
	 * Turns the id of the focused input into its index and moves on to the next segment, wrapping
	 * around: focus on cc_3 gives (3+1)%4 = 0. Any other focused view keeps the previous index. If
	 * nothing has focus, the exception is caught and printed.
	 */
	public void onInputFocusChanged() {
		try {
			switch (getCurrentFocus().getId()) {
			case R.id.cc_0:
				focusIndex = 0;
				break;
			case R.id.cc_1:
				focusIndex = 1;
				break;
			case R.id.cc_2:
				focusIndex = 2;
				break;
			case R.id.cc_3:
				focusIndex = 3;
				break;

			default:
				break;
			}
			moveFocus((focusIndex + 1) % 4, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Focuses the next serial number segment that has fewer than 4 characters
	public void moveFocus(int nextFocus, int invalidCount) {
		// invalidCount counts the full segments already skipped. After four full segments the
		// search stops with focus unchanged. Example: start at 1 with cc_1 = "ABCD", move to 2
		// with count 1; cc_2 = "AB" gets focus, the cursor at its end and the keyboard.
		if (invalidCount < 4) {
			EditText focus_test = null;
			switch (nextFocus) {
			case 0:
				focus_test = cc0Input;
				break;
			case 1:
				focus_test = cc1Input;
				break;
			case 2:
				focus_test = cc2Input;
				break;
			case 3:
				focus_test = cc3Input;
				break;

			default:
				break;
			}
			if (focus_test != null) {
				if (focus_test.getText().toString().trim().length() < 4) {
					focus_test.requestFocus();
					Log.println("focus_test.getText().toString().length()===="
							+ focus_test.getText().toString().length());
					focus_test.setSelection(focus_test.getText().toString()
							.length());
					Utils.showSoftInput(JSS_Select_CC.this, focus_test);
				} else {
					moveFocus((nextFocus + 1) % 4, invalidCount + 1);
				}
			}
		}
	}

	/**
	 * Listens for Wi-Fi and connectivity changes and for two app actions. The receiver is
	 * unregistered in onDestroy.
	 */
	public void registerConnectionReceiver() {
		connectionReceiver = new ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("app.sh.iuiot.zzgx.action_has_login");
		filter.addAction("app.sh.iuiot.register_success");
		registerReceiver(connectionReceiver, filter);
	}

	/**
	 * Marks the screen as waiting for the login result before either branch runs. The first call
	 * asks MainService through start extras to connect its socket; later calls broadcast a connect
	 * request instead.
	 */
	public void requestConnect() {
		waitingLogin = true;
		if (connectRequested) {
			Intent it = new Intent();
			it.setAction("app.sh.iuiot.zzgx.action_request_connect_smarthome");
			sendBroadcast(it);
		} else {
			connectRequested = true;
			Intent it = new Intent();
			it.putExtra("is_request_connet_socket", true);
			it.putExtra("is_login_page", true);
			it.setClass(this, MainService.class);
			startService(it);
		}
	}

	/**
	 * A null record list becomes an empty one, and an empty list shows a prompt in place of the
	 * list. The adapter and both item listeners are created on the first call only; later calls
	 * hand the current records to the existing adapter.
	 */
	@Override
	public void onCreateHook() {
		if (testRecords == null) {
			testRecords = new ArrayList<JSSTest>(0);
		}
		if (testRecords.size() == 0) {
			listView.setVisibility(View.GONE);
			showPageInfoDefault("没有测试记录，马上输入中控机序列号测试吧！");
		} else {
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		}
		Log.println("====size==="+testRecords.size()+"===mListAdapter=="+testAdapter);
		if (testAdapter == null) {
			testAdapter = new CheckedItemAdapter<JSSTest>(this,
					testRecords,new TestItemViewBuilder(this));
			listView.setAdapter(testAdapter);
			listView.setOnItemClickListener(new SelectItemClickListener(this));
			listView.setOnItemLongClickListener(new SelectItemLongClickListener(this));
		} else {
			testAdapter.replaceItems(testRecords);
		}
	}

	@Override
	public void onStatusChanged2(int position) {
		if (testRecords != null) {
			JSSTest test = testRecords.get(position);
			if (test != null) {
				dismissDialog();
				if (remarkDialog == null) {
					remarkDialog = new EditDialog(this, "修改备注", "请输入备注",
							"备注不能为空", null, 255,
							new SelectResultCallback(this));
				}
				remarkDialog.show(test.getNotes(), test);
			}
		}
	}

	public void checkBinding(String cc_sn) {
		// Clearing the flag here makes the receiver ignore login broadcasts while the bind check
		// is running.
		waitingLogin = false;
		ArrayList<NameValuePair> nvs = new ArrayList<NameValuePair>(2);
		nvs.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		nvs.add(new BasicNameValuePair("cc_sn", cc_sn));
		Log.println("==on_check==params===" + nvs);
		showLoading(getString(R.string.checking));
		// The client is kept in a field so onDestroy can cancel it. The serial is also passed to
		// RouterBindCallback with the response.
		bindCheckClient = new NetClient(JSS_Select_CC.this,
				AppSettings.serverAddress
						+ "app-json/check_hasbind_by_ccsn",
				new RouterBindCallback(this, cc_sn),nvs);
	}

	// Each serial number segment is exactly 4 hex digits
	public boolean isValidCcSn(String cc_sn_item) {
		// The whole segment must be exactly four hex digits in either case: "0a9F" matches, while
		// "0a9" and "0a9G" do not.
		String regex = "^[A-Fa-f0-9]{4}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(cc_sn_item);
		return matcher.matches();
	}

	public void submitCcSn() {
		Utils.hideKeyboard(this);
		String cc_sn_item0 = cc0Input.getText().toString();
		String cc_sn_item1 = cc1Input.getText().toString();
		String cc_sn_item2 = cc2Input.getText().toString();
		String cc_sn_item3 = cc3Input.getText().toString();
		String cc_sn = cc_sn_item0 + "-" + cc_sn_item1 + "-" + cc_sn_item2
				+ "-" + cc_sn_item3;
		// Only all four boxes being empty gives "---". A single empty segment fails the hex check
		// below and gets the format message.
		if (cc_sn.equals("---")) {
			showDialog("中控机序列号不能为空");
		} else if (!isValidCcSn(cc_sn_item0)) {
			showDialog("您输入的中控机序列号不符合要求，请重新输入");
		} else if (!isValidCcSn(cc_sn_item1)) {
			showDialog("您输入的中控机序列号不符合要求，请重新输入");
		} else if (!isValidCcSn(cc_sn_item2)) {
			showDialog("您输入的中控机序列号不符合要求，请重新输入");
		} else if (!isValidCcSn(cc_sn_item3)) {
			showDialog("您输入的中控机序列号不符合要求，请重新输入");
		} else {
			// The manager's status lookup is started before the server bind check.
			ccPresenter.getStatusBySn(cc_sn);
			checkBinding(cc_sn);
		}
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.sure:
			submitCcSn();
			break;

		// Hides the keyboard and empties all four serial inputs.
		case R.id.clear_btn:
			Utils.hideKeyboard(this);
			cc0Input.setText("");
			cc1Input.setText("");
			cc2Input.setText("");
			cc3Input.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBack() {
		// Opens AppLoginActivity with request code 2 and closes this screen.
		Utils.startActivityForResult(this, AppLoginActivity.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Each resource is released only if it was created, because onCreate alone creates none of
		// them.
		if(ccPresenter!=null){
			ccPresenter.release();
		}
		if (checkClient != null) {
			checkClient.cancel();
		}
		if(bindCheckClient!=null){
			bindCheckClient.cancel();
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		if (remarkDialog != null) {
			remarkDialog.release();
			remarkDialog = null;
		}
		super.onDestroy();
	}

	class ConnectionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity changes and the login action are handled; the other registered
			// actions arrive with no effect.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				NetUtils.checkNetwork(context);
			} else if ("app.sh.iuiot.zzgx.action_has_login".equals(intent.getAction())
					&& waitingLogin) {
				int status = intent.getIntExtra("login_status", -1);
				Log.println("====ACTION_HAS_LOGIN=status==" + status);
				// Status 2 shows a message and keeps this screen open. Any other value, including
				// the -1 default for a missing extra, resets aliases and tags, starts the session
				// timer, opens ZZGX2 and finishes this activity.
				if (status == 2) {
					String tip = getString(R.string.has_login);
					showDialog(tip);
				} else {
					ZZGXApplication.resetAliasAndTags((Context) JSS_Select_CC.this);
					Intent it = new Intent();
					it.putExtra("is_from_login_page", true);
					it.setClass(JSS_Select_CC.this, ZZGX2.class);
					ZZGXApplication zzgxApp = (ZZGXApplication) getApplication();
					if (zzgxApp != null) {
						zzgxApp.startSessionTimer();
					}
					startActivity(it);
					loginReturned = true;
					finish();
				}
			}
		}
	}

	class RecordViewHolder {
		LinearLayout contentLayout;
		TextView title, status, time, actionText, sn, index;
		TextView actionButton;
		RelativeLayout statusLayout, actionLayout;
	}

	/**
	 * Plain data holder with getters and setters only.
	 */
	class SelectItem {
		int type, count, index;
		String title, sn, note;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

	}
}
