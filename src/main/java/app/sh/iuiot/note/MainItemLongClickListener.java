/*
 * On a long press, records the pressed position in MainActivity for the menu's later actions and
 * shows the menu; returning true consumes the press so no item click follows.
 */
package app.sh.iuiot.note;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按某条目弹出菜单
 */
class MainItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

	MainItemLongClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.position = position;
    	activity.showMenu();
		return true;
	}
}
