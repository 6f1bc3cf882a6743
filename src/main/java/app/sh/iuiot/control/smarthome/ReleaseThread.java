/*
 * Sets the socket's released flag on a new thread, so the caller does not block while a connect or
 * a send holds stateLock; the change lands once that lock is free.
 */
package app.sh.iuiot.control.smarthome;

/**
 * Sets the socket's released flag on its own thread.
 */
class ReleaseThread extends Thread
{

    final SmartHomeSocket owner;

    private final boolean targetReleased;

    ReleaseThread(SmartHomeSocket smartHomeSocket, boolean released)
    {
        owner = smartHomeSocket;
        this.targetReleased = released;
    }

    @Override
    public void run()
    {
        synchronized (owner.stateLock)
        {
            owner.released = this.targetReleased;
        }
    }
}
