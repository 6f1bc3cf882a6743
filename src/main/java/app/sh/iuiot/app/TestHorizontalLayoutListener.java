/*
 * Records the layout's size on each global layout pass while registered, then builds the text
 * views.
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;

class TestHorizontalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TestHorizontal horizontal;

    TestHorizontalLayoutListener(TestHorizontal horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public void onGlobalLayout() {
        // A layout width of 800 sets offsetX to 800 and height to 200, while the field width gets
        // the layout's height.
        horizontal.offsetX = horizontal.layout.getWidth();
        horizontal.width = horizontal.layout.getHeight();
        horizontal.height = horizontal.offsetX / 4;
        horizontal.createTextView();
    }
}
