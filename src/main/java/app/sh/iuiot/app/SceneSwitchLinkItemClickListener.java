/*
 * Handles a row tap on SceneSwitchLink's scene list. It toggles the tapped profile and, unless
 * selectMode is on, unchecks every other profile, so at most the tapped one stays checked. In both
 * cases hasChanges is set and the list is redrawn through onCreateHook.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.utils.Utils;

class SceneSwitchLinkItemClickListener implements AdapterView.OnItemClickListener {
  final SceneSwitchLink link;

  SceneSwitchLinkItemClickListener(SceneSwitchLink link) {
    this.link = link;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // The list position is one ahead of the profiles index; for example, row 3 maps to
    // profiles.get(2).
    if (Utils.sizeOfList(link.profiles) > position - 1) {
      Profiles p = link.profiles.get(position - 1);
      if (p != null) {
        link.hasChanges = true;
        System.out.println("onItemCLick");
        if (link.selectMode) {
          p.setChecked(!p.isChecked());
          link.onCreateHook();
        } else {
          // In single-choice mode, tapping the checked profile unchecks it and leaves none
          // selected. Other profiles are compared by id.
          p.setChecked(!p.isChecked());
          for (int i = 0; i < Utils.sizeOfList(link.profiles); i++) {
            Profiles temp = link.profiles.get(i);
            if (temp != null && temp.isChecked()
                && p.getId() != temp.getId()) {
              temp.setChecked(false);
            }
          }
          link.onCreateHook();
        }
      }
    }
  }
}
