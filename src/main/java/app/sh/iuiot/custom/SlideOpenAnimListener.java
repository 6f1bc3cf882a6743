/*
 * Animation listener for SlideView2 that mirrors SlideCloseAnimListener. At start it sets
 * isAnimating and shows deleteUpButton. At end it clears the flag, shows timeLayout again, and
 * hides both deleteUpButton and listOperation.
 */
package app.sh.iuiot.custom;

import android.view.View;
import android.view.animation.Animation;

class SlideOpenAnimListener implements Animation.AnimationListener {
    final SlideView2 slideView;

    SlideOpenAnimListener(SlideView2 slideView) {
        this.slideView = slideView;
    }

    /**
     * open animation start
     */
    @Override
    public void onAnimationStart(Animation animation) {
        slideView.isAnimating = true;
        slideView.deleteUpButton.setVisibility(View.VISIBLE);
    }

    /**
     * open animation repeat
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * open animation complete
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        slideView.isAnimating = false;
        slideView.timeLayout.setVisibility(View.VISIBLE);
        slideView.deleteUpButton.setVisibility(View.GONE);
        slideView.listOperation.setVisibility(View.GONE);
    }
}
