/*
 * Shows the clear icon of an input field only while the field is focused and holds text.
 */
package app.sh.iuiot.app.playback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class FocusListener implements View.OnFocusChangeListener {
    private final EditText editText;
    private final ImageView clearIcon;
    final HCAddDeviceActivity activity;

    FocusListener(HCAddDeviceActivity activity, EditText editText, ImageView clearIcon) {
        this.activity = activity;
        this.editText = editText;
        this.clearIcon = clearIcon;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // An empty focused field and an unfocused field both hide the icon, so the icon appears
        // only when clearing would do something.
        if (hasFocus) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                clearIcon.setVisibility(View.INVISIBLE);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
            }
        } else {
            clearIcon.setVisibility(View.INVISIBLE);
        }
    }
}
