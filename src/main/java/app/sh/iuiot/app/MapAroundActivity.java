/*
 * Shows a four-column grid of nearby-place categories, each a label with an icon above it.
 * initData sets the layout and calls initViews, which restyles the title bar and keeps an
 * inflater, then runs loadItems before setupGrid. The adapter reads the activity's items and
 * inflater fields directly, so both must be set before the grid first asks for views. Taps go to a
 * MapAroundItemClickListener built with this activity, and onBack opens ZZGX2 with request code 2
 * before finishing.
 */
package app.sh.iuiot.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class MapAroundActivity extends BaseActivity {
	GridView gridView;
	LayoutInflater inflater;
	final int columnCount = 4;
	ArrayList<MapItem> items;
	MapAroundAdapter adapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void initData() {
		setContentView(R.layout.app_smarthome_rc_custom2);
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		titleName.setText("周边");
		// Clearing both the text and the compound drawables leaves the operation button showing
		// nothing on this screen.
		operationBtn.setText("");
		operationBtn.setCompoundDrawables(null, null, null, null);
		gridView = (GridView) findViewById(R.id.gridView);
		View layout = findViewById(R.id.page_box);
		layout.setBackgroundColor(getResources()
				.getColor(android.R.color.white));
		// Kept as a field because MapAroundAdapter.getView inflates every new cell with it, so it
		// must be assigned before setupGrid attaches the adapter.
		inflater = LayoutInflater.from(this);
		bindClickListeners();
		loadItems();
		setupGrid();
	}

	@Override
	public void bindClickListeners() {
		super.bindClickListeners();
	}

	public void loadItems() {
		// The capacity of 23 equals the number of entries added below. Each entry pairs the shared
		// icon and a label with a code string as its third value.
		items = new ArrayList<MapItem>(23);
		items.add(new MapItem(R.drawable.ic_main_host, "美食","050000"));
		items.add(new MapItem(R.drawable.ic_main_host, "购物","060000"));
		items.add(new MapItem(R.drawable.ic_main_host, "KTV","080302"));
		items.add(new MapItem(R.drawable.ic_main_host, "电影院","080600"));
		items.add(new MapItem(R.drawable.ic_main_host, "美容美发","071100"));
		items.add(new MapItem(R.drawable.ic_main_host, "娱乐","090300"));
		items.add(new MapItem(R.drawable.ic_main_host, "运动","080100"));
		items.add(new MapItem(R.drawable.ic_main_host, "景点","110000"));
		items.add(new MapItem(R.drawable.ic_main_host, "住宿","100000"));
		items.add(new MapItem(R.drawable.ic_main_host, "医院","090000"));
		items.add(new MapItem(R.drawable.ic_main_host, "学校","141200"));
		items.add(new MapItem(R.drawable.ic_main_host, "洗浴","071400"));
		items.add(new MapItem(R.drawable.ic_main_host, "交通","150000"));
		items.add(new MapItem(R.drawable.ic_main_host, "银行","160100"));
		items.add(new MapItem(R.drawable.ic_main_host, "营业厅","070600"));
		items.add(new MapItem(R.drawable.ic_main_host, "驾校","141500"));
		items.add(new MapItem(R.drawable.ic_main_host, "培训","141400"));
		items.add(new MapItem(R.drawable.ic_main_host, "宠物","090700"));
		items.add(new MapItem(R.drawable.ic_main_host, "汽修","汽车维修"));
		items.add(new MapItem(R.drawable.ic_main_host, "搬家","071700"));
		items.add(new MapItem(R.drawable.ic_main_host, "科教","140000"));
		items.add(new MapItem(R.drawable.ic_main_host, "政府机构","130000"));
		items.add(new MapItem(R.drawable.ic_main_host, "更多","-100000"));
	}

	/**
	 * The first call creates the adapter and configures the grid once: four columns, selector and
	 * item click listener. Any later call only refreshes the existing adapter, so reloading items
	 * can reuse this method without adding a second listener.
	 */
	public void setupGrid() {
		if (adapter == null) {
			adapter = new MapAroundAdapter();
			gridView.setNumColumns(columnCount);
			gridView.setClickable(true);
			gridView.setAdapter(adapter);
			gridView.setSelector(getResources().getDrawable(
					R.drawable.app_main_item_bg_selector));
			gridView.setOnItemClickListener(new MapAroundItemClickListener(
					this));
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBack() {
		Utils.startActivityForResult(this, ZZGX2.class, 2);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MapItem {
		private int iconRes;
		private String name;
		private String code;

		public MapItem() {
		}

		public MapItem(int iconRes, String name, String code) {
			this.iconRes = iconRes;
			this.name = name;
			this.code = code;
		}

		public int getIconRes() {
			return iconRes;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}

	static class MapAroundViewHolder {
		TextView label;
		LinearLayout container;
	}

	class MapAroundAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Throws a NullPointerException if loadItems has not run, since items is only assigned
			// there.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MapAroundViewHolder holder = null;
			// A new cell is inflated only when the grid has no view to recycle. Its holder is
			// stored as the tag, so recycled cells skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_smarthome_rc_custom2_item, null);
				holder = new MapAroundViewHolder();
				holder.label = (TextView) convertView
						.findViewById(R.id.custom_0);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.layout);
				// The label and container are made non-focusable or non-clickable so a touch
				// reaches the grid's own item click handling instead of being consumed by the
				// child.
				holder.label.setFocusable(false);
				holder.label.setClickable(false);
				holder.container.setClickable(false);
				// The same dimension on top and bottom gives each cell equal vertical space around
				// the label.
				holder.container.setPadding(0,
						(int) getResources().getDimension(R.dimen.dimen_20_dp),
						0,
						(int) getResources().getDimension(R.dimen.dimen_20_dp));
				convertView.setTag(holder);
			} else {
				holder = (MapAroundViewHolder) convertView.getTag();
			}
			// Positions past the end of the list and null entries are hidden with GONE instead of
			// being bound.
			if (items == null || position >= items.size()) {
				convertView.setVisibility(View.GONE);
			} else {
				MapItem item = items.get(position);
				if (items.get(position) == null) {
					convertView.setVisibility(View.GONE);
				} else {
					holder.label.setText(item.getName());
					Drawable image = getResources().getDrawable(
							item.getIconRes());
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// from its minimum size first; without this the icon would have empty bounds.
					// Putting it in the top slot places it above the label.
					image.setBounds(0, 0, image.getMinimumWidth(),
							image.getMinimumHeight());
					holder.label.setCompoundDrawables(null, image, null, null);
				}
			}
			return convertView;
		}

	}

}
