/*
 * Edits a router's time-sync settings: timezone, NTP server and a check interval in hours.
 * Timezone names and byte codes are read from a timezone.xml classpath resource, and the NTP list
 * is filled in cancelLockTimer. When the router's current settings arrive, initListeners turns
 * them into selection indices. Three single-choice dialogs are built from those indices, and the
 * right title button sends the selected values. Names and values are kept in parallel arrays and
 * lists, and one index picks the same position in both.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.ManageSynchParcel;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class RouterManageSynchTime extends RouterBaseActivity {

	LinearLayout timezoneLayout;
	LinearLayout ntpLayout;
	LinearLayout verifyLayout;
	TextView timezoneText;
	TextView ntpText;
	TextView verifyText;

	TextView routerTimeText;

	/**
	 * Filled by loadTimezones; timezoneNames[i] is the label for the code timezoneValues[i].
	 */
	String[] timezoneNames;
	byte[] timezoneValues;
	/**
	 * Positions into the parallel name/value collections; each starts at 0 unless loadTimezones or
	 * initListeners sets it.
	 */
	int timezoneIndex;
	int ntpIndex;
	int verifyIndex;

	/**
	 * ntpNames holds the text shown and ntpHosts holds what is sent, matched by position.
	 */
	ArrayList<String> ntpNames = new ArrayList<String>();
	ArrayList<String> ntpHosts = new ArrayList<String>();

	// The last entry is the custom interval; its label is rebuilt from verifyValues
	String[] verifyLabels = new String[] 
			{"1个小时", 	"3个小时", 	"6个小时", 	"9个小时", 	"半天", 	"1天", 		"3天", 	 	"5天", 		"7天", 		"其他"};
	/**
	 * Hours matching verifyLabels by position; the last slot starts at 48 and is overwritten by
	 * initListeners when the router reports an interval that is not in the list.
	 */
	int[] verifyValues = new int[] 
			{1, 				3, 			6, 			9,  		12, 		24, 		24*3, 		24*5, 		24*7, 	24*2};

	/**
	 * Holds a loaded settings response until initListeners reads it, then it is set back to null.
	 */
	ManageSynchParcel synchParcel;
	String routerTime = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.router_manage_timezome_activity2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initCmdTypes(){
		// 61/62 load the current settings; 31/32 save new ones and return the router time.
		requestCmdType = 61;
		responseCmdType = 62;
		extraRequestCmdType = 31;
		extraResponseCmdType = 32;
	}

	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();

		// 17 labels here must line up with the 17 hosts below, because ntpIndex selects from both.
		ntpNames.add("ntp.sjtu.edu.cn (上海交通大学网络中心NTP服务器地址）");
		ntpNames.add("s1a.time.edu.cn 北京邮电大学"); 	
		ntpNames.add("s1b.time.edu.cn 清华大学"); 		
		ntpNames.add("s1c.time.edu.cn 北京大学"); 		
		ntpNames.add("s1d.time.edu.cn 东南大学"); 		
		ntpNames.add("s1e.time.edu.cn 清华大学"); 		
		ntpNames.add("s2a.time.edu.cn 清华大学"); 		
		ntpNames.add("s2b.time.edu.cn 清华大学"); 		
		ntpNames.add("s2c.time.edu.cn 北京邮电大学"); 	
		ntpNames.add("s2d.time.edu.cn 西南地区网络中心"); 
		ntpNames.add("s2e.time.edu.cn 西北地区网络中心"); 
		ntpNames.add("s2f.time.edu.cn 东北地区网络中心"); 
		ntpNames.add("s2g.time.edu.cn 华东南地区网络中心");
		ntpNames.add("s2h.time.edu.cn 四川大学网络管理中心");
		ntpNames.add("s2j.time.edu.cn 大连理工大学网络中心");
		ntpNames.add("s2k.time.edu.cn CERNET桂林主节点");	
		ntpNames.add("s2m.time.edu.cn 北京大学");		

		ntpHosts.add("ntp.sjtu.edu.cn");
		ntpHosts.add("s1a.time.edu.cn"); 		
		ntpHosts.add("s1b.time.edu.cn"); 			
		ntpHosts.add("s1c.time.edu.cn"); 	
		ntpHosts.add("s1d.time.edu.cn"); 		
		ntpHosts.add("s1e.time.edu.cn"); 				
		ntpHosts.add("s2a.time.edu.cn"); 			
		ntpHosts.add("s2b.time.edu.cn"); 		
		ntpHosts.add("s2c.time.edu.cn"); 	
		ntpHosts.add("s2d.time.edu.cn"); 		
		ntpHosts.add("s2e.time.edu.cn"); 					
		ntpHosts.add("s2f.time.edu.cn"); 		
		ntpHosts.add("s2g.time.edu.cn"); 	
		ntpHosts.add("s2h.time.edu.cn"); 		
		ntpHosts.add("s2j.time.edu.cn"); 
		ntpHosts.add("s2k.time.edu.cn");
		ntpHosts.add("s2m.time.edu.cn");

		timezoneLayout = (LinearLayout) findViewById(R.id.layout_0);
		ntpLayout = (LinearLayout) findViewById(R.id.layout_1);
		verifyLayout = (LinearLayout)findViewById(R.id.layout_2);
		timezoneText = (TextView) findViewById(R.id.timezone);
		ntpText = (TextView) findViewById(R.id.ntp);
		verifyText = (TextView)findViewById(R.id.vertify);
		routerTimeText = (TextView) findViewById(R.id.router_time);

		titleView.setText(getString(R.string.custom));
		rightTitleButton.setVisibility(View.VISIBLE);

		backTitleView.setOnClickListener(clickListener);
		timezoneLayout.setOnClickListener(clickListener);
		verifyLayout.setOnClickListener(clickListener);
		ntpLayout.setOnClickListener(clickListener);
		rightTitleButton.setOnClickListener(clickListener);

		// Runs before initListeners so the names and the default timezoneIndex exist when the
		// texts are set.
		loadTimezones();

		initListeners();
	}

	@Override
	public void initListeners() {
		try{
			if(synchParcel != null) {
				// The router's timezone value is looked up in timezoneValues; an unknown value keeps
				// the current selection.
				for(int i = 0; timezoneValues != null && i < timezoneValues.length; i++) {
					if(timezoneValues[i] == synchParcel.getTimezone()) {
						timezoneIndex = i;
						break;
					}
				}

				// An empty server from the router leaves ntpIndex unchanged.
				if(!InputeValidate.isEmpty(synchParcel.getNtpServer())) {
					boolean isExist = false;
					int len = ntpHosts.size();
					for(int i = 0; i < len; i++) {
						if(synchParcel.getNtpServer().equals(ntpHosts.get(i))) {
							ntpIndex = i;
							isExist = true;
							break;
						}
					}

					// A server not in the list is appended to both lists so it can be shown and
					// sent back unchanged.
					if(!isExist) {
						ntpHosts.add(synchParcel.getNtpServer());
						ntpNames.add(synchParcel.getNtpServer());
						ntpIndex = ntpHosts.size() - 1;
					}
				}

				// The custom slot is also compared, so a reported 48 matches index 9 directly.
				boolean isVertifyExist = false;
				int vLen = verifyLabels.length;
				for(int i = 0; i < vLen; i++) {
					if(synchParcel.getVerification() == verifyValues[i]) {
						verifyIndex = i;
						isVertifyExist = true;
						break;
					}
				}
				Log.println("synchParcel.getVertify()===" + synchParcel.getVerification());
				if(!isVertifyExist) {
					// Example: a reported 2 replaces 48, verifyIndex becomes 9, and the label
					// below becomes "其他：2" plus the hour label.
					verifyValues[verifyValues.length - 1] = synchParcel.getVerification();
					verifyIndex = verifyValues.length - 1;
				}
				Log.println("vertifyPos==" + verifyIndex);
				routerTime = synchParcel.getSyncId();
				// Later calls that have no parcel only redraw the current selections.
				synchParcel = null;
			}

			// Rebuilt on every call so the custom label always shows the value held in the last
			// slot.
			verifyLabels[verifyLabels.length - 1] = "其他：" + verifyValues[verifyValues.length - 1] + getString(R.string.hour_label);

			timezoneText.setText(timezoneNames[timezoneIndex]);
			ntpText.setText(ntpNames.get(ntpIndex));
			verifyText.setText(verifyLabels[verifyIndex]);

			routerTimeText.setText(routerTime);

		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Pull-parses timezone.xml. Each <zone> tag advances pos, <value> text becomes a byte and
	 * <name> text becomes a label. A zone with default="1" sets timezoneIndex to its position; for
	 * example, the third zone gives 2.
	 */
	public void loadTimezones() {
		InputStream inputStream = null;
		XmlPullParser parser = null;
		ArrayList<String> titleList = new ArrayList<String>();
		ArrayList<Byte> valueList = new ArrayList<Byte>();
		int pos = 0;
		int timezoneId = 0;
		try {
			inputStream = getClass().getClassLoader().getResourceAsStream("timezone.xml");
			parser = Xml.newPullParser(); //获得一个解释xml的pull解释器
			parser.setInput(inputStream, "UTF-8"); //设置解释的xml文件和编码格式

			int type = parser.getEventType(); //获得事件类型
			pos = 0;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					titleList = new ArrayList<String>(); 
					valueList = new ArrayList<Byte>();
					break;

				case XmlPullParser.START_TAG:
					if(parser.getName().equals("value")) {
						// Byte.valueOf throws on text that is not a number in -128..127, which
						// ends parsing; the entries read before that point are kept.
						valueList.add(Byte.valueOf(parser.nextText().trim()));
					}else if(parser.getName().equals("name")) {
						titleList.add(parser.nextText().trim());
					}else if(parser.getName().equals("zone")) {
						if(!InputeValidate.isEmpty(parser.getAttributeValue(null, "default"))) {
							timezoneId = Integer.parseInt(parser.getAttributeValue(null, "default").trim());
							if(timezoneId == 1) {
								timezoneIndex = pos;
							}
						}
						pos++;
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}

				type = parser.next(); //获取下一个事件类型
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs even after a parse error; the arrays are replaced only when at least one name
			// was read, and each name is paired with the value at the same position.
			int len = titleList.size();
			if(len > 0) {
				timezoneNames = null;
				timezoneNames = new String[len]; 
				timezoneValues = null;
				timezoneValues = new byte[len];
				for(int i = 0; i < len; i++) {
					timezoneNames[i] = titleList.get(i);
					timezoneValues[i] = valueList.get(i);
				}
			}
		}
	}

	@Override
	public void onParcelLoaded(BaseParcel baseParcel) {
		super.onParcelLoaded(baseParcel);
		// The parcel is assumed to be a ManageSynchParcel because responses of type 62 lead here.
		synchParcel = (ManageSynchParcel) baseParcel;
		initListeners();
	}

	@Override
	public void onResponse(BaseParcel baseParcel) {
		if(baseParcel.getCmdType() == extraResponseCmdType) {
			synchParcel = (ManageSynchParcel)baseParcel;
			// A raw value of "-1" means the save failed; any other value is the router time after
			// saving.
			if(synchParcel.getRawData().equals("-1")) {
				showWarningDialog("设置失败");
			}else {
				routerTime = synchParcel.getRawData();
				routerTimeText.setText(routerTime);
				showWarningDialog("设置成功");
			}
			synchParcel = null;
		}else if(baseParcel.getCmdType() == responseCmdType) {
			// A result of -1 reports a load failure instead of filling the screen.
			if(baseParcel.result == -1) {
				onLoadFailed();
			}else {
				onParcelLoaded(baseParcel);
			}
		}
	}

	AlertDialog choiceDialog;

	/**
	 * type 0 is timezone, 1 is NTP server and 2 is interval; an open dialog is dismissed first so
	 * only one is shown.
	 */
	public void showChoiceDialog(int type) {
		if(choiceDialog != null) {
			choiceDialog.dismiss();
		}
		alertBuilder = new AlertDialog.Builder(this);

		if(type == 0) {
			alertBuilder.setSingleChoiceItems(timezoneNames, timezoneIndex, new SynchTimeModeListener(this));
		}else if(type == 1) {
			// Copied into an array because setSingleChoiceItems needs one.
			String[] str = new String[ntpNames.size()];
			int len = ntpNames.size();
			for(int i = 0; i < len; i++) {
				str[i] = ntpNames.get(i);
			}
			alertBuilder.setSingleChoiceItems(str, ntpIndex, new SynchTimeIntervalListener(this));
		}else if(type == 2) {
			alertBuilder.setSingleChoiceItems(verifyLabels, verifyIndex, new SynchTimeHourListener(this));
		}

		choiceDialog = alertBuilder.create();
		choiceDialog.show();
	}

	public void goBack() {
		// Opens the manager screen with request code 2 and finishes this one, for both the back
		// key and the title back button.
		Utils.startActivityForResult(this, RouterManagerActivity.class, 2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key counts as handled; other keys go to the base class.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			goBack();
			break;
		case R.id.right_title_btn:
			onRightButtonClick();
			break;
		case R.id.layout_1:
			showChoiceDialog(1);
			break;
		case R.id.layout_0:
			showChoiceDialog(0);
			break;
		case R.id.layout_2:
			showChoiceDialog(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightButtonClick() {
		ManageSynchParcel manageSychParcel = new ManageSynchParcel();
		manageSychParcel.setCmdType('\u001f');
		// Each value is taken at the current selection index, so the list sent matches what the
		// texts show.
		manageSychParcel.setTimezone(timezoneValues[timezoneIndex]);
		manageSychParcel.setNtpServer(ntpHosts.get(ntpIndex));
		manageSychParcel.setVerification(verifyValues[verifyIndex]);

		Intent data = new Intent();
		data.putExtra("router_request_parcel", manageSychParcel);
		sendRouterRequest(data);
	}

	@Override
	protected void onDestroy() {
		// Clears collections and parcel references before the base class tears down.
		synchParcel = null;
		timezoneValues = null;
		timezoneNames = null;
		ntpNames = null;
		ntpHosts = null;
		verifyLabels = null;
		verifyValues = null;
		super.onDestroy();
	}

}
