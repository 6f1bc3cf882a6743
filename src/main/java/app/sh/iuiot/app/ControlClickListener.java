/*
 * Only the single-argument click does anything: its checked state is sent as the mirror command,
 * and the indexed variant ignores its input.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ClickListener;

class ControlClickListener implements ClickListener {
	final app.sh.iuiot.app.IPCVideoView2 view;

	ControlClickListener(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(boolean checked, int index) {
	}

	@Override
	public void onClick(boolean checked) {
		this.view.sendMirrorCommand(checked);
	}
}
