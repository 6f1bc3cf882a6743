/*
 * One-shot layout listener. It stores holder's width in the static SlideView.menuWidth, which
 * every SlideView shares, then removes itself.
 */
package app.sh.iuiot.custom;

import android.view.ViewTreeObserver;

class SlideWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SlideView slideView;

    SlideWidthListener(SlideView slideView) {
        this.slideView = slideView;
    }

    /**
     * get operate layout width when layout complete
     */
    @Override
    public void onGlobalLayout() {
        SlideView.menuWidth = slideView.holder.getWidth();
        slideView.holder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
