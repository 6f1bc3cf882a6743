package app.sh.iuiot.app;

import android.widget.SeekBar;

/**
 * Drives the curtain position from the seek bar and stores progress as door's close delay.
 */
class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final CurtainDetails details;

  CurtainSeekBarListener(CurtainDetails details) {
    this.details = details;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.details.door.setCloseDelay(progress);
    this.details.updateMechanicalProgress();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // While dragging is true, a drag is in progress.
    this.details.dragging = true;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    this.details.dragging = false;
    this.details.door.setCloseDelay(seekBar.getProgress());


    // This compares the whole type with 0x59, while the other snapping checks use only the low
    // byte.
    if(this.details.door.getType() == 0x59){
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
    System.out.println("==action.get_action()===222="+this.details.door.getCloseDelay());
    // Moving the bar to the snapped value fires onProgressChanged, which stores the same value
    // again.
    seekBar.setProgress(this.details.door.getCloseDelay());
    // The position is sent only on release, not during the drag.
    this.details.setCurtainPercent((byte) (this.details.door.getCloseDelay() &0xFF));
    this.details.updateMechanicalProgress();
  }
}
