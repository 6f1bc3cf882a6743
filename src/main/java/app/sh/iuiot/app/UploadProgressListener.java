/*
 * Turns FTP upload progress into list changes. Each callback is posted to the fragment's handler,
 * and update then edits uploadItems under the UploadFragment lock before running 1001 with the
 * transfer type in arg1. Types 2 and 4 drop the matching row and 100 only leads to a reload. Any
 * other type records the size and completed bytes, and drops the row once it is complete.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.FtpTransferManager;

class UploadProgressListener implements FtpTransferManager.UploadProgressListener {

	final UploadFragment fragment;

	UploadProgressListener(UploadFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called on the transfer thread. The list is the adapter's, so it changes on the UI thread, and its
	 * notice follows at once: a layout pass between the two would find the adapter changed unnoticed.
	 */
	@Override
	public void onProgress(final int transferType, final String sourcePath, final String targetPath,
			final float percentage, final long fileSize, final long completedSize, final long period) {
		// With no handler the progress report is dropped and nothing is queued.
		if (null != fragment.handler) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					update(transferType, sourcePath, targetPath, percentage, fileSize, completedSize, period);
				}
			});
		}
	}

	void update(int transferType, String sourcePath, String targetPath,
			float percentage, long fileSize, long completedSize, long period) {
		// update runs on the handler's thread, and handleMessage is called directly below, so the
		// 1001 work also runs inside this lock.
		synchronized (UploadFragment.class) {

			// 更新对应条目的完成进度
			if (null != fragment.handler) {
				Message msg = fragment.handler.obtainMessage();
				msg.arg1 = transferType;
				// Type 100 changes nothing here; UploadFragmentHandler sees arg1 100 and reloads
				// through loadTransfers.
				if (transferType == 100) {

				} else
				// 更新列表
				if (transferType == 4
						|| transferType == 2) {
					// 删除指定的列表项; the list is null until the fragment's first load arrives
					int len = null == fragment.uploadItems ? 0 : fragment.uploadItems.size();
					for (int i = 0; i < len; i++) {
						if (null != fragment.uploadItems.get(i)
								&& fragment.uploadItems.get(i).getSourcePath()
										.equals(sourcePath)) {
							// A removed row that was checked lowers checkedCount so the selection
							// count matches the list; only the first matching row is removed.
							if (fragment.uploadItems.get(i).isLocked()) {
								fragment.checkedCount--;
							}
							fragment.uploadItems.get(i).setKind(transferType);
							fragment.uploadItems.remove(i);

							break;
						}
					}
				} else
				// 更新条目的完成进度和类型
				{
					if (null != fragment.uploadItems) {
						int len = fragment.uploadItems.size();
						for (int i = 0; i < len; i++) {
							if (null != fragment.uploadItems.get(i)
									&& fragment.uploadItems.get(i).getSourcePath()
											.equals(sourcePath)) {
								FileInfo item = fragment.uploadItems.get(i);
								item.setKind(transferType);
								item.setSize(fileSize);
								item.setModified(completedSize);
								fragment.uploadItems.get(i).setKind(transferType);

								// 上传完毕,移除该条目
								if (completedSize >= fileSize) {

									if (item.isLocked()) {
										fragment.checkedCount--;
									}
									fragment.uploadItems.remove(i);

								}
								break;
							}
						}
					}

				}
				// The message is handled at once on this thread rather than queued.
				msg.what = 1001;
				fragment.handler.handleMessage(msg);
			}
		}

	}

}
