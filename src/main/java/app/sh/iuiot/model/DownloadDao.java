/*
 * Keeps per-thread download progress in the filedownlog table of DownloadDbHelper's database,
 * keyed by download path and thread id. saveProgress inserts rows, updateProgress changes their
 * lengths, loadProgress and getDownloadedLength read them, and deleteByPath removes every row for
 * a path. Each database method opens the database, closes it before returning, and is synchronized
 * on this instance.
 */
package app.sh.iuiot.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class DownloadDao {  
    private DownloadDbHelper helper;  
      
    public DownloadDao(Context context){  
        helper = new DownloadDbHelper(context);  
    }  
  
    /** 
     * 获取每条线程已经下载的文件长度 
     */  
    public synchronized Map<Integer, Integer> loadProgress(String path){  
        SQLiteDatabase db = helper.getReadableDatabase();  
        Cursor cursor = db.rawQuery("select threadid,downlength from filedownlog where downpath=?",   
                new String[]{path});  
        // Thread ids are the keys, so two rows for the same thread leave only the later one read.
        // An unknown path gives an empty map.
        Map<Integer, Integer> progress = new HashMap<Integer, Integer>();  
        while(cursor.moveToNext()){  
        	Integer threadid=cursor.getInt(cursor.getColumnIndex("threadid"));
        	Integer downlength=cursor.getInt(cursor.getColumnIndex("downlength"));
        	Log.println("=========threadid===="+threadid+"==downlength="+downlength);
            progress.put(threadid,downlength );  
        }  
        cursor.close();  
        db.close();  
        return progress;  
    }  
    /**
     * 获取首条记录中已经下载的文件长度
    */
    public synchronized int getDownloadedLength(String path){  
    	// Stays 0 when the path has no rows. The query has no ORDER BY, so the first row is
    	// whichever SQLite returns first.
    	int  downlength=0;
        SQLiteDatabase db = helper.getReadableDatabase();  
        Cursor cursor = db.rawQuery("select threadid,downlength from filedownlog where downpath=?",   
                new String[]{path});  
        if(cursor.moveToNext()){  
        	Integer threadid=cursor.getInt(cursor.getColumnIndex("threadid"));
        	downlength=cursor.getInt(cursor.getColumnIndex("downlength"));
        	Log.println("=========threadid===="+threadid+"==downlength="+downlength);
        }  
        cursor.close();  
        db.close();  
        return downlength;  
    } 
    
    
    /** 
     * 保存每条线程已经下载的文件长度 
     */  
    public synchronized void saveProgress(String path,Map<Integer,Integer> map){  
       SQLiteDatabase db = helper.getWritableDatabase();  
       // If an insert throws, endTransaction runs without setTransactionSuccessful and rolls back
       // every row of this call.
       db.beginTransaction();
       try{  
    	   // Inserts without checking for existing rows, so a second call for the same path adds a
    	   // second set. An empty map inserts nothing.
    	   for(Integer threadId : map.keySet()){  
    		   db.execSQL("insert into filedownlog(downpath,threadid,downlength) values(?,?,?)",   
    				   new Object[]{path, threadId, map.get(threadId)});  
    	   }  
    	   db.setTransactionSuccessful(); 
       }finally{
          db.endTransaction();  
       }
       db.close();  
    }
    
    /** 
     * 更新每条线程已经下载的文件长度 
     */  
    public synchronized void updateProgress(String path,Map<Integer,Integer> map){  
       SQLiteDatabase db = helper.getWritableDatabase();  
       db.beginTransaction();
       try{  
    	   for(Integer threadId : map.keySet()){  
    		   // A thread with no matching row is skipped, because update inserts nothing.
    		   db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",   
    				   new Object[]{map.get(threadId),path,threadId});  
    	   }  
    	   db.setTransactionSuccessful(); 
       }finally{
          db.endTransaction();  
       }
       db.close();  
    }
  
      
    /** 
     * 删除对应的下载记录  
     */  
    public synchronized void deleteByPath(String path){  
       SQLiteDatabase db = helper.getWritableDatabase();  
       // Any error in the delete is printed and swallowed, and the database is still closed below.
       try{
    	   if(db.isOpen()){
    		   Log.println("delete path=="+path);
    		   db.execSQL("delete from filedownlog where downpath=?", new Object[]{path}); 
    	   }
    }catch (Exception e) {
    	e.printStackTrace();
	}
       db.close();  
    }  
      
    /** Same as saveProgress (the upgrade download's name for it). */
    public void save(String path, Map<Integer, Integer> map){
        saveProgress(path, map);
    }

    /** Same as deleteByPath (the upgrade download's name for it). */
    public void delete(String path){
        deleteByPath(path);
    }

}
