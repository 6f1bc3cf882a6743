/*
 * Lists stored notes with their date and content, read through a NoteStore. initData sets the
 * layout and calls initViews, which finds the list and calls onNetworkReady; that creates the
 * store and inflater, then calls onCreateHook to load the notes. After that, initViews binds the
 * title-bar buttons. onCreateHook shows either the list or an empty-page message, builds the
 * adapter once and only notifies it on later calls. The add button and the retry action both open
 * NoteDetailActivity with a blank note stamped with the current time, and leaving goes to ZZGX2.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

/**
 * 记事本界面
 */
public class NoteActivity extends BaseActivity{

	LayoutInflater inflater;
	NoteAdapter adapter;
	/**
	 * Created in onNetworkReady, so onCreateHook, which reads notes through it, must run after
	 * that.
	 */
	NoteStore noteDao;

	/**
	 * Backing list that NoteAdapter reads directly; it is null before loading and after onDestroy,
	 * which getCount and getItem allow for.
	 */
	ArrayList<Note> notes;

	OperationPopup smartHomeMenu;
	ListBinder actionMenu;
	
	ListView listView;
	Note currentNote;
	ListCallback menuListener = new NoteOperationListener(this);

	/**
	 * activity启动后的桥梁
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//初始化数据
	@Override
	public void initData() {
		//通过布局解析对应的页面布局
		setContentView(R.layout.app_note_listview);
		//调用此类方法
		initViews();
	}
	//初始化view
	@Override
	public void initViews() {
		super.initViews();

		// Has to be found before onNetworkReady runs, because onCreateHook shows or hides this
		// view.
		listView = (ListView)findViewById(R.id.content_view_box);

		titleName.setText("记事本");

		onNetworkReady();
		//绑定功能键监听事件
		bindClickListeners();
	}

	/**
	 * 初始化数据访问并填充列表
	 */
	@Override
	public void onNetworkReady() {
		super.onNetworkReady();

		noteDao = new NoteStore(this);
		inflater = LayoutInflater.from(this);

		onCreateHook();
	}

	/**
	 * 活动恢复
	 */
	@Override
	protected void onResume() {
		((ZZGXApplication)getApplication()).getIntent(NoteDetailActivity.class.getName());
		super.onResume();
	}

	/**
	 * 给按钮添加监听
	 */
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}

	/**
	 * 数据填充事件
	 */
	@Override
	public void onCreateHook() {
		notes = noteDao.getAll();
		// A null result from the store is treated as an empty list, so the size check and the
		// adapter never see null.
		if(notes == null) {
			notes = new ArrayList<Note>(0);
		}
		if(notes.size()>0){
			listView.setVisibility(View.VISIBLE);
			hidePageInfo();
		} else {
			listView.setVisibility(View.GONE);
			showPageInfo(getString(R.string.request_no_data), 0);
		}
		Log.println("============datas========="+notes);
		// The adapter and the click listeners are set up only on the first call. Later calls just
		// notify the change, because the adapter reads the notes field directly.
		if(adapter == null) {
			adapter = new NoteAdapter();
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new NoteItemClickListener(this));
			listView.setOnItemLongClickListener(new NoteItemLongClickListener(this));

		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void dismissMenu() {
		if(smartHomeMenu != null) {
			smartHomeMenu.dismiss();
		}
	}

	//显示菜单
	public void showMenu() {
		// Each call creates a new popup, and this field then points to the one that dismissMenu
		// closes.
		smartHomeMenu = new OperationPopup(this, R.layout.smart_home_operation_list, R.id.listview);
		smartHomeMenu.showAtLocation((View) findViewById(R.id.page_box), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);

		View menuView = smartHomeMenu.contentView;
		ListView listView = (ListView)menuView.findViewById(R.id.listview);
		Button cancelBtn = (Button)menuView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new NoteBackClickListener(this));

		ArrayList<String> menus = new ArrayList<String>(4);
		menus.add("分享");
		menus.add("转发");
		menus.add("删除");
		menus.add("删除所有");

		actionMenu = new ListBinder(this, listView, menus, menuListener);
	}



	/**
	 * 响应功能键事件，添加事件、
	 */
	@Override
	public void onViewClick(View view) {
		// Back goes to onBack and the add button to openEditor; every click, matched or not, is
		// passed on to the base class afterwards.
		switch (view.getId()) {

		case R.id.back_title:
			onBack();
			break;
		case R.id.operation_btn:
			openEditor();
			break;

		}

		super.onViewClick(view);
	}
	/**
	 * 打开编辑器
	 */
	public void openEditor() {
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("content", "");
		intent.putExtra("address", "");
		// The date extra holds only the current time of day as HH:mm; for example, 9:05 gives
		// 09:05.
		intent.putExtra("date", currentTime());
		intent.putExtra("action", 1);
		intent.putExtra("repeat", 0);
		intent.putExtra("title_name", "添加日记");
		// The editor is started with request code 1, and this activity finishes so the editor
		// takes its place.
		app.sh.iuiot.utils.Utils.startIntentWithAnim(this, intent, 1);
		finish();
	}
	//获取当前时间
	public String currentTime(){
		Time now = new Time();
		now.setToNow();
		
		int hours = now.hour;
		int minutes = now.minute;
		
        return padTwoDigits(hours)+":"+padTwoDigits(minutes);
		
	}
	
	/**
	 * 补足两位数字
	 */
	public String padTwoDigits(int val) {
        // Only one-character values get padded: 7 becomes 07 and 12 stays 12, while -5 is already
        // two characters and stays as it is.
        String str = ""+val;
        if(str.length()==1){
        	return "0"+str;
        }
        return str;
    }

	/**
	 * 添加记事
	 */
	@Override
	public void onRetryAction() {
		// The retry action opens the same blank editor as the add button.
		openEditor();
		super.onRetryAction();
	}

	/**
	 * 返回主页面
	 */
	@Override
	public void onBack() {
		super.onBack();
		app.sh.iuiot.utils.Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	/**
	 * 响应事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;
		switch(keyCode) {
		// Back always goes through onBack and is reported as consumed.
		case KeyEvent.KEYCODE_BACK: {
			onBack();
		} break;
		default:
			success = super.onKeyDown(keyCode, event);
			break;
		}

		return success;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(adapter != null) {
			adapter = null;
		}
		if(notes != null) {
			notes.clear();
		}
		notes = null;
		inflater = null;
	}


	class NoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			// When notes is null after onDestroy, the list reports zero rows instead of failing.
			if(notes != null) {
				count = notes.size();
				Log.println("=datas.size()=="+count);
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return notes != null ? notes.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and keep their holder in the view's tag; a reused row takes
			// its holder from the tag, and the holder created here goes unused.
			ItemViewHolder holder = new ItemViewHolder();
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.app_note_listview_item, null);
				holder.dateView = (TextView)convertView.findViewById(R.id.date);
				holder.contentView = (TextView)convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
			}

			Note n = notes.get(position);

			// For a null entry the texts are left unchanged, so a reused row keeps the text of the
			// note it last showed.
			if(n != null) {
				String date = n.getDate();
				
				holder.dateView.setText(date);
				holder.contentView.setText(n.getContent());
			}

			return convertView;
		}

		class ItemViewHolder {
			TextView dateView;
			TextView contentView;
		}
	}

	class CancelHolder {
		Button button;
	}

}
