/*
 * Runs on the UI thread when the timer fires, only while the handler exists and the activity is
 * not finishing. States 3 and 4 hide loading and show a timeout dialog, and every state is then
 * reset to 0.
 */
package app.sh.iuiot.app;

class TimeoutRunnable implements Runnable {
    final TimeoutTask task;

    TimeoutRunnable(TimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.gangedHandler != null && !task.activity.isFinishing()) {
            switch (task.activity.actionState) {
                case 3:
                    task.activity.dismissLoading();
                    task.activity.showDialog("设置联动失败，因为超时");
                    break;
                case 4:
                    task.activity.dismissLoading();
                    task.activity.showDialog("删除联动失败，因为超时");
                    break;
            }
            task.activity.setActionState(0);
        }
    }
}
