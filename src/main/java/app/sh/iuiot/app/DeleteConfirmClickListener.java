/*
 * Click listener for one slot's delete control. It does not delete directly; it opens a
 * confirmation dialog whose answer goes to a DeleteConfirmCallback holding the same position.
 */
package app.sh.iuiot.app;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {
    final SceneSwitch.SlotAdapter owner;
    private final int position;

    DeleteConfirmClickListener(SceneSwitch.SlotAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.sceneSwitch.showDialog("确定要删除关联的情景模式？", new DeleteConfirmCallback(this, position));
    }
}
