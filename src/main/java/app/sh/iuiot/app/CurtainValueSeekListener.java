package app.sh.iuiot.app;

import android.widget.SeekBar;

/**
 * Edits the route's retry count from the value slider and saves on release.
 */
class CurtainValueSeekListener implements SeekBar.OnSeekBarChangeListener {
  final CurtainDetails details;

  CurtainValueSeekListener(CurtainDetails details) {
    this.details = details;
  }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

    // Type 0x59 snaps to steps of 20; for example, 73 becomes 80.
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
      seekBar.setProgress(this.details.route.getRetryCount());
    }
    // Saves on every release, even if the value did not change.
    this.details.saveScene(0, 1, false, true);
  }
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Shows the value live while dragging; it is not saved until release.
    this.details.route.setRetryCount(progress);
    this.details.valueView.setText(new StringBuilder(String.valueOf(progress)).toString());
  }
}
