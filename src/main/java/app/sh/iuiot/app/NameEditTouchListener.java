/*
 * Touch listener on the rename dialog's confirm view. Pressing fades the view. Releasing restores
 * it and checks the typed name; if the name passes, it closes the dialog, sends the rename request
 * and redraws the list.
 */
package app.sh.iuiot.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.Utils;

class NameEditTouchListener implements View.OnTouchListener {
    final IPCListActivity activity;
    private final TextView errorView;
    private final EditText nameInput;
    private final Door door;

    NameEditTouchListener(final IPCListActivity activity,
                          final EditText nameInput,
                          final TextView errorView,
                          final Door door) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.errorView = errorView;
        this.door = door;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.alphaEffect.fadeOutTo(view, 0.3f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.alphaEffect.fadeInTo(view, 1.0f);
            String newName = nameInput.getText().toString().trim();
            // The name is trimmed first, so a name of only spaces counts as empty. A name longer
            // than 20 characters is rejected: 21 characters shows input_hint_was_surpass.
            if (newName.length() == 0) {
                errorView.setText(activity.getString(R.string.null_name));
                errorView.setVisibility(View.VISIBLE);
            } else if (newName.length() > 20) {
                errorView.setText(activity
                        .getString(R.string.input_hint_was_surpass));
                errorView.setVisibility(View.VISIBLE);
            } else {
                Utils.hideSoftInput(activity, nameInput);
                activity.dismissDialog();
                // The old name is read before setName overwrites it, so the request carries both
                // the old and new names. The list is redrawn with the new name at once, without
                // waiting for the reply.
                activity.requester.renameDoor(door, door
                        .getName(), newName);
                door.setName(newName);
                activity.adapter
                        .replaceItems(activity.doors);
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

}
