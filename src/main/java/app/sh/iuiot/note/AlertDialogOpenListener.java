/*
 * Opens the diary screen from an alert. The click builds an intent for MainActivity that carries
 * the alert activity's own datetime, content and alerttime extras unchanged, starts it, and then
 * finishes the alert activity so it does not stay behind the diary.
 */
package app.sh.iuiot.note;

import android.content.Intent;
import android.view.View;

/**
 * 打开日记主界面并关闭提醒
 */
class AlertDialogOpenListener implements View.OnClickListener {
	final AlertDialogActivity activity;

	AlertDialogOpenListener(AlertDialogActivity alertDialogActivity) {
		activity = alertDialogActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("datetime", activity.getIntent().getStringExtra(
				"datetime"));
		intent.putExtra("content", activity.getIntent().getStringExtra(
				"content"));
		intent.putExtra("alerttime", activity.getIntent().getStringExtra(
				"alerttime"));
		activity.startActivity(intent);
		activity.finish();
	}
}
