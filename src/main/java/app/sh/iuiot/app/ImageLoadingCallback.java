package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.utils.Log;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Hides the activity's loading indicator on completion or failure. The bitmap goes on the
 * ImageView given at construction, not on paramView.
 */
class ImageLoadingCallback implements ImageLoadingListener {
	final ImageViewActivity.ImagePagerAdapter owner;
	private final ImageView imageView;

	ImageLoadingCallback(ImageViewActivity.ImagePagerAdapter owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingStarted(String paramString, View paramView) {
	}

	@Override
	public void onLoadingFailed(String paramString, View paramView,
			FailReason paramFailReason) {
		owner.activity.dismissLoading();
		Log.println("onLoadingFailed");
	}

	@Override
	public void onLoadingComplete(String paramString, View paramView,
			Bitmap paramBitmap) {
		Log.println("onLoadingComplete");
		owner.activity.dismissLoading();
		if (imageView != null && paramBitmap != null) {
			imageView.setImageBitmap(paramBitmap);
		}
	}

	@Override
	public void onLoadingCancelled(String paramString, View paramView) {
	}

}
