/*
 * Shows the clear icon only while the watched text field holds text, and hides it when the field
 * is empty. It reacts once each edit is finished and does nothing in the two earlier text
 * callbacks.
 */
package app.sh.iuiot.app.playback;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class ClearButtonWatcher implements TextWatcher {

    final HCAddDeviceActivity activity;

    private final EditText textInput;
    private final ImageView clearIcon;

    ClearButtonWatcher(HCAddDeviceActivity activity,
                              EditText textInput, ImageView clearIcon) {

        this.activity = activity;
        this.textInput = textInput;
        this.clearIcon = clearIcon;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field itself rather than the editable argument. INVISIBLE keeps the icon's
        // space in the layout, so nearby views do not shift when text appears or is cleared.
        if (TextUtils.isEmpty(textInput.getText().toString())) {
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

}
