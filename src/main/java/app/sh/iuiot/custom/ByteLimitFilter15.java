/*
 * Caps an EditText-style field at 15 bytes. It measures the existing text and the incoming text
 * with String.getBytes(), which uses UTF-8 on Android, so a multi-byte character counts as several
 * bytes. It trims the input to fit, or rejects it.
 */
package app.sh.iuiot.custom;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class ByteLimitFilter15 implements InputFilter
{
    final MessageDialog.MessageDialogBuilder owner;

    ByteLimitFilter15(MessageDialog.MessageDialogBuilder outer)
    {
        owner = outer;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        int allowLength = 15;
        String input = source.toString();
        String result = dest.toString();
        // Both sizes are in bytes, not characters, so one CJK character adds 3 where an ASCII
        // letter adds 1.
        int inputLenght = input.getBytes().length;
        int resLenght = result.getBytes().length;
        // When the field already holds 15 or more bytes, every insertion is rejected by returning
        // an empty string.
        if (resLenght < allowLength) {
            if (InputeValidate.isAcceptedInput(input)) {
                // limit the combined byte length of the existing text and the input
                inputLenght += resLenght;
                // Drops trailing characters until the total fits: with 12 bytes present and input
                // "abcde" (5 bytes), 17 > 15, so the loop trims to "abc" and the total is 15.
                while (inputLenght > allowLength) {
                    input = input.substring(0, input.length() - 1);
                    inputLenght = resLenght + input.getBytes().length;
                }
                return input;
            } else {
                // Input that InputeValidate.isAcceptedInput rejects is dropped entirely.
                return "";
            }
        }
        return "";
    }
}
