/*
 * Implements the reminder list's long-press menu. createView renders each label as a button row,
 * and onItemClick applies the chosen action to activity.currentNote, which
 * NoteItemLongClickListener set. Choices 0 to 3 share, send by SMS, delete one or delete all, and
 * every click then closes the menu.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class NoteOperationListener implements ListCallback {
	final NoteActivity activity;
     
	NoteOperationListener(NoteActivity noteActivity) {
		activity = noteActivity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, ArrayList<?> datalist) {
		// Sharing and SMS send only the note's content, since a reminder note has no title.
		switch (position) {
        case 0: //"分享"
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            sendIntent.putExtra(Intent.EXTRA_TEXT, 
            		activity.currentNote.getContent());
            sendIntent.setType("text/plain");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(sendIntent, "分享到"));
            break;
        case 1:  // "短信"
        	// An empty smsto: URI leaves the recipient for the user to fill in.
        	Uri uri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
            smsIntent.putExtra("sms_body", 
            		activity.currentNote.getContent());
            smsIntent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(smsIntent);
            break;
        case 2:  //"删除日记"
    		 // Deletion is keyed by content, so currentNote must still hold the pressed note when
    		 // the menu choice arrives.
    		 activity.noteDao.deleteByContent(activity.currentNote.getContent());
    		  activity.onCreateHook();
            Toast.makeText(activity, "删除日记成功", Toast.LENGTH_SHORT).show();
        	break;
        case 3:  //“删除所有日记”
        	activity.noteDao.deleteAll();
        	activity.onCreateHook();
            Toast.makeText(activity, "删除所有日记成功", Toast.LENGTH_SHORT).show();
        	break;
    }
    activity.dismissMenu();		
	}


	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			ArrayList<?> datalist) {
		// A holder is allocated on every call, but reused rows take the holder stored in their
		// tag.
		NoteActivity.CancelHolder holder = activity.new CancelHolder();
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (NoteActivity.CancelHolder) convertView.getTag();
        }
        // Positions beyond the label list leave the button text as it was.
        if (position < datalist.size()) {
        	holder.button.setText((String)datalist.get(position));
        }
        return convertView;
	}


}
