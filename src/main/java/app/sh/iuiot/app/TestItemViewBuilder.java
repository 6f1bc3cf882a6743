/*
 * Builds each row of the JSS_Select_CC test-record list from owner.testRecords. It reuses a row's
 * ViewHolder through the view tag and fills in serial number, time, notes and a pass or fail
 * status. It applies the expanded or collapsed notes height and attaches click listeners that
 * carry the record or its position. The operation bar is shown only on the row whose position
 * equals owner.selectedPosition.
 */
package app.sh.iuiot.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class TestItemViewBuilder implements CheckedItemAdapter.ItemViewProvider {

	final JSS_Select_CC owner;

	TestItemViewBuilder(JSS_Select_CC owner) {
		this.owner = owner;
	}

	@Override
	public View provideView(final int position, View convertView,
			final ViewGroup parent) {
		// A new holder is made on every call but is replaced by the tagged one when a row is
		// reused.
		JSS_Select_CC.ViewHolder holder = owner.new ViewHolder();
		if (convertView == null) {
			// Inflated with a null parent, so the inflater does not apply the root layout
			// parameters from the item XML.
			convertView = LayoutInflater.from(owner).inflate(
					R.layout.app_jss_select_cc_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.status);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.notesView = (TextView) convertView.findViewById(R.id.notes);
			holder.layoutNotes = (RelativeLayout) convertView
					.findViewById(R.id.layout_notes);
			holder.layoutStatus = (LinearLayout) convertView
					.findViewById(R.id.layout_status);
			holder.changeButton = (TextView) convertView
					.findViewById(R.id.chg_btn);
			holder.showAllButton = (TextView) convertView
					.findViewById(R.id.show_all);
			holder.testButton = (TextView) convertView
					.findViewById(R.id.test_btn);
			holder.layoutOperation = (RelativeLayout) convertView
					.findViewById(R.id.layout_operation);
			// The tag lets later calls with this convertView skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (JSS_Select_CC.ViewHolder) convertView.getTag();
		}
		JSSTest test = owner.testRecords.get(position);
		Log.println("===position==" + position + "====name===" + test.getSn());
		if (test != null) {
			holder.nameView.setText(test.getSn());
			holder.timeView.setText(test.getUpdateTime());
			holder.notesView.setText(test.getNotes());
			// Only status 0 shows as not passed, in red; every other value shows as passed.
			if (test.getStatus() == 0) {
				holder.statusView.setText(R.string.unpass);
				holder.statusView.setTextColor(owner.getResources().getColor(
						R.color.red));
			} else {
				holder.statusView.setText(R.string.passed);
				holder.statusView.setTextColor(owner.getResources().getColor(
						R.color.main_text_color));
			}
			// 布局完成后才能得到备注的实际行数
			if (test.getLineCount() == 1) {
				// A line count of 1 is treated as not yet measured, and the listener stores the real line
				// count after layout.
				holder.notesView.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new LineCountListener(this, test, holder.notesView));
			}
			// Expanded records show as many lines as their line count; collapsed ones always show
			// one.
			if (test.isExpanded()) {
				holder.notesView.setMaxLines(test.getLineCount());
				// The button text switches between two fixed labels to match the expanded state.
				holder.showAllButton.setText("\u6536\u8d77");
			} else {
				holder.notesView.setMaxLines(1);
				holder.showAllButton.setText("\u5c55\u5f00");
			}
			// Listeners are replaced on every bind so a reused row acts on its current record and
			// position, not the ones it was first built for.
			holder.layoutStatus.setOnClickListener(new StatusToggleListener(
					this, test));
			holder.changeButton.setOnClickListener(new PositionClickListener(
					this, position));
			holder.layoutNotes.setOnClickListener(new ExpandClickListener(
					this, test));
			holder.showAllButton.setOnClickListener(new ShowAllClickListener(
					this, test));
			holder.testButton.setOnClickListener(new JssTestClickListener(this,
					test));
			// Visibility is set in both branches because a reused row may still show the bar from
			// another position.
			if (owner.selectedPosition == position) {
				holder.layoutOperation.setVisibility(View.VISIBLE);
			} else {
				holder.layoutOperation.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
