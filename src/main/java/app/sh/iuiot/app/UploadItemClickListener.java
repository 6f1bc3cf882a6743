package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;

/**
 * Tapping a row flips its upload action between 0 and 1 and stores the change off the UI thread.
 */
class UploadItemClickListener implements AdapterView.OnItemClickListener {

	final UploadFragment fragment;

	UploadItemClickListener(UploadFragment uploadFragment) {
		fragment = uploadFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (((FileSharingManager) fragment.getActivity()).checkNetwork()) {
			if (!FileSharingSetting.isFileSharingReady(fragment.getActivity()
					.getApplicationContext()))
			{
				((FileSharingManager) fragment.getActivity()).showToast("不能上传和下载文件，因为你设置了只有wifi上传和下载文件");
			}
			else {
				if (null == fragment.uploadItems || fragment.uploadItems.size() == 0) {
					return;
				}
				FileInfo item = null;
				synchronized (UploadFragment.class) {
					// arg2 is the row position and is used directly as the uploadItems index.
					item = fragment.uploadItems.get(arg2);
				}
				if (null != item) {
					String key = item.getSourcePath();
					int oldAction = fragment.ftpUtils.getUploadState(key);
					int action2 = oldAction;
					Log.println("key===" + key + "action2======" + action2);

					// Action 2 or 4, or a file whose modified size has reached its size, leaves
					// the row as is.
					if (action2 == 2
							|| action2 == 4
							|| item.getModified() >= item.getSize()) {
						return;
					}

					synchronized (UploadFragment.class) {
						// Only action 0 becomes 1; any other action, 1 included, becomes 0.
						if (oldAction == 0) {
							action2 = 1;
							item.setKind(action2);
						} else {
							action2 = 0;
							item.setKind(action2);
						}
					}
					Log.println("key===" + key + "action2====222222==" + action2);

					// The store runs on its own thread, so the click returns at once.
					new ItemActionThread(this, key, action2).start();
				}
			}

		}
	}

}
