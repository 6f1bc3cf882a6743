/*
 * Handles a checkbox-style click for one profile row. It toggles only that profile, leaves the
 * others unchanged, marks the link screen as changed and redraws through onCreateHook.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Profiles;

class SceneSwitchLinkProfileClickListener implements View.OnClickListener {
  final SceneSwitchLink.SceneSwitchAdapter adapter;
  private final Profiles profile;

  SceneSwitchLinkProfileClickListener(SceneSwitchLink.SceneSwitchAdapter adapter, Profiles profile) {
    this.adapter = adapter;
    this.profile = profile;

  }

  @Override
  public void onClick(View v) {
    adapter.link.hasChanges = true;
    profile.setChecked(!profile.isChecked());
    adapter.link.onCreateHook();
  }
}
