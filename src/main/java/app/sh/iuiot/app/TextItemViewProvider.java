/*
 * Builds the row views for GangedAddAction's type list through CheckedItemAdapter with view-holder
 * reuse: a new row is inflated from app_smarthome_listview_textitem with a TextHolder stored in
 * its tag, and a recycled row reuses its holder. The label comes from typeList; a position outside
 * the list or a null item returns the row unchanged, so a recycled row keeps its old text.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class TextItemViewProvider  implements
CheckedItemAdapter.ItemViewProvider {
	final GangedAddAction activity;
	
	TextItemViewProvider(final GangedAddAction activity)
	{
		this.activity = activity;
	}

	@Override
	public View provideView(int position, View convertView, ViewGroup parent) {
		GangedAddAction.TextHolder holder = null;
		if(convertView == null)
		{
			convertView = activity.inflater.inflate(R.layout.app_smarthome_listview_textitem, null);
			// TextHolder is an inner class, so it has to be created through the activity instance.
			holder = activity.new TextHolder();
			holder.label = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else
		{
			holder = (GangedAddAction.TextHolder)convertView.getTag();
		}
		if(activity.typeList == null || position >= activity.typeList.size())
		{
			return convertView;
		}
		GangedAddAction.TypeItem item = activity.typeList.get(position);
		if(item == null)
		{
			return convertView;
		}
		holder.label.setText(item.getLabel());
		return convertView;
	}};
