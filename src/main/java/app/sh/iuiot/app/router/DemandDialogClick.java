/*
 * Opens the on-demand input dialog for RouterWanActivity, prefilled from pppoeDemandText, with
 * DemandConfirm and DemandCancel on its buttons. The builder and the shown dialog are stored in
 * the activity's alertBuilder and dialog fields, which the keep-alive and PPPoE openers share, so
 * whatever dialog is stored there is closed first. onValueEntered writes a value straight to
 * pppoeDemandText.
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

class DemandDialogClick implements RouterWanActivity.InputCallback {
    final RouterWanActivity activity;

    DemandDialogClick(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValuesEntered(String value1, String value2) {
        // not used
    }

    @Override
    public void onValueEntered(String value) {
        activity.pppoeDemandText.setText(value);
    }

    @Override
    public void onClick(View mView, String title, String[] descriptions, InputFilter[] filters) {
        activity.alertBuilder = new AlertDialog.Builder(activity);
        // The earlier dialog gets true from Utils.setDialogShowing and is dismissed before
        // activity.dialog is overwritten.
        if (activity.dialog != null) {
            Utils.setDialogShowing(activity.dialog, true);
            activity.dialog.dismiss();
        }
        EditText dialogInputText = (EditText) mView.findViewById(R.id.dialog_input);
        TextView dialogInputText2 = (TextView) mView.findViewById(R.id.input_hint);
        TextView errView = (TextView) mView.findViewById(R.id.input_err);
        dialogInputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialogInputText.setText(activity.pppoeDemandText.getText().toString().trim());
        errView.setText("");
        dialogInputText.setFilters(filters);
        // descriptions must hold at least one entry, and its first string becomes the hint.
        dialogInputText2.setText(descriptions[0]);
        activity.alertBuilder.setView(mView);
        // The back key and outside taps cannot close the dialog, so the button listeners decide
        // when it closes.
        activity.alertBuilder.setCancelable(false);
        activity.alertBuilder.setTitle(title);
        activity.alertBuilder.setPositiveButton(activity.getString(R.string.sure),
                new DemandConfirm(this, dialogInputText, errView));
        activity.alertBuilder.setNegativeButton(activity.getString(R.string.cancel),
                new DemandCancel(this));
        activity.dialog = activity.alertBuilder.create();
        activity.dialog.show();
    }
}
