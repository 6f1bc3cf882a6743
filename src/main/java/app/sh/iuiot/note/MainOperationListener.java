/*
 * Drives the diary list's long-press menu through ListCallback. createView builds one button row
 * per menu label, and onItemClick acts on the entry whose position MainItemLongClickListener
 * stored in activity.position. The four choices share, send by SMS, delete one or delete all, and
 * every click, even at an unhandled position, ends by closing the menu.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

/**
 * 选择菜单事件
 */
 class MainOperationListener implements ListCallback {
	final MainActivity activity;
	
	MainOperationListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, ArrayList<?> datalist) {
		// Positions follow the order of the menu labels, and 0 to 3 are the only values handled.
		switch (position) {
        case 0: //“分享”
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            sendIntent.putExtra(Intent.EXTRA_TITLE, 
            		Utils.getRecord(activity.position).get("title"));
            sendIntent.putExtra(Intent.EXTRA_TEXT, 
            		Utils.getRecord(activity.position).get("content"));
            sendIntent.setType("text/plain");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(sendIntent, "分享到"));
            break;
        case 1: //"短信"
        	// An empty smsto: URI leaves the recipient blank, and the note's content goes into
        	// sms_body.
        	Uri uri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
            smsIntent.putExtra("sms_body", 
            		Utils.getRecord(activity.position).get("content"));
            smsIntent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(smsIntent);
            break;
        case 2:  //"删除日记"
        	// Removal of the single entry is left to MainActivity.deleteNote, which gets the
        	// stored position.
        	activity.deleteNote(activity.position);
        	break;
        case 3:  // "删除所有日记"
        	// Removes from the shared records every entry equal to one in notes and every row of
        	// diary.db, then refreshes the list.
        	Utils.getRecords().removeAll(activity.notes);
        	SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
        	db.delete("NOTE", null, null);
        	db.close();
		 Toast.makeText(activity, "删除所有日记成功", Toast.LENGTH_SHORT).show();
		 activity.adapter.notifyDataSetChanged();
        	break;
    }
    activity.dismissMenu();		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			ArrayList<?> datalist) {
		// A holder is allocated on every call, but a reused row swaps in the holder kept in its
		// tag, so each inflated row keeps one holder.
		MainActivity.ButtonHolder holder = activity.new ButtonHolder();
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.cancelButton = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (MainActivity.ButtonHolder) convertView.getTag();
        }
        // Guards against positions past the label list; such rows keep whatever text the view
        // already had.
        if (position < datalist.size()) {
        	holder.cancelButton.setText((String)datalist.get(position));
        }
        return convertView;
	}
}
