/*
 * Handles a single-choice click on a profile's radio button. It flips that profile's checked flag
 * and unchecks every other checked profile with a different id. It then marks the screen as
 * changed and redraws through onCreateHook.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.RadioButton;

import app.sh.iuiot.smarthome.model.table.Profiles;

class SceneSwitchLinkRadioClickListener implements View.OnClickListener {
  final SceneSwitchLink.SceneSwitchAdapter adapter;
  private final Profiles profile;

  SceneSwitchLinkRadioClickListener(SceneSwitchLink.SceneSwitchAdapter adapter, Profiles profile) {
    this.adapter = adapter;
    this.profile = profile;

  }

  @Override
  public void onClick(View v) {
    adapter.link.hasChanges = true;
    RadioButton radio = (RadioButton) v;
    System.out.println("radio==checked=" + radio.isChecked());
    // The flag is toggled, so tapping the profile that is already chosen unchecks it and leaves
    // none selected.
    profile.setChecked(!profile.isChecked());
    // Entries are compared by id, so an entry with the same id as the clicked profile keeps its
    // state.
    for (int i = 0; i < adapter.getCount(); i++) {
      Profiles temp = adapter.link.profiles.get(i);
      if (temp != null && temp.isChecked()
          && profile.getId() != temp.getId()) {
        temp.setChecked(false);
      }
    }
    adapter.link.onCreateHook();
  }
}
