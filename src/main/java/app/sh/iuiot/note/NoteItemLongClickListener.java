/*
 * On a long press, stores the pressed note as NoteActivity.currentNote and shows the menu only
 * when that note is non-null; returning true consumes the press in both cases.
 */
package app.sh.iuiot.note;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按某条目弹出菜单
 */
class NoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NoteActivity activity;

	NoteItemLongClickListener(NoteActivity noteActivity) {
		activity = noteActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.currentNote = activity.notes.get(position);
        if (activity.currentNote != null) {
        	activity.showMenu();
        }
		return true;
	}
	
}
