/*
 * Puts each loaded avatar into the member list: the loader's index i is also the view tag, so the
 * bitmap goes through ImageUtils.processBitmap into the ImageView tagged Integer i.
 */
package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.sh.iuiot.utils.AsyncImageLoader;
import app.sh.iuiot.utils.ImageUtils;

// 成员列表头像加载完成后，按tag找到对应的ImageView并显示
class DistributionImageLoadCallback implements AsyncImageLoader.ImageLoadCallback {
    final DistributionFragment.MemberAdapter binding;

    DistributionImageLoadCallback(DistributionFragment.MemberAdapter binding) {
        this.binding = binding;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, int i) {
        // A null bitmap, or a tag that no view in listView carries, is ignored.
        if (bitmap != null) {
            ImageView imageView = binding.fragment.listView.findViewWithTag(Integer.valueOf(i));
            if (imageView != null) {
                imageView.setImageBitmap(ImageUtils.processBitmap(bitmap));
            }
        }

    }
}
