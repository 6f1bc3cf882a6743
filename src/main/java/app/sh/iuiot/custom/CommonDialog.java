/*
 * Shows a titled dialog with an OK button and an optional Cancel button, and reports the answer
 * through a ResultCallback. Each show first dismisses the previous dialog silently, then builds a
 * fresh one. With autoDismiss set, a Timer task is scheduled after dismissDelay milliseconds.
 * dismissDialog closes the dialog and notifies the callback when asked to. release cancels the
 * timer and drops every reference.
 */
package app.sh.iuiot.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;

public class CommonDialog {

	Handler handler;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	Timer timer;
	ResultCallback callback;
	boolean cancelable;
	final int dismissDelay = 3000;
	final byte requestCode = 110;
	boolean autoDismiss, showCancel;

	public CommonDialog() {

	}

	public void show(Context context, String msg) {
		show(context, msg, false, true, null);
	}

	public void show(Context context, String msg, boolean showCancel) {
		show(context, msg, showCancel, true, null);
	}

	/**
	 * With a callback the dialog shows Cancel and does not auto-dismiss, so it waits for the
	 * user's answer.
	 */
	public void show(Context context, String msg, ResultCallback callback) {
		show(context, msg, true, false, callback);
	}

	public void show(Context context, String msg, boolean showCancel,
			boolean autoDismiss) {
		show(context, msg, showCancel, autoDismiss, null);
	}

	public void show(Context context, String msg, boolean showCancel,
			ResultCallback callback) {
		show(context, msg, showCancel, true, callback);
	}

	public void show(Context context, String msg, boolean showCancel,
			boolean autoDismiss, ResultCallback callback) {
		cancelTimer();
		// Both flags are false, so replacing a dialog never fires the old callback.
		dismissDialog(false, false);
		this.showCancel = showCancel;
		this.autoDismiss = autoDismiss;
		// A dialog with Cancel cannot be dismissed by back or an outside touch, so one of the
		// buttons must be picked.
		this.cancelable = !showCancel;
		this.callback = callback;
		// The handler is created once and kept across shows until release.
		if (handler == null)
			handler = new DialogHandler(this);
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.warm_prompt));
		builder.setMessage(msg);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(context.getString(R.string.sure),
				new PositiveClickListener(this));
		if (showCancel)
			builder.setNegativeButton(context.getString(R.string.cancel),
					new NegativeClickListener(this));
		dialog = builder.create();
		dialog.show();
		if (autoDismiss) {
			startTimer();
		} else {
			cancelTimer();
		}
	}

	public void cancelTimer() {
		if (timer != null)
			timer.cancel();
	}

	public void startTimer() {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new DialogRefreshTask(this), dismissDelay);
	}

	/**
	 * Nothing happens unless the dialog is showing, so a second dismiss reports nothing.
	 * isPositive is the answer passed on; isSure decides whether it is reported at all.
	 */
	public void dismissDialog(boolean isPositive, boolean isSure) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				notifyCallback(isPositive, isSure);
				Utils.setDialogShowing(dialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyCallback(boolean isPositive, boolean isSure) {
		if (isSure && this.callback != null)
			callback.onResult(isPositive);
	}

	public void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public void dismiss(boolean isPositive, boolean isSure) {
		dismissDialog(isPositive, isSure);
	}

	public void release() {
		cancelTimer();
		dismissDialog(false, false);
		handler = null;
		timer  = null;
		dialog  = null;
		builder  = null;
		callback  = null;
		
	}
}
