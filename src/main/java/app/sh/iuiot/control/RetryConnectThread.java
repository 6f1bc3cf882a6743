/*
 * Runs the service's lost-network handling on a new thread for the receiver that created it.
 */
package app.sh.iuiot.control;

class RetryConnectThread extends Thread {
    final MainService.MainReceiver owner;

    RetryConnectThread(MainService.MainReceiver owner) {
        this.owner = owner;
    }

    public void run() {
        owner.service.handleNetworkLost();
    }
}
