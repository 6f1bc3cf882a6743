/*
 * Shows a modal loading indicator with a spinning icon and a message. The constructor first calls
 * createDialog, which inflates the loading_dialog layout, fills the view fields and starts the
 * spin animation. It then puts that layout's content view into a separate Dialog styled
 * loading_dialog. showWithMessage, dismiss and destroy all act on that inner dialog.
 */
package app.sh.iuiot.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;

public class LoadingDialog extends Dialog {

	LinearLayout contentView;

	ImageView iconView;

	TextView messageView;

	Dialog dialog;

	Context context;

	/**
	 * The body is empty, so calls made on this object leave cancel behaviour unchanged.
	 */
	public void setCancelable(boolean c) {
	}

	public Dialog createDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);

		contentView = (LinearLayout) view.findViewById(R.id.dialog_view);
		// An alpha of 200 on the 0 to 255 scale leaves the background partly see-through.
		contentView.getBackground().setAlpha(200);

		iconView = (ImageView) view.findViewById(R.id.img);
		iconView.clearAnimation();
		this.context = context;
		messageView = (TextView) view.findViewById(R.id.tipTextView);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_animation);
		iconView.startAnimation(animation);

		return dialog;
	}

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		// This must run before setContentView below, because it is what assigns contentView.
		createDialog(context);
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}

	public void showWithMessage(String message) {
		if (dialog == null) {
			return;
		}
		if (context != null && iconView != null) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.loading_animation);
			iconView.clearAnimation();
			iconView.startAnimation(animation);
		}
		messageView.setText(message);
		dialog.show();
	}

	/**
	 * Closes the inner dialog rather than this object, and does nothing once destroy has cleared
	 * it.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void destroy() {
		dismiss();
		// After this, showWithMessage returns at once without showing anything.
		dialog = null;
	}
}
