/*
 * Each click moves the view's pixel level through 1, 2, 3 and back to 1, applies the new level to
 * the view, then sends the pixel command.
 */
package app.sh.iuiot.app;

import android.view.View;

class ModeToggleClickListener implements View.OnClickListener {
	final app.sh.iuiot.app.IPCVideoView2 view;

	ModeToggleClickListener(IPCVideoView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View clicked) {
		++this.view.pixelIndex;
		if (this.view.pixelIndex > 3) {
			this.view.pixelIndex = 1;
		}

		// A starting value of -1 or less is still below 1 after the increment and wraps to 3.
		if (this.view.pixelIndex < 1) {
			this.view.pixelIndex = 3;
		}

		this.view.setPixelLevel(this.view.pixelIndex);
		this.view.sendPixelCommand();
	}
}
