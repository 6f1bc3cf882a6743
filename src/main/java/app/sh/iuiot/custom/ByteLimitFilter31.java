/*
 * Caps a field at 31 bytes using the same byte counting as the 15-byte variant. Sizes come from
 * String.getBytes(), UTF-8 on Android, so a multi-byte character uses up several bytes of the
 * allowance. The filter trims the insertion to fit or rejects it.
 */
package app.sh.iuiot.custom;

import android.text.InputFilter;
import android.text.Spanned;

import app.sh.iuiot.utils.InputeValidate;

class ByteLimitFilter31 implements InputFilter
{
    final MessageDialog.MessageDialogBuilder owner;

    ByteLimitFilter31(MessageDialog.MessageDialogBuilder outer)
    {
        owner = outer;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String input = source.toString();
        String result = dest.toString();
        int allowLength = 31;

        int inputLenght = input.getBytes().length;
        int resLenght = result.getBytes().length;

        // A field that already holds 31 bytes or more accepts nothing further.
        if (resLenght < allowLength) {

            if (InputeValidate.isAcceptedInput(input)) {

                // limit the combined byte length of the existing text and the input
                inputLenght += resLenght;
                // Trims one character at a time from the end: with 28 bytes present and "abcde"
                // typed, 33 > 31, so the loop trims to "abc" and the total is 31.
                while (inputLenght > allowLength) {

                    input = input.substring(0, input.length() - 1);
                    inputLenght = resLenght + input.getBytes().length;
                }
                return input;
            } else {
                // Input rejected by InputeValidate.isAcceptedInput is replaced with nothing.
                return "";
            }
        }
        return "";
    }
}
