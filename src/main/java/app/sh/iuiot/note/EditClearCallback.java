/*
 * Receives the answer to the clear-all confirmation that EditClickListener shows, and on true
 * empties the edit screen's title and content fields.
 */
package app.sh.iuiot.note;

import app.sh.iuiot.custom.ResultCallback;

class EditClearCallback implements ResultCallback{
	final EditClickListener parent;

	EditClearCallback(EditClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(Object result) {
		// A null result would throw on unboxing.
		boolean flag = (Boolean) result;
		if (flag) {
			 parent.activity.titleEdit.setText("");
			 parent.activity.contentEdit.setText("");
		}	
	}

}
