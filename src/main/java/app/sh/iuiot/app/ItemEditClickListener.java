/*
 * Click listener that hands one slot position to the scene switch's openSceneLink;
 * ItemRemoveClickListener makes exactly the same call.
 */
package app.sh.iuiot.app;

import android.view.View;

class ItemEditClickListener implements View.OnClickListener {
    final SceneSwitch.SlotAdapter owner;
    private final int position;

    ItemEditClickListener(SceneSwitch.SlotAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.sceneSwitch.openSceneLink(position);
    }
}
