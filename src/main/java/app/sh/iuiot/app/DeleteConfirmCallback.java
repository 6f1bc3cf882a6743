/*
 * Receives the answer of the delete confirmation dialog. Only when the result is true does it ask
 * the scene switch to send the delete request for the stored slot position.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;

class DeleteConfirmCallback implements ResultCallback {
    final DeleteConfirmClickListener owner;
    private final int position;

    DeleteConfirmCallback(DeleteConfirmClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResult(Object result) {
        if ((Boolean) result) {
            owner.owner.sceneSwitch.sendDeleteRouter(position);
        }
    }
}
