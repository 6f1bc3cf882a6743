/*
 * Copies the value slider into the route's enable value and shows it in valueView while the slider
 * moves. On release, a door whose low type byte is 0x59 snaps the value to a step of 20. Every
 * release then saves the scene through saveScene.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;

/**
 * Edits the route's enable value from the value slider and saves on release.
 */
class CurtainValueSeekListener implements SeekBar.OnSeekBarChangeListener {
  final CurtainDetails details;

  CurtainValueSeekListener(CurtainDetails details) {
    this.details = details;
  }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

    // Rounds to the nearest multiple of 20, with ties going up: 45 becomes 40 and 50 becomes 60.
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
      // Setting the snapped progress fires onProgressChanged, which writes the value back to the
      // route and refreshes valueView.
      seekBar.setProgress(this.details.route.getEnableValue());
    }
    this.details.saveScene(0, 1, false, true);
  }
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.details.route.setEnableValue(progress);
    this.details.valueView.setText(new StringBuilder(String.valueOf(progress)).toString());
  }
}
