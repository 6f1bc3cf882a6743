package app.sh.iuiot.note;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 添加 / 修改日记. Opened from the diary list (MainActivity) with the diary's "title", "content",
 * "datetime" (raw millis, "" for a new diary), "alerttime", "title_name" and, when editing, its
 * "index" in the shared records. Leaving the page (goBack) keeps what was written: the record in
 * Utils' list and the NOTE table of diary.db, which the list reads, and a reminder alarm when a
 * new reminder time was picked.
 */
public class EditActivity extends BActivity {

	TextView backTitle;
	TextView titleName;
	EditText titleEdit;
	EditText contentEdit;
	/** Shows the reminder time; the row around it (R.id.timeSet) opens the time picker. */
	TextView alertTimeView;

	TimeSetDialog timePicker;
	/** Reminder time in epoch millis as text, "" for none. */
	String alertTime;
	Calendar alertCalendar;

	String title;
	String content;
	String datetime;
	String originalAlertTime;
	/** Position of the edited diary in Utils.getRecords(), -1 for a new diary. */
	int index = -1;

	NoteDbHelper dbHelper = new NoteDbHelper(this, "diary.db");

	View.OnClickListener clickListener = new EditClickListener(this);

	/** The confirm dialog; EditClickListener makes it non-cancelable after showing it. */
	CommonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_diary_edit_activity);

		backTitle = (TextView) findViewById(R.id.back_title);
		titleName = (TextView) findViewById(R.id.title_name);
		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		alertTimeView = (TextView) findViewById(R.id.timeText);

		readIntent();
		titleName.setText(getIntent().getStringExtra("title_name"));
		titleEdit.setText(title);
		contentEdit.setText(content);
		alertTimeView.setText(TextUtils.isEmpty(alertTime) ? "" : Utils.formatAlertTime(alertTime));

		timePicker = new TimeSetDialog(this);

		backTitle.setOnClickListener(clickListener);
		findViewById(R.id.timeSet).setOnClickListener(clickListener);
		findViewById(R.id.user_center_common_ico).setOnClickListener(clickListener);
	}

	public void readIntent() {
		Intent intent = getIntent();
		title = valueOf(intent.getStringExtra("title"));
		content = valueOf(intent.getStringExtra("content"));
		datetime = valueOf(intent.getStringExtra("datetime"));
		alertTime = valueOf(intent.getStringExtra("alerttime"));
		originalAlertTime = alertTime;
		index = intent.getIntExtra("index", -1);
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Saves the diary when something was written or changed, then returns to the diary list.
	 */
	public void goBack() {
		String newTitle = titleEdit.getText().toString();
		String newContent = contentEdit.getText().toString();
		boolean empty = TextUtils.isEmpty(newTitle) && TextUtils.isEmpty(newContent);
		boolean changed = !newTitle.equals(title) || !newContent.equals(content)
				|| !alertTime.equals(originalAlertTime);
		if (!empty && changed) {
			saveDiary(newTitle, newContent);
		}
		app.sh.iuiot.utils.Utils.startActivityForResult(this, MainActivity.class, 2);
		finish();
	}

	/**
	 * The diary takes the time of writing as its datetime, so the list shows it first. An edited
	 * diary replaces its record and row (found by the old datetime); a new one is added.
	 */
	void saveDiary(String newTitle, String newContent) {
		String now = String.valueOf(System.currentTimeMillis());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", newTitle);
		values.put("content", newContent);
		values.put("datetime", now);
		values.put("alerttime", alertTime);
		if (index >= 0 && index < Utils.getRecords().size()) {
			HashMap<String, String> record = Utils.getRecord(index);
			db.update("NOTE", values, "datetime=?", new String[] { datetime });
			record.put("title", newTitle);
			record.put("content", newContent);
			record.put("datetime", now);
			record.put("alerttime", alertTime);
			Toast.makeText(this, "修改日记成功", Toast.LENGTH_SHORT).show();
		} else {
			db.insert("NOTE", null, values);
			HashMap<String, String> record = new HashMap<String, String>();
			record.put("title", newTitle);
			record.put("content", newContent);
			record.put("datetime", now);
			record.put("alerttime", alertTime);
			Utils.addRecord(record);
			Toast.makeText(this, "添加日记成功", Toast.LENGTH_SHORT).show();
		}
		db.close();
		// A changed reminder time replaces the alarm set under the diary's previous datetime.
		if (!TextUtils.isEmpty(datetime) && !TextUtils.isEmpty(originalAlertTime)
				&& !alertTime.equals(originalAlertTime)) {
			cancelAlarm(datetime);
		}
		// A reminder is set only when a time was picked here and it lies ahead.
		if (!TextUtils.isEmpty(alertTime) && !alertTime.equals(originalAlertTime)
				&& Long.parseLong(alertTime) > System.currentTimeMillis()) {
			scheduleAlarm(now, newContent);
		}
	}

	/**
	 * The alarm goes to AlarmReceiver, which opens AlertDialogActivity with these extras. Each
	 * diary (by its datetime) has its own alarm.
	 */
	private void scheduleAlarm(String diaryTime, String diaryContent) {
		Intent notifyIntent = new Intent("android.intent.action.ALARMRECEIVER");
		// Named explicitly: a manifest receiver gets no implicit broadcast on newer systems.
		notifyIntent.setClass(this, AlarmReceiver.class);
		notifyIntent.putExtra("datetime", diaryTime);
		notifyIntent.putExtra("content", diaryContent);
		notifyIntent.putExtra("alerttime", alertTime);
		PendingIntent appIntent = PendingIntent.getBroadcast(this,
				(int) (Long.parseLong(diaryTime) / 1000), notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(alertTime), appIntent);
	}

	private void cancelAlarm(String diaryTime) {
		Intent notifyIntent = new Intent("android.intent.action.ALARMRECEIVER");
		notifyIntent.setClass(this, AlarmReceiver.class);
		PendingIntent appIntent = PendingIntent.getBroadcast(this,
				(int) (Long.parseLong(diaryTime) / 1000), notifyIntent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (appIntent != null) {
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(appIntent);
			appIntent.cancel();
		}
	}

	@Override
	public void showDialog(String message, boolean dismissOnTouch, boolean cancelable,
			ResultCallback resultCallback) {
		if (visible) {
			if (dialog == null) {
				dialog = new CommonDialog();
			}
			dialog.show(this, message, dismissOnTouch, cancelable, resultCallback);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
