/*
 * Saves the scene on click by calling saveScene with the arguments 0, 1, true and false.
 */
package app.sh.iuiot.app;

import android.view.View;

class SaveSceneClickListener implements View.OnClickListener {
  final CurtainDetails details;

  SaveSceneClickListener(CurtainDetails curtainDetails) {
    this.details = curtainDetails;
  }

  @Override
  public void onClick(View view) {
    details.saveScene(0, 1, true, false);
  }
}
