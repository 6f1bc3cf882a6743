package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;

class UploadCheckListener implements View.OnClickListener {

	final UploadFragment.TransferAdapter holder;

		final private FileInfo item;

		UploadCheckListener(UploadFragment.TransferAdapter tranfersAdapter, FileInfo fileInfo) {
			holder = tranfersAdapter;
			item = fileInfo;
		}

		@Override
		public void onClick(View v) {
			synchronized (UploadFragment.class) {
				if (null == item || null == v) {
					return;
				}
			}

			CheckBox box = (CheckBox) v;
			// checkedCount follows the box; removing a locked row decrements it again.
			if (box.isChecked()) {
				holder.fragment.checkedCount++;
			} else {
				holder.fragment.checkedCount--;
			}

			synchronized (UploadFragment.class) {
				if (null == item || null == v) {
					return;
				}

				// The lock flag mirrors the checkbox, and removal reads it to adjust checkedCount.
				item.setLocked(box.isChecked());
			}

			holder.fragment.updateActivityCount();
		}
}
