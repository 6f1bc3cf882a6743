/*
 * Form screen for adding or editing a camera: it fills six fields and a frame radio group with
 * defaults, or with a device handed over through the application attributes, then validates them
 * when the operation button is tapped and posts them to the add_update_camera endpoint through
 * NetClient. readLaunchData must run before initViews, because initViews prefills from device when
 * one was passed. The submitting flag and the stored netClient tie the submit to the rest of the
 * lifecycle: checkPendingTask refuses a second submit while submitting is true, and onDestroy
 * cancels any request still held.
 */
package app.sh.iuiot.app.playback;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.model.ServerConfig;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HCAddDeviceActivity extends BaseActivity {
	
	EditText nameEdit;
	EditText ipEdit;
	EditText portEdit;
	EditText loginNameEdit;
	EditText loginPwdEdit;
	EditText channelNumEdit;
	RadioGroup frameGroup;
	/**
	 * Set to true just before the request is built; while true, checkPendingTask refuses another
	 * submit.
	 */
	boolean submitting;
	NetClient netClient;
	String backClass;
	/**
	 * Null when adding; when editing it holds the device taken from the application attributes,
	 * and its id is sent with the request.
	 */
	HCDevice device;
	boolean isNew = true;
	/**
	 * Built when the activity object is constructed, so it uses whatever
	 * ServerConfig.serverAddress holds at that moment.
	 */
	final String url = ServerConfig.serverAddress + "app-json/add_update_camera";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the views exist because initViews reads device to choose between defaults
		// and stored values.
		this.readLaunchData();
		this.setContentView(R.layout.layout_hc_add_device);
		this.initViews();
	}
	
	/**
	 * The device arrives through the application object under the HCListActivity class name rather
	 * than through the intent; its presence switches the screen to edit mode.
	 */
	public void readLaunchData() {
		Intent i = this.getIntent();
		if (i != null) {
			this.backClass = i.getStringExtra("back_class");
		}
		ZZGXApplication app = (ZZGXApplication) this.getApplication();
		if (app != null) {
			Object o = app.getAttribute(HCListActivity.class.getName());
			if (o != null) {
				this.device = (HCDevice) o;
				this.isNew = false;
			} 
			// The attribute is removed whether or not it was present, so a later launch of this
			// screen starts as a new device instead of reusing an old one.
			app.removeAttribute(HCListActivity.class.getName());
		}
	}
	@Override
	public void initViews() {
		super.initViews();
		this.operationBtn.setCompoundDrawables(null, null, null, null);
		this.operationBtn.setText("保存");
		this.titleName.setText("添加室外摄像机");
		
		View layoutName = this.findViewById(R.id.layout_name);
		TextView labelName = (TextView) layoutName.findViewById(R.id.label_name);
		this.nameEdit = (EditText) layoutName.findViewById(R.id.txt_name);
		ImageView deleteBtn = (ImageView) layoutName.findViewById(R.id.btn_del);
		labelName.setText("别名");
		// These defaults are shown when adding and are overwritten below when a device was passed
		// in.
		nameEdit.setText("IPC0001");
		this.bindClearButton(this.nameEdit, deleteBtn);
		
		View layoutIP = this.findViewById(R.id.layout_ip);
		TextView labelIP = (TextView) layoutIP.findViewById(R.id.label_name);
		this.ipEdit = (EditText) layoutIP.findViewById(R.id.txt_name);
		deleteBtn = (ImageView) layoutIP.findViewById(R.id.btn_del);
		labelIP.setText("IP地址");
		this.ipEdit.setText("");
		this.ipEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		this.bindClearButton(this.ipEdit, deleteBtn);
		
		View layoutPort = this.findViewById(R.id.layout_port);
		TextView labelPort = (TextView) layoutPort.findViewById(R.id.label_name);
		this.portEdit = (EditText) layoutPort.findViewById(R.id.txt_name);
		deleteBtn = (ImageView) layoutPort.findViewById(R.id.btn_del);
		labelPort.setText("端口号");
		this.portEdit.setText("8000");
		this.portEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.bindClearButton(this.portEdit, deleteBtn);
		
		View layoutLoginName = this.findViewById(R.id.layout_loginName);
		TextView labelLoginName = (TextView) layoutLoginName.findViewById(R.id.label_name);
		this.loginNameEdit = (EditText) layoutLoginName.findViewById(R.id.txt_name);
		deleteBtn = (ImageView) layoutLoginName.findViewById(R.id.btn_del);
		labelLoginName.setText("用户名");
		this.loginNameEdit.setText("admin");
		this.bindClearButton(this.loginNameEdit, deleteBtn);
		
		View layoutLoginPwd = this.findViewById(R.id.layout_loginPwd);
		TextView labelLoginPwd = (TextView) layoutLoginPwd.findViewById(R.id.label_name);
		this.loginPwdEdit = (EditText) layoutLoginPwd.findViewById(R.id.txt_name);
		deleteBtn = (ImageView) layoutLoginPwd.findViewById(R.id.btn_del);
		labelLoginPwd.setText("密码");
		this.loginPwdEdit.setText("12345");
		this.loginPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		this.bindClearButton(this.loginPwdEdit, deleteBtn);
		
		View layoutChanNum = this.findViewById(R.id.layout_chanNum);
		TextView labelChanNum = (TextView) layoutChanNum.findViewById(R.id.label_name);
		this.channelNumEdit = (EditText) layoutChanNum.findViewById(R.id.txt_name);
		deleteBtn = (ImageView) layoutChanNum.findViewById(R.id.btn_del);
		labelChanNum.setText("通道数");
		this.channelNumEdit.setText("4");
		this.channelNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.bindClearButton(this.channelNumEdit, deleteBtn);
		
		this.frameGroup = (RadioGroup) this.findViewById(R.id.layout_frame);
		
		// In edit mode every field is replaced with the stored value; a frame flag of 0 checks the
		// main-frame radio and any other value checks the sub-frame one.
		if (this.device != null) {
			this.titleName.setText("摄像机：" + this.device.getName());
			this.nameEdit.setText(this.device.getName());
			this.ipEdit.setText(this.device.getIp());
			this.portEdit.setText(String.valueOf(this.device.getPort()));
			this.loginNameEdit.setText(this.device.getLoginName());
			this.loginPwdEdit.setText(this.device.getLoginPwd());
			this.channelNumEdit.setText(String.valueOf(this.device.getChannelNums()));
			int frameFlag = this.device.getFrameFlag();
			if (frameFlag == 0) {
				this.frameGroup.check(R.id.radio_main_frame);
			} else {
				this.frameGroup.check(R.id.radio_sub_frame);
			}
		}
		
		this.bindClickListeners();
	}
	
	/**
	 * The focus listener, text watcher and click listener all receive the same field and button,
	 * so each delete button acts only on the field in its own row.
	 */
	public void bindClearButton(final EditText txt, final ImageView btn) {
		txt.setOnFocusChangeListener(new FocusListener(this, txt, btn));
		txt.addTextChangedListener(new ClearButtonWatcher(this, txt, btn));
		btn.setOnClickListener(new ClearTextClickListener(this, txt));
	}
	
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		this.enableTouchDismiss();
		// Registered under this class name; onDestroy removes the same key.
		MainService.addListener(HCAddDeviceActivity.class.getName(), this);
		// Filters installed here do not act on the text already set by initViews, only on later
		// edits.
		this.ipEdit.setFilters(new InputFilter[]{new LeadingZeroInputFilter(this)});
		this.portEdit.setFilters(new InputFilter[]{new PortInputFilter(this)});
		this.channelNumEdit.setFilters(new InputFilter[]{new DigitInputFilter(this)});
	}
	
	public boolean isActivityGone() {
		return this == null || this.isFinishing();
	}
	
	public boolean checkPendingTask() {
		if (this.submitting) {
			this.showToast("还有未完成的任务，请稍候再试");
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks fields top to bottom and stops at the first failure, showing a dialog and focusing
	 * that field; only when all pass does it hide the keyboard, read the frame choice, check the
	 * network and submit. Example: an empty IP together with an empty port reports only the IP.
	 */
	@Override
	public void onOperationClick() {
		String name = this.nameEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			this.showDialog("请输入别名");
			this.nameEdit.requestFocus();
			return;
		} else if (name.length() > 20) {
			this.showDialog("别名长度不能超过20个字符");
			this.nameEdit.requestFocus();
			return;
		}
		String ip = this.ipEdit.getText().toString();
		if (TextUtils.isEmpty(ip)) {
			this.showDialog("请输入IP地址");
			this.ipEdit.requestFocus();
			return;
		} else if (!InputeValidate.isIpAddress(ip)) {
			this.showDialog("IP地址格式不正确");
			this.ipEdit.requestFocus();
			return;
		}
		String port = this.portEdit.getText().toString();
		if (TextUtils.isEmpty(port)) {
			this.showDialog("请输入端口号");
			this.portEdit.requestFocus();
			return;
		} else if (!InputeValidate.isInteger(port)) {
			this.showDialog("端口号格式不正确");
			this.portEdit.requestFocus();
			return;
		}
		String loginName = this.loginNameEdit.getText().toString();
		if (TextUtils.isEmpty(loginName)) { 
			this.showDialog("请输入用户名");
			this.loginNameEdit.requestFocus();
			return;
		} else if (loginName.length() > 20) {
			this.showDialog("用户名长度不能超过20个字符");
			this.loginNameEdit.requestFocus();
			return;
		}
		String loginPwd = this.loginPwdEdit.getText().toString();
		if (TextUtils.isEmpty(loginPwd)) { 
			this.showDialog("请输入密码");
			this.loginPwdEdit.requestFocus();
			return;
		} else if (loginPwd.length() > 20) {
			this.showDialog("密码长度不能超过20个字符");
			this.loginPwdEdit.requestFocus();
			return;
		}
		String channelNmuStr = this.channelNumEdit.getText().toString();
		int channelNum = 0;
		if (TextUtils.isEmpty(channelNmuStr)) {
			this.showDialog("请输入通道数");
			this.channelNumEdit.requestFocus();
			return;
		} else if (!InputeValidate.isInteger(channelNmuStr)) {
			this.showDialog("通道数格式不正确，请输入整数");
			this.channelNumEdit.requestFocus();
			return;
		} else {
			// A value of 16 passes; 17 is rejected with a dialog.
			channelNum = Integer.parseInt(channelNmuStr, 10);
			if (channelNum > 16) {
				this.showDialog("通道数不能大于16，请重新输入");
				this.channelNumEdit.requestFocus();
				return;
			}
		}
		
		Utils.hideKeyboard(this);
		// The sub-frame radio maps to 1; the main-frame radio, or no selection at all (-1), leaves
		// 0.
		int checkId = this.frameGroup.getCheckedRadioButtonId();
		int frameFlag = 0;
		if (checkId == R.id.radio_sub_frame) {
			frameFlag = 1;
		}
		
		if (!NetUtils.isNetworkAvailable(this)) {
			this.showDialog(this.getString(R.string.check_network));
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(10);
		params.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
		if (!this.isNew) {
			// Only edits carry an id field; new devices send none.
			params.add(new BasicNameValuePair("id", String.valueOf(this.device.getId())));
		}
		// The busy check comes after validation and the network check, so bad input still gets its
		// dialog during a submit.
		if (this.checkPendingTask()) {
			return;
		}
		this.submitting = true;
		this.showDialog("正在提交...");
		
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("ip", ip));
		params.add(new BasicNameValuePair("port", port));
		params.add(new BasicNameValuePair("login_name", loginName));
		params.add(new BasicNameValuePair("login_pwd", loginPwd));
		// The channel count is sent as the text typed, not the parsed channelNum.
		params.add(new BasicNameValuePair("channel_nums", channelNmuStr));
		params.add(new BasicNameValuePair("frame_flag", String.valueOf(frameFlag)));
		
		// 日志中隐藏密码
		System.out.println("params===" + params.toString().replace(loginPwd, "******"));
		// The callback receives the submitted values; the client is stored so onDestroy can cancel
		// it if the screen closes first.
		this.netClient = new NetClient(this, this.url, new AddDeviceCallback(this, name, ip, port, loginName, loginPwd, channelNmuStr, frameFlag), params);	
	}
	
	/**
	 * Returns to the class named by the back_class extra; an empty extra or a name Class.forName
	 * cannot load falls back to HCMainActivity. This screen is then finished.
	 */
	@Override
	public void onBack() {
		Class<?> cls = null;
		if (!TextUtils.isEmpty(backClass)) {
			try {
				cls = Class.forName(this.backClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				cls = null;
			}
		}
		if (cls == null)
			cls = HCMainActivity.class;
		Utils.startActivityWithAnim(this, cls, 2);
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters under the same key used in bindClickListeners, then cancels and drops any
		// request still held before the super call.
		MainService.removeListener(HCAddDeviceActivity.class.getName());
		if (this.netClient != null) {
			this.netClient.cancel();
			this.netClient = null;
		}
		super.onDestroy();
	}
	
}
