/*
 * Handles a checkbox click on an upload row. It moves the fragment's checkedCount one up or down,
 * marks the item locked to match the box, then refreshes the activity's count.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;

class UploadCheckListener implements View.OnClickListener {

	final UploadFragment.TransferAdapter adapter;

		final private FileInfo item;

		UploadCheckListener(UploadFragment.TransferAdapter adapter, FileInfo item) {
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			synchronized (UploadFragment.class) {
				if (null == item || null == v) {
					return;
				}
			}

			// v is cast to CheckBox, so this listener belongs on a CheckBox; isChecked already
			// holds the new state when onClick runs.
			CheckBox box = (CheckBox) v;
			if (box.isChecked()) {
				adapter.fragment.checkedCount++;
			} else {
				adapter.fragment.checkedCount--;
			}

			synchronized (UploadFragment.class) {
				if (null == item || null == v) {
					return;
				}

				item.setLocked(box.isChecked());
			}

			adapter.fragment.updateActivityCount();
		}
}
