/*
 * One-shot layout listener that sizes the channel pager once the video area has a height. The
 * pager gets the title height plus a 4:3 picture for the screen width and is centred vertically.
 */
package app.sh.iuiot.app.playback;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.sh.iuiot.R;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final HCPlayBack playBack;

    LayoutListener(HCPlayBack playBack) {
        this.playBack=playBack;
    }

    @Override
    public void onGlobalLayout() {
        playBack.viewHeight=playBack.videoLayout.getHeight();

        RelativeLayout layout=(RelativeLayout) playBack.findViewById(R.id.layout_viewPager);
        int viewPagerTitleHeight=playBack.getResources().getDimensionPixelSize(R.dimen.hc_channo_height);
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) layout.getLayoutParams();
        // On a 1080-pixel-wide screen the picture part is ceil(810.0) = 810 pixels, which is added
        // to the title height.
        lp.height=viewPagerTitleHeight+(int)Math.ceil(playBack.screenWidth*3/4f);
        // The margin goes negative when the pager is taller than the video area.
        lp.topMargin=(playBack.viewHeight-lp.height)/2;
        layout.setLayoutParams(lp);
        // The listener removes itself after the first pass, so later layouts don't resize the
        // pager again.
        playBack.videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
