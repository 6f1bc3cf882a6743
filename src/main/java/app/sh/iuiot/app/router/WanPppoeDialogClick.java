/*
 * Opens the PPPoE password dialog for RouterWanActivity. It has two masked fields using the
 * activity's inputFilters, hint text from descriptions, and PppoePasswordConfirm and
 * PppoeDialogCancel on its buttons. It shares the activity's alertBuilder and dialog fields with
 * the other input dialogs, closing whatever dialog is stored there first. onValuesEntered copies
 * its first value into pppoePasswordText and ignores the second.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

// 对话框回调
class WanPppoeDialogClick implements RouterWanActivity.InputCallback {
    final RouterWanActivity activity;

    WanPppoeDialogClick(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValuesEntered(String value1, String value2) {
        activity.pppoePasswordText.setText(value1);
    }

    @Override
    public void onValueEntered(String value) {
        // not used
    }

    @Override
    public void onClick(View mView, String title, String[] descriptions, InputFilter[] filters) {
        activity.alertBuilder = new AlertDialog.Builder(activity);
        // The earlier dialog gets true from Utils.setDialogShowing and is dismissed before the new
        // one replaces it in activity.dialog.
        if (activity.dialog != null) {
            Utils.setDialogShowing(activity.dialog, true);
            activity.dialog.dismiss();
        }
        EditText dialogInputText = (EditText) mView.findViewById(R.id.dialog_input);
        EditText dialogInputText2 = (EditText) mView.findViewById(R.id.dialog_input_2);
        TextView dialogInputText3 = (TextView) mView.findViewById(R.id.input_hint);
        TextView dialogInputText4 = (TextView) mView.findViewById(R.id.input_hint);
        // Errors go to the view with id err, not input_err as in the single-field dialogs.
        TextView errView = (TextView) mView.findViewById(R.id.err);
        errView.setText("");
        dialogInputText.setFilters(activity.inputFilters);
        // Both fields use the password variation, so typed characters are masked.
        dialogInputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialogInputText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialogInputText2.setFilters(activity.inputFilters);
        // descriptions needs at least two entries.
        dialogInputText3.setText(descriptions[0]);
        dialogInputText4.setText(descriptions[1]);
        activity.alertBuilder.setView(mView);
        activity.alertBuilder.setCancelable(false);
        activity.alertBuilder.setTitle(title);
        activity.alertBuilder.setPositiveButton(activity.getString(R.string.sure),
                new PppoePasswordConfirm(this, dialogInputText, errView, dialogInputText2));
        activity.alertBuilder.setNegativeButton(activity.getString(R.string.cancel),
                new PppoeDialogCancel(this));
        activity.dialog = activity.alertBuilder.create();
        activity.dialog.show();
    }
}
