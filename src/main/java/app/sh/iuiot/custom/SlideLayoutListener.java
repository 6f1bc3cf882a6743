/*
 * One-shot layout listener. Once operationLayout has been laid out, it copies that layout's width
 * into listOperation's params, sizes deleteUpButton to the layout's width and height, and stores
 * the width in menuWidth. It then unregisters itself so later layouts keep these values.
 */
package app.sh.iuiot.custom;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class SlideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SlideView2 slideView;

    SlideLayoutListener(SlideView2 slideView) {
        this.slideView = slideView;
    }

    /**
     * get operate layout width when layout complete
     */
    @Override
    public void onGlobalLayout() {
        // The cast requires listOperation to sit inside a FrameLayout; any other parent type
        // causes a ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideView.listOperation.getLayoutParams();
        params.width = slideView.operationLayout.getWidth();
        slideView.listOperation.setLayoutParams(params);
        slideView.deleteUpButton.setWidth(slideView.operationLayout.getWidth());
        slideView.deleteUpButton.setHeight(slideView.operationLayout.getHeight());
        slideView.menuWidth = slideView.operationLayout.getWidth();
        slideView.operationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
