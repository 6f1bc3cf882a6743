/*
 * Timer task that sends message 274 to the view's clearHandler, so the clearing runs on that
 * handler's thread; it does nothing while clearHandler is null.
 */
package com.telvenor;

import java.util.TimerTask;

class ClearPatternTask extends TimerTask {
    final LockPatternView patternView;

    ClearPatternTask(LockPatternView patternView) {
        super();
        this.patternView = patternView;
    }

    @Override
    public void run() {
        if (patternView.clearHandler != null)
            patternView.clearHandler.sendEmptyMessage(274);
    }
}
