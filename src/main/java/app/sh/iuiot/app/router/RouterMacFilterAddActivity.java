package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.WeekDays;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.MacFilterParcel;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.utils.FilterUtil;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class RouterMacFilterAddActivity extends RouterBaseActivity {

	RelativeLayout statusLayout, actionLayout;
	TextView backTitle, titleText, statusOn, statusOff, actionAccept, actionDrop, startTime, endTime;
	Button rightTitleButton3;
	ToggleSwitch statusSwitch, actionSwitch;
	
	EditText macInput, commentInput;
	
	TextView week0, week1, week2, week3, week4, week5, week6;
	
	String[] weekdayNames;
	boolean[] weekSelected;
	int pendingValue = 0, weekMask;
	boolean dayChecked;
	
	int startHour = 0, startMinute = 0, endHour = 0, endMinute = 0;
	
	MacFilterParcel filterParcel = new MacFilterParcel(), savedParcel = null;
	
	private int filterCount=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of these names fixes the index meaning shared by weekSelected, the
		// multi-choice dialog and WeekDays.DAY_NAMES.
		weekdayNames = new String[] {
			getString(R.string.weekday_0),
			getString(R.string.weekday_1),
			getString(R.string.weekday_2),
			getString(R.string.weekday_3),
			getString(R.string.weekday_4),
			getString(R.string.weekday_5),
			getString(R.string.weekday_6),
		};
		// Starts with every day false; it is filled from the entry's bytes in initListeners.
		weekSelected = new boolean[weekdayNames.length];
		
		// The parcel starts with exactly one fresh entry at index 0, because the rest of the class
		// reads macLists.get(selectedIndex) without checking.
		filterParcel.macLists = new ArrayList<>();
		filterParcel.macLists.add(filterParcel.createMacList());
		filterParcel.selectedIndex = 0;
		
		try {
			// The count of filters that already exist comes from the launching intent; if there
			// are no extras, getExtras() returns null, the exception is caught and the count stays
			// 0.
			filterCount = this.getIntent().getExtras().getInt("mac_filters_len");
			Log.println("mac_filters_len==="+filterCount);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Assigned before super.onCreate, the point where control passes to the base class.
		layoutId = R.layout.router_mac_filter_add_activity2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initCmdTypes() {
		super.initCmdTypes();
	}

	@Override
	public void cancelLockTimer() {
		super.cancelLockTimer();

		week0 = (TextView) findViewById(R.id.enable_week_0);
		week1 = (TextView) findViewById(R.id.enable_week_1);
		week2 = (TextView) findViewById(R.id.enable_week_2);
		week3 = (TextView) findViewById(R.id.enable_week_3);
		week4 = (TextView) findViewById(R.id.enable_week_4);
		week5 = (TextView) findViewById(R.id.enable_week_5);
		week6 = (TextView) findViewById(R.id.enable_week_6);
		
		backTitle = (TextView) findViewById(R.id.back_title);
		titleText = (TextView) findViewById(R.id.title_text);
		rightTitleButton3 = (Button)findViewById(R.id.right_title_btn);
		rightTitleButton3.setVisibility(View.VISIBLE);
		
		statusLayout = (RelativeLayout) findViewById(R.id.layout_status);
		actionLayout = (RelativeLayout) findViewById(R.id.layout_action);
		
		statusOn = (TextView) findViewById(R.id.status_0);
		statusOff = (TextView) findViewById(R.id.status_1);
		actionAccept = (TextView) findViewById(R.id.action_0);
		actionDrop = (TextView) findViewById(R.id.action_1);
		
		startTime = (TextView) findViewById(R.id.start_time);
		endTime = (TextView) findViewById(R.id.end_time);
		
		macInput = (EditText) findViewById(R.id.mac);
		commentInput = (EditText) findViewById(R.id.comment);
		
		// setFilters replaces any filters declared in the layout, so each field ends up with
		// exactly one.
		macInput.setFilters(new InputFilter[]{new MacAddNameFilter(this)});
		commentInput.setFilters(new InputFilter[]{new MacAddLengthFilter(this)});
		
		// A single shared listener serves all these views; doOnClick tells them apart by view id.
		actionLayout.setOnClickListener(clickListener);
		statusLayout.setOnClickListener(clickListener);
		startTime.setOnClickListener(clickListener);
		endTime.setOnClickListener(clickListener);
		rightTitleButton3.setOnClickListener(clickListener);
		backTitle.setOnClickListener(clickListener);
		
		week0.setOnClickListener(clickListener);
		week1.setOnClickListener(clickListener);
		week2.setOnClickListener(clickListener);
		week3.setOnClickListener(clickListener);
		week4.setOnClickListener(clickListener);
		week5.setOnClickListener(clickListener);
		week6.setOnClickListener(clickListener);
		
		// Must run after the lookups above, since it writes into titleText, macInput, commentInput
		// and the time views.
		initListeners();
	}

	@Override
	public void initListeners() {
		// Copies day flags into weekSelected. This assumes macBytes has no more entries than the
		// seven weekday names.
		byte[] w = filterParcel.macLists.get(filterParcel.selectedIndex).macBytes;
		int len = w.length;
		for (int i = 0; i < len; i++) {
			weekSelected[i] = (filterParcel.macLists.get(filterParcel.selectedIndex).macBytes[i]==1);
		}
		
		// The initial switch state is taken from the entry, so the switch and the parcel agree
		// from the start.
		statusSwitch = new ToggleSwitch(RouterMacFilterAddActivity.this,
				findViewById(R.id.status_switcher),
				filterParcel.macLists.get(filterParcel.selectedIndex).getEnabled(), 1, 
				new MacAddSwitchListener(this));
		statusSwitch.setOnText(getString(R.string.enable_label));
		statusSwitch.setOffText(getString(R.string.disable_label));
			
		actionSwitch = new ToggleSwitch(RouterMacFilterAddActivity.this,
				findViewById(R.id.action_switcher),
				filterParcel.macLists.get(filterParcel.selectedIndex).getBlocked(), 1, 
				new MacAddSwitchListener2(this));
		actionSwitch.setOnText(getString(R.string.accept));
		actionSwitch.setOffText(getString(R.string.drop));
		titleText.setText(getString(R.string.router_mac_filter_add));
			
		macInput.setText("");
		commentInput.setText("");
		// "00:00" matches the zero defaults of startHour/startMinute and endHour/endMinute, so the
		// pickers open at the time shown.
		startTime.setText("00:00");
		endTime.setText("00:00");
	}

	@Override
	public void initLoadingViews() {
		
	}

	@Override
	public void onResponse(BaseParcel parcel) {
		// Only the add reply is handled; responses with any other command type are ignored.
		if (parcel.getCmdType() == '\u001a') {
			if (parcel.result == 0) {
				showWarningDialog(getString(R.string.add_success));
			
				// savedParcel is set only after a request has been sent, so a success reply with
				// no prior send does not navigate away.
				if (savedParcel != null) {
					ZZGXApplication app = (ZZGXApplication) getApplication();
					Intent intent = new Intent();
					
					intent.putExtra("router_new_mac_filter", savedParcel);
					// The result is keyed by this class's name in the application object rather
					// than returned through setResult.
					app.putIntent(RouterMacFilterAddActivity.class.getName(), intent);
					backToList();
				}
			} else {
				showWarningDialog(getString(R.string.add_faild));
			}
				
		}
	}

	@Override
	public void doOnClick(View view) {
		super.doOnClick(view);
		switch(view.getId()) {
		case R.id.end_time:
			// Opens in 24-hour mode, starting from the stored end hour and minute.
			TimePickerDialog dialog = new TimePickerDialog(this,
					new MacFilterEndTimeListener(this),
					endHour, endMinute, true);
			dialog.show();
			break;
			
		case R.id.start_time:
			TimePickerDialog startTimeDialog = new TimePickerDialog(this,
					new MacFilterStartTimeListener(this),
					startHour, startMinute, true);
			startTimeDialog.show();
			break;
			
		case R.id.layout_action:
			// The switch is flipped first and its new state is then copied into the entry, so the
			// parcel always follows the UI.
			actionSwitch.setChecked(actionSwitch.isChecked() ? false : true);
			filterParcel.macLists.get(filterParcel.selectedIndex).setBlocked(actionSwitch.isChecked());
			break;
			
		case R.id.layout_status:
			statusSwitch.setChecked(statusSwitch.isChecked() ? false : true);
			filterParcel.macLists.get(filterParcel.selectedIndex).setEnabled(statusSwitch.isChecked());
			break;
		
		case R.id.back_title:
			backToList();
			break;
			
		// The buttons are shifted by one: enable_week_0 uses bit 1, and enable_week_6 wraps to bit
		// 0, which is also its weekSelected and macBytes index.
		case R.id.enable_week_0:
			toggleWeekDay(view, 1);
			break;
			
		case R.id.enable_week_1:
			toggleWeekDay(view, 2);
			break;
			
		case R.id.enable_week_2:
			toggleWeekDay(view, 3);
			break;
			
		case R.id.enable_week_3:
			toggleWeekDay(view, 4);
			break;
			
		case R.id.enable_week_4:
			toggleWeekDay(view, 5);
			break;
			
		case R.id.enable_week_5:
			toggleWeekDay(view, 6);
			break;
			
		case R.id.enable_week_6:
			toggleWeekDay(view, 0);
			break;
			
		// Opens a multi-choice dialog over the same weekSelected array, after dismissing any
		// dialog that is already open.
		case R.id.layout_week:
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder
				.setMultiChoiceItems(weekdayNames, weekSelected,
						new MacFilterMultiChoiceListener(this));
			alertBuilder.setPositiveButton(getString(R.string.sure),
					new MacFilterConfirmListener(this))
				.setNegativeButton(getString(R.string.cancel),
								new MacFilterCancelListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
			break;
				
		}
	}

	public void toggleWeekDay(View view, int weekday) {
		TextView textView = (TextView) view;
		// Flips a single bit. For example, with weekMask 0b10 and weekday 1 the bit is set, so it
		// is cleared and weekMask becomes 0.
		boolean isChecked = ((weekMask >> weekday) & 1) == 1;
		if (isChecked) {
			weekMask &= ~(1 << weekday);
		} else {
			weekMask |= (1 << weekday);
		}
		updateWeekButton(weekMask, textView, weekday);
	}

	/**
	 * Keeps the button look, weekSelected[day] and the selected entry's dayFlags[day] in step, so all
	 * three must use the same day order as weekdayNames and WeekDays.DAY_NAMES.
	 */
	public void updateWeekButton(int weekMask, TextView textView, int day) {
		// Reads the weekMask parameter, which hides the field of the same name.
		boolean checked = ((weekMask >> day) & 1) == 1;
		if (checked) {
			textView.setBackgroundResource(R.color.scene_toggle_focus);
			textView.setTextColor(textView.getResources().getColor(android.R.color.white));
			dayChecked = true;
		} else {
			textView.setBackgroundResource(R.drawable.scene_week_border);
			textView.setTextColor(textView.getResources().getColor(R.color.scene_week_normal));
			dayChecked = false;
		}
		weekSelected[day] = dayChecked;
		// Stores 1 or 0 as a byte, which initListeners later reads back with ==1.
		filterParcel.macLists.get(filterParcel.selectedIndex).macBytes[day]= (byte) (dayChecked ? 1 : 0);
	}

	@Override
	public void onRightButtonClick() {
		Utils.hideSoftInput(this,macInput);
		// The counter is raised on every tap, before any check below. Arriving with 32 gives 33
		// and shows the limit warning.
		filterCount=filterCount+1;
		Log.println("mac_filters_len==="+filterCount);
		if(filterCount>32){
			showWarningDialog(getString(R.string.router_mac_warn_add_outerflow));
			return;
		}
		
		String macVal = macInput.getText().toString();
		// The checks run in order: empty MAC, then MAC format, then time order. The first failure
		// shows its warning and stops.
		if (InputeValidate.isEmpty(macVal)) {
			showWarningDialog(getString(R.string.router_wan_dialog_title_mac));
			return;
		}
		if (!FilterUtil.isMacAddress(macVal)) {
			showWarningDialog(getString(R.string.router_wan_err_illegal_mac));
			return;
		}

		int index = filterParcel.selectedIndex;
		Log.println("macVal===" + macVal);
		// The fallback entry is only added to the list at the size check further down.
		MacFilterParcel.MacList macList = filterParcel.macLists.size() > 0
				? filterParcel.macLists.get(index) : filterParcel.createMacList();
		macList.setMacAddress(macVal);
		
		String txt = "";
		int len = weekSelected.length;
		// Joins the names of the selected days. If days 1 and 3 are selected, this yields
		// DAY_NAMES[1] + "," + DAY_NAMES[3] once the trailing comma is cut. If no day is selected,
		// txt stays empty and nothing is cut.
		for (int i = 0; i < len; i++) {
			if (weekSelected[i]) {
				txt += WeekDays.DAY_NAMES[i] + ",";
			}
		}
		if (txt.lastIndexOf(",") > -1) {
			txt = txt.substring(0, txt.length() - 1);
		}
		Log.println("========weekStr==" + txt);
		
		macList.setDays(txt);
		macList.setStartTime(startTime.getText().toString().trim());
		macList.setEndTime(endTime.getText().toString().trim());
		// Plain string comparison gives time order only for zero-padded HH:mm text such as the
		// initial "00:00". "18:00" against "09:30" compares '1' > '0' and is rejected, while equal
		// times pass.
		if (macList.getStartTime().compareTo(macList.getEndTime()) > 0) {
			showWarningDialog(getString(R.string.router_mac_illegal_start_time));
			return;
		}
		// The comment field's text is stored through setIpAddress.
		macList.setIpAddress(commentInput.getText().toString().trim());
		if (filterParcel.macLists.size() <= 0) {
			filterParcel.macLists.add(macList);
			filterParcel.selectedIndex = 0;
		}
		
		Intent intent = new Intent();
		filterParcel.setCmdType('\u0019');
		intent.putExtra("router_request_parcel", filterParcel);
		sendRouterRequest(intent);
		// This holds the same object as filterParcel, not a copy.
		savedParcel = filterParcel;
	}
	
	public void backToList(){
		// Opens the list with request code 2, then finishes this screen so it does not stay on the
		// back stack.
		Utils.startActivityForResult(this, RouterMacFilterActivity.class, 2);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the list in the same way as the back title, and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToList();
			return true;
		} else {
		    return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		// Drops the parcel references when the activity is destroyed.
		savedParcel = null;
		filterParcel = null;
		super.onDestroy();
	}
}
