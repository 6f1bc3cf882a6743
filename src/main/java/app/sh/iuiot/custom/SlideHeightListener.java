/*
 * One-shot layout listener. It stores the content view's laid-out height in the static
 * SlideView.maxVerticalDrift, logs it, then unregisters itself. Because the field is static, every
 * SlideView shares it and the last one laid out sets the value.
 */
package app.sh.iuiot.custom;

import android.view.ViewTreeObserver;

import app.sh.iuiot.utils.Log;

class SlideHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SlideView slideView;

    SlideHeightListener(SlideView slideView) {
        this.slideView = slideView;
    }

    /**
     * get item layout height when layout complete
     */
    @Override
    public void onGlobalLayout() {
        SlideView.maxVerticalDrift = slideView.contentView.getHeight();
        Log.println("==itemH===="
                + SlideView.maxVerticalDrift);
        slideView.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(
                this);
    }
}
