/*
 * Checks the new name typed for the selected door. When it passes, the keyboard is hidden, the
 * dialog is closed, the rename is sent, and the list shows the new name at once.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class RenameClickListener2 implements View.OnClickListener {
    final AirDetector owner;
    private final EditText nameInput;
    private final TextView errorView;

    RenameClickListener2(AirDetector owner, EditText nameInput, TextView errorView) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.errorView = errorView;
    }

    @Override
    public void onClick(View v) {
        String newName = nameInput.getText().toString().trim();
        // The trimmed name must be 1 to 20 characters long. For example, "  " fails as empty and a
        // 21-character name shows the too-long text. On either error the dialog stays open.
        if (newName.length() == 0) {
            errorView
                    .setText(owner.getString(R.string.null_name));
            errorView.setVisibility(View.VISIBLE);

        } else if (newName.length() > 20) {
            errorView.setText(owner
                    .getString(R.string.input_hint_was_surpass));
            errorView.setVisibility(View.VISIBLE);

        } else {
            Utils.hideSoftInput(owner, nameInput);
            owner.dismissDialog();
            // renameDoor receives the old name before setName overwrites it. The adapter then
            // redraws without waiting for the rename result.
            owner.deviceController.renameDoor(owner.selectedDoor,
                    owner.selectedDoor.getName(), newName);

            owner.selectedDoor.setName(newName);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
