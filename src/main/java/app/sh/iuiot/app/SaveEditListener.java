package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts a loaded avatar into its row of the authorisation list only while the row still shows
 * the same item (the avatar's tag holds the item's user id, as AuthorizationItemAdapter
 * sets it); otherwise the default head stays.
 */
class SaveEditListener implements ImageLoadingListener {

	final AuthorizationItemAdapter adapter;
	private final AuthorizatedItem item;

	SaveEditListener(AuthorizationItemAdapter adapter, AuthorizatedItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view instanceof ImageView && loadedImage != null && !loadedImage.isRecycled()) {
			Object tag = view.getTag();
			if (tag instanceof Integer && ((Integer) tag).intValue() == item.getUserId()) {
				((ImageView) view).setImageBitmap(loadedImage);
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
