/*
 * Handles the MAC input dialog's confirm button. It joins the six octet fields into one
 * colon-separated string and checks it with NumberUtil.isMacAddress. An invalid result shows an
 * error inside the dialog. A valid one is written to the holder's MAC text, after which the
 * keyboard is hidden and the dialog is closed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

class MacSureClickListener implements View.OnClickListener {
    final PPPOEFragment.MacInputHolder holder;
    private final EditText octet1_et;
    private final EditText octet6_et;
    private final EditText octet2_et;
    private final EditText octet5_et;
    private final EditText octet4_et;
    private final EditText octet3_et;
    private final TextView error;

    MacSureClickListener(PPPOEFragment.MacInputHolder holder, EditText octet1_et, EditText octet2_et, EditText octet3_et, EditText octet4_et, EditText octet5_et, EditText octet6_et, TextView error) {
        this.holder = holder;
        this.octet1_et = octet1_et;
        this.octet2_et = octet2_et;
        this.octet3_et = octet3_et;
        this.octet4_et = octet4_et;
        this.octet5_et = octet5_et;
        this.octet6_et = octet6_et;
        this.error = error;
    }

    @Override
    public void onClick(View v) {
        // The fields are joined in order 1 to 6 exactly as typed. For example,
        // "00","1A","2b","3C","4d","5E" give "00:1A:2b:3C:4d:5E". An empty field still adds its
        // colon, so all-empty fields give ":::::".
        String mac = octet1_et.getText().toString() + ":"
                + octet2_et.getText().toString() + ":"
                + octet3_et.getText().toString() + ":"
                + octet4_et.getText().toString() + ":"
                + octet5_et.getText().toString() + ":"
                + octet6_et.getText().toString();

        // On failure the dialog stays open and the fields keep their text, so the user can correct
        // them.
        if (!NumberUtil.isMacAddress(mac)) {
            error.setText(holder.fragment.getString(R.string.router_wan_err_illegal_mac));
        } else {
            holder.macText.setText(mac);

            Utils.hideSoftInput(holder.fragment.getActivity(), octet1_et);
            holder.fragment.dismissDialog();
        }
    }
}
