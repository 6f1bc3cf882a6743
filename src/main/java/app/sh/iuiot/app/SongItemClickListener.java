package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.smarthome.model.table.Song;
import app.sh.iuiot.utils.Log;

class SongItemClickListener implements AdapterView.OnItemClickListener {
	
	final AppSetting owner;
	
	SongItemClickListener(AppSetting homeAcitivity) {
		owner = homeAcitivity;
	}
	
	/**
	 * The tapped song is always marked selected and played. Tapping the current index returns
	 * early. Otherwise the old selection is cleared if it is in range, and pageIndex moves to the
	 * tap. Out-of-range taps are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		Log.println("===setOnItemClickListener=====arg2=="+arg2);
		if (owner.songs != null && arg2 < owner.songs.size()) {
			Song song = owner.songs.get(arg2);		
			if (song != null) {
				song.setSelected(true);
				owner.playSound(song.getUri());
				if (owner.pageIndex == arg2) //选择没发生改变，保持原状态不变
					return;
				if (owner.songs.size() > owner.pageIndex && owner.pageIndex >= 0)
					owner.songs.get(owner.pageIndex).setSelected(false);
				
				if (owner.adapter != null)
					owner.adapter.notifyDataSetChanged();
			}
			owner.pageIndex = arg2;
		}
	}

}
