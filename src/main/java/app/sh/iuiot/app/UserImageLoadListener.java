/*
 * Image loader callback for one row avatar. Only completion does any work; the start, failure and
 * cancel callbacks are empty.
 */
package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.User;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.ImageUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class UserImageLoadListener implements ImageLoadingListener {

	final UserListAdapter adapter;
	private final User item;

	UserImageLoadListener(UserListAdapter adapter, User item) {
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

		if (view != null) {
			ImageView avatar = (ImageView) view;
			if (avatar != null)
				try {
					// The row may have been recycled for another user. The Integer tag set by
					// UserListAdapter must still equal this item's id, and a missing or
					// non-Integer tag throws into the catch below.
					if (item.getUserId() == ((Integer) avatar.getTag()).intValue()) {
						// Recycled bitmaps are skipped because they can no longer be drawn.
						if (loadedImage != null && !loadedImage.isRecycled()) {
							// The current user gets the raw bitmap on item_scene_item_ico_bg2, the
							// same pairing UserListAdapter uses. Other users get the bitmap passed
							// through ImageUtils.convertDrawable on app_content_fade_item.
							if (item.getUserId() == UserInfo.userId) {
								avatar.setBackgroundResource(R.drawable.item_scene_item_ico_bg2);
								avatar.setImageBitmap(loadedImage);
							} else {
								avatar.setImageDrawable(ImageUtils
										.convertDrawable(new BitmapDrawable(
												loadedImage)));
								avatar.setBackgroundResource(R.drawable.app_content_fade_item);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
