/*
 * Positive-button listener of the MAC address dialog. It joins the six octet fields into one
 * colon-separated string and checks it with NumberUtil.isMacAddress. A valid address is written to
 * the holder's macText; otherwise an error is shown and false is passed to Utils.setDialogShowing.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

class MacAddressConfirm implements DialogInterface.OnClickListener {
    final RouterWanActivity.MacInputClickListener owner;
    private final EditText octet0;
    private final EditText octet1;
    private final EditText octet2;
    private final EditText octet3;
    private final EditText octet4;
    private final EditText octet5;
    /**
     * Receives the illegal-MAC message when validation fails.
     */
    private final TextView errorView;

    MacAddressConfirm(RouterWanActivity.MacInputClickListener owner, EditText octet0, EditText octet1,
                      EditText octet2, EditText octet3, EditText octet4, EditText octet5, TextView errorView) {
        this.owner = owner;
        this.octet0 = octet0;
        this.octet1 = octet1;
        this.octet2 = octet2;
        this.octet3 = octet3;
        this.octet4 = octet4;
        this.octet5 = octet5;
        this.errorView = errorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Octets are joined in field order with five colons and no padding, so
        // "0a","1b","2c","3d","4e","5f" give "0a:1b:2c:3d:4e:5f". An empty field leaves two
        // adjacent colons for isMacAddress to judge.
        StringBuilder sb = new StringBuilder();
        sb.append(octet0.getText().toString()).append(":");
        sb.append(octet1.getText().toString()).append(":");
        sb.append(octet2.getText().toString()).append(":");
        sb.append(octet3.getText().toString()).append(":");
        sb.append(octet4.getText().toString()).append(":");
        sb.append(octet5.getText().toString());
        String str = sb.toString();
        if (!NumberUtil.isMacAddress(str)) {
            String hint = owner.activity.getString(R.string.router_wan_err_illegal_mac);
            errorView.setText(hint);
            Utils.setDialogShowing(dialog, false);
        } else {
            // Only a string that passed isMacAddress reaches macText.
            owner.macText.setText(str);
            Utils.setDialogShowing(dialog, true);
        }
    }
}
