/*
 * When data is Boolean true, puts the DVD remote into editing and learning, refreshes focus and
 * starts learning; false does nothing.
 */
package app.sh.iuiot.app.smarthome;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmCallback implements ResultCallback {
		final RCDVDActivity activity;
		ConfirmCallback(RCDVDActivity activity) {
			this.activity = activity;
		}

			public void onResult(Object data) {
				if ((Boolean) data) {
					activity.isEditing = true;
					activity.isLearning = true;
					activity.refreshFocus();
					activity.startLearn();
				}
			}

		}
