/*
 * Click listener for the MyRouter menu that turns each row's view id into a number for
 * handleMenuClick, while the back title returns home. The status and settings rows map to 1
 * through 9 in the order of the switch, so rl_wireless_setting sends 5.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class RouterMenuClickListener implements View.OnClickListener {
    final MyRouter router;

    RouterMenuClickListener(MyRouter _owner) {
        router = _owner;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed match no case and the click does nothing.
        switch (view.getId()) {
            case R.id.back_title:
                router.returnToHome();
                break;
            case R.id.rl_device_state:
                router.handleMenuClick(1);
                break;
            case R.id.rl_device_manager:
                router.handleMenuClick(2);
                break;
            case R.id.rl_router_wan_mang_setting:
                router.handleMenuClick(3);
                break;
            case R.id.rl_router_Lan_mang_setting:
                router.handleMenuClick(4);
                break;
            case R.id.rl_wireless_setting:
                router.handleMenuClick(5);
                break;
            case R.id.rl_client_list:
                router.handleMenuClick(6);
                break;
            case R.id.rl_mac_filter:
                router.handleMenuClick(7);
                break;
            case R.id.rl_content_filter:
                router.handleMenuClick(8);
                break;
            case R.id.rl_qos_broadband_essure:
                router.handleMenuClick(9);
                break;
            case R.id.rl_restore_factory_settings:
                // The restore and restart rows use negative codes: -1 restore factory settings, -2
                // restart router, -3 restart signal can, -4 restart all devices.
                router.handleMenuClick(-1);
                break;
            case R.id.rl_restart_router:
                router.handleMenuClick(-2);
                break;
            case R.id.rl_restart_signal_can:
                router.handleMenuClick(-3);
                break;
            case R.id.rl_restart_all_device:
                router.handleMenuClick(-4);
                break;
        }

    }

}
