/*
 * Receives results from the detail screen's toggle switch; both onClick forms have empty bodies,
 * so a toggle changes no activity state.
 */
package app.sh.iuiot.note;

import app.sh.iuiot.custom.ClickListener;

class NoteDetailCallback implements ClickListener{
	
	final NoteDetailActivity activity;

	NoteDetailCallback(NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}

	@Override
	public void onClick(boolean result) {
	
	}

	@Override
	public void onClick(boolean result, int selected) {
	}

}
