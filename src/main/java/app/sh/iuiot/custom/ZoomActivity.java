/*
 * Shows one drawable in a ZoomImageView. onCreate decodes it and hands the bitmap to the view, and
 * onDestroy recycles it, so the view must not draw it after destruction.
 */
package app.sh.iuiot.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import app.sh.iuiot.R;

public class ZoomActivity extends Activity{

	Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_zoom);
		ZoomImageView zoomImageView = (ZoomImageView) findViewById(R.id.test);
		BitmapFactory factory = new BitmapFactory();
		bitmap = factory.decodeResource(getResources(), R.drawable.img_security_ad);
		zoomImageView.setBitmap(bitmap);
	}
	
	@Override
	protected void onDestroy() {
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		super.onDestroy();
	}
}
