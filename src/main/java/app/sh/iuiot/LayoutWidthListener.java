/*
 * Runs once after the first global layout, when the user name field has a measured width.
 */
package app.sh.iuiot;

import android.view.ViewTreeObserver;

/**
 * 设置用户名框下拉框大小和用户名框大小一致
 */
@SuppressWarnings("deprecation")
class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AppLoginActivity activity;
    LayoutWidthListener (AppLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The width plus both paddings: 600 + 20 + 20 gives a 640-pixel drop-down.
        int w = activity.userNameEdit.getWidth()
                + activity.userNameEdit.getPaddingLeft()
                + activity.userNameEdit.getPaddingRight();
        activity.userNameEdit.setDropDownWidth(w);
        activity.userNameEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);// 移除监听
    }

}
