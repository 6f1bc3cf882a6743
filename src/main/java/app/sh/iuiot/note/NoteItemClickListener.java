/*
 * Opens the tapped reminder in NoteDetailActivity with its content, address, date, action and
 * repeat, marked as an edit, and then finishes the list screen.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击条目编辑内容
 */
class NoteItemClickListener implements AdapterView.OnItemClickListener {

    final NoteActivity activity;
  
	NoteItemClickListener(NoteActivity noteActivity) {
		activity = noteActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Note note =activity.notes.get(position);
		// The content passed here becomes the detail screen's opening content, which saveNote uses
		// to delete the old row before it inserts the edited note.
		if (note != null) {
			Intent intent = new Intent(activity, NoteDetailActivity.class);
			intent.putExtra("content", note.getContent());
			intent.putExtra("address", note.getAddress());
			intent.putExtra("date", note.getDate());
			intent.putExtra("action", note.getAction());
			intent.putExtra("repeat", note.getRepeat());
			intent.putExtra("title_name", "修改日记");
			app.sh.iuiot.utils.Utils.startIntentWithAnim(activity, intent, 1);
			activity.finish();
		}
	}
}
