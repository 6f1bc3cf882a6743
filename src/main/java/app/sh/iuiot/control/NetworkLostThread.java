/*
 * Handles loss of the network on its own thread. Through the service handler it tells the listener
 * key last in iteration order that status is down, with arg2 set to 0. It then runs the service's
 * lost-network handling and marks FTP transfers offline.
 */
package app.sh.iuiot.control;

import android.os.Message;

import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;

class NetworkLostThread extends Thread {
    final NetworkStateListener owner;

    NetworkLostThread(NetworkStateListener owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            // Walks the keys under LOCK, the same monitor NotifyKeysThread holds while it walks
            // them.
            synchronized (MainService.LOCK) {
                if (MainService.listeners.size() > 0) {
                    int index = 0;
                    for (String key : MainService.listeners.keySet()) {
                        if (index == MainService.listeners.size() - 1) {
                            Log.println("statusListener key======" + key);
                            if (owner.service.handler != null) {
                                Message msg = owner.service.handler.obtainMessage();
                                msg.what = owner.service.MSG_LISTENER_RESPONSE;
                                msg.obj = key;
                                msg.arg1 = 0;
                                msg.arg2 = 0;
                                owner.service.handler.sendMessage(msg);
                            }
                            break;
                        }
                        index++;
                    }
                }
            }
            
            // Runs after the lock is released; an exception at any step is printed and the
            // remaining steps are skipped.
            owner.service.handleNetworkLost();
            
            FtpTransferManager manager = FtpTransferManager.getInstance();
            manager.applyNetworkState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
