/*
 * Shows an inflated layout as a popup that fills the screen over a translucent black backdrop. The
 * popup and its content view are made focusable so the content view receives key events:
 * PopupKeyListener dismisses it on back. PopupTouchListener dismisses it when a tap ends above the
 * view whose id was passed in.
 */
package app.sh.iuiot.custom.smarthome;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class OperationPopup extends PopupWindow {
	public View contentView;
	
	public void clearBackground()
	{
		// Removes the dim backdrop that the constructor installs.
		setBackgroundDrawable(null);
	}
	
	public void setPopupWidth(int w)
	{
		setWidth(w);
		// Replaces the full-screen size with the given width and a height that wraps the content.
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public OperationPopup(Activity activity, int layout, int id) {
		super(activity);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layout, null);
		setContentView(contentView);

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Black with alpha 0xb0, about 69% opaque.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		contentView.setFocusable(true);
		// Focusable in touch mode so the key listener receives the back key while the user is
		// touching the screen.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnTouchListener(new PopupTouchListener(this, id));
		contentView.setOnKeyListener(new PopupKeyListener(this));
	}
}
