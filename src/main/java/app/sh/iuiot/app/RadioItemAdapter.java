/*
 * Builds the rows of the curtain type chooser. Each row shows the label of the typeList entry at
 * its position, and a radio button that is checked only when the position equals
 * activity.selectedType.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class RadioItemAdapter implements CheckedItemAdapter.ItemViewProvider {
	final CurtainActivity activity;

	RadioItemAdapter(CurtainActivity activity) {
		this.activity = activity;
	}
	@Override
	public View provideView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is never reused, so each row
			// reflects the current selection after notifyDataSetChanged.
			convertView = activity.inflater.inflate(R.layout.app_select_radio_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.name);
			RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio);
			title.setText(activity.typeList.get(position).label);

			if (activity.selectedType == position)
				radioButton.setChecked(true);
			else
				radioButton.setChecked(false);

		return convertView;
	}
}
