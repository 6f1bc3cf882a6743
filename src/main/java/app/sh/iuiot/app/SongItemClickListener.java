/*
 * Plays each tapped song and moves the single selection mark to it, tracked by owner.pageIndex,
 * redrawing the list only when the selection changes.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Song;
import app.sh.iuiot.utils.Log;

class SongItemClickListener implements AdapterView.OnItemClickListener {
	
	final AppSetting owner;
	
	SongItemClickListener(AppSetting owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Log.println("===setOnItemClickListener=====arg2=="+position);
		if (owner.songs != null && position < owner.songs.size()) {
			Song song = owner.songs.get(position);		
			if (song != null) {
				song.setSelected(true);
				owner.playSound(song.getUri());
				// Tapping the selected item again replays it but returns here, before the step
				// that clears the old selection and would unmark it.
				if (owner.pageIndex == position) //选择没发生改变，保持原状态不变
					return;
				if (owner.songs.size() > owner.pageIndex && owner.pageIndex >= 0)
					owner.songs.get(owner.pageIndex).setSelected(false);
				
				if (owner.adapter != null)
					owner.adapter.notifyDataSetChanged();
			}
			owner.pageIndex = position;
		}
	}

}
