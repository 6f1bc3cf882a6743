/*
 * Callback contract for an item view bound to a Key. It declares reset and bind, touch down, up
 * and move handlers plus long press, which return whether the event was handled, and a click.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.smarthome.model.table.Key;

public interface ItemActionListener {
	void onReset();

	void onBind(View v, Key key);

	boolean onTouchDown(View v, MotionEvent event);

	boolean onTouchUp(View v, MotionEvent event);

	boolean onTouchMove(View v, MotionEvent event);

	boolean onLongPress(View v);

	void onClick(View v);
}
