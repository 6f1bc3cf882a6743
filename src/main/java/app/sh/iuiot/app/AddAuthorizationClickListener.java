/*
 * Checks the account typed into the name field and, when it is neither empty nor the signed-in
 * user's own name, asks the activity to add an authorisation for it.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class AddAuthorizationClickListener implements View.OnClickListener{
	final AthorizationActivity activity;

	AddAuthorizationClickListener(AthorizationActivity activity) {
		super(); 
		this.activity=activity; 
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while the activity's busy flag is set; the response handlers clear
		// it.
		if(!activity.busy){
			EditText editText=(EditText) activity.findViewById(R.id.edit_name);
			String account=editText.getText().toString();
			if(TextUtils.isEmpty(account)){
				activity.showToast("授权账号不能为空，请输入");
			}else{
				if(UserInfo.userName!=null&&
						UserInfo.userName.equals(account)){
					activity.showToast("不能给自己授权，请重新输入授权账号");
				}else{
					// A null item tells the response handler to find this account in the list or
					// add a new entry for it.
					activity.addAuthorization(null,editText.getText().toString(),true);
				}
			}
		}
	}
}
