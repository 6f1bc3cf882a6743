/*
 * Handler bound to the creating thread's looper; on message code 274 it clears the given
 * LockPatternView's pattern and ignores every other code.
 */
package com.telvenor;

import android.os.Handler;
import android.os.Message;

class ClearPatternHandler extends Handler {
    final LockPatternView patternView;

    ClearPatternHandler(LockPatternView patternView) {
        super();
        this.patternView = patternView;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 274:
                patternView.clearPattern();
                break;
        }
    }
}
