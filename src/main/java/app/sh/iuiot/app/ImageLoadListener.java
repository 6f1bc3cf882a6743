package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Thumbnail load of one row of a file list (upload, transfer record, phone and SD-card storage lists).
 * position is the row the load was started for; the result is applied only while the icon's tag still holds
 * that position, since rows are recycled.
 */
class ImageLoadListener implements ImageLoadingListener {
	final Object owner;
	private final ImageView icon;
	private final int position;

	ImageLoadListener(Object owner, ImageView icon, int position) {
		this.owner = owner;
		this.icon = icon;
		this.position = position;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (showsThisRow()) {
			icon.setImageResource(R.drawable.ic_picture_err);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && showsThisRow()) {
			icon.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	private boolean showsThisRow() {
		return icon != null && icon.getTag() instanceof Integer
				&& ((Integer) icon.getTag()).intValue() == position;
	}
}
