/*
 * Stores and reads the app's login and router settings in the private SharedPreferences file
 * "dbConfig" through one shared instance. Getters return "" or false when a key has never been
 * written, and the two-argument name and password getters let the caller pick that default
 * instead. Each setter writes one key with the shared editor and commits it right away, so a value
 * is on disk before the setter returns.
 */
package app.sh.iuiot.control.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class ConfigStore {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ConfigStore instance;

	private Properties props;
	private Object lock = new Object();
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Made once in the constructor and reused by every setter, so all writes go through the same
	 * editor.
	 */
	private SharedPreferences.Editor editor;

	private ConfigStore(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("dbConfig",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Synchronized so two threads cannot both see null and build two stores. Only the first
	 * caller's context is kept, and contexts passed later are ignored.
	 */
	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context);
		}
		return instance;
	}
	public boolean getAutoLogin(){
		
		return  prefs.getBoolean("app_is_auto_login", false);
	}
	public void setAutoLogin(boolean isAutoLogin){
		editor.putBoolean("app_is_auto_login", isAutoLogin);
		editor.commit();
	}
	public String getRouterSocketIp(){
		return  prefs.getString("routerSocketIP","");
	}
	public void setRouterSocketIp(String ip){
		editor.putString("routerSocketIP", ip);
		editor.commit();
	}
	public String getRouterName(){
		return  prefs.getString("routerName","");
	}
	public String getRouterName(String defValue){
		return  prefs.getString("routerName",defValue);
	}
	public void setRouterName(String name){
		editor.putString("routerName", name);
		editor.commit();
	}
	public String getRouterPwd(){
		return  prefs.getString("routerPwd","");
	}
	public String getRouterPwd(String defValue){
		return  prefs.getString("routerPwd",defValue);
	}
	public void setRouterPwd(String pwd){
		editor.putString("routerPwd", pwd);
		editor.commit();
	}
	public boolean getRememberRouter(){
		return prefs.getBoolean("remberRouter", false);
	}
	public void setRememberRouter(boolean isRemember){
		editor.putBoolean("remberRouter", isRemember);
		editor.commit();
	}
	
	public String getUserName(){
		return prefs.getString("userName", "");
	}
	public void setUserName(String userName){
		editor.putString("userName", userName);
		editor.commit();
	}
	public String getUserPwd(){
		return prefs.getString("userPwd", "");
	}
	public void setUserPwd(String userPwd){
		
		editor.putString("userPwd", userPwd);
		editor.commit();
	}
	/**
	 * Removes the key rather than writing an empty value, so getUserPwd falls back to its ""
	 * default.
	 */
	public void clearUserPwd(){
		editor.remove("userPwd");
		editor.commit();
	}
	public boolean getRememberPwd(){
		return prefs.getBoolean("isRemerberPwd", false);
	}
	public void setRememberPwd(boolean isRemember){
		editor.putBoolean("isRemerberPwd", isRemember);
		editor.commit();
	}
}
