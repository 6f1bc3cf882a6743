/*
 * Reads and writes notes in the "note" table of note.db through NoteDbHelper, asking it for a
 * database handle on every call. Each Note field maps to a column of the same name. Rows are
 * matched by id for updates and by exact content for deletes.
 */
package app.sh.iuiot.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class NoteStore {
	NoteDbHelper helper = null;

	public NoteStore(Context context) {
		helper = new NoteDbHelper(context, "note.db");
	}

	/**
	 * Returns notes with the newest id first, or null rather than an empty list when the table has
	 * no rows, so callers must check for null.
	 */
	public ArrayList<Note> getAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<Note> lists = new ArrayList<Note>();
		Cursor cursor = db.query("note", null, null, null, null, null,
				"id desc");

		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int action = cursor.getInt(cursor.getColumnIndex("action"));
			int repeat = cursor.getInt(cursor.getColumnIndex("repeat"));

			Note note = new Note(id, content, address, date, action, repeat);
			Log.println("=id=====" + id);
			lists.add(note);
		}

		cursor.close();
		Log.println("==lists=" + lists);
		if (lists != null && lists.size() > 0) {
			return lists;
		}
		return null;
	}

	/**
	 * Leaves id out of the values, so only the five content fields are written and the row's id is
	 * not taken from the note.
	 */
	public void insert(Note note) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content", note.getContent());
		values.put("address", note.getAddress());
		values.put("date", note.getDate());
		values.put("action", note.getAction());
		values.put("repeat", note.getRepeat());
		db.insert("note", null, values);
	}

	public void update(Note note) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content", note.getContent());
		values.put("address", note.getAddress());
		values.put("date", note.getDate());
		values.put("action", note.getAction());
		values.put("repeat", note.getRepeat());
		// The id is concatenated into the where clause as a number; if no row has that id, nothing
		// changes.
		db.update("note", values, "id=" + note.getId(), null);
	}

	/**
	 * Removes every row whose content equals the argument exactly, so duplicate notes with the
	 * same text are all deleted.
	 */
	public void deleteByContent(String content) {
		Log.println("==content=" + content);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM note WHERE content=?",
				new Object[] { content });

	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM note");
	}
}
