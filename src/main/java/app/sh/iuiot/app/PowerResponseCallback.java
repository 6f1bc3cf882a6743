/*
 * Keeps OutletDetails' shared routeMap and totalPower in step with each route reading before
 * notifying the UI; onMessage does nothing.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

/**
 * Merges a fetched route reading into owner.routeMap, keyed by the route's position, then posts
 * message 100.
 */
class PowerResponseCallback implements DeviceController.LoadResponseCallback {
    final OutletDetails owner;
    PowerResponseCallback(OutletDetails record){
        owner = record;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onRouteResult(int status, String msg, float total, OutletRoute route,
                              Object ext) {
        Log.println("==on_response_get_power===");
        if (status == 1) {
            Log.println("==on_response_get_power==0000000000000==route.get_route_disable()="
                    + route.isOffEnabled());
            // The overall total comes from the callback argument, not from the route.
            owner.totalPower = total;
            OutletRoute oldroute = owner.routeMap.get(route
                    .get_route_pos());
            Log.println("===oldroute==" + oldroute);
            // An existing cached route is updated field by field rather than replaced, so code
            // already holding that object sees the new values.
            if (oldroute != null) {
                oldroute.set_power_total(route.get_power_total());
                oldroute.set_power(route.get_power());
                oldroute.setStatus(route.getStatus());
                oldroute.setPowers(route.getPowers());

                oldroute.setOnEnabled(route.isOnEnabled());
                oldroute.setOnTime(route.getOnTime());
                oldroute.setOnWeek(route.getOnWeek());

                oldroute.setOnId(route.getOnSceneId());

                oldroute.setOffEnabled(route.isOffEnabled());
                oldroute.setOffTime(route.getOffTime());
                oldroute.setOffWeek(route.getOffWeek());
                oldroute.setOffId(route.getOffSceneId());
                final int defMaxPower = 2000;
                final int timeout = route.get_max_power();
                // A max power of 0 is stored as 2000. For example, a reading with 0 leaves the
                // cached route at 2000, while 1500 is kept as is.
                oldroute.set_max_power(timeout==0? defMaxPower : timeout);
            } else {
                owner.routeMap.put(route.get_route_pos(), route);
            }
            Log.println("==on_response_get_power==1111111111=");
        } else {
            Log.println("==on_response_get_power==22222222=");
            // On failure a cached route is left untouched. Only when none exists at this position
            // is the failed route cached, with owner.defaultPower for its position as total. route
            // must be non-null here too, since its position is read.
            if (owner.routeMap == null||owner.routeMap.get(route.get_route_pos())==null) {
                route.set_power_total(owner.defaultPower(route.get_route_pos()));
                owner.routeMap.put(route.get_route_pos(), route);
            }
            Log.println("==on_response_get_power==333333333=");
        }
        Log.println("==on_response_get_power==44444444444=");
        if (owner.uiHandler != null) {
            Message resultMsg = owner.uiHandler.obtainMessage();
            // arg1 carries the status, arg2 the route position and obj the server text.
            resultMsg.arg1 = status;
            resultMsg.what = 100;
            resultMsg.obj = msg;
            resultMsg.arg2 = route.get_route_pos();
            owner.uiHandler.sendMessage(resultMsg);
            Log.println("==on_response_get_power==5555555555=");
        }
    }
}
