/*
 * UI-thread handler of the upload list. 1000 delivers a freshly loaded list and, unless arg1 is
 * 100, queues an UploadRunnable over the items. 1001 either reloads the list (arg1 100) or
 * refreshes the counts and rows.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.TreeMap;

class UploadFragmentHandler extends Handler {
	
	final UploadFragment fragment;

	UploadFragmentHandler(UploadFragment fragment) {

		super();
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: {// 判断是否需要加载上传任务
			// The list in obj replaces uploadItems as it is and may be null; refreshList runs
			// before the empty check.
			fragment.uploadItems = (ArrayList<FileInfo>) msg.obj;
			fragment.refreshList();
			if (msg.arg1 != 100) {
				FileSharingManager activity = (FileSharingManager) fragment.getActivity();
				if (null != activity) {
					Log.println("==activity.get_type()===" + activity.getType());
					if (null != fragment.uploadItems
							&& fragment.uploadItems.size() > 0) {
						// Items are keyed by source path in a TreeMap, so a repeated path keeps
						// its last entry, and the order follows the path. Each value is the item's
						// copy().
						TreeMap<String, FileInfo> items = new TreeMap<String, FileInfo>();

						synchronized (UploadFragment.class) {
							int len = fragment.uploadItems.size();
							for (int i = 0; i < len; i++) {
								items.put(fragment.uploadItems.get(i).getSourcePath(),
										fragment.uploadItems.get(i).copy());
							}
							Log.println("item.length==" + items.size());
						}

						fragment.transferControl.execute(fragment.new UploadRunnable(items, 10));
					}
				}
			}
		}
			break;
		case 1001: {// 更新上传列表
			// arg1 100 means reload from storage through loadTransfers; any other value, such as a
			// transfer type from UploadProgressListener, only redraws.
			if (msg.arg1 == 100) {
				fragment.loadTransfers(msg.arg1);
			} else {
				fragment.updateActivityCount();
				fragment.refreshList();
			}
		}
			break;
		}
	}

}
