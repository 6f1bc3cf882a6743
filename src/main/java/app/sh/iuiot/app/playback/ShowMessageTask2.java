/*
 * Runnable posted by PictureSaveThread to show a toast on the picture preview; it is dropped when
 * the preview is finishing.
 */
package app.sh.iuiot.app.playback;

class ShowMessageTask2 implements Runnable {
	final PictureSaveThread pictureSaveTask;

    private final String message;

    ShowMessageTask2(PictureSaveThread pictureSaveTask, String message) {
        this.pictureSaveTask = pictureSaveTask;
        this.message = message;
    }

    @Override
    public void run() {
        if(!pictureSaveTask.preview.isFinishing()){
        	pictureSaveTask.preview.showToast(message);
        }
    }

}
