/*
 * Animation listener for SlideView2. At start it sets isAnimating, hides timeLayout and shows
 * deleteUpButton; at end it clears the flag and hides deleteUpButton again. The button is
 * therefore visible only while the animation runs, and timeLayout stays hidden afterward.
 */
package app.sh.iuiot.custom;

import android.view.View;
import android.view.animation.Animation;

class SlideCloseAnimListener implements Animation.AnimationListener {
    final SlideView2 slideView;

    SlideCloseAnimListener(SlideView2 slideView) {
        this.slideView = slideView;
    }

    /**
     * close animation start
     */
    @Override
    public void onAnimationStart(Animation animation) {
        slideView.isAnimating = true;
        slideView.timeLayout.setVisibility(View.GONE);
        slideView.deleteUpButton.setVisibility(View.VISIBLE);
    }

    /**
     * close animation repeat
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * close animation complete
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        slideView.isAnimating = false;
        slideView.deleteUpButton.setVisibility(View.GONE);
    }
}
