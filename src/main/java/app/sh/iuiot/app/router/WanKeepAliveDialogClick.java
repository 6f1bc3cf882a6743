/*
 * Opens the keep-alive input dialog for RouterWanActivity, prefilled from pppoeKeepAliveText, with
 * KeepAliveConfirm and KeepAliveCancel on its buttons. The builder and the shown dialog go into
 * the activity's alertBuilder and dialog fields, shared with the on-demand and PPPoE openers, so
 * any dialog already stored there is closed first. onValueEntered writes a value straight to
 * pppoeKeepAliveText, and onValuesEntered does nothing.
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

class WanKeepAliveDialogClick implements RouterWanActivity.InputCallback {
    final RouterWanActivity activity;

    WanKeepAliveDialogClick(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValuesEntered(String value1, String value2) {
        // not used
    }

    @Override
    public void onValueEntered(String value) {
        activity.pppoeKeepAliveText.setText(value);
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
        dialogInputText.setText(activity.pppoeKeepAliveText.getText().toString().trim());
        dialogInputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        errView.setText("");
        dialogInputText.setFilters(filters);
        // descriptions must have at least one entry, and the first becomes the hint.
        dialogInputText2.setText(descriptions[0]);
        activity.alertBuilder.setView(mView);
        // The back key and outside taps cannot close the dialog, so the button listeners decide
        // when it closes.
        activity.alertBuilder.setCancelable(false);
        activity.alertBuilder.setTitle(title);
        activity.alertBuilder.setPositiveButton(activity.getString(R.string.sure),
                new KeepAliveConfirm(this, dialogInputText, errView));
        activity.alertBuilder.setNegativeButton(activity.getString(R.string.cancel),
                new KeepAliveCancel(this));
        activity.dialog = activity.alertBuilder.create();
        activity.dialog.show();
    }
}
