package app.sh.iuiot.app;

import android.os.Message;

import java.util.TimerTask;

class ActionMessageTask extends TimerTask {
    final SweeperDetail detail;
    private final SweeperDetail.ActionItem item;

    ActionMessageTask(SweeperDetail detail, SweeperDetail.ActionItem item) {
        this.detail = detail;
        this.item = item;
    }

    @Override
    public void run() {
        // Runs on the timer thread and hands the item to sweeperHandler as message 256, so sendAction
        // runs on the handler's thread. Nothing is posted once the page is left.
        if (!detail.isExitPage()) {
            Message msg_back = detail.sweeperHandler.obtainMessage();
            msg_back.what = 256;
            msg_back.obj = item;
            if (!detail.isExitPage()) detail.sweeperHandler.sendMessage(msg_back);
        }
    }
}
