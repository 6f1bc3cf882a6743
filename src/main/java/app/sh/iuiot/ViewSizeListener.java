/*
 * Waits for ZZGX2's view pager to be laid out and builds the grid pages from its measured width
 * and height. It then unregisters itself, so this runs only once.
 */
package app.sh.iuiot;

import android.view.ViewTreeObserver;

/**
 * Sets up grid pages after initial layout 设置网格页面初始化布局后
 */
class ViewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ZZGX2 owner;

    ViewSizeListener(ZZGX2 outer) {
        owner = outer;
    }

    @Override
    public void onGlobalLayout() {
        owner.setupGridPages(owner.viewPager.getWidth(), owner.viewPager.getHeight());
        owner.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(
                this);
    }
}
