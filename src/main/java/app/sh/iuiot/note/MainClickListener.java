/*
 * Handles the main diary screen's title-bar clicks: back goes through the activity, and the
 * operation button opens EditActivity for a new note with empty fields and then finishes the list
 * screen.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.view.View;

import app.sh.iuiot.R;

/**
 * 返回上一页, 添加一份日记
 */
class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

	MainClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {    	
        switch (v.getId()) {
            case R.id.back_title: {
            	activity.goBack();
                break;
            }
           //添加一份日记
            case R.id.operation_btn:
            	// Puts the raw timestamps back into the shared records before leaving, because
            	// while the list is shown their datetime slot holds a formatted label.
            	Utils.restoreDatetimes(activity.notes);
                Intent intent = new Intent(activity, EditActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("content", "");
                intent.putExtra("datetime", "");
                intent.putExtra("alerttime", "");
                intent.putExtra("title_name", "添加日记");
                app.sh.iuiot.utils.Utils.startIntentWithAnim(activity, intent, 1);
			 activity.finish();
                break;
        }
    }

}
