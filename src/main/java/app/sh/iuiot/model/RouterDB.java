/*
 * Stores router settings in the private preferences file com.sr.router.config: auto time sync,
 * auto firmware update, and the PPPoE name and password. Each setter commits at once through the
 * editor made in the constructor. Getters default to false or "".
 */
package app.sh.iuiot.model;

import android.content.Context;
import android.content.SharedPreferences;

public class RouterDB {
	Context context;

	SharedPreferences prefs;

	SharedPreferences.Editor editor;

	/**
	 * Leaves prefs and editor null, so any getter or setter then throws NullPointerException.
	 */
	public RouterDB() {

	}

	@SuppressWarnings("deprecation")
	public RouterDB(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences(
				"com.sr.router.config",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	// 设置时间自 动校正（路由器）
	public void setAutoSynchronizedTime(boolean autoSynchronizedTime) {
		editor.putBoolean("router_manager_autoSynchronizedTime",
				autoSynchronizedTime);
		commit();
	}

	public boolean getAutoSynchronizedTime() {
		return prefs.getBoolean("router_manager_autoSynchronizedTime", false);
	}

	// 自动升级
	public void setAutoUpdateFireware(boolean autoUpdateFireware) {
		editor.putBoolean("router_manager_autoUpdateFireware",
				autoUpdateFireware);
		commit();
	}

	public boolean getAutoUpdateFireware() {
		return prefs.getBoolean("router_manager_autoUpdateFireware", false);
	}

	// 设置PPPoE账号
	public void setPppoeName(String ppoeName) {
		// The value is trimmed on write and again on read. A null argument throws from trim.
		editor.putString("router_pppoe_name", ppoeName.trim());
		commit();
	}

	public String getPppoeName() {
		return prefs.getString("router_pppoe_name", "").trim();
	}

	// 设置PPPoE密码
	public void setPppoePwd(String ppoePwd) {
		editor.putString("router_pppoe_pwd", ppoePwd.trim());
		commit();
	}

	public String getPppoePwd() {
		return prefs.getString("router_pppoe_pwd", "").trim();
	}

	// 设置PPPoE
	public void setPppoe(String ppoeName, String ppoePwd) {
		// Both values go out in one commit.
		editor.putString("router_pppoe_name", ppoeName.trim());
		editor.putString("router_pppoe_pwd", ppoePwd.trim());
		commit();
	}

	public void commit() {
		editor.commit();
	}

}
