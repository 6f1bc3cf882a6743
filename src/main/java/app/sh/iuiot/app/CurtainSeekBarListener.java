/*
 * Keeps door's status2 in step with the seek bar while it moves and refreshes the mechanical
 * progress on each change. On release it sends the final value as the curtain percentage. For type
 * 0x59 it first snaps that value to a step of 20.
 */
package app.sh.iuiot.app;

import android.widget.SeekBar;

/**
 * Drives the curtain position from the seek bar and stores progress as door's status2.
 */
class CurtainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final CurtainDetails details;

  CurtainSeekBarListener(CurtainDetails details) {
    this.details = details;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.details.door.setStatus2(progress);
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
    this.details.door.setStatus2(seekBar.getProgress());


    // Rounds to the nearest multiple of 20, with ties going up: 9 becomes 0, 10 becomes 20, 75
    // becomes 80, and 90 or more becomes 100.
    if(this.details.door.getType() == 0x59){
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
    System.out.println("==action.get_action()===222="+this.details.door.getStatus2());
    // Moving the bar to the snapped value lets onProgressChanged store that same value in status2
    // again.
    seekBar.setProgress(this.details.door.getStatus2());
    this.details.setCurtainPercent((byte) (this.details.door.getStatus2() &0xFF));
    this.details.updateMechanicalProgress();
  }
}
