/*
 * Opens a SQLite database by file name and creates the table that file needs. The diary file gets
 * NOTE with four text columns, and any other name gets note with an autoincrement id, text columns
 * and two integer flags.
 */
package app.sh.iuiot.note;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDbHelper extends SQLiteOpenHelper{
	/**
	 * Schema version used by the two-argument constructor; raising it sends existing files through
	 * onUpgrade.
	 */
	private static final int version = 11;


	public NoteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public NoteDbHelper(Context context, String name, int version) {
		this(context, name,  null, version);
	}
	
	public NoteDbHelper(Context context, String name) {
		this(context, name, version);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The diary (MainActivity, EditActivity) keeps its own file; NOTE and note would be one
		// table in one file.
		if ("diary.db".equals(getDatabaseName())) {
			db.execSQL("CREATE TABLE IF NOT EXISTS NOTE(title VARCHAR, content VARCHAR,"
					+ " datetime VARCHAR(60), alerttime VARCHAR(60))");
			return;
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS note("
				+ "id\tINTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "content \tVARCHAR," + "address \tVARCHAR,"
				+ "date\t\tVARCHAR(60)," + "action \tINTEGER," + "repeat\tINTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLite table names ignore case, so this also drops NOTE in diary.db, and every upgrade
		// leaves an empty table.
		db.execSQL("DROP TABLE IF EXISTS note");
		onCreate(db);
	}

	
}
