/*
 * Keeps the signed-in account's state and persists it in two places: the SQLite table tb_user_info
 * and the "dbConfig" SharedPreferences file. Identity, family, router, permission, session and
 * gesture values live in static fields that every instance shares, while profile details such as
 * sex, age, email and push settings are per instance. The usual sequence is to construct with a
 * Context, which opens the preferences and reloads the session id, then call loadCurrentUser or
 * loadIfUnset to fill the fields from the most recently updated row. After that, single-column
 * setters and update methods write rows keyed by user_id or user_name, and permission checks are
 * bit tests on the static permission. Any method that touches prefs or prefsEditor needs an
 * instance built with the Context constructor that has not had releasePrefs or close called on it.
 */
package app.sh.iuiot.smarthome.model.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.app.AuthorizatedItem;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 当前登录的用户
 */
public class UserInfo {
	/**
	 * 用户在服务器帐户表的ID
	 */
	public static int userId = -1;
	/**
	 * Static, so it is shared by every instance; loadUserName fills it lazily from the newest row,
	 * and resetCachedUserFields sets it to null so that the next lazy load queries again.
	 */
	public static String userName;
	/**
	 * Holds the password exactly as stored in the user_pwd column; loadUserPwd passes it through
	 * Utils.decryptDesDefault on each return, and the raw form is kept here.
	 */
	private String userPwd;

	private String headIco = "";
	/** 性别 */
	private byte sex = 0;
	private short age = 0;
	/**
	 * Static even though setPhoneNumber assigns it through this; loadPhoneNumber only queries the
	 * table when the value is null or blank.
	 */
	public static String phoneNumber = "";
	private String email = "";

	private String note = "";

	/**
	 * Bit mask: isOwner tests the low five bits together and the hasPermissionBitN methods test
	 * single bits. The exact value 32 is handled separately in loadCurrentUser (router_sn is not
	 * read) and in loadAuthorizedUsers (such rows are excluded).
	 */
	public static int permission;

	private String nickname;
	/**
	 * 门锁账号
	 */
	private String jssPhone;
	private String birthday;

	/**
	 * hasRouter requires this to be above 0, and queryFamilyUsers filters on it; both reset
	 * methods set it to -1.
	 */
	public static int familyId;
	private String familyName = "";

	/**
	 * Shared with the router_addr preference key; getRouterAddr overwrites this field from prefs
	 * each time it is called.
	 */
	public static String routerAddr;
	// 路由器SN
	public static String routerSn;
	// session_id
	public static String sessionId = "0";
	// 门锁手势密码
	private static String gesture;
	/**
	 * Starts at -1, which getGestureEnabled documents as not yet read; loadCurrentUser and
	 * setGestureEnabled replace it, and both reset methods set 0 rather than -1.
	 */
	private static int gestureEnabled = -1;
	/**
	 * May hold a negative value read from the table; getGestureErrs clamps it to 0 when it is
	 * read.
	 */
	private int gestureErrs;
	/** 手势密码隐藏瞄点模式 */
	private int gestureStealth;
	/**
	 * 是否记住密码：0：否，1:是
	 */
	private boolean rememberPwd;
	private boolean pushEnabled = true;
	/**
	 * setPushDuration only accepts 1 to 12 for the stored column, but the value loaded by
	 * loadCurrentUser is copied here without a range check.
	 */
	private int pushDuration = 1;

	/**
	 * 是否允许别人分享设备：0：否，1:是
	 */
	private int allowGranted = 1;
	/**
	 * 用户自定义的推送声音文件名
	 */
	private static String customPushSound;
	/** 自定义声音名 */
	private static String customPushSoundName;
	private boolean hasPassword;
	/**
	 * 路由器服务器IP地址
	 */
	public static String serverIp;

	/**
	 * 当前使用的版本
	 */
	public static byte currVer = 2;

	/**
	 * 设置当前版本，不大于0时使用默认值2
	 * 
	 * @param ver
	 */
	public static void setCurrVer(byte ver) {
		// Any value of 0 or below falls back to 2: setCurrVer((byte) -1) gives 2,
		// setCurrVer((byte) 3) gives 3.
		currVer = ver > 0 ? ver : 2;
		Log.println("==set_curr_ver=CURR_VER=" + currVer);
	}

	/**
	 * 获取当前版本
	 * 
	 * @return
	 */
	public static byte getCurrVer() {
		return currVer;
	}

	/**
	 * Stored under original_login_account_id, a key separate from the user_id key that saveUser
	 * and setUserId write; a null context skips the write without error, and commit() writes
	 * synchronously.
	 */
	public static void setLoginAccountId(Context context, int userId) {
		Log.println("==set_login_account==user_id==" + userId);
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("dbConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("original_login_account_id", userId);
			editor.commit();
		}
	}

	/**
	 * 该用户在云服务器的用户
	 * 
	 * @param context
	 * @return
	 */
	public static int getLoginAccountId(Context context) {
		// Returns -1 both when nothing has been stored and when the context is null.
		int userId = -1;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("dbConfig", Context.MODE_PRIVATE);
			userId = preferences.getInt("original_login_account_id", -1);
			Log.println("==get_login_account==user_id==" + userId);
		}
		return userId;
	}

	/**
	 * 加载被授权帐号
	 * 
	 * @param database
	 * @param familyId
	 * @return
	 */
	public static ArrayList<AuthorizatedItem> loadAuthorizedUsers(SQLiteDatabase database, int familyId) {
		ArrayList<AuthorizatedItem> list = null;
		// Returns null, not an empty list, for a null or closed database or familyId of 0 or
		// below; a query with no rows or one that throws also leaves the result null, so callers
		// must null-check.
		if (database == null || !database.isOpen() || familyId <= 0) {
			return list;
		}
		Cursor c = null;
		try {
			// Keeps rows whose family_id differs from that of the row whose user_id equals the
			// familyId argument, drops permission 32, and lists the newest update_time first; the
			// int is concatenated into the SQL text.
			String sql = "SELECT user_id,user_name,user_head_ico,note FROM tb_user_info " + " WHERE family_id not in"
					+ "(SELECT family_id FROM tb_user_info WHERE user_id=" + familyId + ") AND permission!=32"
					+ " ORDER BY update_time DESC";
			c = database.rawQuery(sql, null);
			if (c.moveToFirst()) {
				// Sized from the cursor count so the list does not grow while every row is added.
				list = new ArrayList<AuthorizatedItem>(c.getCount());
				do {
					AuthorizatedItem user = new AuthorizatedItem();
					user.setUserId(c.getInt(c.getColumnIndex("user_id")));
					user.setAccount(c.getString(c.getColumnIndex("user_name")));
					user.setAvatarUrl(c.getString(c.getColumnIndex("user_head_ico")));
					user.setNickname(c.getString(c.getColumnIndex("note")));
					list.add(user);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (c != null) {
				// Closes the cursor on both the success path and the exception path.
				c.close();
			}
		}
		return list;
	}

	/**
	 * 加载当前用户
	 * 
	 * @param database
	 */
	public void loadCurrentUser(SQLiteDatabase database) {
		try {
			if (database != null) {
				Cursor c = null;
				// Only the first row is used, so the row with the latest update_time counts as the
				// current user; saveUser and saveUserAccount stamp update_time to make their row
				// the newest.
				String sql = "SELECT * FROM tb_user_info " + " ORDER BY update_time DESC";
				c = database.rawQuery(sql, null);
				Log.println("====query_location==0000========sql=" + sql);
				if (c.moveToFirst()) {
					Log.println("====query_location==1111111=========");
					// These assignments write static fields, so loading through any instance
					// changes what every other instance and the static checks such as hasRouter
					// and isOwner report.
					userId = c.getInt(c.getColumnIndex("user_id"));
					userName = c.getString(c.getColumnIndex("user_name"));
					userPwd = c.getString(c.getColumnIndex("user_pwd"));
					permission = c.getInt(c.getColumnIndex("permission"));
					familyId = c.getInt(c.getColumnIndex("family_id"));
					headIco = c.getString(c.getColumnIndex("user_head_ico"));
					routerAddr = c.getString(c.getColumnIndex("router_addr"));
					// For permission 32 the static routerSn keeps whatever value it held before,
					// instead of being taken from this row.
					if (permission != 32) {
						routerSn = c.getString(c.getColumnIndex("router_sn"));
					}
					{
						sex = (byte) c.getInt(c.getColumnIndex("sex"));
						age = (short) c.getInt(c.getColumnIndex("age"));
						phoneNumber = c.getString(c.getColumnIndex("phone_number"));
						email = c.getString(c.getColumnIndex("email"));
						note = c.getString(c.getColumnIndex("note"));
						familyName = c.getString(c.getColumnIndex("family_name"));
						// 门锁新增字段
						birthday = c.getString(c.getColumnIndex("birthday"));
						nickname = c.getString(c.getColumnIndex("nickname"));
						jssPhone = c.getString(c.getColumnIndex("jss_phone"));
						// Flag columns are stored as integers; only 1 maps to true, and any other
						// value, including NULL read as 0, maps to false.
						rememberPwd = c.getInt(c.getColumnIndex("is_remember_pwd")) == 1;

						pushEnabled = c.getInt(c.getColumnIndex("isEnablePush")) == 1;
						pushDuration = c.getInt(c.getColumnIndex("push_duration"));
						serverIp = c.getString(c.getColumnIndex("server_ip"));

						gestureEnabled = c.getInt(c.getColumnIndex("isEnableGesture"));
						// The decoded gesture is cached in the static field that loadGesture
						// checks first, so later loadGesture calls skip the query while it is
						// non-empty.
						gesture = Utils.decryptDesDefault(c.getString(c.getColumnIndex("gesture")));
						gestureErrs = c.getInt(c.getColumnIndex("gesture_errs"));
						gestureStealth = c.getInt(c.getColumnIndex("gesture_stealth"));
						allowGranted = c.getInt(c.getColumnIndex("is_allow_granted"));
						customPushSound = c.getString(c.getColumnIndex("custom_push_sound"));
						customPushSoundName = c.getString(c.getColumnIndex("custom_push_sound_name"));
					}
					Log.println("======user_id===" + userId + "====family_id===" + familyId + "===userName===" + userName);
					Log.println("=====user_id======" + userId + "===family_id===" + familyId);
				}
				// Runs even when the table is empty; it reads prefs, so the instance must come
				// from the Context constructor.
				loadSessionId();
				Log.println("====query_location==222222=========");
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Leaves prefs and prefsEditor null, so only methods that use the database or static fields
	 * alone can be called on such an instance.
	 */
	public UserInfo() {

	}

	public UserInfo(Context context) {
		// Uses the same "dbConfig" file as setLoginAccountId and getLoginAccountId, so all
		// preference keys in this class share one store.
		prefs = context.getSharedPreferences("dbConfig", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Each construction with a Context refreshes the static sessionId from prefs, defaulting
		// to "0".
		loadSessionId();
	}

	/**
	 * 是否允许别人分享设备
	 * 
	 * @return
	 */
	public boolean isAllowGranted() {
		// Only the value 1 counts as allowed; the field defaults to 1, so it reports true until a
		// row or setAllowGranted changes it.
		return allowGranted == 1;
	}

	public static String getCustomPushSoundName() {
		return customPushSoundName;
	}

	public static String getCustomPushSound() {
		return customPushSound;
	}

	/**
	 * 保存自定义推送声音
	 * 
	 * @param database
	 * @param soundFileName
	 *            自定义推送声音文件名
	 * @param soundName
	 *            自定义推送声音名
	 * @return 影响的数据行数
	 */
	public static int setCustomPushSound(SQLiteDatabase database, String soundFileName, String soundName) {
		int result = 0;
		if (database != null && database.isOpen()) {
			// A null file name is stored as an empty string, while soundName is written as given,
			// null included.
			customPushSound = soundFileName == null ? "" : soundFileName;
			ContentValues values = new ContentValues(2);
			values.put("custom_push_sound", customPushSound);
			values.put("custom_push_sound_name", soundName);
			try {
				// The row is chosen by the static userId, so a user must be loaded first; returns
				// the number of updated rows, or 0 for a null or closed database or a failed
				// update.
				result = database.update("tb_user_info", values, "user_id=" + userId, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 保存授权，是否允许别人分享设备：0：否，1:是
	 * 
	 * @param allowGranted
	 * @return 影响的数据行数，参数无效时为-1
	 */
	public int setAllowGranted(SQLiteDatabase database, int userId, boolean allowGranted) {
		int result = -1;
		// Returns -1 without touching the field or table when the database is missing or closed or
		// userId is below 1.
		if (database != null && database.isOpen() && userId >= 1) {
			// The instance flag changes before the write, so isAllowGranted reports the new value
			// even if the update matches no row.
			this.allowGranted = allowGranted ? 1 : 0;
			ContentValues values = new ContentValues(1);
			values.put("is_allow_granted", this.allowGranted);
			result = database.update("tb_user_info", values, "user_id=" + userId, null);
		}
		return result;
	}

	public boolean hasUser(int userId, SQLiteDatabase database) {
		boolean result = false;
		if (database != null && database.isOpen()) {
			String sql = "SELECT user_id FROM tb_user_info WHERE user_id=" + userId;
			Cursor c = null;
			c = database.rawQuery(sql, null);
			// True when at least one row has this user_id; a null or closed database gives false
			// without a query.
			result = c.getCount() > 0;
			c.close();
		}
		return result;
	}

	/**
	 * 如果未登录，在这里登录
	 * 
	 * @param context
	 * @param database
	 */
	public static void loadIfUnset(Context context, SQLiteDatabase database) {
		// A user id of 0 or below counts as not logged in; the field starts at -1, both reset
		// methods set -1, and loadUserId can set 0.
		if (userId <= 0) {
			// 如果未登录，在这里登录
			UserInfo currUser = new UserInfo(context);
			currUser.loadCurrentUser(database);
		}
	}

	public boolean saveUser(int userId, String userName, String userPwd, int permission, int familyId, String familyName, String head_ico, String routerAddr, String routerSn,
			byte sex, short age, String phoneNumber, String email, String note, boolean updatePwd, boolean remberPwdRdo, String serverIp, boolean isAllowGranted,
			SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		// The update or insert runs inside a transaction so that the existence check and the write
		// are committed together.
		database.beginTransaction();
		try {
			ContentValues values;
			Log.println("update====user_pwd=======");
			values = new ContentValues();
			// Upsert keyed on user_name: an existing row with this name is updated, user_id column
			// included, and otherwise a new row is inserted.
			if (userExists(database, userName)) {
				values.put("user_name", userName);
				values.put("user_id", userId);
				// An empty or null password leaves user_pwd untouched on update and unset on
				// insert; a non-empty one is passed through Utils.encryptDes before storage.
				if (!TextUtils.isEmpty(userPwd)) {
					values.put("user_pwd", Utils.encryptDes(userPwd));
				}
				values.put("permission", permission);
				values.put("family_id", familyId);
				values.put("family_name", familyName);
				values.put("user_head_ico", head_ico);
				values.put("router_addr", routerAddr);
				values.put("router_sn", routerSn);
				values.put("sex", sex);
				values.put("age", age);
				values.put("phone_number", phoneNumber);
				values.put("email", email);
				values.put("note", note);
				values.put("server_ip", serverIp);
				values.put("is_allow_granted", isAllowGranted ? 1 : 0);// 保存授权，是否允许别人分享设备：0：否，1:是
				// is_remember_pwd is written only when updatePwd is true, so the stored remember
				// flag survives other profile saves.
				if (updatePwd) {
					values.put("is_remember_pwd", remberPwdRdo);
				}
				// Stamping update_time makes this row the one that loadCurrentUser, loadUserName,
				// loadUserPwd and loadPhoneNumber pick next.
				values.put("update_time", System.currentTimeMillis());

				rows = database.update("tb_user_info", values, "user_name=?", new String[] { String.valueOf(userName) });
			} else {
				values.put("user_id", userId);
				values.put("user_name", userName);
				if (!TextUtils.isEmpty(userPwd)) {
					values.put("user_pwd", Utils.encryptDes(userPwd));
				}
				values.put("permission", permission);
				values.put("family_id", familyId);
				values.put("family_name", familyName);
				values.put("user_head_ico", head_ico);
				values.put("router_addr", routerAddr);
				values.put("router_sn", routerSn);
				values.put("sex", sex);
				values.put("age", age);
				values.put("phone_number", phoneNumber);
				values.put("email", email);
				values.put("note", note);
				values.put("server_ip", serverIp);
				values.put("is_allow_granted", isAllowGranted ? 1 : 0);// 是否允许别人分享设备：0：否，1:是
				if (updatePwd) {
					values.put("is_remember_pwd", remberPwdRdo);
				}
				values.put("update_time", System.currentTimeMillis());
				// insert returns the new row id, or -1 on failure, so rows > 0 below also means
				// success for this branch.
				rows = database.insert("tb_user_info", null, values);
			}
			database.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Commits only if setTransactionSuccessful was reached; an exception before it makes
		// endTransaction roll the write back.
		database.endTransaction();
		Log.println("=UserInfo=update_location==result=====" + rows);
		result = rows > 0;
		if (result) {
			// On success the saved values become the current user in the static fields and in
			// prefs; this needs the Context constructor, since prefsEditor is used.
			UserInfo.phoneNumber = phoneNumber;
			UserInfo.userId = userId;
			UserInfo.userName = userName;
			UserInfo.permission = permission;
			UserInfo.familyId = familyId;
			UserInfo.routerAddr = routerAddr;
			UserInfo.routerSn = routerSn;
			UserInfo.serverIp = serverIp;
			// These keys are the ones loadUserId, getRouterAddr and getRouterSn read back.
			prefsEditor.putInt("user_id", userId);
			prefsEditor.putString("user_name", userName);
			prefsEditor.putInt("permission", permission);
			prefsEditor.putInt("family_id", familyId);
			prefsEditor.putString("router_addr", routerAddr);
			prefsEditor.putString("router_sn", routerSn);
			prefsEditor.commit();
		}
		return result;
	}

	/**
	 * 更新所加入家庭
	 * 
	 * @param user_id
	 * @param family_id
	 * @param router_addr
	 * @param permission
	 * @param serverIp
	 * @param family_name
	 * @param database
	 */
	public int updateFamily(int user_id, int family_id, String family_name, String router_addr, String router_sn, int permission, String serverIp, SQLiteDatabase database) {
		int rows;
		// The capacity of 3 is only an initial size hint; six values are put and the container
		// grows to hold them.
		ContentValues values = new ContentValues(3);
		values.put("family_id", family_id);
		values.put("family_name", family_name);
		values.put("router_addr", router_addr);
		values.put("router_sn", router_sn);
		values.put("permission", permission);
		values.put("server_ip", serverIp);
		// Returns the update count, but the static fields and prefs below are set whether or not
		// any row matched.
		rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		UserInfo.familyId = family_id;
		UserInfo.routerAddr = router_addr;
		UserInfo.routerSn = router_sn;
		UserInfo.permission = permission;
		UserInfo.serverIp = serverIp;
		prefsEditor.putInt("family_id", family_id);
		prefsEditor.putString("family_name", family_name);
		// routerAddr and routerSn were assigned from the arguments just above, so these write the
		// new values.
		prefsEditor.putString("router_addr", routerAddr);
		prefsEditor.putString("router_sn", routerSn);
		prefsEditor.putInt("permission", permission);
		prefsEditor.commit();
		return rows;
	}

	/**
	 * 删除所加入家庭
	 * 
	 * @param database
	 */
	public int clearRouter(SQLiteDatabase database) {
		int rows = 0;
		// The static router fields and permission are cleared before the table write; prefs
		// family_id becomes 0 while the static familyId keeps its current value.
		routerAddr = "";
		routerSn = "";
		permission = 0;
		ContentValues values = new ContentValues();
		values.put("router_addr", "");
		values.put("router_sn", "");
		values.put("permission", permission);
		// 未成员身份设置为非自动登录
		setAutoLogin(false);
		prefsEditor.putInt("family_id", 0);
		prefsEditor.putString("router_addr", "");
		prefsEditor.putString("router_sn", "");
		prefsEditor.putString("family_name", "");
		prefsEditor.putInt("permission", permission);
		prefsEditor.commit();
		// The row is chosen by the static userId, so this updates whichever user was last loaded
		// or saved.
		rows = database.update("tb_user_info", values, "user_id=" + userId, null);

		return rows;
	}

	/**
	 * <p>
	 * Title: hasRouter
	 * </p>
	 * 功能: 是否绑定过网关，是否存在网关
	 * 
	 * @return 是否绑定过网关，是否存在网关
	 */
	public static boolean hasRouter() {
		Log.println("===router_sn==" + UserInfo.routerSn + "====family_id==" + familyId);
		// All three must hold: routerSn "  " with familyId 5 gives false, because trim leaves it
		// empty, and "SN1" with familyId 0 also gives false.
		return UserInfo.routerSn != null && UserInfo.routerSn.trim().length() != 0 && UserInfo.familyId > 0;
	}

	/**
	 * 当前登录帐户是否拥有全部权限（拥有者身份）
	 * 
	 * @return
	 */
	public static boolean isOwner() {
		// Masks off all but the low five bits before comparing: permission 63 gives 63 & 31 = 31,
		// so true; 32 gives 0, so false; 15 gives 15, so false.
		return (permission & 0x1f) == 31;
	}

	/**
	 * 是否没有任何操作权限
	 * 
	 * @return
	 */
	public static boolean isPermissionNone() {
		// Exact comparison with 0, so 32 is not "none" even though none of the five bits tested by
		// the hasPermissionBitN methods is set.
		return permission == 0;
	}

	public static boolean hasPermissionBit1() {
		// Each hasPermissionBitN tests one bit on its own: permission 5 makes bits 1 and 4 true
		// and bits 2, 8 and 16 false.
		return (permission & 1) == 1;
	}

	public static boolean hasPermissionBit2() {
		return (permission & 2) == 2;
	}

	public static boolean hasPermissionBit4() {
		return (permission & 4) == 4;
	}

	public static boolean hasPermissionBit8() {
		return (permission & 8) == 8;
	}

	public static boolean hasPermissionBit16() {
		return (permission & 0x10) == 16;
	}

	/**
	 * 是否允许APP接收推送
	 * 
	 * @return
	 */
	public boolean isPushEnabled() {
		return pushEnabled;
	}

	/**
	 * 设置APP接收推送，并保存
	 * 
	 * @param database
	 * @param user_id
	 * @param pushEnabled
	 * @return 影响的行数
	 */
	public int setPushEnabled(SQLiteDatabase database, int user_id, boolean pushEnabled) {
		// Writes only the table; the instance pushEnabled keeps the value from the last
		// loadCurrentUser, so isPushEnabled does not change until the next load. A null database
		// gives -1.
		int rows = -1;
		if (database == null) {
			return rows;
		}
		ContentValues values = new ContentValues();
		values.put("isEnablePush", pushEnabled ? 1 : 0);
		rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		return rows;
	}

	/**
	 * 获取推送持续时间
	 * 
	 * @return
	 */
	public int getPushDuration() {
		return pushDuration;
	}

	/**
	 * 设置推送持续时间（1~12），并保存
	 * 
	 * @param database
	 * @param user_id
	 * @param duration
	 * @return 影响的行数，参数无效时为-1
	 */
	public int setPushDuration(SQLiteDatabase database, int user_id, int duration) {
		int rows = -1;
		// Values outside 1 to 12 are refused before any write: 13 returns -1 and leaves the table
		// as it was.
		if (database == null || duration < 1 || duration > 12) {
			return rows;
		}
		ContentValues values = new ContentValues();
		values.put("push_duration", duration);
		rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		return rows;
	}

	/**
	 * 当前登录用户是否启用了门锁手势密码。 值为-1表示未初始化，尙未从数据库读取
	 * 
	 * @return
	 */
	public static int getGestureEnabled() {
		// Returns -1 only until a load or setGestureEnabled runs; after resetCachedState or
		// resetCachedUserFields it returns 0.
		return UserInfo.gestureEnabled;
	}

	/**
	 * 保存当前登录用户是否启用了门锁手势密码设置。
	 * 
	 * @param user_id
	 * @param gestureEnabled
	 *            0:=未启用，1=启用
	 * @return 影响的行数
	 */
	public static int setGestureEnabled(SQLiteDatabase database, int user_id, int gestureEnabled, boolean reset) {
		int rows = -1;
		if (database == null) {
			return rows;
		}
		ContentValues values = new ContentValues();
		values.put("isEnableGesture", gestureEnabled);
		// Any value other than 1, not just 0, clears the stored gesture and the error count.
		if (gestureEnabled != 1) {
			// 重置手势密码和错误次数
			values.put("gesture", "");
			values.put("gesture_errs", "0");
			if (reset) {
				// The stealth column is reset to "1" only when the reset flag is true; otherwise
				// its stored value stays.
				values.put("gesture_stealth", "1");
			}
			gesture = "";
			UserInfo.gestureEnabled = -1;
		}
		// Whatever happened in the branch above, the static ends equal to the argument, and it is
		// set before the table write.
		UserInfo.gestureEnabled = gestureEnabled;
		rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		return rows;
	}

	/**
	 * 当前登录用户的手势密码
	 * 
	 * @return 手势密码，数据库为空时为null
	 */
	public static String loadGesture(SQLiteDatabase database, int user_id) {
		if (database != null) {
			// Queries only when the cached gesture is null or empty; a non-empty cache is returned
			// without reading the table.
			if (TextUtils.isEmpty(gesture)) {
				Cursor c = null;
				try {
					c = database.rawQuery("SELECT gesture FROM tb_user_info WHERE user_id=" + user_id, null);
					if (c.moveToFirst()) {
						String ges = c.getString(c.getColumnIndex("gesture"));
						System.out.println("==ges===");
						gesture = Utils.decryptDesDefault(ges);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
			// When no row matches, the cached value is returned unchanged, which here is null or
			// the empty string.
			return gesture;
		}
		// A null database returns null even if a gesture is cached.
		return null;
	}

	/**
	 * 设置当前手势密码
	 * 
	 * @param gesture
	 */
	public void setGesture(String gesture) {
		// Changes only the shared in-memory cache; nothing is written to the table.
		UserInfo.gesture = gesture;
	}

	/**
	 * 保存门锁当前手势密码
	 * 
	 * @param database
	 * @param user_id
	 * @param gesture_password
	 *            为明文密码
	 * @return 影响的数据行数，出错时为-1
	 */
	public int saveGesture(SQLiteDatabase database, int user_id, String gesture_password) {
		int rows = -1;
		if (database == null || TextUtils.isEmpty(gesture_password)) {
			return rows;
		}
		try {
			ContentValues values = new ContentValues();
			// 手势加密
			UserInfo.gesture = gesture_password;
			gesture_password = Utils.encryptDes(gesture_password);
			values.put("gesture", gesture_password);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
			System.out.println("==set_gesture=result==" + rows);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 门锁手势密码连续错误次数
	 * 
	 * @return
	 */
	public int getGestureErrs() {
		// Negative stored counts read as 0: -3 gives 0, and 2 gives 2.
		return gestureErrs < 0 ? 0 : gestureErrs;
	}

	/**
	 * 读取门锁手势密码输入错误次数
	 * 
	 * @param database
	 * @param user_id
	 * @return 错误次数，出错时为0
	 */
	public int loadGestureErrs(SQLiteDatabase database, int user_id) {
		// An invalid user id or a null database returns 0 without changing the cached count.
		if (database == null || user_id <= 0) {
			return 0;
		}
		int errs = 0;
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT gesture_errs FROM tb_user_info WHERE user_id=" + user_id, null);
			if (c.moveToFirst()) {
				gestureErrs = c.getInt(c.getColumnIndex("gesture_errs"));
			}
			// If no row matches, the previously cached count is returned instead of 0.
			errs = gestureErrs;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return errs;
	}

	/**
	 * 保存门锁（手势密码输入的）错误次数
	 * 
	 * @param database
	 * @param user_id
	 * @param gestureErrs
	 * @return
	 */
	public int saveGestureErrs(SQLiteDatabase database, int user_id, int gestureErrs) {
		if (database == null || user_id <= 0) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("gesture_errs", gestureErrs);
		// The cached count changes before the write, and the method returns 0 whatever the update
		// does.
		this.gestureErrs = gestureErrs;
		database.update("tb_user_info", values, "user_id=" + user_id, null);
		return 0;
	}

	public int getGestureStealth() {
		return gestureStealth;
	}

	/**
	 * 加载手势密码隐藏瞄点参数
	 * 
	 * @param database
	 * @param user_id
	 * @return 参数值，出错时为1
	 */
	public int loadGestureStealth(SQLiteDatabase database, int user_id) {
		if (database == null || user_id <= 0) {
			// The fallback is 1 here, unlike the 0 that loadGestureErrs returns on the same guard.
			return 1;
		}
		int stealth = 1;
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT gesture_stealth FROM tb_user_info WHERE user_id=" + user_id, null);
			if (c.moveToFirst()) {
				gestureStealth = c.getInt(c.getColumnIndex("gesture_stealth"));
			}
			stealth = gestureStealth;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return stealth;
	}

	/**
	 * 保存门锁手势密码是否启用隐藏瞄点
	 * 
	 * @param database
	 * @param user_id
	 * @param gestureStealth
	 * @return 影响的行数
	 */
	public int saveGestureStealth(SQLiteDatabase database, int user_id, int gestureStealth) {
		int rows = 0;
		if (database == null || user_id <= 0) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("gesture_stealth", gestureStealth);
		this.gestureStealth = gestureStealth;
		rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		System.out.println("=set_gesture_stealth==_gesture_stealth==" + this.gestureStealth);
		return rows;
	}

	/**
	 * 当前用户是否是最后接收推送的用户；否则记录当前用户为推送用户
	 * 
	 * @return
	 */
	public boolean isPushUserCurrent() {
		boolean isCurr = false;
		// Has a side effect: with push_user_id 7 and current user 9, the first call returns false
		// and stores 9, and the next call returns true.
		if (getPushUserId() == userId) {
			isCurr = true;
		} else {
			setPushUserId(userId);
		}
		return isCurr;
	}

	/**
	 * 获取最后一次接收推送的用户ID
	 * 
	 * @return 最后一次接收推送用户ID
	 */
	public int getPushUserId() {
		// Returns -1 when the key has never been written, which never equals a loaded user id
		// above 0.
		return prefs.getInt("push_user_id", -1);
	}

	public void setPushUserId(int userId) {
		prefsEditor.putInt("push_user_id", userId);
		prefsEditor.commit();
	}

	public int loadUserId() {
		// Defaults to 0 when the key is missing and overwrites the static id, so isLoggedIn then
		// reports false.
		userId = prefs.getInt("user_id", 0);
		return userId;
	}

	public void setUserId(int userId) {
		// Updates the static field and the user_id preference together, committing at once.
		UserInfo.userId = userId;
		prefsEditor.putInt("user_id", userId);
		prefsEditor.commit();
	}

	public String loadUserName(SQLiteDatabase database) {
		// Queries only when the cached name is null or empty, taking it from the newest row; a
		// null database with an empty cache throws.
		if (TextUtils.isEmpty(userName)) {
			Cursor c = database.rawQuery("SELECT * FROM tb_user_info ORDER BY update_time desc", null);
			try {
				if (c.moveToFirst()) {
					userName = c.getString(c.getColumnIndex("user_name"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return userName;
	}

	public void setUserName(String userName) {
		UserInfo.userName = userName;
		// Writes the key "userName", which is separate from the "user_name" key that saveUser
		// writes.
		prefsEditor.putString("userName", userName);
		prefsEditor.commit();
	}

	public String loadUserPwd(SQLiteDatabase database) {
		// Loads the stored form lazily from the newest row and decodes it on every return, so the
		// cache always holds the stored form.
		if (TextUtils.isEmpty(userPwd)) {
			Cursor c = database.rawQuery("SELECT * FROM tb_user_info ORDER BY update_time desc", null);
			try {
				if (c.moveToFirst()) {
					userPwd = c.getString(c.getColumnIndex("user_pwd"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return Utils.decryptDesDefault(userPwd);
	}

	public void setUserPwd(String userPwd) {
		// Writes only the "userPwd" preference as given; loadUserPwd reads the table, not this
		// key.
		prefsEditor.putString("userPwd", userPwd);
		prefsEditor.commit();
	}

	public void clearUserPwd() {
		prefsEditor.remove("userPwd");
		prefsEditor.commit();
	}

	public boolean isRememberPwd() {
		return rememberPwd;
	}

	public void setRememberPwd(SQLiteDatabase database, String user_name, boolean rememberPwd) {
		ContentValues values = new ContentValues();
		values.put("is_remember_pwd", rememberPwd ? 1 : 0);
		// Matches the row by name and writes 1 or 0; the instance rememberPwd keeps its loaded
		// value.
		int flag = database.update("tb_user_info", values, "user_name=?", new String[] { String.valueOf(user_name) });
		Log.println("====flag===" + flag);
	}

	/**
	 * 
	 * @param database
	 * @param user_name
	 * @return
	 */
	public ArrayList<User> queryUsers(SQLiteDatabase database, String user_name) {
		ArrayList<User> list = null;
		// A null database gives an empty list here, unlike loadAuthorizedUsers, which returns
		// null.
		if (database == null) {
			list = new ArrayList<User>(0);
			return list;
		}
		// Reads every row of the table with no ORDER BY, so the order is whatever SQLite returns.
		String sql = "SELECT * FROM tb_user_info";
		Cursor cursor = database.rawQuery(sql, null);
		list = new ArrayList<User>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				User user = new User();
				user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
				System.out.println("=onItemClick===" + user.getName() + "===cursor.getColumnIndex(user_pwd)==");
				user.setEmail(Utils.decryptDesDefault(cursor.getString(cursor.getColumnIndex("user_pwd"))));
				System.out.println("=onItemClick===" + user.getName() + "===cursor.getColumnIndex(user_pwd)=22=");
				user.setLevel(cursor.getInt(cursor.getColumnIndex("permission")));
				user.setStatus(cursor.getInt(cursor.getColumnIndex("family_id")));

				user.setAddress(cursor.getString(cursor.getColumnIndex("user_head_ico")));
				user.setAccount(cursor.getString(cursor.getColumnIndex("router_addr")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("router_sn")));

				user.setFlag((byte) cursor.getInt(cursor.getColumnIndex("sex")));
				user.setSortOrder((short) cursor.getInt(cursor.getColumnIndex("age")));

				user.setNickname(cursor.getString(cursor.getColumnIndex("phone_number")));
				user.setRemark(cursor.getString(cursor.getColumnIndex("email")));
				user.setRegion(cursor.getString(cursor.getColumnIndex("note")));
				user.setCity(cursor.getString(cursor.getColumnIndex("family_name")));
				user.setProvince(cursor.getString(cursor.getColumnIndex("birthday")));

				user.setCountry(cursor.getString(cursor.getColumnIndex("nickname")));
				user.setTimezone(cursor.getString(cursor.getColumnIndex("jss_phone")));

				user.setEnabled(cursor.getInt(cursor.getColumnIndex("is_remember_pwd")) == 1);
				// 门锁新增字段
				user.setGroupId(cursor.getInt(cursor.getColumnIndex("isEnableGesture")));
				// The gesture column is passed through Utils.decryptDesDefault for each row, the
				// same way loadCurrentUser reads it.
				user.setIconUrl(Utils.decryptDesDefault(cursor.getString(cursor.getColumnIndex("gesture"))));
				user.setGender(cursor.getInt(cursor.getColumnIndex("gesture_errs")));
				user.setAge(cursor.getInt(cursor.getColumnIndex("gesture_stealth")));
				user.setRememberPassword(cursor.getInt(cursor.getColumnIndex("is_allow_granted")) == 1);

				list.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public ArrayList<User> searchUsers(SQLiteDatabase database, String user_name) {
		ArrayList<User> list = null;
		if (database == null) {
			list = new ArrayList<User>(0);
			return list;
		}
		// Results come sorted by user_name, and the name is bound as a parameter, not concatenated
		// into the SQL.
		String sql = "SELECT * FROM tb_user_info WHERE user_name like ?  ORDER BY user_name";
		// The argument is wrapped in % on both sides, so any % or _ it contains also acts as a
		// LIKE wildcard; a null name becomes the text "%null%".
		Cursor cursor = database.rawQuery(sql, new String[] { "%" + user_name + "%" });
		list = new ArrayList<User>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				User user = new User();
				user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
				System.out.println("=onItemClick===" + user.getName() + "===cursor.getColumnIndex(user_pwd)==");
				user.setEmail(Utils.decryptDesDefault(cursor.getString(cursor.getColumnIndex("user_pwd"))));
				System.out.println("=onItemClick===" + user.getName() + "===cursor.getColumnIndex(user_pwd)=22=");
				user.setLevel(cursor.getInt(cursor.getColumnIndex("permission")));
				user.setStatus(cursor.getInt(cursor.getColumnIndex("family_id")));

				user.setAddress(cursor.getString(cursor.getColumnIndex("user_head_ico")));
				user.setAccount(cursor.getString(cursor.getColumnIndex("router_addr")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("router_sn")));

				user.setFlag((byte) cursor.getInt(cursor.getColumnIndex("sex")));
				user.setSortOrder((short) cursor.getInt(cursor.getColumnIndex("age")));

				user.setNickname(cursor.getString(cursor.getColumnIndex("phone_number")));
				user.setRemark(cursor.getString(cursor.getColumnIndex("email")));
				user.setRegion(cursor.getString(cursor.getColumnIndex("note")));
				user.setCity(cursor.getString(cursor.getColumnIndex("family_name")));
				user.setProvince(cursor.getString(cursor.getColumnIndex("birthday")));

				user.setCountry(cursor.getString(cursor.getColumnIndex("nickname")));
				user.setTimezone(cursor.getString(cursor.getColumnIndex("jss_phone")));

				user.setEnabled(cursor.getInt(cursor.getColumnIndex("is_remember_pwd")) == 1);
				// 门锁新增字段
				user.setGroupId(cursor.getInt(cursor.getColumnIndex("isEnableGesture")));
				user.setIconUrl(Utils.decryptDesDefault(cursor.getString(cursor.getColumnIndex("gesture"))));
				user.setGender(cursor.getInt(cursor.getColumnIndex("gesture_errs")));
				user.setAge(cursor.getInt(cursor.getColumnIndex("gesture_stealth")));
				user.setRememberPassword(cursor.getInt(cursor.getColumnIndex("is_allow_granted")) == 1);

				list.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 查询同家庭用户
	 * 
	 * @param database
	 * @return
	 */
	public ArrayList<User> queryFamilyUsers(SQLiteDatabase database) {
		ArrayList<User> list = null;
		// Filters on the static familyId and fills only the name and head icon of each entry.
		String sql = "SELECT * FROM tb_user_info WHERE family_id=" + UserInfo.familyId;
		Cursor cursor = database.rawQuery(sql, null);
		list = new ArrayList<User>(cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				User user = new User();
				user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
				user.setAddress(cursor.getString(cursor.getColumnIndex("user_head_ico")));
				list.add(user);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public int deleteUser(SQLiteDatabase database, String user_name) {
		// Deletes every row with this name and returns the count; String.valueOf turns a null name
		// into the text "null".
		return database.delete("tb_user_info", "user_name=?", new String[] { String.valueOf(user_name) });
	}

	/**
	 * 保存帐号、密码和是否记住密码
	 * 
	 * @param user_name
	 * @param password
	 * @param remberPwd
	 * @return
	 */
	public long saveUserAccount(SQLiteDatabase database, String user_name, String password, boolean remberPwd) {
		long rows;
		ContentValues values = new ContentValues();
		values.put("user_name", user_name);
		values.put("user_pwd", Utils.encryptDes(password));
		// Stored as a byte 0 or 1, which loadCurrentUser later reads with getInt and compares with
		// 1.
		values.put("is_remember_pwd", (byte) (remberPwd ? 1 : 0));
		values.put("update_time", System.currentTimeMillis());
		// Upsert by name; update_time is stamped in both branches, so this account becomes the
		// newest row that loadCurrentUser picks.
		if (userExists(database, user_name)) {
			rows = database.update("tb_user_info", values, "user_name=?", new String[] { String.valueOf(user_name) });
		} else {
			rows = database.insert("tb_user_info", null, values);
		}
		return rows;
	}

	/**
	 * 保存帐号、密码、手机号和是否记住密码
	 * 
	 * @param database
	 * @param user_name
	 * @param password
	 * @param userPhone
	 * @param remberPwd
	 * @return
	 */
	public long saveUserAccountWithPhone(SQLiteDatabase database, String user_name, String password, String userPhone, boolean remberPwd) {
		long rows;
		ContentValues values = new ContentValues();
		values.put("user_name", user_name);
		values.put("user_pwd", Utils.encryptDes(password));
		values.put("phone_number", userPhone);
		values.put("update_time", System.currentTimeMillis());
		values.put("is_remember_pwd", (byte) (remberPwd ? 1 : 0));
		if (userExists(database, user_name)) {
			rows = database.update("tb_user_info", values, "user_name=?", new String[] { String.valueOf(user_name) });
		} else {
			rows = database.insert("tb_user_info", null, values);
		}
		return rows;
	}

	public boolean userExists(SQLiteDatabase database, String user_name) {
		String sql = "SELECT * FROM tb_user_info WHERE user_name=?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(user_name) });
		// moveToFirst succeeds only if at least one row matched, so it doubles as the existence
		// test.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	public boolean isAutoLogin() {
		// Defaults to false when the key is missing; clearRouter also forces it to false.
		return prefs.getBoolean("app_is_auto_login", false);
	}

	public void setAutoLogin(boolean isAutoLogin) {
		prefsEditor.putBoolean("app_is_auto_login", isAutoLogin);
		prefsEditor.commit();
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		UserInfo.permission = permission;
		prefsEditor.putInt("permission", permission);
		prefsEditor.commit();
	}

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		UserInfo.familyId = familyId;
		prefsEditor.putInt("family_id", familyId);
		prefsEditor.commit();
	}

	/**
	 * Returns 0 whatever the update does; a null database skips both the write and the static and
	 * preference changes.
	 */
	public int updateFamilyId(SQLiteDatabase database, int _user_id, int _family_id) {
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("family_id", _family_id);
			database.update("tb_user_info", values, "user_id=" + _user_id, null);
			UserInfo.familyId = _family_id;
			prefsEditor.putInt("family_id", _family_id);
			prefsEditor.commit();
		}
		return 0;
	}

	public String loadHeadIco(SQLiteDatabase database) {
		if (database != null && database.isOpen()) {
			// Queries only when the cached icon is empty, using the static userId; a null or
			// closed database returns "" instead.
			if (TextUtils.isEmpty(headIco)) {
				Cursor c = null;
				try {
					String sql = "SELECT * FROM tb_user_info WHERE user_id=" + userId;
					System.out.println("==getUser_head_ico==sql==" + sql);
					c = database.rawQuery(sql, null);
					if (c.moveToFirst()) {
						headIco = c.getString(c.getColumnIndex("user_head_ico"));
					}
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}

			}
			return headIco;
		}
		return "";
	}

	public void setHeadIco(String headIco) {
		this.headIco = headIco;
	}

	public String getRouterAddr() {
		// Refreshes the static field from prefs on every call, defaulting to "", so a value
		// written only to the table is not seen here.
		routerAddr = prefs.getString("router_addr", "");
		return routerAddr;
	}

	public void setRouterAddr(String router_addr) {
		routerAddr = router_addr;
		prefsEditor.putString("router_addr", router_addr);
		prefsEditor.commit();
	}

	public String getRouterSn() {
		// Same refresh-from-prefs behaviour as getRouterAddr, so this call can replace a router
		// serial that loadCurrentUser read from the table.
		routerSn = prefs.getString("router_sn", "");
		return routerSn;
	}

	public void setRouterSn(String router_sn) {
		routerSn = router_sn;
		prefsEditor.putString("router_sn", router_sn);
		prefsEditor.commit();
	}

	public String loadSessionId() {
		// "0" is the default when no session id has been stored, matching the field's initial
		// value and resetCachedUserFields.
		sessionId = prefs.getString("session_id", "0");
		System.out.println("===get_session_id==");
		return sessionId;
	}

	public void setSessionId(String session_id) {
		sessionId = session_id;
		prefsEditor.putString("session_id", session_id);
		System.out.println("===set_session_id==");
		prefsEditor.commit();
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public short getAge() {
		return age;
	}

	public void setAge(short age) {
		this.age = age;
	}

	public String loadPhoneNumber(SQLiteDatabase database) {
		// Whitespace-only values count as blank; there is no catch, so query errors propagate, but
		// the finally block still closes the cursor.
		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
			Cursor c = null;
			try {
				c = database.rawQuery("SELECT * FROM tb_user_info  ORDER BY update_time DESC", null);
				if (c.moveToFirst()) {
					phoneNumber = c.getString(c.getColumnIndex("phone_number"));
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * 获取当前用户头像文件路径
	 * 
	 * @return 当前用户头像路径
	 */
	public static String getHeadIconPath(Context context) {
		// Resolves the id-less file name zhj/user_head_ico.png through Utils.getFilePath; this is
		// the path deleteHeadIcon removes.
		return Utils.getFilePath(context, "zhj" + File.separator + "user_head_ico.png");
	}

	public static Drawable getHeadDrawable(Context context) {
		Drawable head = context.getResources().getDrawable(R.drawable.user_head_icon);
		// Uses the static userId; when the file at that per-id path is absent, the packaged
		// default drawable is returned.
		String icon = getHeadIconPathById(context, userId);
		if (icon != null && new File(icon).exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(icon);
			head = new BitmapDrawable(bmp);
		}
		return head;
	}

	public static String loadHeadIcoById(SQLiteDatabase database, int userId) {
		String headIco = null;
		if (database != null) {
			// Takes the head icon from the newest row by update_time and returns null for a null
			// database or an empty table.
			Cursor c = database.rawQuery("SELECT * FROM tb_user_info  ORDER BY update_time DESC", null);
			Log.println("====query_location==0000========sql=" + "SELECT * FROM tb_user_info  ORDER BY update_time DESC" + "===count==" + c.getCount());
			if (c.moveToFirst()) {
				headIco = c.getString(c.getColumnIndex("user_head_ico"));
			}
			c.close();
		}
		return headIco;
	}

	/**
	 * 按用户ID获取头像文件路径
	 * 
	 * @return 用户头像路径
	 */
	public static String getHeadIconPathById(Context context, int userId) {
		// Prefixes the file name with the id: user 15 gives zhj/15_user_head_ico.png.
		return Utils.getFilePath(context, "zhj" + File.separator + userId + "_user_head_ico.png");
	}

	/**
	 * 按用户名获取头像文件路径
	 * 
	 * @return 用户头像路径
	 */
	public static String getHeadIconPathByName(Context context, String userName) {
		// Same pattern keyed by name: "bob" gives zhj/bob_user_head_ico.png.
		return Utils.getFilePath(context, "zhj" + File.separator + userName + "_user_head_ico.png");
	}

	/**
	 * <p>
	 * Title: updateHeadIco
	 * </p>
	 * 功能: 更新头像
	 * 
	 * @param user_id
	 * @param user_head_ico
	 * @return 影响的数据行数
	 */
	public static int updateHeadIco(SQLiteDatabase database, int user_id, String user_head_ico) {
		int rows = -1;
		if (database != null) {
			ContentValues values = new ContentValues(3);
			values.put("user_head_ico", user_head_ico);
			// Returns the update count, or -1 for a null database.
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		return rows;
	}

	public static void deleteHeadIcon(Context context) {
		// Acts only when external storage is mounted, and removes only the id-less file from
		// getHeadIconPath, not the per-id or per-name files.
		if (Utils.isExternalStorageMounted()) {// 即SD卡已经存在
			File headIconFile = new File(getHeadIconPath(context));
			if (headIconFile.exists()) {
				headIconFile.delete();
			}
		}
	}

	/**
	 * 用户切换时，重置缓存的状态
	 */
	public static void resetCachedState() {
		// Clears the static identity, family, router and gesture fields but keeps userName,
		// phoneNumber and sessionId; resetCachedUserFields clears those too.
		userId = -1;
		permission = 0;
		familyId = -1;
		routerAddr = null;
		routerSn = null;
		serverIp = null;

		// Sets 0, not the initial -1, so getGestureEnabled reports "not enabled" rather than "not
		// yet read".
		gestureEnabled = 0;
		gesture = null;
	}

	// The names the screens call: logged in means a user id is loaded (loadIfUnset).
	public static boolean isLoggedIn() {
		// Uses the same test as loadIfUnset: any id of 0 or below means not logged in.
		return userId > 0;
	}

	/** Writes the pending prefs. */
	public void save() {
		// Each setter in this class already commits, so this only flushes edits that were added
		// without a commit.
		prefsEditor.commit();
	}

	public void close() {
		// After this call prefs and prefsEditor are null, so any preference-based method on this
		// instance fails.
		releasePrefs();
	}

	public void loadFromDatabase(SQLiteDatabase database) {
		// Same as loadCurrentUser, so it needs the Context constructor for the session-id reload.
		loadCurrentUser(database);
	}

	public static String getHeadFilePath(Context context, int userId) {
		// Both path aliases resolve to the per-id file name used by getHeadIconPathById.
		return getHeadIconPathById(context, userId);
	}

	public static String getHeadImagePath(Context context, int userId) {
		return getHeadIconPathById(context, userId);
	}

	public String getHeadUrl(SQLiteDatabase database) {
		// Returns the cached head icon or loads it lazily, with the same rules as loadHeadIco.
		return loadHeadIco(database);
	}

	public String getPassword(SQLiteDatabase database) {
		// Returns the decoded password produced by loadUserPwd.
		return loadUserPwd(database);
	}

	public void saveRouterSn(String sn) {
		// Writes only prefs and the static field; the table is not touched.
		setRouterSn(sn);
	}

	public void saveRouter(String sn, String serverIp, SQLiteDatabase database) {
		// Writes only the table row of the static userId; the static routerSn and prefs stay as
		// they were.
		updateRouter(sn, serverIp, database);
	}

	/**
	 * 释放sp操作对象
	 */
	public void releasePrefs() {
		// Drops both references so this instance no longer holds the preferences object.
		prefs = null;
		prefsEditor = null;
	}

	@Override
	public String toString() {
		String nl = "===";
		// Joins the fields with "===" separators for logging, and includes instance fields such as
		// sex, age and email that the static reset methods do not clear.
		return "===user_id==" + userId + nl + "user_name==" + userName + nl + "user_pwd==" + userPwd + nl + "family_id==" + familyId + nl + "user_head_ico==" + headIco + nl + "sex=="
				+ sex + nl + "age==" + age + nl + "phone_number==" + phoneNumber + nl + "email==" + email + nl + "permission==" + permission + nl + "note==" + note
				+ nl + "router_addr==" + routerAddr + nl + "router_sn==" + routerSn;
	}

	/**
	 * 
	 * <p>
	 * Title: updateUserHeadIco
	 * </p>
	 * 功能: 更新用户头像
	 * 
	 * @param user_id
	 * @param icon_url
	 * @param database
	 * @return 是否更新成功
	 */
	public boolean updateUserHeadIco(int user_id, String icon_url, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		// The update runs only when hasUser finds the id; the result is true when rows ends above
		// 0.
		if (hasUser(user_id, database)) {
			values.put("user_head_ico", icon_url);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: updateSex
	 * </p>
	 * 功能: 更新用户性别
	 * 
	 * @param user_id
	 *            用户ID
	 * @param sex
	 *            性别
	 * @param database
	 *            数据库
	 * @return 是否更新成功
	 */
	public boolean updateSex(int user_id, byte sex, SQLiteDatabase database) {
		// Same flow as the other single-column updaters, except that exceptions from the check or
		// the update are caught and printed.
		boolean result = false;
		long rows = 1;
		ContentValues values;
		try {
			values = new ContentValues();
			if (hasUser(user_id, database)) {
				values.put("sex", sex);
				rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = rows > 0;
		return result;
	}

	public boolean updateAge(int user_id, short age, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		if (hasUser(user_id, database)) {
			values.put("age", age);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * <p>
	 * Title: updateEmail
	 * </p>
	 * 功能: 更新用户邮箱
	 * 
	 * @param user_id
	 * @param email
	 * @param database
	 * @return
	 */
	public boolean updateEmail(int user_id, String email, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		if (hasUser(user_id, database)) {
			values.put("email", email);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: updateNote
	 * </p>
	 * 功能: 更新备注
	 * 
	 * @param user_id
	 * @param note
	 * @param database
	 * @return
	 */
	public boolean updateNote(int user_id, String note, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		if (hasUser(user_id, database)) {
			values.put("note", note);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: updatePhoneNumber
	 * </p>
	 * 功能: 更新手机号
	 * 
	 * @param user_id
	 * @param phone_number
	 * @param database
	 * @return
	 */
	public boolean updatePhoneNumber(int user_id, String phone_number, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		if (hasUser(user_id, database)) {
			values.put("phone_number", phone_number);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: updateUserPwd
	 * </p>
	 * 功能: 更新用户密码
	 * 
	 * @param user_id
	 * @param user_pwd
	 * @param database
	 * @return 是否更新成功
	 */
	public boolean updateUserPwd(int user_id, String user_pwd, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		if (hasUser(user_id, database)) {
			// Passed through Utils.encryptDes before storage, matching saveUser and
			// saveUserAccount, so loadUserPwd can decode it.
			values.put("user_pwd", Utils.encryptDes(user_pwd));
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * 
	 * <p>
	 * Title: updateFamilyName
	 * </p>
	 * 功能: 更新家庭名称
	 * 
	 * @param user_id
	 * @param family_name
	 * @param database
	 * @return 是否更新成功
	 */
	public boolean updateFamilyName(int user_id, String family_name, SQLiteDatabase database) {
		boolean result = false;
		long rows = 1;
		ContentValues values;
		values = new ContentValues();
		if (hasUser(user_id, database)) {
			values.put("family_name", family_name);
			rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
		}
		result = rows > 0;
		return result;
	}

	/**
	 * <p>
	 * Title: updateUserFamilyId
	 * </p>
	 * 功能: 更新家庭ID
	 * 
	 * @param user_id
	 * @param family_id
	 * @return 是否更新成功
	 */
	public boolean updateUserFamilyId(int user_id, int family_id, SQLiteDatabase database) {
		boolean result = false;
		// A null database returns false without a query.
		if (database != null) {
			long rows = 1;
			ContentValues values;
			values = new ContentValues();
			if (hasUser(user_id, database)) {
				values.put("family_id", family_id);
				rows = database.update("tb_user_info", values, "user_id=" + user_id, null);
			}
			result = rows > 0;
		}
		return result;
	}

	/**
	 * 生日
	 *
	 * @return
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 生日
	 *
	 * @param birthday
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 昵称
	 *
	 * @return
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * 昵称
	 *
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 门锁账号
	 *
	 * @return
	 */
	public String getJssPhone() {
		return jssPhone;
	}

	/**
	 * 门锁账号
	 *
	 * @param jssPhone
	 */
	public void setJssPhone(String jssPhone) {
		this.jssPhone = jssPhone;
	}

	/**
	 * 添加SN
	 *
	 * @param sn
	 * @param server_ip
	 * @param database
	 */
	public void updateRouter(String sn, String server_ip, SQLiteDatabase database) {
		try {
			ContentValues values = new ContentValues();
			values.put("router_sn", sn);
			values.put("server_ip", server_ip);
			// Targets the row of the static userId, and any exception is printed and swallowed, so
			// the caller gets no signal of failure.
			database.update("tb_user_info", values, "user_id=" + userId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param database
	 * @param user_id
	 * @return
	 */
	public static User loadUser(SQLiteDatabase database, int user_id) {
		User user = null;
		// The id is concatenated into the SQL as an int.
		String sql = "SELECT * FROM tb_user_info where user_id=" + user_id;
		if (database != null && database.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, null);
				// The result stays null for a missing row, a null or closed database, or an
				// exception.
				if (cursor.moveToFirst()) {
					user = new User();
					user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
					user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
					System.out.println("=onItemClick===" + user.getName() + "===cursor.getColumnIndex(user_pwd)==");
					user.setEmail(Utils.decryptDesDefault(cursor.getString(cursor.getColumnIndex("user_pwd"))));
					System.out.println("=onItemClick===" + user.getName() + "===cursor.getColumnIndex(user_pwd)=22=");
					user.setLevel(cursor.getInt(cursor.getColumnIndex("permission")));
					user.setStatus(cursor.getInt(cursor.getColumnIndex("family_id")));

					user.setAddress(cursor.getString(cursor.getColumnIndex("user_head_ico")));
					user.setAccount(cursor.getString(cursor.getColumnIndex("router_addr")));
					user.setPassword(cursor.getString(cursor.getColumnIndex("router_sn")));

					user.setFlag((byte) cursor.getInt(cursor.getColumnIndex("sex")));
					user.setSortOrder((short) cursor.getInt(cursor.getColumnIndex("age")));

					user.setNickname(cursor.getString(cursor.getColumnIndex("phone_number")));
					user.setRemark(cursor.getString(cursor.getColumnIndex("email")));
					user.setRegion(cursor.getString(cursor.getColumnIndex("note")));
					user.setCity(cursor.getString(cursor.getColumnIndex("family_name")));
					user.setProvince(cursor.getString(cursor.getColumnIndex("birthday")));

					user.setCountry(cursor.getString(cursor.getColumnIndex("nickname")));
					user.setTimezone(cursor.getString(cursor.getColumnIndex("jss_phone")));

					user.setEnabled(cursor.getInt(cursor.getColumnIndex("is_remember_pwd")) == 1);
					// 门锁新增字段
					user.setGroupId(cursor.getInt(cursor.getColumnIndex("isEnableGesture")));
					user.setIconUrl(Utils.decryptDesDefault(cursor.getString(cursor.getColumnIndex("gesture"))));
					user.setGender(cursor.getInt(cursor.getColumnIndex("gesture_errs")));
					user.setAge(cursor.getInt(cursor.getColumnIndex("gesture_stealth")));
					user.setRememberPassword(cursor.getInt(cursor.getColumnIndex("is_allow_granted")) == 1);

				}
				// Returning inside try still runs the finally block, so the cursor is closed on
				// every path.
				return user;
			} catch (Exception e) {
				e.printStackTrace();
				return user;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return user;
	}

	public static void resetCachedUserFields() {
		// 切换用户时，重置本地缓存的用户信息
		userId = -1;

		familyId = -1;

		// Clearing userName and phoneNumber makes loadUserName and loadPhoneNumber query the table
		// again on their next call.
		userName = null;
		phoneNumber = null;

		routerAddr = null;
		routerSn = null;

		// Matches the default of loadSessionId, so the cache reads as if no session had been
		// stored.
		sessionId = "0";

		permission = 0;
		serverIp = null;

		gestureEnabled = 0;
		gesture = null;
	}

	/**
	 * A callback type that receives a drawable and the view to put it on; no implementation is
	 * part of this class.
	 */
	public interface DrawableBinder {
		/**
		 * 
		 * <p>
		 * Title: bindDrawable
		 * </p>
		 * 功能: 为指定组件设置图片
		 * 
		 * @param drawable
		 * @param com
		 *            待设置图片的组件
		 */
		public void bindDrawable(Drawable drawable, View com);
	}
}
