/*
 * Click handler that flips allSelected, relabels the select button, and starts a SelectAllThread
 * to copy the flag onto every item.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;

class SelectAllClickListener implements View.OnClickListener {

	final AuthoredActivity activity;

	SelectAllClickListener(AuthoredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The click is ignored while busy or when there is nothing to select.
		if (!activity.busy && activity.items != null
				&& activity.items.size() > 0) {

			activity.allSelected = !activity.allSelected;

			TextView selectTV = (TextView) activity
					.findViewById(R.id.txt_select_btn);
			// For example, going from false to true shows "取消全选", and the next click restores
			// "全选".
			selectTV.setText(activity.allSelected ? "取消全选" : "全选");

			new SelectAllThread(this).start();
		}

	}

}
