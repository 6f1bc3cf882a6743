/*
 * Handles the finished avatar download for ZZGX2. It clears the owner's downloading flag and logs
 * the outcome. On success it scales the bitmap to the avatar size, converts it to the avatar form
 * and shows it in the owner's head view.
 */
package app.sh.iuiot;

import android.graphics.Bitmap;

import app.sh.iuiot.utils.HttpDownloader;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;

/**
 * Callback after avatar image download completes
 */
class AvatarLoadCallback implements HttpDownloader.Callback {
    final ZZGX2 owner;

    AvatarLoadCallback(ZZGX2 outer) {
        owner = outer;
    }

    @Override
    public void onResult(int status, String msg, Object result) {
        // This is reset before any check, so the flag clears on failure as well as on success.
        owner.isDownloadingHead = false;
        Bitmap bitmap = status == 1 ? (Bitmap) result : null;
        Log.uploadLog(owner.getApplicationContext(),
                ZZGX2.class.getName(), "主界面", "下载头像结果", "status:"
                        + status + ";msg:" + msg);
        if (bitmap != null && owner.userHeadView != null) {
            bitmap = ImageUtils.scaleBitmap(bitmap, owner.getResources().getDimensionPixelSize(R.dimen.mainpage_userhead_w),
                    owner.getResources().getDimensionPixelSize(R.dimen.mainpage_userhead_w));
            bitmap = ImageUtils.toAvatarBitmap(bitmap);
            owner.userHeadView.setImageBitmap(bitmap);
        }
    }
}
