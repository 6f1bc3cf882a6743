/*
 * Image-loader listener for one preview page. When loading completes or fails, it dismisses the
 * preview's loading indicator; on completion it also puts the bitmap into the page's ImageView.
 * Cancel and start events are ignored, so a cancelled load leaves the indicator showing.
 */
package app.sh.iuiot.app.playback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.utils.Log;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener{

	final HCPicPreview.PicPagerAdapter holder;
    private final ImageView iv;

    ImageLoadListener(HCPicPreview.PicPagerAdapter holder, ImageView iv) {
		this.holder=holder;
		this.iv = iv;
	}

	@Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bmp) {
        Log.println("onLoadingComplete");
        holder.preview.dismissLoading();
        // If either the target view or the bitmap is null, only the indicator is dismissed.
        if(iv!=null&&bmp!=null){
            iv.setImageBitmap(bmp);
        }


    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        holder.preview.dismissLoading();

        Log.println("onLoadingFailed");

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }
}
