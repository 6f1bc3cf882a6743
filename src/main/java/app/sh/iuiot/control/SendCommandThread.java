package app.sh.iuiot.control;

import app.sh.iuiot.utils.InputeValidate;

class SendCommandThread extends Thread {
    final MainService service;
    private final byte arg2;
    private final byte arg1;
    private final byte cmd;

    SendCommandThread(MainService service, byte cmd, byte arg1, byte arg2) {
        this.service = service;
        this.cmd = cmd;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        // Locking on the service makes commands from separate threads go out one at a time.
        synchronized (service) {
            if (service.routerClient != null) {
                service.routerClient.sendCommand(cmd, arg1, arg2);
                // After sending, a non-empty message text is sent out as a system message.
                if (!InputeValidate.isEmpty(service.routerClient.message.getContent())
                        && service.routerClient != null) {
                    service.sendSystemMessage(service.routerClient.message);
                }
            }
        }
    }
}
