/*
 * Sends one router command on its own thread, locking on the service so that threads for the same
 * service send one after another.
 */
package app.sh.iuiot.control;

import app.sh.iuiot.utils.InputeValidate;

class SendCommandThread extends Thread {
    final MainService service;
    private final byte mode;
    private final byte status;
    private final byte cmd;

    SendCommandThread(MainService service, byte cmd, byte status, byte mode) {
        this.service = service;
        this.cmd = cmd;
        this.status = status;
        this.mode = mode;
    }

    @Override
    public void run() {
        synchronized (service) {
            // With no router client, nothing is sent.
            if (service.routerClient != null) {
                // The constructor's cmd, status and mode are passed to sendCommand in that same
                // order.
                service.routerClient.sendCommand(cmd, status, mode);
                // After sending, a non-empty message text is sent out as a system message.
                if (!InputeValidate.isEmpty(service.routerClient.message.getContent())
                        && service.routerClient != null) {
                    service.sendSystemMessage(service.routerClient.message);
                }
            }
        }
    }
}
