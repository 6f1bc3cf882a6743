package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

/**
 * Receives the door route result and posts it to DoorDetails' handler as message 100.
 */
class RouteResponseCallback implements DeviceController.DeviceCallback {

    final DoorDetails details;

    RouteResponseCallback(DoorDetails details) {
        this.details = details;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onRouteResult(int status, String message, float power, OutletRoute route, Object tag)   {
        Log.println("==on_response_get_power===");
        if (status == 1) {
            Log.println("==on_response_get_power==0000000000000==route.get_route_disable()=" + route.isOffEnabled());
            Log.println("===oldroute==" + route);
            // Only the enable/disable settings are copied, not the on and off scene ids. Nothing
            // is copied when details.route is null.
            if (details.route != null) {
                details.route.setOnEnabled(route.isOnEnabled());
                details.route.setOnTime(route.getOnTime());
                details.route.setOnWeek(route.getOnWeek());

                details.route.setOffEnabled(route.isOffEnabled());
                details.route.setOffTime(route.getOffTime());
                details.route.setOffWeek(route.getOffWeek());
            }

            Log.println("==on_response_get_power==1111111111=");

        } else {
            Log.println("==on_response_get_power==22222222=");
            Log.println("==on_response_get_power==333333333=");
        }
        Log.println("==on_response_get_power==44444444444=");
        if (details.settingsHandler != null) {
            Message msg = details.settingsHandler.obtainMessage();
            msg.arg1 = status;
            msg.what = 100;
            msg.obj = message;
            // arg2 carries the route's position. DoorDetailsHandler compares it with
            // currentWheelIndex to drop replies for an item that is no longer selected.
            msg.arg2 = route.get_route_pos();
            details.settingsHandler.sendMessage(msg);
            Log.println("==on_response_get_power==5555555555=");
        }


    }

}
