/*
 * Fills menu rows from ItemCommonModel entries; each row shows an icon, a title and an optional
 * summary badge. A row view is inflated once and then reused through a holder stored in its tag.
 */
package app.sh.iuiot.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.model.menu.ItemCommonModel;
import app.sh.iuiot.utils.InputeValidate;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView count;
	}

	List<ItemCommonModel> items = new ArrayList<ItemCommonModel>();

	Context context;
	LayoutInflater inflater;

	public MenuAdapter(Context context, List<ItemCommonModel> models) {
		// The given list replaces the empty default and is kept by reference.
		this.items = models;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This new holder is kept only when a row is inflated; a reused row takes its holder from
		// the tag instead.
		ViewHolder holder = new ViewHolder();
		if (view == null) {

			int layoutId = R.layout.listview_common_menu_item;
			view = inflater.inflate(layoutId, null);

			holder.icon = (ImageView) view.findViewById(R.id.ico);
			holder.title = (TextView) view.findViewById(R.id.content);
			holder.count = (TextView) view.findViewById(R.id.nums);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ItemCommonModel model = items.get(position);

		if (model != null) {

			// The index is used as a drawable resource id; a negative index leaves the icon
			// unchanged, which on a reused row means the previous row's image.
			if(model.getIndex() >= 0) {
				holder.icon.setImageResource(model.getIndex());
			}
			
			holder.title.setText(model.getTitle());

			if(InputeValidate.isEmpty(model.getSummary())){
				holder.count.setVisibility(View.GONE);
			}else{
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(model.getSummary());
			}
			
			// The badge background is set whether or not the badge is shown: red when the item is
			// selected, transparent otherwise.
			if (model.isSelected()) {
				holder.count.setBackgroundResource(R.drawable.cornor_red_bg);
			} else {
				holder.count.setBackgroundResource(android.R.color.transparent);
			}
		}
		return view;
	}

}
