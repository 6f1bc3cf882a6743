/*
 * Click handler for a scene item's run button; it asks the controller, reached through the view
 * factory, to execute this profile right away by its id.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.Profiles;

/**
 * 情景单击
 */

class SceneItemClickListener2 implements View.OnClickListener {
    final SceneItemViewFactory adapter;
    private final Profiles profile;

    SceneItemClickListener2(SceneItemViewFactory itemViewFactory, Profiles profile) {
        this.adapter = itemViewFactory;
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        adapter.owner.executeProfileNow(this.profile.getId());
    }
}
