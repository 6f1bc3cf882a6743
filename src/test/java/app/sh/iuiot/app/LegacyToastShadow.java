package app.sh.iuiot.app;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as the app's target SDK (19) has it: Toast.makeText gives a toast with its view, which the
 * screens hide and show again (BaseActivity.cancelToast/showToast). Robolectric's own makeText leaves the
 * view null, as only apps targeting API 30+ see it.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        toast.setText(text);
        return toast;
    }
}
