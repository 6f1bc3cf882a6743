/*
 * Handles a press of the capture button on IPCVideoView3. Once the IPC login check passes, it
 * reads the storage map from StorageCardUtil, tests the mounted entry at the external storage
 * directory first and then the other mounted entries, and either shows a failure toast or sets
 * view.autoReconnect, the pending-capture flag that SaveBitmapThread3 checks and clears under
 * view.lock.
 */
package app.sh.iuiot.app;

import android.os.Environment;
import android.view.View;

import app.sh.iuiot.utils.StorageCardUtil;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

class CaptureClick3 implements View.OnClickListener {
	final IPCVideoView3 view;

	CaptureClick3(final IPCVideoView3 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
        HashMap<String,StorageInfo> storageMap;
		if (this.view.isIpcLoggedIn()) {

			// status is -2 while no mounted storage matched, -1 when storage matched without space,
			// and 0 when storage is usable.
			int status = -2;
			storageMap = StorageCardUtil.getStorageMap(this.view);
			Iterator<String> iterator = storageMap.keySet().iterator();
			while (iterator.hasNext()) {
				String str = iterator.next();
				// Only the first mounted entry at the external storage path is tested; break ends
				// the scan whether it had space or not.
				if (storageMap.get(str).isMounted()
						&& storageMap.get(str).getMountPoint()
								.equals(Environment.getExternalStorageDirectory()
										.getAbsolutePath())) {
					if (Utils.getSdAvailableSpace() >= 0L) {
						storageMap.get(str).getMountPoint();
						status = 0;
					} else {
						status = -1;
					}
					break;
				}
			}
			// Fall back to the other mounted storages
			if (status != 0)
				for (String str : storageMap.keySet()) {
					if ((storageMap.get(str).isMounted())
							&& (!storageMap.get(str).getMountPoint()
									.equals(Environment.getExternalStorageDirectory()
											.getAbsolutePath()))) {
						if (Utils.getDataAvailableSpace() >= 0L) {
							storageMap.get(str).getMountPoint();
							status = 0;
							break;
						}
						status = -1;
					}
				}
			if (status == -2) {
				this.view.showToast("\u6293\u56fe\u5931\u8d25,\u56e0\u4e3a\u6ca1\u6709\u53ef\u7528\u7684\u5b58\u50a8\u76d8");

			} else if (status == -1) {
				this.view.showToast("\u6293\u56fe\u5931\u8d25,\u56e0\u4e3a\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u817e\u51fa\u8db3\u591f\u7684\u7a7a\u95f4\uff0c\u518d\u6293\u62cd");

			} else {
				// Setting this flag is the only effect of a passed check; the frame itself is
				// saved later by SaveBitmapThread3.
				this.view.autoReconnect = true;
				this.view.showToast("\u6b63\u5728\u6293\u62cd...");
			}
		} else {
			this.view.showToast("\u8fd8\u6ca1\u8fde\u4e0a\u6444\u50cf\u673a\uff0c\u65e0\u6cd5\u8fdb\u884c\u6293\u62cd");
		}
		
	}
}
