/*
 * Opens or creates the SQLite file download.db at version 1. Its one table, filedownlog, holds a
 * row per download path and thread with the length downloaded so far.
 */
package app.sh.iuiot.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sh.iuiot.utils.Log;

public class DownloadDbHelper extends SQLiteOpenHelper{
    /**
     * Ignores factory and version and always passes null and DB_VERSION.
     */
    public DownloadDbHelper(Context context, SQLiteDatabase.CursorFactory factory,  
            int version) {  
        //上下文对象；数据库名称；游标工厂（通常是null）；数据库模型版本
        super(context, DB_NAME, null, DB_VERSION);  
        
    }  
      
    public DownloadDbHelper(Context context) {  
        //上下文对象；数据库名称；游标工厂（通常是null）；数据库模型版本
        super(context, DB_NAME, null, DB_VERSION);  
        
    }  
  
    private static final String DB_NAME = "download.db";  //数据库名称
    private static final int DB_VERSION = 1; 
  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
    	Log.println("===onCreate==00======");
        db.execSQL("create table filedownlog(_id INTEGER PRIMARY KEY AUTOINCREMENT,downpath varchar(80),threadid INTEGER,downlength INTEGER)"); 
        Log.println("===onCreate==11111======");
    }  
  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    	// Runs only once DB_VERSION is raised; dropping the table discards all saved progress.
    	db.execSQL("drop table filedownlog"); 
    	onCreate(db);
    }  
  
}
