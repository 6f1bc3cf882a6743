/*
 * When the network returns, posts one listener message per registered key with arg2 set to 1, the
 * counterpart of the 0 sent on loss. It then marks FTP transfers online.
 */
package app.sh.iuiot.control;

import android.os.Message;

import app.sh.iuiot.utils.FtpTransferManager;

import java.util.Iterator;

class NotifyKeysThread extends Thread {
    final NetworkStateListener owner;

    NotifyKeysThread(NetworkStateListener owner) {
        this.owner = owner;
    }

    public void run() {
        synchronized (MainService.LOCK) {
            // With no listeners or no handler nothing is posted, but FTP state is still updated
            // below; unlike the lost-network path, this thread has no catch.
            if (MainService.listeners != null && MainService.listeners.size() > 0
                    && owner.service.handler != null) {
                Message msg;
                Iterator<String> it = MainService.listeners.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    msg = owner.service.handler.obtainMessage();
                    msg.what = owner.service.MSG_LISTENER_RESPONSE;
                    msg.obj = key;
                    msg.arg1 = 0;
                    msg.arg2 = 1;
                    owner.service.handler.sendMessage(msg);
                }
            }
        }
        
        FtpTransferManager manager = FtpTransferManager.getInstance();
        manager.applyNetworkState(true);
    }
}
