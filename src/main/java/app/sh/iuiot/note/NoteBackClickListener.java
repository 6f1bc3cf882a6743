/*
 * Any click on the view this is attached to hides NoteActivity's menu through dismissMenu.
 */
package app.sh.iuiot.note;

import android.view.View;

/**
 * 点击后隐藏菜单
 */
class NoteBackClickListener implements View.OnClickListener {
	final NoteActivity activity;

	NoteBackClickListener(NoteActivity noteActivity) {
		activity = noteActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissMenu();
    }
}
