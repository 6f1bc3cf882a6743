/*
 * Input callback of the edit dialog in JSS_Select_CC: it hides the soft keyboard, then hands the
 * typed text and the dialog's object, cast to JSSTest, to ccPresenter.changeNotes.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.smarthome.model.table.JSSTest;
import app.sh.iuiot.utils.EditDialog;
import app.sh.iuiot.utils.Utils;

class SelectResultCallback implements EditDialog.OnInputListener {
    final JSS_Select_CC owner;

    SelectResultCallback(JSS_Select_CC _owner) {
        owner = _owner;
    }

    @Override
    public void onInput(String input, Object obj) {
        Utils.hideSoftInput(owner);
        owner.ccPresenter.changeNotes((JSSTest) obj, input);
    }

}
