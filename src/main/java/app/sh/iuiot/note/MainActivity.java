/*
 * Shows a list of diary entries with their time and title, backed by a NOTE table in a SQLite
 * database. setupViews fills the record list from the table when that list is empty, sorts it,
 * formats its times and binds a SimpleAdapter. The popup from showMenu hands the chosen entry to a
 * callback object. goBack and deleteNote both call restoreDatetimes on the list before they use
 * it; deleteNote then calls formatDatetimes again, because it deletes the table row that matches
 * the item's datetime value.
 */
package app.sh.iuiot.note;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 记事开始活动
 */
public class MainActivity extends Activity {

	TextView backTitle;
	TextView titleName;
	TextView operationButton;

	ListView listView;
	PopupWindow popupWindow;
	LayoutInflater inflater;
	OperationPopup operationPopup;
	ListBinder listBinder;

	SimpleAdapter adapter;

	/**
	 * Taken from Utils when the object is created and fetched again in setupViews.
	 */
	ArrayList<HashMap<String, String>> notes = Utils.getRecords();
	/**
	 * Built with the activity as context when the activity object is created. It opens the
	 * database file diary.db.
	 */
	NoteDbHelper dbHelper = new NoteDbHelper(this, "diary.db");

	/**
	 * Index of the list item that deleteNote removes, both from the table and from the record
	 * list.
	 */
	int position = 0;

	View.OnClickListener clickListener = new MainClickListener(this);
	ListCallback menuCallback = new MainOperationListener(this);


	//重写 记事本 主 父类 活动开始方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_diary_activity);

		backTitle = (TextView)findViewById(R.id.back_title);
		titleName = (TextView)findViewById(R.id.title_name);
		operationButton = (TextView)findViewById(R.id.operation_btn);
		listView = (ListView)findViewById(R.id.listView);

		titleName.setText("我的日记");
		
		setupViews();
	}

	/**
	 * 初始化view
	 */
	public void setupViews() {
		inflater = LayoutInflater.from(this);

		notes = Utils.getRecords();
		Log.println("=list="+notes);
		
		// The table is read only when the list has nothing in it; a list that already holds
		// entries is shown as it is.
		if (notes.isEmpty()){
			loadNotes(notes);
		}
		//排序记录
		Utils.sortRecords();

		Utils.formatDatetimes(notes);

		// Each row shows the map's datetime and title values in the datetime and title views of
		// list_item.
		adapter = new SimpleAdapter(this, notes, R.layout.list_item, new String[] { "datetime", "title" }, new int[] { R.id.datetime, R.id.title });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MainItemClickListener(this));
		listView.setOnItemLongClickListener(new MainItemLongClickListener(this));
		backTitle.setOnClickListener(clickListener);
		operationButton.setOnClickListener(clickListener);
	}

	/**
	 * 回到主页面活动
	 */
	public void goBack() {
		Utils.restoreDatetimes(notes);
		// ZZGX2 is started with request code 2, and this activity then finishes so it does not
		// stay on the back stack.
		app.sh.iuiot.utils.Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	/**
	 * 响应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;
		// Back goes through goBack and is reported as handled; every other key gets the default
		// handling.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			goBack();
		} break;
		default:
			success = super.onKeyDown(keyCode, event);
			break;
		}

		return success;
	}

	/**
	 * 显示操作弹窗
	 */
	public void showMenu() {
		operationPopup = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		operationPopup.showAtLocation((View) findViewById(R.id.page_box), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

		View menuView = operationPopup.contentView;
		ListView listView = (ListView)menuView.findViewById(R.id.listview);
		Button cancelBtn = (Button)menuView.findViewById(R.id.cancel);

		cancelBtn.setOnClickListener(new MainBackClickListener(this));

		// The four labels are handed to ListBinder together with menuCallback, which is given the
		// chosen entry.
		ArrayList<String> menus = new ArrayList<String>(4);
		menus.add("分享");
		menus.add("转发");
		menus.add("删除");
		menus.add("删除所有");

		listBinder = new ListBinder(this, listView, menus, menuCallback);
	}

	/**
	 * 关闭弹窗
	 */
	public void dismissMenu() {
		if (operationPopup != null) {
			operationPopup.dismiss();
		}
	}

	/**
	 * 加载日记表中数据到数组中
	 */
	private void loadNotes(ArrayList<HashMap<String, String>> notes) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		//获取所需字段数据
		Cursor cursor = db.query("NOTE", new String[]{"title", "content", "datetime", "alerttime" } , null, null, null, null, "datetime desc");
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				String title = cursor.getString(0);
				String content = cursor.getString(1);
				String datetime = cursor.getString(2);
				String alerttime = cursor.getString(3);

				HashMap<String, String> record = new HashMap<String, String>();
				record.put("title", title);
				record.put("content", content);
				record.put("datetime", datetime);
				record.put("alerttime", alerttime);

				notes.add(record);
			}
		}
		cursor.close();
		db.close();
	}

	/**
	 * 删除选中的日记
	 */
	boolean deleteNote(int position) {
		Utils.restoreDatetimes(notes);

		// The item is read through the list view's adapter at the stored position. Its datetime is
		// the key for the delete, so every row that shares that datetime is removed.
		HashMap<String, String> map = (HashMap<String, String>)listView.getItemAtPosition(MainActivity.this.position);
		String datetime = map.get("datetime").toString();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("NOTE", "datetime=?", new String[] { datetime });
		db.close();

		Utils.getRecords().remove(MainActivity.this.position);
		Toast.makeText(MainActivity.this, "删除日记成功", Toast.LENGTH_SHORT).show();

		Utils.sortRecords();

		Utils.formatDatetimes(notes);

		// Tells the adapter the data changed, so the removed entry disappears from the list.
		adapter.notifyDataSetChanged();
		return true;
	}

	class ButtonHolder {
		Button cancelButton;
	}

}
