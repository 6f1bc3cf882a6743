/*
 * Builds AppSetting's song list off the UI thread, marks the current push sound and posts message
 * 256 to updateHandler when done. The saved custom sound is matched by URI, and when none is saved
 * the default notification sound is matched instead.
 */
package app.sh.iuiot.app;

import android.media.RingtoneManager;

import app.sh.iuiot.smarthome.model.table.Song;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.MusicScanner;

import java.util.ArrayList;

class SongScanThread extends Thread {
	
	final AppSetting owner;
	
	SongScanThread(AppSetting owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.songs = MusicScanner.scanExternal(owner);
		
		ArrayList<Song> songs = MusicScanner.scanRingtones(owner);
		if (songs != null) {
			// External audio is scanned first and ringtones are then inserted at index 0, so
			// ringtones lead the list.
			if (owner.songs == null)
				owner.songs = songs;
			else
				owner.songs.addAll(0, songs);
		}
		
		String defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
		System.out.println("====defualt ring uri=="+defaultUri);
		owner.pageIndex = -1;
		// A null list throws inside this try, so message 256 is still sent, with pageIndex at -1.
		try {
			for (int i = 0; i < owner.songs.size(); i++) {
				Song song = owner.songs.get(i);
				song.printInfo();

				if (song != null && song.getUri() != null) {
					if (UserInfo.getCustomPushSound() != null) {
						// The URI match ignores case, and the break leaves only the first match
						// selected.
						if (UserInfo.getCustomPushSound().equalsIgnoreCase(song.getUri())) {
							song.setSelected(true);
							owner.pageIndex = i;
							break;
						}
					} else {
						if (defaultUri.equalsIgnoreCase(song.getUri())) {
							song.setSelected(true);
							owner.pageIndex = i;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (owner.updateHandler != null)
			owner.updateHandler.sendEmptyMessage(256);
	}
	
}
