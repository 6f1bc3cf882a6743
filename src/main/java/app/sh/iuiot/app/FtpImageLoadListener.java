/*
 * Receives load results for one thumbnail in the FTP list and draws them only if the image view
 * still belongs to the row the load started for. Failed and cancelled loads show the error
 * picture; start and progress events are ignored.
 */
package app.sh.iuiot.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.performance.FtpImageLoader;
import app.sh.iuiot.utils.Log;

class FtpImageLoadListener implements FtpImageLoader.LoadCallback {
    final FtpFragment.FileAdapter adapter;
    private final int position;

    FtpImageLoadListener(FtpFragment.FileAdapter fileAdapter, int position) {
        this.adapter = fileAdapter;
        this.position = position;
    }

    @Override
    public void onLoadStart(String imageUri, View view) {
    }

    @Override
    public void onLoadProgress(String imageUri, View view, int progress) {
    }

    @Override
    public void onLoadFailed(String imageUri, View view) {
        // The row position comes from the view's tag. A missing or non-Integer tag throws, the
        // catch below swallows it, and nothing is drawn.
        ImageView iv = (ImageView) view;
        Log.println("===ftp===displayImage=on_faild==" + iv);
        if (iv != null) {
            try {
                // The view may have been recycled for another row meanwhile
                if (this.position == ((Integer) iv.getTag()).intValue()) {
                    iv.setImageResource(R.drawable.ic_picture_err);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
        ImageView iv = (ImageView) view;
        Log.println("===ftp===displayImage=on_complete==" + iv);
        if (iv != null) {
            try {
                // Same tag check as the failure path, so a bitmap that arrives after the row was
                // reused for another position is dropped instead of appearing in the wrong row.
                if (this.position == ((Integer) iv.getTag()).intValue()) {
                    iv.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadCancelled(String imageUri, View view) {
        // A cancelled load is handled like a failure and gets the error picture.
        ImageView iv = (ImageView) view;
        Log.println("===ftp===displayImage=on_complete==" + iv);
        if (iv != null) {
            try {
                if (this.position == ((Integer) iv.getTag()).intValue()) {
                    iv.setImageResource(R.drawable.ic_picture_err);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
