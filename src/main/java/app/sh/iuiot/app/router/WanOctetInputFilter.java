/*
 * Input filter for one MAC octet field. It refuses input once the field holds two characters;
 * otherwise it keeps the input only if NumberUtil.isHexFragment accepts the resulting text.
 */
package app.sh.iuiot.app.router;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.NumberUtil;

class WanOctetInputFilter implements InputFilter {
    final RouterWanActivity.MacInputClickListener holder;

    WanOctetInputFilter(RouterWanActivity.MacInputClickListener holder) {
        this.holder = holder;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str = source.toString();
        String oldStr = dest.toString();
        // The check looks at the whole current text, so typing over a selection in a full field is
        // refused too. For example, "a" plus "f" gives "af" for isHexFragment to judge.
        if (oldStr.length() >= 2) {
            str = "";
        } else {
            String preResult = oldStr.substring(0, dstart);
            String postResult = oldStr.substring(dstart);
            String newStr = new StringBuilder(String.valueOf(preResult)).append(str).append(postResult).toString();
            if (!NumberUtil.isHexFragment(newStr)) {
                str = "";
            }
        }
        return str;
    }
}
