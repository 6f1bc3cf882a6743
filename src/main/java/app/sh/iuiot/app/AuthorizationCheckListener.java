/*
 * Handles a tap on a row's checkbox: when the activity is idle it stores the new ticked state in
 * the item, calls onCreateHook and asks the activity to grant or cancel authorisation for that
 * account.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

class AuthorizationCheckListener implements View.OnClickListener{
	private final AuthorizatedItem item;
	final AuthorizationItemAdapter adapter;
	
	AuthorizationCheckListener(AuthorizationItemAdapter adapter, AuthorizatedItem item) {
		this.adapter=adapter;
		this.item=item;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		if(adapter.activity.busy){
			//忙状态下，不改变状态
			item.setEnabled(!checkBox.isChecked());
			adapter.activity.onCreateHook();
		}else{
			item.setEnabled(checkBox.isChecked());
			
			adapter.activity.onCreateHook();
			if(checkBox.isChecked()){
				//据当前显示为基础，如果checkBox被选中，则授权
				adapter.activity.addAuthorization(item,item.getAccount(), checkBox.isChecked());
			}else{
				//取消授权
				adapter.activity.cancelAuthorization(item,checkBox.isChecked());
			}
		}
	}
	
	
	
}
