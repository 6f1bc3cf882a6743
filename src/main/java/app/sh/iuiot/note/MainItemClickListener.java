/*
 * Opens the tapped diary entry in EditActivity. The record at the same position in Utils' shared
 * list supplies the title, content, datetime and alerttime, and index tells the editor which entry
 * it is changing.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击条目编辑内容
 */
class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

	MainItemClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, EditActivity.class);
		// Restore runs first so that the datetime extra is the stored timestamp and not the
		// display label.
		Utils.restoreDatetimes(activity.notes);
		intent.putExtra("title", Utils.getRecord(position).get(
				"title"));
		intent.putExtra("content", Utils.getRecord(position).get(
				"content"));
		intent.putExtra("datetime", Utils.getRecord(position).get(
				"datetime"));
		intent.putExtra("alerttime", Utils.getRecord(position).get(
				"alerttime"));
		intent.putExtra("index", position);
		intent.putExtra("title_name", "修改日记");
		app.sh.iuiot.utils.Utils.startIntentWithAnim(activity, intent, 1);
		activity.finish();
	}
}
