package app.sh.iuiot.app;

import android.os.Message;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.Log;

/**
 * Copies the fetched route into details.route, then posts message 100. Its handler calls
 * onCreateHook on result 1 and shows msg otherwise.
 */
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
    if (result == 1) {

      // For type 0x59 (89), the position snaps to a step of 20. Below 10 gives 0, 10–29 gives 20,
      // and 90 or more gives 100. For example, 47 becomes 40 and 50 becomes 60.
      if((this.details.door.getType() & 0xFF) == 0x59){
        if(this.details.door.getCloseDelay() < 10 ){
          this.details.door.setCloseDelay(0);
        }else if(this.details.door.getCloseDelay() < 30 ){
          this.details.door.setCloseDelay(20);
        }else if(this.details.door.getCloseDelay() < 50 ){
          this.details.door.setCloseDelay(40);
        }else if(this.details.door.getCloseDelay() < 70 ){
          this.details.door.setCloseDelay(60);
        }else if(this.details.door.getCloseDelay() < 90 ){
          this.details.door.setCloseDelay(80);
        }else{
          this.details.door.setCloseDelay(100);
        }
      }

      Log.println("==on_response_get_power==0000000000000==route.get_route_disable()=" + (details.route == null ? "null" : details.route.isLoop()));
      Log.println("===oldroute=="+oldRoute);
      // All fields are copied from oldRoute. If either route is null, details.route keeps its
      // current values.
      if (this.details.route != null&&oldRoute!=null) {
        this.details.route.setEnabled(oldRoute.isEnabled());
        this.details.route.setName(oldRoute.getName());
        this.details.route.setMode(oldRoute.getMode());
        this.details.route.setWeight(oldRoute.getWeight());
        this.details.route.setLoop(oldRoute.isLoop());
        this.details.route.setDescription(oldRoute.getDescription());
        this.details.route.setPriority(oldRoute.getPriority());
        this.details.route.setLevel(oldRoute.getLevel());
        this.details.route.setRetryCount(oldRoute.getRetryCount());


        // The same 20-step snapping is applied to the retry count, which holds the value slider's
        // progress.
        if((this.details.door.getType() & 0xFF) == 0x59){
          if(this.details.route.getRetryCount() < 10 ){
            this.details.route.setRetryCount(0);
          }else if(this.details.route.getRetryCount() < 30 ){
            this.details.route.setRetryCount(20);
          }else if(this.details.route.getRetryCount() < 50 ){
            this.details.route.setRetryCount(40);
          }else if(this.details.route.getRetryCount() < 70 ){
            this.details.route.setRetryCount(60);
          }else if(this.details.route.getRetryCount() < 90 ){
            this.details.route.setRetryCount(80);
          }else{
            this.details.route.setRetryCount(100);
          }
          System.out.println("==action.get_action()===222="+this.details.door.getCloseDelay());
        }


        this.details.route.setReversed(oldRoute.isReversed());
        // After a copy, name and description are never null.
        if (this.details.route.getName() == null) {
          this.details.route.setName("");
        }
        if (this.details.route.getDescription() == null) {
          this.details.route.setDescription("");
        }
      }

      Log.println("==on_response_get_power==1111111111=");
    }
    // This is posted on every result, so the loading view is dismissed on failure too.
    if (this.details.resultHandler != null) {
      Message message = this.details.resultHandler.obtainMessage();
      message.arg1 = result;
      message.what = 100;
      message.obj = msg;
      this.details.resultHandler.sendMessage(message);
    }
  }

}
