/*
 * Confirm handler for the PPPoE user name input. A blank entry shows an error message and leaves
 * everything open. A non-blank one is copied, trimmed, into the holder's value view and hides the
 * fragment's user name back arrow, after which the keyboard is hidden and the fragment's dialog
 * dismissed.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class UserNameCheckClickListener implements View.OnClickListener {

    final PPPOEFragment.PppoeInputHolder holder;
    private final EditText userNameEditor;
    private final TextView errorMessage;

    UserNameCheckClickListener(PPPOEFragment.PppoeInputHolder holder, EditText userNameEditor, TextView errorMessage) {
        this.holder = holder;
        this.userNameEditor = userNameEditor;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onClick(View view) {
        try {
            // Whitespace-only input counts as blank. Returning here leaves the keyboard and the
            // dialog open.
            if ("".equals(userNameEditor.getText().toString().trim())) {
                errorMessage.setText(holder.fragment.getString(R.string.userName_null_msg));
                return;
            }
            holder.valueView.setText(userNameEditor.getText().toString().trim());

            if (!"".equals(userNameEditor.getText().toString().trim())) {
                holder.fragment.usernameArrowBack.setVisibility(View.GONE);
            } else if ("".equals(userNameEditor.getText().toString().trim())) {
                holder.fragment.usernameArrowBack.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
        }
        // These two steps also run if anything in the try block throws, because the catch swallows
        // the exception.
        Utils.hideSoftInput(holder.fragment.getActivity(), userNameEditor);
        holder.fragment.dismissDialog();
    }
}
