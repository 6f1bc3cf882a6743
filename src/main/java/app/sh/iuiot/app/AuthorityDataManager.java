/*
 * Fetches authority data from the server through HttpDataLoader tasks: roles for the family, the
 * roles of one user, the models of a role, and the powers of a model within a role. Each request
 * builds form parameters, creates a fresh loader bound to one of the GenericDataSource callbacks
 * held below, and starts it. Those callbacks parse the reply and forward the result to
 * outCallback. release() closes the database helper and drops references; the shown callbacks
 * check outCallback before forwarding, so results that arrive afterwards are not passed on.
 */
package app.sh.iuiot.app;

import android.content.Context;

import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Model;
import app.sh.iuiot.smarthome.model.table.Role;
import app.sh.iuiot.smarthome.model.table.TimerSchedule;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AuthorityDataManager {
	UserInfo userInfo;
	DbOperator table;
	ListCallback outCallback;
	Context context;
	HttpDataLoader<Model> moduleTask;
	HttpDataLoader<Role> roleTask;
	HttpDataLoader<TimerSchedule> powerTask;

	boolean loadPending;

	/**
	 * These URLs are concatenated when the instance is created, so a later change to
	 * AppSettings.serverAddress does not reach an existing manager.
	 */
	String GET_ROLE_URL = AppSettings.serverAddress
			+ "app-json/pc_get_rolelist";
	String GET_MODULE_URL = AppSettings.serverAddress
			+ "app-json/pc_get_modellist";

	String GET_POWER_URL = AppSettings.serverAddress
			+ "app-json/pc_get_model_power";
	
	String GET_USER_ROLE_URL = AppSettings.serverAddress
			+ "app-json/pc_get_rolelist_byuserid";

	
	/**
	 * The callbacks hold this manager and read its context and outCallback when a load completes;
	 * context is assigned in the constructor, before any request can start.
	 */
	GenericDataSource<TimerSchedule> powerCallback = new PowerLoadCallback(this);
	GenericDataSource<Model> moduleCallback = new ModelLoadCallback(this);
	GenericDataSource<Role> roleCallback = new RoomLoadCallbackOne(this);
	GenericDataSource<Role> userRoleCallback = new RoomLoadCallbackTwo(this);

	public AuthorityDataManager(Context context, ListCallback outCallback) {
		super();
		this.context = context;
		this.outCallback = outCallback;
		table = new DbOperator(context);
		userInfo = new UserInfo(context);
	}
	
	public void loadRoles() {
		// Passes true for loadFromLocal; callers that want false call requestRoles directly.
		final boolean loadFromLocal = true;
		requestRoles(loadFromLocal);
	}

	public void requestRoles(boolean loadFromLocal) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
				1);
		// familyId and userId are read statically from UserInfo, not from the userInfo field, so
		// they carry whatever was last stored there.
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));
		params.add(new BasicNameValuePair("user_id", UserInfo.userId + ""));
		params.add(new BasicNameValuePair("model_id", "28"));

		// 发送请求
		Log.println("===request_get_data==params==" + params + "==GET_ROLE_URL==" + GET_ROLE_URL);
		// roleTask is overwritten here and in requestUserRoles, so release() cancels only the most
		// recently started role loader.
		roleTask = new HttpDataLoader<Role>(context, roleCallback,
				GET_ROLE_URL, loadFromLocal, params);
		roleTask.startLoad(new Object[]{new Object()});
	}

	public void requestModules(int roleId, boolean loadFromLocal) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
				1);
		params.add(new BasicNameValuePair("role_id", roleId + ""));

		// 发送请求
		Log.println("===request_get_data==params==" + params + "==GET_MODULE_URL==" + GET_MODULE_URL);
		// A new loader replaces moduleTask on every call; earlier loaders are not cancelled.
		moduleTask = new HttpDataLoader<Model>(context, moduleCallback,
				GET_MODULE_URL, loadFromLocal, params);
		moduleTask.startLoad(new Object[]{new Object()});
	}

	
	public void requestModelPower(int roleId, int modelId, boolean loadFromLocal) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
				2);
		params.add(new BasicNameValuePair("role_id", roleId + ""));
		params.add(new BasicNameValuePair("model_id", modelId + ""));

		// 发送请求
		Log.println("===request_get_data==params==" + params + "==GET_POWER_URL==" + GET_POWER_URL);
		powerTask = new HttpDataLoader<TimerSchedule>(context, powerCallback,
				GET_POWER_URL, loadFromLocal, params);
		powerTask.startLoad(new Object[]{new Object()});
	}
	
	
	/**
	 * Shares roleTask with requestRoles but reports through userRoleCallback, so its replies go to
	 * a different parser.
	 */
	public void requestUserRoles(int userId, boolean loadFromLocal) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(
				2);
		params.add(new BasicNameValuePair("user_id", userId + ""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId + ""));

		// 发送请求
		Log.println("===request_get_data==params==" + params + "==GET_USER_ROLE_URL==" + GET_USER_ROLE_URL);
		roleTask = new HttpDataLoader<Role>(context, userRoleCallback,
				GET_USER_ROLE_URL, loadFromLocal, params);
		roleTask.startLoad(new Object[]{new Object()});
	}

	
	/**
	 * Only roleTask is cancelled here; moduleTask and powerTask keep their loaders, and their
	 * callbacks skip forwarding once outCallback is null.
	 */
	public void release() {
		if(table != null) {
			table.close();
			table = null;
		}
		roleCallback = null;
		outCallback = null;
		if(roleTask != null) {
			roleTask.cancel(true);
			roleTask = null;
		}
		context = null;
	}
	
}
