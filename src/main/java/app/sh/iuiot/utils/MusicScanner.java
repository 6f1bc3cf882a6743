/*
 * Builds lists of Song objects from the platform media store. scanExternal and scanInternal query
 * the external and internal audio tables for MP3 and WMA entries, then hand the cursor to
 * readSongs. scanRingtones walks a RingtoneManager cursor through readRingtones. Each public scan
 * returns null when the context is null, when there are no rows, or when an exception is thrown,
 * and it closes its cursor in a finally block.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import app.sh.iuiot.smarthome.model.table.Song;

import java.util.ArrayList;

public class MusicScanner {
	Context context;

	public MusicScanner(Context context) {
		this.context = context;
	}

	public static ArrayList<Song> scanExternal(Context context) {
		if (context == null) {
			return null;
		}
		Cursor cursor = null;
		ArrayList<Song> songs = null;
		try {
			// The projection order fixes the indexes that readSongs reads: 0 id, 1 display name, 2
			// title, 3 duration, 4 artist, 5 album, 6 year, 7 MIME type, 8 size, 9 data path. The
			// selection keeps rows whose MIME type equals either argument.
			cursor = context
					.getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Media._ID,
									MediaStore.Audio.Media.DISPLAY_NAME,
									MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media.DURATION,
									MediaStore.Audio.Media.ARTIST,
									MediaStore.Audio.Media.ALBUM,
									MediaStore.Audio.Media.YEAR,
									MediaStore.Audio.Media.MIME_TYPE,
									MediaStore.Audio.Media.SIZE,
									MediaStore.Audio.Media.DATA },
							MediaStore.Audio.Media.MIME_TYPE + "=?"
									+ " or " + MediaStore.Audio.Media.MIME_TYPE
									+ "=?",
							new String[] { "audio/mpeg", "audio/x-ms-wma" },
							null);
			// If the query or readSongs throws, songs stays null, and that null is returned after
			// the cursor is closed.
			songs = readSongs(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return songs;
	}

	public static ArrayList<Song> scanRingtones(Context context) {
		ArrayList<Song> songs = null;
		Cursor cursor = null;
		if (context == null) {
			return null;
		}
		try {
			RingtoneManager ringtoneManager = new RingtoneManager(context);
			ringtoneManager.setType(2);
			cursor = ringtoneManager.getCursor();
			songs = readRingtones(ringtoneManager, context, cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return songs;
	}

	public static ArrayList<Song> scanInternal(Context context) {
		if (context == null) {
			return null;
		}
		ArrayList<Song> songs = null;
		Cursor cursor = null;
		try {
			// Uses the same projection and selection as scanExternal but reads the internal table,
			// so readSongs can use the same column indexes.
			cursor = context
					.getContentResolver()
					.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
							new String[] { MediaStore.Audio.Media._ID,
									MediaStore.Audio.Media.DISPLAY_NAME,
									MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media.DURATION,
									MediaStore.Audio.Media.ARTIST,
									MediaStore.Audio.Media.ALBUM,
									MediaStore.Audio.Media.YEAR,
									MediaStore.Audio.Media.MIME_TYPE,
									MediaStore.Audio.Media.SIZE,
									MediaStore.Audio.Media.DATA },
							MediaStore.Audio.Media.MIME_TYPE + "=?"
									+ " or " + MediaStore.Audio.Media.MIME_TYPE
									+ "=?",
							new String[] { "audio/mpeg", "audio/x-ms-wma" },
							null);
			songs = readSongs(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return songs;
	}

	private static ArrayList<Song> readRingtones(
			RingtoneManager ringtoneManager, Context context, Cursor cursor) {
		// An empty cursor gives null rather than an empty list, so callers must check for null.
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}

		if (ringtoneManager == null) {
			return null;
		}
		// index counts rows from 0 in step with the cursor, so getRingtoneUri(index) returns the
		// URI of the row just read.
		int index = 0;
		ArrayList<Song> songs = new ArrayList<Song>(cursor.getCount());
		do {
			Song song = new Song();

			song.setRingtone(true);
			song.setTitle(cursor.getString(1));

			Uri uri = ringtoneManager.getRingtoneUri(index++);

			// A null URI is stored as an empty path.
			song.setPath(uri == null ? "" : uri.toString());

			songs.add(song);
		} while (cursor.moveToNext());
		return songs;
	}

	private static ArrayList<Song> readSongs(Cursor cursor) {
		ArrayList<Song> songs = null;
		// A null or empty cursor returns null, the same as in readRingtones.
		if ((cursor == null) || (!cursor.moveToFirst())) {
			return null;
		}
		songs = new ArrayList<Song>(cursor.getCount());
		do {
			Song song = new Song();
			int id = cursor.getInt(0);
			song.setId(id);
			String displayName = cursor.getString(1);
			song.setDisplayName(displayName);
			String title = cursor.getString(2);
			song.setTitle(title);
			int duration = cursor.getInt(3);
			song.setDuration(duration);
			String singer = cursor.getString(4);
			song.setArtist(singer);
			String album = cursor.getString(5);
			song.setAlbum(album);
			// A missing year is stored as the text undefine, and the same text marks a missing
			// size below.
			if (cursor.getString(6) != null) {
				String year = cursor.getString(6);
				song.setYear(year);
			} else {
				song.setYear("undefine");
			}

			// Matching is done after trimming and lower-casing, and a MIME type that matches
			// neither value leaves the format unset.
			if ("audio/mpeg".equals(cursor.getString(7).trim().toLowerCase())) {
				song.setFormat("mp3");
			} else if ("audio/x-ms-wma".equals(cursor.getString(7).trim()
					.toLowerCase())) {
				song.setFormat("wma");
			}
			if (cursor.getString(8) != null) {
				// The size is read with getInt and widened to long, then formatFileSizeShort turns
				// it into short text.
				long size = cursor.getInt(8);
				song.setSize(Utils.formatFileSizeShort(size));
			} else {
				song.setSize("undefine");
			}
			// A null data column leaves the song's path unset.
			if (cursor.getString(9) != null) {
				String path = cursor.getString(9);
				song.setPath(path);
			}
			songs.add(song);
		} while (cursor.moveToNext());
		return songs;
	}
}
