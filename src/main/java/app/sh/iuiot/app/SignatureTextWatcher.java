/*
 * Keeps the remaining-character counter for the signature field in step with its text. Each change
 * first resets the counter to gray; after the change it shows maxLength minus the length, in red
 * once the text exceeds maxLength. Example: with maxLength 30 and 32 characters it shows -2 in
 * red.
 */
package app.sh.iuiot.app;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class SignatureTextWatcher implements TextWatcher{
	final UserCenterSignatureActivity activity;
	private CharSequence lastText;
	SignatureTextWatcher(UserCenterSignatureActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// lastText is set here because Android calls onTextChanged before afterTextChanged, which
		// reads it.
		lastText = s;
		activity.numberText.setTextColor(Color.GRAY);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int number = activity.maxLength - s.length();
		activity.numberText.setText(number + "");
		if(lastText.length() > activity.maxLength){
			activity.numberText.setText(number + "");
			activity.numberText.setTextColor(Color.RED);
		}
	}

}
