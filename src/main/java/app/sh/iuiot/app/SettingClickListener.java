/*
 * Routes clicks on the settings rows by view id. Back goes home, and version runs the update
 * check. Four rows open sub-screens with request code 1, and three rows open the exit-family,
 * push-duration and push-sound dialogs. The last two rows leave through ExitApp, and ids not
 * listed do nothing.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.R;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.AppUpgrader;
import app.sh.iuiot.utils.Utils;

//更多选项点击事件
class SettingClickListener implements View.OnClickListener {
	
	final AppSetting owner;

	SettingClickListener(AppSetting appSetting) {
		owner = appSetting;
	}
	
	@Override
	public void onClick(View v) {

		Intent i;
		
		switch (v.getId()) {

		case R.id.back_title:	//返回主界面
			owner.goHome();
			break;
			
		case R.id.layout_version:	//软件更新
			// The AppUpgrader is created once and kept on owner.helper, so later taps reuse it.
			if (owner.helper == null)
				owner.helper = new AppUpgrader(owner, false);
			owner.helper.showCheckingDialog();
			break;

			
		case R.id.layout_bind_cc:	//主路由器设置
			Utils.startActivityForResult(owner, UnbindCC.class, 1);
			break;
			
			
		case R.id.layout_exit_family:	//退出家庭
			owner.showExitFamilyDialog();
			break;
			
			
		case R.id.layout_push_duration:
			owner.showMonthDialog();
			break;

			
		case R.id.layout_push_sound: 
			owner.showSongDialog();
			break;
			
		
		case R.id.layout_gesture:
			Utils.startActivityForResult(owner, GestureManage.class, 1);
			break;
			
			
		case R.id.layout_feedback:	//意见反馈
			Utils.startActivityForResult(owner, Feedback.class, 1);
			break;
			
			
		case R.id.layout_about:	//关于
			Utils.startActivityForResult(owner, About.class, 1);
			break;
			
			
		case R.id.layout_exit_pro:	//退出APP
			i = new Intent();
			// ExitApp.action is a static field set before the launch: 1 here, and 2 for the
			// account exit and in ExitAppListener.
			ExitApp.action = 1;
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(owner, ExitApp.class);
			owner.startActivity(i);
			owner.finish();
			break;
			
			
		case R.id.layout_exit_account: //退出账户
			i = new Intent();
				
			// Auto-login is switched off and prefs are released locally before ExitApp starts.
			UserInfo user = new UserInfo(owner);
			user.setAutoLogin(false);
			user.releasePrefs();
			
			ExitApp.action = 2;
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(owner, ExitApp.class);
			owner.startActivity(i);
			owner.finish();

			break;
		}
		
		
	}

	
}
