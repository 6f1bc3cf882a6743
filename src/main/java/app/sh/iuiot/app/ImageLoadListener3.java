/*
 * Updates one pager page as FtpImageLoader reports progress for the image at a given position.
 * Pager views are reused, so each result is applied only while the view's tag still equals the
 * position this listener was made for. This keeps a late result from landing on a page that now
 * shows another image. Start and progress are ignored.
 */
package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.performance.FtpImageLoader;

class ImageLoadListener3 implements FtpImageLoader.LoadCallback {
	final ImageViewActivity.ImagePagerAdapter owner;
	private final int position;
	
	ImageLoadListener3(ImageViewActivity.ImagePagerAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onLoadStart(String path, View view) {
	}

	@Override
	public void onLoadProgress(String path, View view, int percent) {
		
	}

	@Override
	public void onLoadFailed(String path, View view) {
		ImageView imageView = (ImageView) view;
		if (imageView != null) {
			try {
				// Unboxing throws if the tag is null or not an Integer. The catch then just prints
				// the error, and the view keeps its current image.
				int tag = (Integer) imageView.getTag();
				if (position == tag) {
					// Shows the error placeholder, but only on the page that asked for this image.
					imageView.setImageResource(R.drawable.ic_picture_err);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadSuccess(String path, View view, Bitmap bitmap) {
		ImageView imageView = (ImageView) view;
		// Like failure and cancel, success sets the bitmap only while the view's tag still equals this position.
		if (imageView != null && bitmap != null && Integer.valueOf(position).equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onLoadCancelled(String path, View view) {
		ImageView imageView = (ImageView) view;
		if (imageView != null) {
			try {
				// The same tag check as on failure; a cancelled load also shows the error
				// placeholder.
				int tag = (Integer) imageView.getTag();
				if (position == tag) {
					imageView.setImageResource(R.drawable.ic_picture_err);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
