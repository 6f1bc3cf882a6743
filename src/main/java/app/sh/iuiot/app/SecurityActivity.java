/*
 * Shows a grid of security features and returns to ZZGX2 on back. initData runs setup in order:
 * layout, views, the fixed item list from onNetworkReady, click listeners, then onCreateHook.
 * onCreateHook needs both gridView and items to exist. Each item holds an icon, a title and a
 * target activity class name, and cell taps go to SecurityActivityItemClickListener.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter2.ItemAdapter;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * 安防界面
 */
public class SecurityActivity extends BaseActivity {
	
	ArrayList<SecurityItem> items;
	LayoutInflater inflater;
	GridView gridView;
	ItemAdapter<SecurityItem> itemAdapter;
	CheckedItemAdapter<SecurityItem> itemSelectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
	
	@Override
	public void initData() {
		// Entry and exit are both logged through Log.uploadLog with the class name and a page
		// label.
		Log.uploadLog(getApplicationContext(), SecurityActivity.class.getName(), "安防界面", "进入安防界面", null);
		setContentView(R.layout.app_security_activity);
		initViews();
		onNetworkReady();
		bindClickListeners();
		onCreateHook();
	}
	
	@Override
	public void initViews() {
		super.initViews();
		operationBtn.setVisibility(View.INVISIBLE);
		gridView = (GridView) findViewById(R.id.gridView1);
		titleName.setText(R.string.security_and_prtection);
	}
	
	@Override
	public void onNetworkReady() {
		if(inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		// The list is rebuilt on every call, so it holds the same five entries in this order each
		// time.
		items = new ArrayList<SecurityActivity.SecurityItem>(5);
		SecurityItem si = new SecurityItem(R.drawable.ic_security_en_mg, "守门者", "app.sh.iuiot.app.DoorActivity");
		items.add(si);
		si = new SecurityItem(R.drawable.ic_security_smoke_detector, "烟感", "app.sh.iuiot.app.SmokeActivity");
		items.add(si);
		si = new SecurityItem(R.drawable.ic_security_air_detector, "气感", "app.sh.iuiot.app.AirDetector");
		items.add(si);
		si = new SecurityItem(R.drawable.ic_security_electronic_fence, "电子栏杆", "");
		items.add(si);
		si = new SecurityItem(R.drawable.ic_security_wide_angle, "广角", "");
		items.add(si);
		
	}
	
	@Override
	public void bindClickListeners() {
		// Does not call the base method. Both buttons share clickListener, and onViewClick acts
		// only on back_title.
		backTitle.setOnClickListener(clickListener);
		operationBtn.setOnClickListener(clickListener);
	}
	
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_title:
			onBack();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onBack() {
		Log.uploadLog(getApplicationContext(), SecurityActivity.class.getName(), "安防界面", "退出安防界面", null);
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}
	
	@Override
	public void onCreateHook() {
		// Falls back to an empty list so the adapter is not given null.
		if(this.items == null) {
			items = new ArrayList<SecurityActivity.SecurityItem>(0);
		}
		
		// The adapter and grid styling are set once; later calls hand the current items to the
		// existing adapter.
		if(itemAdapter == null) {
			itemAdapter = new ItemAdapter<SecurityActivity.SecurityItem>(this, items, new SecurityActivityGridAdapter(this));
			gridView.setAdapter(itemAdapter);
			gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
            gridView.setPadding(0, 0, 0, 0);
            gridView.setSelector(R.drawable.app_room_item_selector2);
            gridView.setOnItemClickListener(new SecurityActivityItemClickListener(this));
		}else {
			itemAdapter.replaceItems(items);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears and drops items and the inflater before the base teardown.
		if(items != null) {
			items.clear();
		}
		items = null;
		inflater = null;
		super.onDestroy();
	}
	
	/**
	 * A grid cell: iconRes and title for display, target as an activity class name in string form,
	 * and a checked flag reached through its accessors.
	 */
	class SecurityItem {
		boolean checked;
		String title, target;
		int iconRes;
		
		public SecurityItem(int resId, String title, String target) {
			this.iconRes = resId;
			this.title = title;
			this.target = target;
		}
		
		public boolean isChecked() {
			return checked;
		}
		
		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
	
	class SecurityHolder {
		ImageView icon;
		TextView title;
		RelativeLayout container;
	}
}
