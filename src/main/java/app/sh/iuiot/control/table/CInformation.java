/*
 * Stores and reads message records in tb_info through the database provided by Base, building each
 * Information object from twelve columns. Reads are scoped to a family: a row matches when either
 * its family_id or its allow_family_id equals the given id. queryInformationList first deletes
 * rows older than the current user's push duration, so listing also deletes; the map read and the
 * single-row read do not. Writes copy Information fields into columns, and updates and deletes
 * select rows by the numeric id.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.sh.iuiot.smarthome.model.table.Information;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CInformation extends Base {
    public CInformation(){

    }
	
	public CInformation(Context context){
		super(context);
	}
	
	/**
	 * Public wrapper returning the same handle as getDatabase().
	 */
	public SQLiteDatabase getDatabase2() {
		return getDatabase();
	}
	
	/**
	 * 删除过期的具体信息
	 * @param dbDatabase
	 * @return
	 */
	public int deleteExpiredInfo(SQLiteDatabase dbDatabase) {
		// Loads the current user through getDatabase() to read the push duration in months, but
		// deletes through the database passed in. Example: a duration of 3 sets the cutoff to now
		// minus three months, and rows whose date_time text sorts before that cutoff are deleted.
		int iReturn = -1;
		if (dbDatabase != null) {
			UserInfo userInfo = new UserInfo();
			userInfo.loadCurrentUser(getDatabase());
			int iMonth = userInfo.getPushDuration();   //返回推送的持续月份数
			int iFamilyId = UserInfo.familyId;
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, -iMonth);
			// The fixed-width yyyy-MM-dd HH:mm:ss text sorts in time order. The string <
			// comparison below relies on this, provided date_time uses the same pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sDateTime = sdf.format(calendar.getTime());
			System.out.println("==get_list2=sDateTime="+sDateTime);
			if (TextUtils.isEmpty(sDateTime)) {
				return iReturn;
			}else {
				dbDatabase.beginTransaction();
				try {
					// The scope comes from the static UserInfo.familyId, not from a family id
					// passed by a caller. Returns 1 after commit, or -1 when the database is null
					// or the delete throws.
					int iDelCount = dbDatabase.delete("tb_info", "date_time<'"+sDateTime+"' AND (family_id="+UserInfo.familyId+" OR allow_family_id="+UserInfo.familyId+")", null);
					System.out.println("====delete_info_nums=sDateTime===="+iDelCount);
					dbDatabase.setTransactionSuccessful();
					iReturn = 1;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					dbDatabase.endTransaction();
				}
			}
		}
		return iReturn;
	}
	
	/**
	 * 查询信息列表
	 * @param iType    小于0:全部
	 * @param iFamilyId
	 * @return
	 */
	public ArrayList<Information> queryInformationList(int iType, int iFamilyId){
		// The purge runs first so expired rows are left out of the list. It uses the current
		// user's family, which may differ from iFamilyId.
		deleteExpiredInfo(getDatabase());
		ArrayList<Information> informations = new ArrayList<Information>();
		String sWhere = "SELECT * FROM tb_info  WHERE "+"(family_id="+iFamilyId+" OR allow_family_id="+iFamilyId+") ";
		// A negative iType lists all types; zero or more adds a type filter. Results come newest
		// first by date_time text.
		if (iType >= 0) {
			sWhere += " AND type="+iType;
		}
		sWhere += " ORDER BY date_time DESC";
		Cursor  cursor = getDatabase().rawQuery(sWhere, null);
		if (cursor.moveToFirst()) {
			int iIdCol = cursor.getColumnIndex("id");
			int iSnCol = cursor.getColumnIndex("sn");
			int iTypeCol = cursor.getColumnIndex("type");
			int iTitleCol = cursor.getColumnIndex("title");
			int iContentCol = cursor.getColumnIndex("content");
			int iDateCol = cursor.getColumnIndex("date_time");
			int iFlagCol = cursor.getColumnIndex("flag");
			int iFamilyCol = cursor.getColumnIndex("family_id");
			int iUserIdCol = cursor.getColumnIndex("r_user_id");
			int iUserNCol = cursor.getColumnIndex("r_user_name");
			int iAllowFamilyCol = cursor.getColumnIndex("allow_family_id");
			int iFamilyNCol = cursor.getColumnIndex("family_name");
			// The list is replaced by one sized to the row count; an empty result keeps the list
			// created above.
			informations = new ArrayList<Information>(cursor.getCount());
			
			do {
				Information information = new Information(cursor.getInt(iIdCol), cursor.getString(iSnCol), cursor.getInt(iTypeCol), 
						cursor.getString(iTitleCol), cursor.getString(iContentCol), cursor.getString(iDateCol), (byte)cursor.getInt(iFlagCol), 
						cursor.getInt(iFamilyCol), cursor.getInt(iUserIdCol), cursor.getString(iUserNCol), cursor.getInt(iAllowFamilyCol),
						cursor.getString(iFamilyNCol));

				informations.add(information);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return informations;
	}
	
	public HashMap<Integer,Information> queryInformationMap(int iType, int iFamilyId) {
		// Uses the same filter and columns as queryInformationList but skips the expiry purge.
		// Rows are keyed by info id so callers can look them up directly.
		HashMap<Integer,Information> informations = new HashMap<Integer, Information>();
		String sWhere = "SELECT * FROM tb_info  WHERE "+"(family_id="+iFamilyId+" OR allow_family_id="+iFamilyId+") ";
		if (iType >= 0) {
			sWhere += " AND type="+iType;
		}
		sWhere += " ORDER BY date_time DESC";
		Cursor  cursor = getDatabase().rawQuery(sWhere, null);
		if (cursor.moveToFirst()) {
			int iIdCol = cursor.getColumnIndex("id");
			int iSnCol = cursor.getColumnIndex("sn");
			int iTypeCol = cursor.getColumnIndex("type");
			int iTitleCol = cursor.getColumnIndex("title");
			int iContentCol = cursor.getColumnIndex("content");
			int iDateCol = cursor.getColumnIndex("date_time");
			int iFlagCol = cursor.getColumnIndex("flag");
			int iFamilyCol = cursor.getColumnIndex("family_id");
			int iUserIdCol = cursor.getColumnIndex("r_user_id");
			int iUserNCol = cursor.getColumnIndex("r_user_name");
			int iAllowFamilyCol = cursor.getColumnIndex("allow_family_id");
			int iFamilyNCol = cursor.getColumnIndex("family_name");
			informations = new HashMap<Integer, Information>(cursor.getCount());
			
			do {
				Information information = new Information(cursor.getInt(iIdCol), cursor.getString(iSnCol), cursor.getInt(iTypeCol), 
						cursor.getString(iTitleCol), cursor.getString(iContentCol), cursor.getString(iDateCol), (byte)cursor.getInt(iFlagCol), 
						cursor.getInt(iFamilyCol), cursor.getInt(iUserIdCol), cursor.getString(iUserNCol), cursor.getInt(iAllowFamilyCol),
						cursor.getString(iFamilyNCol));

				informations.put(information.getInfoId(),information);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return informations;
	}
	
	/**
	 * 查询信息
	 * @param iInfoId
	 * @return
	 */
	public Information queryInformation(int iInfoId) {
		// Stays null when no row has the id.
		Information information = null;

		String sSql = "SELECT * FROM tb_info WHERE id="+iInfoId;
		Cursor  c = getDatabase().rawQuery(sSql, null);
		if(c.moveToFirst()) {
			int iIdCol = c.getColumnIndex("id");
			int iSnCol = c.getColumnIndex("sn");
			int iTypeCol = c.getColumnIndex("type");
			int iTitleCol = c.getColumnIndex("title");
			int iContentCol = c.getColumnIndex("content");
			int iDateCol = c.getColumnIndex("date_time");
			int iFlagCol = c.getColumnIndex("flag");
			int iFamilyCol = c.getColumnIndex("family_id");
			int iUserIdCol = c.getColumnIndex("r_user_id");
			int iUserNCol = c.getColumnIndex("r_user_name");
			int iAllowFamilyCol = c.getColumnIndex("allow_family_id");
			int iFamilyNCol = c.getColumnIndex("family_name");
			
			information = new Information(c.getInt(iIdCol), c.getString(iSnCol), c.getInt(iTypeCol), 
					c.getString(iTitleCol), c.getString(iContentCol), c.getString(iDateCol), (byte)c.getInt(iFlagCol), 
					c.getInt(iFamilyCol), c.getInt(iUserIdCol), c.getString(iUserNCol), c.getInt(iAllowFamilyCol),
					c.getString(iFamilyNCol));
		}
		c.close();
		return information;
	}
	
	/**
	 * 插入信息
	 * @param information
	 * @return
	 */
	public long insertInformation(Information information) {
		// The pairing below is the stored mapping, and updateInformation must keep it identical. Returns
		// the new row id, or -1 on failure.
		ContentValues values = new ContentValues(9);
		values.put("type", information.getType());
		values.put("sn", information.getSn());
		values.put("title", information.getTitle());
		values.put("content", information.getContent());
		values.put("date_time", information.getDate());
		values.put("flag", information.getFlag());
		values.put("family_id", information.getFamilyId());
		values.put("r_user_id", information.getRUserId());
		values.put("r_user_name", information.getRUserName());
		values.put("allow_family_id", information.getAllowFamilyId());    //信息授权的组ID
		values.put("family_name", information.getFamilyName());  //信息授权的组名称
		
		return getDatabase().insert("tb_info", null, values);
	}
	
	/**
	 * 更新信息
	 * @param information
	 * @return
	 */
	public int updateInformation(Information information) {
		// sn is not written, so an update keeps the stored serial. The row is chosen by getInfoId,
		// and the result is the number of rows changed.
		ContentValues values = new ContentValues(8);
		values.put("type", information.getType());
		values.put("title", information.getTitle());
		values.put("content", information.getContent());
		values.put("date_time", information.getDate());
		values.put("flag", information.getFlag());
		values.put("family_id", information.getFamilyId());
		values.put("r_user_id", information.getRUserId());
		values.put("r_user_name", information.getRUserName());
		values.put("allow_family_id", information.getAllowFamilyId());
		values.put("family_name", information.getFamilyName());  //信息授权的组名称
		return getDatabase().update("tb_info", values, "id="+information.getInfoId(), null);
	}
	
	/**
	 * 更新信息的阅读状态
	 * @param iInfoId
	 * @param iFlag
	 * @return
	 */
	public int updateFlag(int iInfoId, byte iFlag) {
		ContentValues values = new ContentValues(1);
		values.put("flag", iFlag);
		// Returns the number of rows changed, which is 0 when no row has that id.
		return getDatabase().update("tb_info", values, "id="+iInfoId, null);
	}
	
	/**
	 * 删除信息
	 * @param iInfoId
	 * @return
	 */
	public int deleteInformation( int iInfoId) {
		return getDatabase().delete("tb_info", "id="+iInfoId, null);
	}
	
	/**
	 * 删除信息
	 * @param sIds
	 * @return
	 */
	public int deleteInformationsByIds( String sIds) {
		// sIds is placed as written inside IN (...), so it must be a comma-separated list of ids.
		// Example: "3,5,8" gives id in (3,5,8).
		return getDatabase().delete("tb_info", "id in ("+sIds+")", null);
	}
	
	/**
	 * 删除信息列表
	 * @param informations
	 * @return
	 */
	public int deleteInformationList( ArrayList<Information> informations) {
		// All deletions run in one transaction, so any exception, including iterating a null list,
		// rolls every deletion back. Null entries are skipped.
		getDatabase().beginTransaction();
    	try {
    		for (Information information : informations) {
    			if (information != null) {
    				deleteInformation(information.getInfoId());
				}
			}
    		
    		getDatabase().setTransactionSuccessful();
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}finally{
    		getDatabase().endTransaction();
    	}
		return -1;
	}
}
