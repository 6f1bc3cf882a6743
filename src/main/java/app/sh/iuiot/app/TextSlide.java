/*
 * Demo screen that fills a SlideListView2 with ten fixed strings. Each row is a SlideView2
 * wrapping an inflated appliance-item layout. The adapter reads the items list directly, so
 * initList fills the list before it binds the adapter.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.custom.SlideListView2;
import app.sh.iuiot.custom.SlideView2;

import java.util.ArrayList;

public class TextSlide extends Activity {
	ArrayList<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_slide_view);

		initList();
	}

	public void initList() {
		/* init items */
		items = new ArrayList<String>(10);
		// Produces the labels list_item==0 through list_item==9.
		for (int i = 0; i < 10; i++) {
			items.add("list_item==" + i);
		}
		/* bind list view */
		TextSlideAdapter adapter = new TextSlideAdapter();
		SlideListView2 listView = (SlideListView2) findViewById(R.id.listview);
		listView.setAdapter(adapter);
	}

	class TextSlideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextItemHolder holder = new TextItemHolder();
			SlideView2 view;
			if (convertView == null) {
				// A fresh row wraps the inflated layout in a SlideView2 and stores its name and
				// delete views in a tag holder; a recycled row is cast back and reuses that
				// holder.
				view = new SlideView2(TextSlide.this);
				view.addContentView(LayoutInflater.from(TextSlide.this).inflate(R.layout.app_scene_select_appliance_item, null));
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.deleteView = (TextView) view.findViewById(R.id.delete);
				view.setTag(holder);
			} else {
				view = (SlideView2) convertView;
				holder = (TextItemHolder) view.getTag();
			}
			// Only the name is bound for each position; the delete view keeps its layout text.
			holder.nameView.setText(items.get(position));
			return view;
		}

		class TextItemHolder {
			TextView nameView;
			TextView deleteView;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
