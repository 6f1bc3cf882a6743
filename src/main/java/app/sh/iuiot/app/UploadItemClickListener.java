/*
 * Tapping an upload row toggles it between action 0 and 1, when the network is up and the sharing
 * setting allows transfers. Rows whose action is 2 or 4, or whose modified count has reached the
 * size, are left alone. The new kind is set on the item under the UploadFragment lock and written
 * through an ItemActionThread.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;

class UploadItemClickListener implements AdapterView.OnItemClickListener {

	final UploadFragment fragment;

	UploadItemClickListener(UploadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires the fragment's activity to be a FileSharingManager.
		if (((FileSharingManager) fragment.getActivity()).checkNetwork()) {
			if (!FileSharingSetting.isFileSharingReady(fragment.getActivity()
					.getApplicationContext()))
			{
				((FileSharingManager) fragment.getActivity()).showToast("不能上传和下载文件，因为你设置了只有wifi上传和下载文件");
			}
			else {
				// A missing or empty list ignores the tap.
				if (null == fragment.uploadItems || fragment.uploadItems.size() == 0) {
					return;
				}
				FileInfo item = null;
				synchronized (UploadFragment.class) {
					// position is the row position and is used directly as the uploadItems index.
					item = fragment.uploadItems.get(position);
				}
				if (null != item) {
					String key = item.getSourcePath();
					int oldAction = fragment.ftpUtils.getUploadState(key);
					int newAction = oldAction;
					Log.println("key===" + key + "action2======" + newAction);

					// The state comes from ftpUtils, not from the item. For example, 0 becomes 1,
					// and any other allowed value, such as 1 or 3, becomes 0.
					if (newAction == 2
							|| newAction == 4
							|| item.getModified() >= item.getSize()) {
						return;
					}

					synchronized (UploadFragment.class) {
						if (oldAction == 0) {
							newAction = 1;
							item.setKind(newAction);
						} else {
							newAction = 0;
							item.setKind(newAction);
						}
					}
					Log.println("key===" + key + "action2====222222==" + newAction);

					new ItemActionThread(this, key, newAction).start();
				}
			}

		}
	}

}
