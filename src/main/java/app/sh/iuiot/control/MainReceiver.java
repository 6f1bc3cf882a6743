/*
 * Dispatches broadcasts by the int extra "app_area": area 16 with the login action goes to
 * onLogin, area 18 with the router-receiver action goes to onRouterAction, and any other area or
 * action is ignored.
 */
package app.sh.iuiot.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainReceiver extends BroadcastReceiver implements ActionConstants, RouterActions {

    @Override
    public void onReceive(Context context, Intent intent) {
        int appArea = intent.getIntExtra("app_area",
                -1);
        int actionType = intent.getIntExtra(
                "app_action_type", -1);
        String action = intent.getAction();
        switch (appArea) {
            case 16:
                // equals is called on the intent's action, so a broadcast for area 16 or 18 must
                // carry an action.
                if (action.equals("app.sh.iuiot.com.view.control.action_login")) {
                    onLogin();
                }
                break;
            case 18:
                if (action.equals("app.sh.iuiot.com.control.action_router_receiver")) {
                    onRouterAction(context, intent);
                }
            default:
                break;
        }
    }

    public void onLogin() {

    }

    /**
     * Reads "app_action_type" from the intent itself; -1 means the extra was absent.
     */
    public void onRouterAction(Context context, Intent intent) {
        int actionType = intent.getIntExtra(
                "app_action_type", -1);
        switch (actionType) {
            default:
                break;
        }
    }
}
