/*
 * Starts playback on the UI thread after a successful device reply, unless the activity has become
 * invalid in the meantime.
 */
package app.sh.iuiot.app.playback;

class LoginRetryTask implements Runnable {
    final LoginResponseHandler handler;

    LoginRetryTask(LoginResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!handler.activity.isInvalid()) {
            handler.activity.startPlay();
        }
    }
}
