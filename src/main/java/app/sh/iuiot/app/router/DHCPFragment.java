/*
 * Shows and edits the DHCP-mode WAN settings held in a WanParcel: a host-name/IP value, an
 * IPv4/IPv6 choice and an optional cloned MAC address. onCreateView inflates the layout and binds
 * the click listeners. setParcel stores a parcel, and refreshView copies the DHCP mode at modes[1]
 * into the widgets. saveParcel copies the widget values back, returning 1 on success or -1 after
 * showing an error dialog. The dialog and dialogBuilder fields are shared by the inner input
 * listeners and by showMessage, so opening one dialog replaces the reference to the previous one,
 * and refreshView needs onCreateView to have found the views first.
 */
package app.sh.iuiot.app.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseFileFragment;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WanParcel;
import app.sh.iuiot.utils.InputeValidate;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;

public class DHCPFragment extends BaseFileFragment {
    TextView hostNameText;
    TextView macText;
    RadioButton ipv4Button;
    RadioButton ipv6Button;
    RadioGroup ipModeGroup;
    CheckBox cloneCheck;
    LinearLayout hostNameLayout;
    LinearLayout ipLayout;
    LinearLayout macLayout;

    TextView macLabel;

    /**
     * Auto-dismiss timer started by showMessage; it is cancelled before each new message so only
     * the latest message counts down.
     */
    protected Timer timer;
    TextView backArrow;
    /**
     * 错误提示对话框
     **/
    protected AlertDialog dialog;
    /**
     * 错误提示对话框
     **/
    protected AlertDialog.Builder dialogBuilder;

    /**
     * These hold the last IP read from the parcel for its type; refreshView writes only one of
     * them and leaves the other as it was.
     */
    String ipv6Address = "";
    String ipv4Address = "";

    WanParcel wanParcel;
    /**
     * Index into wanParcel.modes; saveParcel writes the DHCP entry only when it is 1, and
     * refreshView always sets it to 1.
     */
    int modePos = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Gives saveParcel a parcel object to write into before setParcel supplies one.
        wanParcel = new WanParcel();


        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dhcp_view2, null);
        backArrow = (TextView) root.findViewById(R.id.txt_arrow_back);
        cloneCheck = (CheckBox) root.findViewById(R.id.dhcp_clone);
        hostNameText = (TextView) root.findViewById(R.id.dhcp_ip);
        macText = (TextView) root.findViewById(R.id.dhcp_mac);
        macLabel = (TextView) root.findViewById(R.id.dhcp_mac_label);
        hostNameLayout = (LinearLayout) root.findViewById(R.id.dhcp_layout_0);
        ipLayout = (LinearLayout) root.findViewById(R.id.dhcp_layout_1);
        macLayout = (LinearLayout) root.findViewById(R.id.dhcp_layout_2);
        ipModeGroup = (RadioGroup) root.findViewById(R.id.dhcp_ip_group);
        ipv4Button = (RadioButton) root.findViewById(R.id.dhcp_ip4);
        ipv6Button = (RadioButton) root.findViewById(R.id.dhcp_ip6);
        // Listeners are bound only after every view is found, because bindListeners passes
        // hostNameText and macText into them.
        bindListeners();
        return root;
    }

    /**
     * The cast means passing any other BaseParcel subtype throws ClassCastException, and the
     * immediate refresh needs the views from onCreateView.
     */
    public void setParcel(BaseParcel parcel) {
        this.wanParcel = ((WanParcel) parcel);
        refreshView();
    }

    public void refreshView() {
        if (wanParcel != null) {
            modePos = wanParcel.getCurrPos();
            modePos = 1;
            // Reads slot 1 of modes, and the cast fails if that slot holds another mode type.
            WanParcel.DhcpMode mode = ((WanParcel.DhcpMode) wanParcel.modes[1]);
            // An ipType of 1 selects IPv6, and any other value, such as 0, falls to IPv4, matching
            // the 0/1 that saveParcel writes.
            if (mode.ipType == 1) {
                ipv6Button.setChecked(true);
                ipv6Address = mode.ip;
            } else {
                ipv4Button.setChecked(true);
                ipv4Address = mode.ip;
            }
            hostNameText.setText(mode.ip);
            cloneCheck.setChecked(mode.cloneFlag == 1);
            macText.setText(mode.mac);
            // Hides the back arrow once a non-blank host name is loaded, and text of only spaces
            // counts as blank.
            if (!"".equals(hostNameText.getText().toString().trim())) {
                backArrow.setVisibility(View.GONE);
            }

        }
        // Runs even when wanParcel is null, so the MAC row's clickability and its grey or normal
        // colour always follow the clone checkbox.
        if (cloneCheck.isChecked()) {
            macLayout.setClickable(true);
            macText.setTextColor(getResources().getColor(R.color.router_normal_color));
            macLabel.setTextColor(getResources().getColor(R.color.router_normal_color));
        } else {
            macLayout.setClickable(false);
            macText.setTextColor(getResources().getColor(android.R.color.darker_gray));
            macLabel.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }
        ipModeGroup.getCheckedRadioButtonId();
    }

    /**
     * Returns 1 on success or -1 after showing an error; on -1 the fields already copied stay in
     * the mode, e.g. an empty host name leaves mode.ip as "".
     */
    public int saveParcel() {
        wanParcel.currPos = modePos;
        int result = 1;
        if (modePos == 1) {
            WanParcel.DhcpMode mode = ((WanParcel.DhcpMode) wanParcel.modes[modePos]);
            mode.ip = hostNameText.getText().toString().trim();
            if (InputeValidate.isEmpty(mode.ip)) {
                showMessage(getString(R.string.router_lan_err_null_hostname));
                return -1;
            }
            // A checked id of dhcp_ip4 stores 0, while IPv6 or no selection at all (id -1) stores
            // 1.
            mode.ipType = (byte) (ipModeGroup.getCheckedRadioButtonId() == R.id.dhcp_ip4 ? 0 : 1);
            mode.cloneFlag = (byte) (cloneCheck.isChecked() ? 1 : 0);
            mode.mac = macText.getText().toString().trim();
            // The MAC is validated only when cloning is on; otherwise the text in macText is
            // stored as it is.
            if (mode.cloneFlag == 1) {
                if (InputeValidate.isEmpty(mode.mac)) {
                    showMessage(getString(R.string.router_wan_err_null_mac));
                    return -1;
                }
                if (!NumberUtil.isMacAddress(mode.mac)) {
                    showMessage(getString(R.string.router_wan_err_illegal_mac));
                    return -1;
                }
            }
            wanParcel.modes[modePos] = mode;
        }

        // type mirrors currPos, and currObj points at the same mode object that is kept in modes.
        wanParcel.type = (byte) modePos;

        wanParcel.currObj = ((wanParcel.modes[modePos]));

        Log.println("modePos===" + modePos + "===instanceOf==" + (wanParcel.currObj instanceof WanParcel.StaticMode) + "==base instancof===" + (wanParcel.modes[modePos] instanceof WanParcel.StaticMode));

        return result;
    }


    /**
     * Opens a text-input dialog for one field: with a callback, the caller builds the dialog from
     * the inflated view, otherwise the built-in layout is shown with sourceText prefilled.
     */
    class InputClickListener implements View.OnClickListener {
        final DHCPFragment fragment = DHCPFragment.this;

        DialogCallback callback;
        int customLayoutId = -1;
        LayoutInflater inflater;

        TextView sourceText;
        InputFilter[] filters;
        String[] hints;
        String title = "";
        int defaultLayoutId = R.layout.dialog_view_input2;

        public InputClickListener() {

        }

        public InputClickListener(String title, String[] hints, int customLayoutId, InputFilter[] filters, TextView sourceText, DialogCallback callback) {
            this.callback = callback;
            this.hints = hints;
            this.title = title;
            this.customLayoutId = customLayoutId;
            this.sourceText = sourceText;
            this.filters = filters;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public void onClick(View v) {
            // The default layout is inflated on every click, so each dialog starts with fresh
            // views.
            View defaultDialogView = inflater.inflate(defaultLayoutId, null);
            // -1 means no custom layout, and when there is one, the callback gets the custom view
            // while the default one goes unused.
            if (customLayoutId != -1) {
                View dialogView = inflater.inflate(customLayoutId, null);
                if (callback != null) {
                    callback.onClick(dialogView, title, hints, filters);
                }
            } else if (callback != null) {
                callback.onClick(defaultDialogView, title, hints, filters);
            } else {
                dialogBuilder = new AlertDialog.Builder(getActivity());
                Button cancelButton = (Button) defaultDialogView.findViewById(R.id.cancel);
                Button sureButton = (Button) defaultDialogView.findViewById(R.id.sure);
                TextView titleView = (TextView) defaultDialogView.findViewById(R.id.title);
                EditText inputText = (EditText) defaultDialogView.findViewById(R.id.dialog_input);
                TextView hintText = (TextView) defaultDialogView.findViewById(R.id.input_hint);
                TextView errText = (TextView) defaultDialogView.findViewById(R.id.input_err);
                errText.setText("");
                // Only hints[0] is used, so an empty hints array throws here.
                hintText.setText(hints[0]);
                inputText.setFilters(filters);
                // A null sourceText opens the field empty rather than failing.
                inputText.setText(sourceText != null ? sourceText.getText() : "");
                titleView.setText(title);
                dialogBuilder.setView(defaultDialogView);
                cancelButton.setOnClickListener(new DhcpRefreshListener(this, inputText));
                sureButton.setOnClickListener(new DhcpHostnameListener(this, inputText, errText));
                dialog = dialogBuilder.create();
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    }

    /**
     * Opens a dialog of six fields for a MAC address, prefilled from macText when that already
     * holds a valid address.
     */
    public class MacInputClickListener implements View.OnClickListener {
        final DHCPFragment fragment = DHCPFragment.this;
        TextView macText;
        LayoutInflater inflater;
        /**
         * mac地址自定义对话框视图
         **/
        View dialogView;

        String macDialogTitle;
        InputFilter[] macFilters;

        public MacInputClickListener() {
            macDialogTitle = getString(R.string.router_wan_dialog_title_mac);
            macFilters = new InputFilter[]{
                    new DhcpNumberFilter(this)
            };
        }


        public MacInputClickListener(TextView macText) {
            macDialogTitle = getString(R.string.router_wan_dialog_title_mac);
            macFilters = new InputFilter[]{
                    new DhcpNumberFilter(this)
            };
            this.macText = macText;
            inflater = LayoutInflater.from(getActivity());
            // 加载mac地址自定义对话框视图
            dialogView = inflater.inflate(R.layout.dialog_mac_input_view, null);
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogView = null;
            // Inflates a new view on each click, so each dialog gets views of its own rather than
            // reusing the one built in the constructor.
            dialogView = inflater.inflate(R.layout.dialog_mac_input_view, null);
            // MAC地址自定义对话框视图的取消按钮
            Button cancleButton = (Button) dialogView.findViewById(R.id.cancel);
            // MAC地址自定义对话框视图的确定按钮
            Button submitButton = (Button) dialogView.findViewById(R.id.sure);
            // MAC地址自定义对话框视图的标题
            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
            // MAC地址六位组
            EditText macTex0 = (EditText) dialogView.findViewById(R.id.mac_0);
            EditText macTex1 = (EditText) dialogView.findViewById(R.id.mac_1);
            EditText macTex2 = (EditText) dialogView.findViewById(R.id.mac_2);
            EditText macTex3 = (EditText) dialogView.findViewById(R.id.mac_3);
            EditText macTex4 = (EditText) dialogView.findViewById(R.id.mac_4);
            EditText macTex5 = (EditText) dialogView.findViewById(R.id.mac_5);
            TextView macError = (TextView) dialogView.findViewById(R.id.input_err);
            macError.setText("");
            // MAC地址输入框提示
            TextView macHint = (TextView) dialogView.findViewById(R.id.input_hint);
            macHint.setText(getString(R.string.router_wan_dialog_hint_mac));
            // 分割MAC地址

            String macSour = macText.getText().toString().trim();
            // Only text that passes isMacAddress is split; otherwise the six fields start blank.
            if (NumberUtil.isMacAddress(macSour)) {
                String[] macs = NumberUtil.splitMacAddress(macSour);
                macTex0.setText(macs[0]);
                macTex1.setText(macs[1]);
                macTex2.setText(macs[2]);
                macTex3.setText(macs[3]);
                macTex4.setText(macs[4]);
                macTex5.setText(macs[5]);
            }
            // MAC地址输入框过滤不合法的输入
            macTex0.setFilters(macFilters);
            macTex1.setFilters(macFilters);
            macTex2.setFilters(macFilters);
            macTex3.setFilters(macFilters);
            macTex4.setFilters(macFilters);
            macTex5.setFilters(macFilters);
            dialogTitle.setText(macDialogTitle);
            dialogBuilder.setView(dialogView);
            // 取消按钮监听器
            cancleButton
                    .setOnClickListener(new DhcpHideKeyboardListener(this, macTex0));
            // 确定按钮监听器
            submitButton.setOnClickListener(new DhcpMacSaveListener(this, macTex0, macTex1, macTex2, macTex3, macTex4,
                    macTex5, macError));
            dialog = dialogBuilder.create();
            dialog.setCancelable(true);
            dialog.show();

        }

    }

    /**
     * Shows a warning that can't be cancelled, with one confirm button, and replaces any open
     * dialog, then schedules DhcpDismissTask to run after 5000 ms.
     */
    public void showMessage(String msg) {

        // 若定时器处于运行状态，取消定时器
        if (timer != null)
            timer.cancel();

        // 清除正在显示的对话框
        if (dialog != null) {
            dialog.dismiss();
        }

        // 创建错误对话框
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.warm_prompt));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton(getString(R.string.sure), new DhcpCancelListener(this));

        dialog = dialogBuilder.create();
        dialog.show();

        // A new Timer is made for each message because a cancelled Timer can't schedule again, and
        // its task runs on the Timer's own thread, not the UI thread.
        timer = new Timer();
        timer.schedule(new DhcpDismissTask(this), 5000);

    }

    /**
     * hostNameLayout gets an InputClickListener with no custom layout (-1) and no callback, so
     * tapping it opens the built-in dialog prefilled from hostNameText.
     */
    public void bindListeners() {
        cloneCheck.setOnCheckedChangeListener(new DhcpCheckedChangeListener(this));
        ipModeGroup.setOnCheckedChangeListener(new DhcpCheckedChangeListener2(this));
        hostNameLayout.setOnClickListener(new InputClickListener(getString(R.string.router_lan_dialog_title_hostName), new String[]{
                getString(R.string.router_lan_dialog_hint_hostName)
        }, -1, new InputFilter[]{new DhcpNameFilter(this)}, hostNameText, null));

        ipLayout.setOnClickListener(new DhcpToggleClickListener(this));
        macLayout.setOnClickListener(new MacInputClickListener(macText));
    }

    /**
     * Reads the radio group rather than the parcel, so it reflects a choice not yet saved.
     */
    public boolean isIpv4Selected() {
        boolean ipv4Type = false;
        if (modePos == 1) {
            ipv4Type = (ipModeGroup.getCheckedRadioButtonId() == R.id.dhcp_ip4);
        } else {
            ipv4Type = (ipModeGroup.getCheckedRadioButtonId() == R.id.dhcp_ip4);
        }
        return ipv4Type;
    }

    /**
     * Lets a caller take over building an input dialog; InputClickListener calls only onClick.
     */
    interface DialogCallback {
        void onClick(View dialogView, String title, String[] hints, InputFilter[] filters);

        void onValue(String value);

        void onValuePair(String first, String second);
    }


    /**
     * Dismisses the shared dialog, then passes it to Utils.setDialogShowing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            Utils.setDialogShowing(dialog);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
