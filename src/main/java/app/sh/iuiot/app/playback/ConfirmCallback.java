/*
 * Receives the answer from the delete confirmation dialog opened by OptionClickListener. It asks
 * the list activity to delete the device only when the answer is true.
 */
package app.sh.iuiot.app.playback;

import app.sh.iuiot.custom.ResultCallback;

class ConfirmCallback implements ResultCallback {

	private final HCDevice device;

	final OptionClickListener parent;

	ConfirmCallback(OptionClickListener parent, HCDevice device) {
		this.parent = parent;
		this.device = device;
	}

	@Override
	public void onResult(Object result) {
		// The result must be a non-null Boolean for this cast and unboxing to succeed.
		boolean ok = ((Boolean) result).booleanValue();
		if (ok) {
			parent.activity.deleteDevice(device);
		}
	}
}
