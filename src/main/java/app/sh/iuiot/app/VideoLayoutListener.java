/*
 * One-shot global layout listener. After the first layout pass it gives the video player the
 * view's touch listener, its video image and its three label views, then unregisters itself from
 * the image view's tree observer.
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;

class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final app.sh.iuiot.app.IPCVideoView view;
	private final ImageView imageView;

	VideoLayoutListener(app.sh.iuiot.app.IPCVideoView view, ImageView imageView) {
		this.view = view;
		this.imageView = imageView;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {

		if (this.view.videoPlayer != null) {
			this.view.videoPlayer.setTouchListener(this.view.videoTouchListener);
			this.view.videoPlayer.bindViews((ImageView) this.view.findViewById(R.id.video_img),
					(TextView) this.view.findViewById(R.id.title_lable),
					(TextView) this.view.findViewById(R.id.state_lable),
					(TextView) this.view.findViewById(R.id.net_state_lable));
		}

		// Removing the listener here stops the binding from repeating on every later layout pass;
		// the removal only takes effect on the observer the listener was added to.
		imageView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
