/*
 * A list row that wraps a ListItem and inflates a fresh row view for it. The item's flags show or
 * hide the checkbox, the extra info and the label, and its title fills the content text. The
 * checkbox click listener is given this row and the box. listener holds a CheckedCallback set from
 * outside.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;

public class ContentItem implements ListItem2 {

	private ListItem item;

	CheckedCallback listener;

	public ContentItem() {
	}

	public ContentItem(ListItem item) {
		this.item = item;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.listview_content_item;
	}

	public void setListener(CheckedCallback listener) {
		this.listener = listener;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public View createView(Context context, View reuseableView,
			LayoutInflater inflater) {

		// reuseableView is ignored; a new view is inflated on every call.
		View v = inflater.inflate(getLayoutRes(), null);

		ImageView img = (ImageView) v.findViewById(R.id.ico);
		TextView label = (TextView) v.findViewById(R.id.label);
		TextView content = (TextView) v.findViewById(R.id.content);
		TextView info = (TextView) v.findViewById(R.id.otherInfo);
		CheckBox check = (CheckBox) v.findViewById(R.id.check);

		check.setOnClickListener(new CheckBoxClickListener(this, check));

		// The checked flag controls whether the box is visible, while getEditable supplies its
		// ticked state.
		if (item.checked) {
			check.setVisibility(View.VISIBLE);
			check.setChecked(item.getEditable());
		} else {
			check.setVisibility(View.GONE);
		}

		if (item.getVisible()) {
			info.setVisibility(View.VISIBLE);
		} else {
			info.setVisibility(View.GONE);
		}

		if (item.getHighlighted()) {
			label.setVisibility(View.VISIBLE);
			label.setText(item.getLabel());
		} else {
			label.setVisibility(View.GONE);
		}
		// getPosition is passed to setImageResource as a drawable id; -1 leaves the layout's
		// default image.
		if (item.getPosition() != -1) {
			img.setImageResource(item.getPosition());
		}

		content.setText(item.getTitle());
		return v;
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	public String getTitle() {
		return item.title;
	}
}
