package app.sh.iuiot.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The avatar source dialog: item sourceAlbum picks a picture from the gallery, item sourceCamera
 * takes a photo into photoFile. onActivityResult then crops it and uploads it.
 */
class ImageSourceListener implements DialogInterface.OnClickListener {

	final UserCenterActivity activity;

	ImageSourceListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == activity.sourceAlbum) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, UserCenterActivity.REQUEST_ALBUM);
		} else if (which == activity.sourceCamera) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
			activity.startActivityForResult(intent, UserCenterActivity.REQUEST_CAMERA);
		}
		dialog.dismiss();
	}
}
