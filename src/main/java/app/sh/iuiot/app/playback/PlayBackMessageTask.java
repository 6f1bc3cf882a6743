/*
 * Runnable posted by PlayBackPictureSaveThread to show a toast on the playback screen; it is
 * dropped when the screen is finishing.
 */
package app.sh.iuiot.app.playback;

class PlayBackMessageTask implements Runnable{

    final PlayBackPictureSaveThread task;

    private final String message;

    PlayBackMessageTask(PlayBackPictureSaveThread task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        if(!task.playBack.isFinishing()){
            task.playBack.showToast(message);
        }
    }

}
