/*
 * Passes the text entered in the rename dialog to requestRename, using the dialog's tag as the
 * slot position; the tag must be an Integer.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.EditDialog;

class SceneValueCallback implements EditDialog.OnInputListener {
    final SceneSwitch owner;

    SceneValueCallback(SceneSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String input, Object tag) {
        owner.requestRename((Integer) tag, input);
    }
}
