/*
 * UI-thread step after the device-info request. On status 1 it calls handleError without a
 * message, starts the device connection and moves the time bar to the device's start time. Any
 * other status goes to handleError with the message.
 */
package app.sh.iuiot.app.playback;

class DeviceInfoResultTask implements Runnable {

    final DeviceInfoCallback callback;

    private final int status;
    private final String message;

    DeviceInfoResultTask(DeviceInfoCallback callback, int status, String message) {
        this.callback = callback;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        // Nothing runs once the playback screen is closing.
        if(!callback.playBack.isClosing()){
            switch(status){
                case 1://获取成功
                    callback.playBack.handleError(status, null);
                    callback.playBack.connectDevice();
                    callback.playBack.setTimeBarPosition(callback.playBack.toMillis(callback.playBack.device.getStartTime()));
                    break;
                default:
                    callback.playBack.handleError(status, message);
                    break;
            }
        }
    }

}
