/*
 * Listens to Universal Image Loader for one pager page in ImageViewActivity. Starting and
 * cancellation are ignored. Failure only dismisses the loading indicator. Completion dismisses it
 * and sets the bitmap when both the target view and the bitmap are non-null.
 */
package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.utils.Log;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hides the activity's loading indicator on completion or failure. The bitmap goes on the
 * ImageView given at construction, not on view.
 */
class ImageLoadingCallback implements ImageLoadingListener {
	final ImageViewActivity.ImagePagerAdapter owner;
	private final ImageView imageView;

	ImageLoadingCallback(ImageViewActivity.ImagePagerAdapter owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		owner.activity.dismissLoading();
		Log.println("onLoadingFailed");
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		Log.println("onLoadingComplete");
		// The indicator is dismissed before the null check, so it closes even when no bitmap
		// arrived.
		owner.activity.dismissLoading();
		if (imageView != null && loadedImage != null) {
			imageView.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
