/*
 * Any click on the view this is attached to hides MainActivity's menu through dismissMenu.
 */
package app.sh.iuiot.note;

import android.view.View;

/**
 * 点击后隐藏菜单
 */
class MainBackClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainBackClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
    	activity.dismissMenu();
    }
}
