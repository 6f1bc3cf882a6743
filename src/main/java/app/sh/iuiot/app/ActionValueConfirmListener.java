/*
 * Checks the text typed in the time input dialog and stores it in one of the action's three time
 * fields, which fieldIndex 0, 1 or 2 selects. Before changing the action it keeps a copy, so the
 * scene controller receives both the old and the new values. It refreshes the visible list only
 * when the action belongs to the page now shown. Afterwards it closes the dialog.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.utils.Utils;

class ActionValueConfirmListener implements View.OnClickListener {
    final SceneSetActivity activity;
    private final EditText input;
    private final TextView errorView;
    private final ProfilesAction action;
    private final int fieldIndex;

    ActionValueConfirmListener(SceneSetActivity activity, EditText input, TextView errorView, ProfilesAction action, int fieldIndex) {
        this.activity = activity;
        this.input = input;
        this.errorView = errorView;
        this.action = action;
        this.fieldIndex = fieldIndex;
    }

    @Override
    public void onClick(View v) {
        boolean flag = false;
        String text = this.input.getText().toString();
        // An empty entry shows the error text ("time cannot be empty") in errorView and returns
        // early, leaving the dialog open and the action unchanged.
        if (text == null || text.length() == 0) {
            this.errorView.setText("时间不能为空");
            this.errorView.setVisibility(View.VISIBLE);
        } else {
            flag = true;
        }
        if (flag) {
            Utils.hideSoftInput(this.activity, this.input);
            // The copy has to be taken before the setter below runs; otherwise old_action would
            // already hold the new value.
            ProfilesAction old_action = this.action.copy();
            // A fieldIndex other than 0, 1 or 2 changes no field, but the update below is still
            // sent.
            if (this.fieldIndex == 0) {
                this.action.setFirstTime(Integer.parseInt(text));
            } else if (this.fieldIndex == 1) {
                this.action.setSecondTime(Integer.parseInt(text));
            } else if (this.fieldIndex == 2) {
                this.action.setThirdTime(Integer.parseInt(text));
            }
            // Map the appliance type to the page that lists it
            int newPage = 0;
            // The same type-to-page table is used for message 102 in SceneSetHandler, and types
            // not listed fall to page 0. Example: type 34 gives page 4, so the adapter is notified
            // only while page 4 is current.
            switch (this.action.getAppliancesType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 80:
                case 81:
                case 82:
                    newPage = 2;
                    break;
                case 33:
                case 34:
                case 35:
                    newPage = 4;
                    break;
                case 49:
                    newPage = 1;
                    break;
                case 51:
                    newPage = 9;
                    break;
                case 57:
                    newPage = 10;
                    break;
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                    newPage = 3;
                    break;
                case 89:
                    newPage = 6;
                    break;
                case 90:
                    newPage = 7;
                    break;
                case 91:
                    newPage = 8;
                    break;
                case 225:
                case 226:
                    newPage = 5;
                    break;
            }
            if (this.activity.currentPage == newPage && this.activity.actionAdapter != null) {
                this.activity.actionAdapter.notifyDataSetChanged();
            }
            // The third argument is fieldIndex plus 4, so the first, second and third time fields
            // arrive as 4, 5 and 6.
            this.activity.sceneController.updateAction(this.action, old_action, this.fieldIndex + 4);
            this.activity.dismissDialog();
        }
    }
}
