/*
 * Applies a name typed in the dialog to a DVD key. It sets the name on the key, shows it on the
 * view whose id is in curr_id, sends the rename and sets the key's property type state to 2.
 */
package app.sh.iuiot.app.smarthome;

import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.utils.EditDialog;

	class KeyNameSavedListener implements EditDialog.OnInputListener {
		final RCDVDActivity activity;
		private final Key key;
		KeyNameSavedListener(RCDVDActivity activity, Key key) {
			this.activity = activity;
			this.key = key;
		}

			public void onInput(String keyname, Object data) {
				key.setKeyName(keyname);
				TextView view = (TextView) activity.findViewById(activity.curr_id);
				// When curr_id matches no view in the layout, only the key and the request get the
				// new name.
				if(view != null){
					view.setText(keyname);
				}
				activity.rcController.requestRenameKey(key, new KeyNameResultCallback(this));
				activity.rcController.setKeyState(key.getPropertyType(), (byte) 2);
			}
		}
