/*
 * Opens the app's SQLite file "smarthome.db" through SmartHomeDbHelper and holds one helper and
 * one writable handle per instance. Opening, reopening and closing all lock on Base.class, so
 * every instance shares one lock. After close(), getDatabase() rebuilds both lazily.
 */
package app.sh.iuiot.control.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.utils.Log;

import java.io.File;

public class Base {
	public SmartHomeDbHelper helper;
	public SQLiteDatabase database;
	protected String databaseName = "smarthome.db";
	protected String databasePath = "";
	private Context context;

	public Base() {
	}
	
	public Base(Context cx){
		synchronized(Base.class){
			context = cx;
			initDatabasePath(cx); //初始化库文件的路径 databasePath
			close();			//close以前打开的数据库读写游标
			helper = new SmartHomeDbHelper(cx,databasePath);
			Log.println("========DatabaseName======" + helper);
			try{
				// Mode 0 creates the file in the app's database directory if it is missing. That
				// handle is closed at once and replaced by the helper's. A failure is only
				// printed, leaving database for getDatabase() to retry.
				database = cx.openOrCreateDatabase(databaseName, 0, null);
				if(database != null){
					database.close();
				}
				database = helper.getWritableDatabase();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 初始化数据库路径
	 * @param cx  context实例
	 */
	protected void initDatabasePath(Context cx){
		// getDatabasePath only resolves the name to a path, and the file need not exist yet.
		File dd = cx.getDatabasePath(databaseName);
		Log.println("======fp.existss===" + dd.exists());
		
		databasePath = dd.getPath();

		Log.println("===========init_db_path=========" + databasePath);
	}

	
	/**
	 * 获取数据库实例
	 * @return 可写的数据库实例
	 */
	public SQLiteDatabase getDatabase() {
		synchronized(Base.class){
			// After close() both fields are null. The instance made with the no-argument
			// constructor has a null context and an empty path here.
			if (helper == null) 
				helper = new SmartHomeDbHelper(context, databasePath);
			if (database == null || !database.isOpen())
				database = helper.getWritableDatabase();
		}
		return database;
	}

	
	/**
	 * 关闭数据库实例
	 */
	public void close() {
		synchronized(Base.class){
			if (helper != null) {
				helper.close();
				helper = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}
		}
	}
 
}
