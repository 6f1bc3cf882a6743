/*
 * Runs a router and controller menu screen. onCreate sets the layout id and hands over to the base
 * class. cancelLockTimer may broadcast a router login request, binds the menu views and then calls
 * initListeners, which sends every menu click through one shared listener. handleMenuClick checks
 * controller and service state before it shows a confirmation dialog or opens a sub-screen.
 * onResponse turns the returned parcels into result dialogs. The back key and returnToHome leave
 * by opening ZZGX2 and finishing this screen.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.app.router.RouterBaseActivity;
import app.sh.iuiot.app.router.RouterClientListActivity;
import app.sh.iuiot.app.router.RouterContentFilterActivity2;
import app.sh.iuiot.app.router.RouterLanActivity;
import app.sh.iuiot.app.router.RouterMacFilterActivity;
import app.sh.iuiot.app.router.RouterManagerActivity;
import app.sh.iuiot.app.router.RouterQosActivity;
import app.sh.iuiot.app.router.RouterStatusActivity;
import app.sh.iuiot.app.router.RouterWanActivity2;
import app.sh.iuiot.app.router.RouterWifiEntryActivity;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.net.ConfigStore;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.LoginParcel;
import app.sh.iuiot.control.smarthome.RebootDeviceParcel;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

public class MyRouter extends RouterBaseActivity {

    TextView routerText, backTitle, titleText;
    Button rightTitleButton2;
    RelativeLayout deviceStateLayout, deviceManagerLayout, wanSettingLayout, lanSettingLayout, wirelessSettingLayout
            , clientListLayout, macFilterLayout, contentFilterLayout, qosLayout, restoreFactoryLayout
            , restartRouterLayout, restartSignalLayout, restartAllDeviceLayout;

    /**
     * One listener instance, built with this activity, serves the back title and all thirteen menu
     * rows registered in initListeners.
     */
    View.OnClickListener menuClickListener = new RouterMenuClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // layoutId is assigned before super.onCreate, so the value is already in place while the
        // parent's creation code runs.
        layoutId = R.layout.router_main_layout_activity;
        super.onCreate(savedInstanceState);
    }

    /**
     * Besides the optional login request, this method binds the view fields. initListeners runs
     * last because it dereferences those fields and would throw NullPointerException if it were
     * called earlier.
     */
    @Override
    public void cancelLockTimer() {
        Log.println("===MainService.is_router_login_flag()======" + MainService.isServiceAlive());

        if (!MainService.isServiceAlive()) {
            // 路由器未登录时发送登录请求
            Intent intent = new Intent();
            intent.setAction("app.sh.iuiot.action_router_request");

            // The login parcel is built with (char) 1 and takes its credentials from ConfigStore,
            // with "admin" given as the argument to each getter.
            LoginParcel parcel = new LoginParcel((char) 1);
            ConfigStore configStore = ConfigStore.getInstance(MyRouter.this);
            String username = configStore.getRouterName("admin");
            String password = configStore.getRouterPwd("admin");

            parcel.setUsername(username);
            parcel.setPassword(password);

            // The parcel travels as an intent extra under router_request_parcel with the action
            // set above, so a receiver must use the same key and action.
            intent.putExtra("router_request_parcel", parcel);
            sendBroadcast(intent);
        }

        routerText = (TextView)findViewById(R.id.tv_router);
        backTitle = (TextView)findViewById(R.id.back_title);
        titleText = (TextView)findViewById(R.id.title_text);
        rightTitleButton2 = (Button)findViewById(R.id.right_title_btn);

        deviceStateLayout = (RelativeLayout)findViewById(R.id.rl_device_state);
        deviceManagerLayout = (RelativeLayout)findViewById(R.id.rl_device_manager);
        wanSettingLayout = (RelativeLayout)findViewById(R.id.rl_router_wan_mang_setting);
        lanSettingLayout = (RelativeLayout)findViewById(R.id.rl_router_Lan_mang_setting);
        wirelessSettingLayout= (RelativeLayout)findViewById(R.id.rl_wireless_setting);
        clientListLayout = (RelativeLayout)findViewById(R.id.rl_client_list);
        macFilterLayout = (RelativeLayout)findViewById(R.id.rl_mac_filter);
        contentFilterLayout = (RelativeLayout)findViewById(R.id.rl_content_filter);
        qosLayout = (RelativeLayout)findViewById(R.id.rl_qos_broadband_essure);
        restoreFactoryLayout = (RelativeLayout)findViewById(R.id.rl_restore_factory_settings);
        restartRouterLayout = (RelativeLayout)findViewById(R.id.rl_restart_router);
        restartSignalLayout = (RelativeLayout)findViewById(R.id.rl_restart_signal_can);
        restartAllDeviceLayout = (RelativeLayout)findViewById(R.id.rl_restart_all_device);

        initListeners();
    }

    @Override
    public void initListeners() {
        titleText.setText(getString(R.string.my_router));

        // When UserInfo.routerSn is null or empty, routerText keeps the text it already had.
        if (!TextUtils.isEmpty(UserInfo.routerSn)) {
            routerText.setText(UserInfo.routerSn);
        }

        backTitle.setOnClickListener(menuClickListener);

        deviceStateLayout.setOnClickListener(menuClickListener);
        deviceManagerLayout.setOnClickListener(menuClickListener);
        wanSettingLayout.setOnClickListener(menuClickListener);
        lanSettingLayout.setOnClickListener(menuClickListener);
        wirelessSettingLayout.setOnClickListener(menuClickListener);
        clientListLayout.setOnClickListener(menuClickListener);
        macFilterLayout.setOnClickListener(menuClickListener);
        contentFilterLayout.setOnClickListener(menuClickListener);
        qosLayout.setOnClickListener(menuClickListener);
        restoreFactoryLayout.setOnClickListener(menuClickListener);
        restartRouterLayout.setOnClickListener(menuClickListener);
        restartSignalLayout.setOnClickListener(menuClickListener);
        restartAllDeviceLayout.setOnClickListener(menuClickListener);
    }

    /**
     * Both the sign and the value of menuId choose the action. Negative ids -2 to -4 ask to reboot
     * something, -1 asks for a factory restore, and 1 to 9 open router sub-screens.
     */
    public void handleMenuClick(int menuId) {

        // The controller-online flag gates every item, including the reboot and restore items.
        // When it is false, only a warning that the controller is offline appears.
        if (!SmartHomeSocket.ccOn) {
            showWarningDialog("中控主机不在线，请先连接中控主机");
            return;
        }

        // result is both a flag and the reboot type. It stays 0 for non-reboot ids, while ids -2,
        // -3 and -4 map to 1, 2 and 3.
        int result = 0;
        String msg = "";

        if (menuId == -2) {
            result = 1;
            msg = "重启中控机会导致智居助手暂时失去与中控机的连接，是否确定要重启中控机？";
        } else if (menuId == -3) {
            result = 2;
            msg = "重启信号罐可能会导致智居助手暂时无法控制家电，是否确定要重启信号罐？";
        } else if (menuId == -4) {
            result = 3;
            msg = "重启所有设备会导致智居助手暂时失去与中控机的连接，是否确定要重启所有设备？";
        }

        // Reboot confirmations do not need MainService to be alive. For example, menuId -3 gives
        // result 2, which goes as byte 2 to RebootConfirmListener. A later response with reboot
        // type 0x02 then reports the signal-can outcome.
        if(result > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage(msg);

            builder.setPositiveButton(getString(R.string.sure), new RebootConfirmListener(this, (byte)result))
                    .setNegativeButton(getString(R.string.cancel), new DialogDismissListener(this));
            builder.create();
            builder.show();

        } else if (!MainService.isServiceAlive()) {
            // Every other item, including restore-factory (-1), needs MainService to be alive;
            // otherwise only the not-logged-in message is shown.
            showNoLoginMessage();
        } else {
            if (menuId == -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setMessage("恢复出厂设置将还原到出厂时的状态，是否真的要恢复出厂设置？");
                builder.setPositiveButton(getString(R.string.sure), new RestoreFactoryConfirmListener(this))
                        .setNegativeButton(getString(R.string.cancel), new DialogCancelListener3(this));
                builder.create();
                builder.show();
            } else if (menuId == 1) {
                // Sub-screens start with request code 1. Ids outside -4..-1 and 1..9, such as 0 or
                // -5, match no branch and do nothing.
                Utils.startActivityForResult(MyRouter.this, RouterStatusActivity.class, 1);
            } else if (menuId == 2) {
                Utils.startActivityForResult(MyRouter.this, RouterManagerActivity.class, 1);
            } else if (menuId == 3) {
                Utils.startActivityForResult(MyRouter.this, RouterWanActivity2.class, 1);
            } else if (menuId == 4) {
                Utils.startActivityForResult(MyRouter.this, RouterLanActivity.class, 1);
            } else if (menuId == 5) {
                Utils.startActivityForResult(MyRouter.this, RouterWifiEntryActivity.class, 1);
            } else if (menuId == 6) {
                Utils.startActivityForResult(MyRouter.this, RouterClientListActivity.class, 1);
            } else if (menuId == 7) {
                Utils.startActivityForResult(MyRouter.this, RouterMacFilterActivity.class, 1);
            } else if (menuId == 8) {
                Utils.startActivityForResult(MyRouter.this, RouterContentFilterActivity2.class, 1);
            } else if (menuId == 9) {
                Utils.startActivityForResult(MyRouter.this, RouterQosActivity.class, 1);
            }

        }
    }

    /**
     * Dispatches on the command type. '"' carries a restore-factory result and 'B' carries a
     * reboot result; any other type is ignored.
     */
    @Override
    public void onResponse(BaseParcel responseParcel) {
        try {
            if (responseParcel.getCmdType() == '"') {

                // A result of 0 counts as success; any other value is reported as failure.
                if (responseParcel.result == 0) {
                    showWarningDialog("恢复出厂设置成功");
                } else {
                    showWarningDialog("恢复出厂设置失败");
                }
            } else if (responseParcel.getCmdType() == 'B') {
                // The cast assumes every 'B' response is a RebootDeviceParcel. A
                // ClassCastException, like any other exception in this method, is caught and only
                // printed.
                RebootDeviceParcel parcel = (RebootDeviceParcel) responseParcel;
                // The common dialog is dismissed before the result dialog appears, but only for
                // reboot responses, not for restore-factory ones.
                dismissCommonDialog();
                if (parcel.getResult() == 0) {
                    // Reboot types 1 to 3 match the result values that handleMenuClick passes to
                    // RebootConfirmListener; any other type gets a generic success message.
                    switch (parcel.getRebootType()) {
                        case 0x01:
                            showWarningDialog("重启中控机成功");
                            break;
                        case 0x02:
                            showWarningDialog("重启信号罐成功");
                            break;
                        case 0x03:
                            showWarningDialog("重启所有设备成功");
                            break;
                        default:
                            showWarningDialog("重启设备成功");
                            break;
                    }

                } else {
                    // The failure branch mirrors the success branch type for type, so a failed
                    // reboot of type 0x03 reports that restarting all devices failed.
                    switch (parcel.getRebootType()) {
                        case 0x01:
                            showWarningDialog("重启中控机失败");
                            break;
                        case 0x02:
                            showWarningDialog("重启信号罐失败");
                            break;
                        case 0x03:
                            showWarningDialog("重启所有设备失败");
                            break;
                        default:
                            showWarningDialog("重启设备失败");
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ZZGX2 with request code 2 and then finishes this activity, so the menu does not stay
     * on the back stack.
     */
    public void returnToHome() {
        Utils.startActivityForResult(this, ZZGX2.class, 2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by returning true, so returnToHome replaces the default finish. All
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToHome();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
