/*
 * Dialog subclass that adds only a constructor taking a Context, passed straight to Dialog.
 */
package app.sh.iuiot.custom;

import android.app.Dialog;
import android.content.Context;

public class TipDialog extends Dialog {
    public TipDialog(Context context) {
        super(context);
    }
}
