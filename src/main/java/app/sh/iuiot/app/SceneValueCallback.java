package app.sh.iuiot.app;

import app.sh.iuiot.utils.EditDialog;

class SceneValueCallback implements EditDialog.OnInputListener {
    final SceneSwitch owner;
    private final int position;

    SceneValueCallback(SceneSwitch owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onInput(String input, Object tag) {
        owner.requestRename((Integer) tag, input);
    }
}
