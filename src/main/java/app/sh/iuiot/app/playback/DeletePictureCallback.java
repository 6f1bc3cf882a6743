/*
 * Handles the answer to a delete request in the picture preview. On true it removes the current
 * item. For a video page it first tears down the page's surface. It then deletes the item's file,
 * drops the item from the list and keeps the current position in range before refreshing the
 * indicator and adapter. A false answer changes nothing.
 */
package app.sh.iuiot.app.playback;

import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.sh.iuiot.custom.ResultCallback;

import java.io.File;

class DeletePictureCallback implements ResultCallback {

	final HCPicPreview preview;

    DeletePictureCallback(HCPicPreview preview) {
		this.preview=preview;
	}

	@Override
    public void onResult(Object result) {
        // The result is cast to Boolean and unboxed directly.
        Boolean ok=(Boolean)result;
        if(ok){
            HCPicItem item=preview.pics.get(preview.currentPos);
            boolean isVideo=false;
            // media type 1 is a video
            if(item.getMediaType()==HCPicItem.TYPE_VIDEO){
                // A video's surface is stopped, let go of and hidden before the page is removed,
                // so it no longer draws over the pager.
                item.getView().destroyDrawingCache();
                isVideo=true;
                // A video page may have no surface yet; its item view is still reset and released
                // below.
                HCPicSurfaceView sv=preview.getSurfaceView(preview.currentPos);
                if(sv!=null){
                    sv.stopPreview();
                    preview.videoBar.setVisibility(View.GONE);
                    preview.isSeeking=false;
                    sv.setZOrderOnTop(false);
                    sv.getHolder().removeCallback(sv);
                    sv.getHolder().setFormat(PixelFormat.TRANSPARENT);
                    ViewGroup vp=(ViewGroup)sv.getParent();
                    vp.setVisibility(View.GONE);
                }
                preview.resetItemView(preview.currentPos);
                item.setView(null);
            }
            // A missing file name or a file that is already gone counts as deleted, so the list
            // entry is still dropped. Only a failed delete of an existing file keeps the entry and
            // shows the failure toast.
            boolean delSuccess=false;
            if(item==null||TextUtils.isEmpty(item.getFileName())){
                delSuccess=true;
            }else{
                File file=new File(item.getFileName());
                System.out.println("delete file.exists()==="+file.exists());
                if(!file.exists()){
                    delSuccess=true;
                }else{
                    delSuccess=file.delete();
                    System.out.println("delete File result=="+delSuccess);
                }

            }
            if(delSuccess){
                preview.pics.remove(preview.currentPos);
                // Clamps the position after removal. Deleting the last of 5 items (index 4) moves
                // to index 3. Emptying the list gives -1, which is raised to 0.
                if(preview.currentPos>=preview.pics.size()){
                    preview.currentPos=preview.pics.size()-1;
                }
                if(preview.currentPos<0){
                    preview.currentPos=0;
                }
                preview.updatePageIndicator();
                preview.updateAdapter(isVideo);
            }else{
                preview.showToast("删除失败");
            }
        }

    }

}
