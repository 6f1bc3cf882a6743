/*
 * Sends each curtain view position to CurtainDetails as a byte that keeps the low 8 bits: 100
 * stays 100 and 256 becomes 0.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.CurtainControlView;

class CurtainPositionListener implements CurtainControlView.PositionListener {
  final CurtainDetails details;

  CurtainPositionListener(CurtainDetails details) {
    this.details = details;
  }

  @Override
  public void onPositionChanged(int progress, boolean isTouch) {
    details.sendCurtainPercent((byte)(progress&0xFF), isTouch);
  }
}
