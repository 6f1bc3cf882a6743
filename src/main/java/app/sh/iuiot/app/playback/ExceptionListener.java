/*
 * Exception callback for the playback screen, registered with the network SDK; its handler takes
 * no action on any report.
 */
package app.sh.iuiot.app.playback;

import com.hikvision.netsdk.ExceptionCallBack;

class ExceptionListener implements ExceptionCallBack{
	
	final HCPlayBack playBack;
    
    ExceptionListener(HCPlayBack playBack) {
		this.playBack=playBack;
	}

	@Override
    public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
    }
}
