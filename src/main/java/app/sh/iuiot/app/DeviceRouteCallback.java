/*
 * Receives the result of loading a curtain's route and merges it into CurtainDetails. On success
 * it snaps door's status2 for type 0x59 and copies the on and off schedule, enable value and
 * loaded flag from the returned route into the screen's route. It also snaps the copied enable
 * value and turns null times into empty strings. Every result is then posted to resultHandler as
 * message 100 with the result and text, where CurtainHandler ends loading and either continues
 * setup or shows the error.
 */
package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

class DeviceRouteCallback implements DeviceController.DeviceCallback {
  final CurtainDetails details;

  DeviceRouteCallback(CurtainDetails details) {
    this.details = details;
  }

  @Override
  public void onMessage(String msg) {

  }

  @Override
  public void onRouteResult(int result, String msg, float power, OutletRoute oldRoute, Object attachment) {
    Log.println("==on_response_get_power===");
    // Only result 1 changes state. Any other result leaves door and route untouched and is just
    // reported below.
    if (result == 1) {

      // Rounds status2 to the nearest multiple of 20, with ties going up: 34 becomes 40 and 95
      // becomes 100.
      if((this.details.door.getType() & 0xFF) == 0x59){
        if(this.details.door.getStatus2() < 10 ){
          this.details.door.setStatus2(0);
        }else if(this.details.door.getStatus2() < 30 ){
          this.details.door.setStatus2(20);
        }else if(this.details.door.getStatus2() < 50 ){
          this.details.door.setStatus2(40);
        }else if(this.details.door.getStatus2() < 70 ){
          this.details.door.setStatus2(60);
        }else if(this.details.door.getStatus2() < 90 ){
          this.details.door.setStatus2(80);
        }else{
          this.details.door.setStatus2(100);
        }
      }

      Log.println("==on_response_get_power==0000000000000==route.get_route_disable()=" + (details.route == null ? "null" : details.route.isOffEnabled()));
      Log.println("===oldroute=="+oldRoute);
      // Both routes must exist. When either one is null, nothing is copied and the screen's route
      // keeps its current values.
      if (this.details.route != null&&oldRoute!=null) {
        this.details.route.setOnEnabled(oldRoute.isOnEnabled());
        this.details.route.setOnTime(oldRoute.getOnTime());
        this.details.route.setOnWeek(oldRoute.getOnWeek());
        this.details.route.setOnId(oldRoute.getOnSceneId());
        this.details.route.setOffEnabled(oldRoute.isOffEnabled());
        this.details.route.setOffTime(oldRoute.getOffTime());
        this.details.route.setOffWeek(oldRoute.getOffWeek());
        this.details.route.setOffId(oldRoute.getOffSceneId());
        this.details.route.setEnableValue(oldRoute.getEnableValue());


        // The same 20-step snapping is applied to the enable value, which holds the value slider's
        // progress.
        if((this.details.door.getType() & 0xFF) == 0x59){
          if(this.details.route.getEnableValue() < 10 ){
            this.details.route.setEnableValue(0);
          }else if(this.details.route.getEnableValue() < 30 ){
            this.details.route.setEnableValue(20);
          }else if(this.details.route.getEnableValue() < 50 ){
            this.details.route.setEnableValue(40);
          }else if(this.details.route.getEnableValue() < 70 ){
            this.details.route.setEnableValue(60);
          }else if(this.details.route.getEnableValue() < 90 ){
            this.details.route.setEnableValue(80);
          }else{
            this.details.route.setEnableValue(100);
          }
          System.out.println("==action.get_action()===222="+this.details.door.getStatus2());
        }


        this.details.route.setLoaded(oldRoute.isLoaded());
        // After a copy, the on and off times are never null.
        if (this.details.route.getOnTime() == null) {
          this.details.route.setOnTime("");
        }
        if (this.details.route.getOffTime() == null) {
          this.details.route.setOffTime("");
        }
      }

      Log.println("==on_response_get_power==1111111111=");
    }
    // Message 100 is sent whatever the result, so CurtainHandler ends loading on failure too. With
    // no handler set, nothing is reported.
    if (this.details.resultHandler != null) {
      Message message = this.details.resultHandler.obtainMessage();
      message.arg1 = result;
      message.what = 100;
      message.obj = msg;
      this.details.resultHandler.sendMessage(message);
    }
  }

}
