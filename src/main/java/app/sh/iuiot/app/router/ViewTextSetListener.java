package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sh.iuiot.utils.Utils;

class ViewTextSetListener
    implements android.view.View.OnClickListener
{

    ViewTextSetListener(ViewOnClick viewonclick, EditText edittext, TextView textview)
    {
        owner = viewonclick;
        editText = edittext;
        errorView = textview;
    }

    @Override
    public void onClick(View view)
    {
        // Empty or whitespace-only input keeps the dialog open with a fixed error text. Otherwise
        // the trimmed text goes to the target view, if there is one.
        if("".equals(editText.getText().toString().trim()))
        {
            errorView.setText("\u8F93\u5165\u7684\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u8F93\u5165");
        } else
        {
            if(owner.targetView != null)
            {
                owner.targetView.setText(editText.getText().toString().trim());
            }
            Utils.hideSoftInput(owner.context, editText);
            owner.dismissDialog();
        }
    }

    final ViewOnClick owner;
    private final EditText editText;
    private final TextView errorView;
}
