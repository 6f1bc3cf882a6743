/*
 * Pager listener for the picture preview. When a page is selected, it stops playback on the page
 * being left and makes the new page current. For a video page it resets the controls to the
 * unplayed look. It then hides the video bar and refreshes the page indicator. Scroll events are
 * ignored.
 */
package app.sh.iuiot.app.playback;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.sh.iuiot.R;

class PageChangeListener implements ViewPager.OnPageChangeListener{
	final HCPicPreview preview;

    PageChangeListener(HCPicPreview preview) {
		this.preview=preview;
	}

	@Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int newPos) {
        // Reselecting the same page keeps its playback running.
        if(preview.currentPos!=newPos){
            preview.stopPlayback(preview.currentPos);
        }
        preview.currentPos=newPos;
        preview.getSurfaceView(preview.currentPos);
        HCPicItem item=preview.getItem(preview.currentPos);
        // media type 1 is a video
        if(item.getMediaType()==HCPicItem.TYPE_VIDEO){
            // A video page whose view is not built yet has nothing to reset; any child view that
            // is not found is skipped.
            if(item.getView()!=null){
                // The play button is shown again, the progress row is hidden, and the bar and both
                // time labels are zeroed so the page looks unplayed.
                View icon=item.getView().findViewById(R.id.btn);
                if(icon!=null){
                    icon.setVisibility(View.VISIBLE);
                }

                View layout=item.getView().findViewById(R.id.layout_progress);
                if(layout!=null){
                    layout.setVisibility(View.GONE);
                }

                SeekBar bar=(SeekBar)item.getView().findViewById(R.id.progress);
                if(bar!=null){
                    bar.setProgress(0);
                }

                TextView startTime=(TextView)item.getView().findViewById(R.id.txt_startTime);
                if(startTime!=null){
                    startTime.setText("00:00:00");
                }
                TextView endTime=(TextView)item.getView().findViewById(R.id.txt_endTime);
                if(endTime!=null){
                    endTime.setText("00:00:00");
                }
            }
        }
        preview.videoBar.setVisibility(View.GONE);

        preview.updatePageIndicator();
    }

}
