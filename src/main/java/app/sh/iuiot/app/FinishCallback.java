/*
 * Dialog callback used by AddResultHandler: once the result dialog reports back, a resultCode of 1
 * starts GangedSetActivity with request code 2 and finishes GangedSelectAction, and any other code
 * leaves the screen open.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

class FinishCallback implements ResultCallback {
	final AddResultHandler handler;
	private final int resultCode;
	FinishCallback(final AddResultHandler handler, int resultCode)
	{
		this.handler = handler;
		this.resultCode = resultCode;
	}
	@Override
	public void onResult(Object result) {
		if(resultCode == 1)
		{
			Utils.startActivityForResult(handler.activity, GangedSetActivity.class, 2);
			handler.activity.finish();
		}
	}
}
