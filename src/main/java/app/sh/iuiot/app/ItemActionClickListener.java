/*
 * Click listener for one slot row that sends the switch command for that position, passing the
 * scene switch's deviceSn as read at click time.
 */
package app.sh.iuiot.app;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final SceneSwitch.SlotAdapter owner;
    private final int position;

    ItemActionClickListener(SceneSwitch.SlotAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.sceneSwitch.sendSwitchCommand(owner.sceneSwitch.deviceSn, position);
    }
}
