/*
 * Ends the voice talk after 30 seconds; an interrupt only cuts the wait short, and the talk still
 * stops.
 */
package app.sh.iuiot.app.playback;

class VoiceTalkTimeoutThread extends Thread {
    @Override
    public void run() {
        try {
            sleep(1000 * 30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VoiceTalk.stopVoiceTalk();
    }
}
