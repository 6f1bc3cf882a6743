/*
 * Click listener that calls the scene switch's openSceneLink for one slot position, the same call
 * ItemEditClickListener makes. The delete request itself goes through DeleteConfirmClickListener.
 */
package app.sh.iuiot.app;

import android.view.View;

class ItemRemoveClickListener implements View.OnClickListener {
    final SceneSwitch.SlotAdapter owner;
    private final int position;

    ItemRemoveClickListener(SceneSwitch.SlotAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.sceneSwitch.openSceneLink(position);
    }
}
