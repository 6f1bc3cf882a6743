/*
 * Opens a dialog for entering an IP address shown in a TextView, using the four-field IPv4 half or
 * the eight-field IPv6 half of one inflated layout, chosen by versionSource.isEnabled(). Each
 * click inflates the layout anew and dismisses the previous dialog kept in the dialog field. It
 * prefills the fields by splitting the current text when that validates as the chosen address
 * type, and attaches listener objects that receive this instance and the field views. readOrZero,
 * readOrZeroGroup and readText return a field's trimmed text, with "0" or "0000" in place of empty
 * text.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

public class IPViewOnClick implements View.OnClickListener {

    /**
     * IP地址输入对话框
     **/
    AlertDialog dialog;
    /**
     * IP地址输入对话框
     **/
    AlertDialog.Builder dialogBuilder;

    LayoutInflater inflater;
    String title;

    View rootView;

    /**
     * isEnabled() true selects IPv4 and false selects IPv6; it is read on each click, so the
     * choice can change between clicks.
     */
    Switchable versionSource;
    int layoutId;

    TextView ipText;
    InputFilter[] filters;
    Context context;

    /**
     * Builds the filter array once, so the same IpInputFilter instance is set on every address
     * field.
     */
    public IPViewOnClick(Context context, String title, int layoutId, TextView ipText, Switchable versionSource) {
        this.title = title;
        this.layoutId = layoutId;
        this.ipText = ipText;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.versionSource = versionSource;
        filters = new InputFilter[]{
                new IpInputFilter(this)
        };
    }

    public IPViewOnClick() {

    }

    @Override
    public void onClick(View v) {


        // Inflated on each click into a local that shadows the rootView field, which this code
        // leaves unset.
        View rootView = inflater.inflate(layoutId, null);
        if (dialog != null) {
            dialog.dismiss();
        }
        View ipv4View = rootView.findViewById(R.id.ip4_view);
        // IP地址自定义对话框视图的取消按钮
        Button cancleButton = (Button) ipv4View.findViewById(R.id.cancel);
        // IP地址自定义对话框视图的确定按钮
        Button submitButton = (Button) ipv4View.findViewById(R.id.sure);
        // IP地址自定义对话框视图的标题
        TextView dialogTitle = (TextView) ipv4View.findViewById(R.id.title);
        // IP地址输入框提示
        TextView ipHint = (TextView) ipv4View.findViewById(R.id.input_hint);

        // IP地址输入框错误提示

        TextView ipError = (TextView) ipv4View.findViewById(R.id.input_err);

        View ipv6View = rootView.findViewById(R.id.ip6_view);
        Button cancleButton6 = (Button) ipv6View.findViewById(R.id.cancel);
        // IP地址自定义对话框视图的确定按钮
        Button submitButton6 = (Button) ipv6View.findViewById(R.id.sure);
        // IP地址自定义对话框视图的标题
        TextView dialogTitle6 = (TextView) ipv6View.findViewById(R.id.title);
        // IP地址输入框提示
        TextView ipHint6 = (TextView) ipv6View.findViewById(R.id.input_hint);

        // IP地址输入框错误提示
        TextView errorText6 = (TextView) ipv6View.findViewById(R.id.input_err);

        // Both hint views get the same text, chosen by the current IP version.
        ipHint.setText(versionSource.isEnabled() ? context.getString(R.string.router_wan_dialog_hint_ipv4) :
                context.getString(R.string.router_wan_dialog_hint_ipv6));
        ipHint6.setText(versionSource.isEnabled() ? context.getString(R.string.router_wan_dialog_hint_ipv4) :
                context.getString(R.string.router_wan_dialog_hint_ipv6));
        String ipAddressString = ipText.getText().toString().trim();

        ipError.setText("");
        errorText6.setText("");
        // IP地址四位组
        EditText ipv4_0 = (EditText) rootView.findViewById(R.id.ip_0);
        EditText ipv4_1 = (EditText) rootView.findViewById(R.id.ip_1);
        EditText ipv4_2 = (EditText) rootView.findViewById(R.id.ip_2);
        EditText ipv4_3 = (EditText) rootView.findViewById(R.id.ip_3);

        EditText ipv6_0 = (EditText) rootView.findViewById(R.id.ip6_0);
        EditText ipv6_1 = (EditText) rootView.findViewById(R.id.ip6_1);
        EditText ipv6_2 = (EditText) rootView.findViewById(R.id.ip6_2);
        EditText ipv6_3 = (EditText) rootView.findViewById(R.id.ip6_3);
        EditText ipv6_4 = (EditText) rootView.findViewById(R.id.ip6_4);
        EditText ipv6_5 = (EditText) rootView.findViewById(R.id.ip6_5);
        EditText ipv6_6 = (EditText) rootView.findViewById(R.id.ip6_6);
        EditText ipv6_7 = (EditText) rootView.findViewById(R.id.ip6_7);

        dialogBuilder = new AlertDialog.Builder(context);

        if (versionSource.isEnabled()) {

            // Starts as four nulls, so an address that fails isIpv4 leaves every field blank,
            // since setText(null) shows empty text.
            String[] ips = new String[4];
            // 分割IP地址
            if (InputeValidate.isIpv4(ipAddressString)) {
                ips = NumberUtil.splitIpAddress(ipAddressString);
            }
            ipv4View.setVisibility(View.VISIBLE);
            ipv6View.setVisibility(View.GONE);
            ipv4_0.setFilters(filters);
            ipv4_1.setFilters(filters);
            ipv4_2.setFilters(filters);
            ipv4_3.setFilters(filters);
            ipv4_0.setText(ips[0]);
            ipv4_1.setText(ips[1]);
            ipv4_2.setText(ips[2]);
            ipv4_3.setText(ips[3]);

            dialogTitle.setText(title);
            // 取消按钮监听器
            cancleButton.setOnClickListener(new IpHideKeyboardListener(this, ipv4_0));
            // 确定按钮监听器
            submitButton.setOnClickListener(new IpSaveClickListener(this, ipv4_0, ipv4_1, ipv4_2, ipv4_3, ipError,
                    ipv6_0, ipv6_1, ipv6_2, ipv6_3, ipv6_4, ipv6_5, ipv6_6, ipv6_7));

        } else {

            ipv4View.setVisibility(View.GONE);
            ipv6View.setVisibility(View.VISIBLE);
            // Eight null slots, so text that fails isIpv6 leaves all eight groups blank.
            String[] ips = new String[8];
            // 分割IP地址
            if (InputeValidate.isIpv6(ipAddressString)) {
                ips = NumberUtil.splitByDashColon(ipAddressString);
            }
            ipv6_0.setFilters(filters);
            ipv6_1.setFilters(filters);
            ipv6_2.setFilters(filters);
            ipv6_3.setFilters(filters);
            ipv6_4.setFilters(filters);
            ipv6_5.setFilters(filters);
            ipv6_6.setFilters(filters);
            ipv6_7.setFilters(filters);
            ipv6_0.setText(ips[0]);
            ipv6_1.setText(ips[1]);
            ipv6_2.setText(ips[2]);
            ipv6_3.setText(ips[3]);
            ipv6_4.setText(ips[4]);
            ipv6_5.setText(ips[5]);
            ipv6_6.setText(ips[6]);
            ipv6_7.setText(ips[7]);

            dialogTitle6.setText(title);
            cancleButton6.setOnClickListener(new IpClearFocusListener(this, ipv6_0));
            // 确定按钮监听器
            submitButton6.setOnClickListener(new AddressSaveListener(this, ipv4_0, ipv4_1, ipv4_2, ipv4_3, errorText6,
                    ipv6_0, ipv6_1, ipv6_2, ipv6_3, ipv6_4, ipv6_5, ipv6_6, ipv6_7));
        }

        // The whole root view is set, with only the chosen half visible.
        dialogBuilder.setView(rootView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.show();


    }

    /**
     * Empty text after trimming gives "0", e.g. octet fields 192, blank, 1, 1 read as 192, 0, 1,
     * 1.
     */
    public String readOrZero(EditText editText) {
        String text = editText.getText().toString().trim();
        if (text == null || text.length() <= 0) {
            return "0";
        }
        return text;
    }

    public String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * IPv6 counterpart: a blank group reads as "0000", e.g. a blank second group gives 0000 in
     * that place.
     */
    public String readOrZeroGroup(EditText editText) {
        String text = editText.getText().toString().trim();
        if (text == null || text.length() <= 0) {
            return "0000";
        }
        return text;
    }


    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            Utils.setDialogShowing(dialog);
        }
    }
}
