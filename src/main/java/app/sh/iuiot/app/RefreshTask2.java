/*
 * Each timer run asks the owner to send a device code, passing null as the code.
 */
package app.sh.iuiot.app;

import java.util.TimerTask;

class RefreshTask2 extends TimerTask {

    final OutletDetails owner;
    RefreshTask2(OutletDetails owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.sendDeviceCode((String) null);
    }
}
