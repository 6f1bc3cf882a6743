/*
 * Background thread that records a new action for one upload item, keyed by its source path,
 * through the fragment's ftpUtils, so the tap handler on the UI thread returns without waiting for
 * it.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.Log;

class ItemActionThread extends Thread {

	final UploadItemClickListener owner;

		private final String key;
		private final int action;

		ItemActionThread(UploadItemClickListener uploadItemClickListener, String sPath,
				int action) {

			super();
			owner = uploadItemClickListener;
			key = sPath;
			this.action = action;
		}

		@Override
		public void run() {
			Log.println("key===" + key + "action====33333==" + action);
			owner.fragment.ftpUtils.updateUploadAction(key, action);
		}
}
