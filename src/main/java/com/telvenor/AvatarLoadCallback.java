/*
 * Handles the result of an avatar download and always clears the activity's loading flag first. On
 * status 1 it scales the bitmap, rounds its corners into a circle and shows it in the activity's
 * head image view.
 */
package com.telvenor;

import android.graphics.Bitmap;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.HttpDownloader;
import app.sh.iuiot.utils.ImageUtils;

class AvatarLoadCallback implements HttpDownloader.Callback {
	final LockScreenActivity activity;

	AvatarLoadCallback(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int status, String errCode, Object obj) {
		activity.headLoading = false;
		Bitmap bitmap = null;
		if (status == 1) {
			bitmap = (Bitmap) obj;
		}
		// A failed download or a missing view leaves the current image unchanged.
		if ((bitmap != null) && (activity.headImage != null)) {
			// Both target sizes use the width dimension, so the bitmap is square before it is
			// rounded.
			Bitmap tmpBitmap = ImageUtils.scaleBitmap(bitmap,
					activity.getResources().getDimensionPixelSize(
							R.dimen.mainpage_userhead_w), activity
							.getResources().getDimensionPixelSize(
									R.dimen.mainpage_userhead_w));
			bitmap = ImageUtils.toRoundBitmap(tmpBitmap);
			activity.headImage.setImageBitmap(bitmap);
		}
	}

}
