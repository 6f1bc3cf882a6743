/*
 * Shows one reminder note for adding or editing. Extras fill the content, address and date fields,
 * the date label opens a time picker, and the save button writes the note through NoteStore and
 * returns to NoteActivity. A note counts as new when the content it was opened with is empty;
 * otherwise saving deletes the row with the old content and inserts the edited note. When the
 * saved date differs from the opening one and is not empty, a daily alarm broadcast is set from
 * the picked calendar.
 */
package app.sh.iuiot.note;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.ToggleSwitch;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class NoteDetailActivity extends BaseActivity{
	/**
	 * Copies of the opening content and date; saveNote compares against them to choose between add
	 * and edit and to decide whether to set an alarm.
	 */
	private String originalContent;
	private String originalDate;
	/**
	 * Holds the opening date, then the picker's raw timestamp string once NoteDetailCancelListener
	 * runs; scheduleAlarm sends this value.
	 */
	String date;
	
	String content;
	String address;
	
	LinearLayout toggleView;
	
	EditText contentEdit;
	EditText addressEdit;
	TextView dateView;
	TextView repeatView;
	
	ArrayList<Note> notes;
	NoteStore noteDao;
	LayoutInflater inflater;
	
	LinearLayout pageBox;
	
	int index = -1;
	int selectedIndex = -1;
	
	String pageTitle;
	
	RelativeLayout repeatLayout;
	TimeSetDialog timePicker;
	
	/**
	 * Set by NoteDetailCancelListener from the picker. scheduleAlarm reads its time and only runs
	 * after the date label has changed, which happens through the picker.
	 */
	Calendar alertCalendar = null;
    
    /**
     * Both come from the extras with a default of 0 and are saved unchanged; action 1 starts the
     * toggle in its on state.
     */
    int action;
    int repeat;
    
    CommonDialog commonDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so the fields already hold them before any
		// base-class setup runs.
		readIntent();
		super.onCreate(savedInstanceState);
	}

	public void readIntent(){
		Intent intent = this.getIntent();
		if(intent != null){
			pageTitle	 = intent.getStringExtra("title_name");
			content	 = intent.getStringExtra("content");
			date = intent.getStringExtra("date");
			address = intent.getStringExtra("address");
			action = intent.getIntExtra("action", 0);
			repeat = intent.getIntExtra("repeat", 0);
			originalContent	 = new String(content);
			originalDate = new String(date);
			Log.println("=content=" + content + "=address=" + address
					+ "=date=" + date);
		}
	}
	@Override
	public void initData() {
		setContentView(R.layout.app_note_detail_activity);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
        toggleView=(LinearLayout)findViewById(R.id.toggleView);
        pageBox = (LinearLayout) findViewById(R.id.page_box);
		repeatLayout = (RelativeLayout) findViewById(R.id.rl_repeat_layout);
		contentEdit = (EditText) findViewById(R.id.et_content);
		addressEdit = (EditText) findViewById(R.id.et_address);
		dateView = (TextView) findViewById(R.id.tv_date);
		repeatView = (TextView) findViewById(R.id.tv_repeat);
        
		operationBtn.setCompoundDrawables(null, null, null, null);
		operationBtn.setText("保存");
		titleName.setText(pageTitle);
		
		ToggleSwitch toggleSwitch = new ToggleSwitch(this,toggleView, action==1,
				2, new NoteDetailCallback(this));
		toggleSwitch.setOnText((String)null);
		toggleSwitch.setOffText(null);
		
		// Called here directly so the picker, dialog, store and field text are ready before the
		// listeners are bound.
		onNetworkReady();
		
		bindClickListeners();
		
	}

	@Override
	public void onNetworkReady() {
		super.onNetworkReady();
		timePicker = new TimeSetDialog(this);
		// Every showDialog overload goes through commonDialog, so dialogs can only be shown after
		// this runs.
		commonDialog =new  CommonDialog();
		noteDao = new NoteStore(this);
		inflater = LayoutInflater.from(this);
		contentEdit.setText(content);
		addressEdit.setText(address);
		dateView.setText(date);
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
		dateView.setOnClickListener(clickListener);
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		case R.id.tv_date:
			timePicker.setOnCancelListener(new NoteDetailCancelListener(this));
			timePicker.show();
			break;
		case R.id.operation_btn:
			saveNote();
			break;
		default:
			break;
		}
		super.onViewClick(v);
	}

	public void saveNote() {
		String newContent = contentEdit.getText().toString();
		String newAddress = addressEdit.getText().toString();
		String newDate = dateView.getText().toString();
		
		if(TextUtils.isEmpty(newContent)){
			showDialog("请输入内容");
		return;
		}
		// Content equal to the opening value is rejected, so saving without editing the text fails
		// even when the date or address changed.
		if(newContent.equals(content)){
			showDialog("修改的内容不能一样,请重新输入");
		return;
		}
		Note note = new Note();
		note.setContent(newContent);
		note.setAddress(newAddress);
		note.setDate(newDate);
		note.setRepeat(repeat);
		note.setAction(action);
		// An empty opening content marks a new note, because NoteItemClickListener passes the
		// stored content when a note is edited.
		if (TextUtils.isEmpty(originalContent)) {// 添加日记
			noteDao.insert(note);
			Toast.makeText(this, "添加日记成功", Toast.LENGTH_SHORT).show();

			app.sh.iuiot.utils.Utils.startActivityForResult(this, NoteActivity.class, 2);
			finish();

		} else {//修改日记
			// An edit is stored as a delete of the old content followed by a fresh insert.
			noteDao.deleteByContent(content);
			noteDao.insert(note);
			
			Toast.makeText(this, "修改日记成功", Toast.LENGTH_SHORT).show();
			app.sh.iuiot.utils.Utils.startActivityForResult(this, NoteActivity.class, 2);
			finish();

		}
		// finish does not end this method, so this alarm check still runs after the return to
		// NoteActivity has been requested, whichever branch ran.
		if (!newDate.equals(originalDate)&& !newDate.equals("")) { // 设置提醒的开关
			System.out.println("alerttime done!");
			scheduleAlarm();
		}
	}

	@Override
	public void onBack() {
		super.onBack();
		// Back always reopens NoteActivity with request code 2 and closes this screen.
		app.sh.iuiot.utils.Utils.startActivityForResult(this, NoteActivity.class, 2);
		finish();
	}
	@Override
	public  void showDialog(String text){
		commonDialog.show(this, text);
	}
	@Override
	public  void showDialog(String text,ResultCallback callback){
		commonDialog.show(this, text,callback);
	}
	@Override
	public  void showDialog(String text,boolean negative,boolean cancelable,ResultCallback callback){
		commonDialog.show(this, text,negative,cancelable, callback);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed here and routed to onBack, so it returns to NoteActivity
		// instead of only closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			onBack();
			return flag;
		} else 
			return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Broadcasts the ALARMRECEIVER action, limited to this app's package, with the date and the
	 * current content. setRepeating on the same PendingIntent replaces the one-shot set, which
	 * leaves an alarm that fires at alertCalendar's time and then once a day.
	 */
	private void scheduleAlarm() {
		Intent notifyIntent = new Intent("android.intent.action.ALARMRECEIVER");
		notifyIntent.setPackage(getPackageName());
		notifyIntent.putExtra("date", date);
		notifyIntent.putExtra("content", contentEdit.getText().toString());
		PendingIntent appIntent = PendingIntent.getBroadcast(
				NoteDetailActivity.this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, alertCalendar.getTimeInMillis(),
				appIntent);
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				alertCalendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, appIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(notes!=null){
			notes.clear();
		}
		notes = null;
		inflater = null;
	}
}
