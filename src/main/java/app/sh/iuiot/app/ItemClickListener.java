/*
 * Click listener that opens the scene switch's rename dialog for one slot. It passes the position
 * and the name the SlotInfo holds at click time.
 */
package app.sh.iuiot.app;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final SceneSwitch.SlotAdapter owner;
    private final int position;
    private final SceneSwitch.SlotInfo scene;

    ItemClickListener(SceneSwitch.SlotAdapter owner, int position, SceneSwitch.SlotInfo scene) {
        this.owner = owner;
        this.position = position;
        this.scene = scene;
    }

    @Override
    public void onClick(View view) {
        owner.sceneSwitch.showRenameDialog(position, scene.getName());
    }
}
