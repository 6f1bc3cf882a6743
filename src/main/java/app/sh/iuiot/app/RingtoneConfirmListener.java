/*
 * Confirms the ringtone choice: the song at pageIndex is saved on a SongSaveThread and its title
 * is shown. Then the player stops and the dialog goes to Utils.setDialogShowing with true.
 */
package app.sh.iuiot.app;

import android.content.DialogInterface;

import app.sh.iuiot.utils.Utils;

class RingtoneConfirmListener implements DialogInterface.OnClickListener {
	
	final AppSetting owner;
	
	RingtoneConfirmListener(AppSetting owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// pageIndex is -1 when nothing is selected, so this bounds check skips the save.
		if (owner.songs.size() > owner.pageIndex && owner.pageIndex >= 0) {
			
			final String songUri = owner.songs.get(owner.pageIndex).getUri();
			final String songTitle = owner.songs.get(owner.pageIndex).getTitle();
			
			new SongSaveThread(this, songUri, songTitle).start();
			
			if (songTitle != null) {
				owner.pushSoundText.setText(songTitle);
			}
		}
		
		owner.stopPlayer();
		Utils.setDialogShowing(dialog, true);
		
	}
	
}
