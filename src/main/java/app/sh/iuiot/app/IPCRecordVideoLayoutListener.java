/*
 * Measures the tool bar after layout, because its size reads 0 before layout. The height becomes
 * toolMargin and the width becomes toolWidth, which the seek gesture uses to scale drags. The
 * title bar is then given the same height, and the tool bar is placed with setToolPosition(true,
 * false).
 */
package app.sh.iuiot.app;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class IPCRecordVideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final IPCRecordVideoView videoView;

        IPCRecordVideoLayoutListener(IPCRecordVideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void onGlobalLayout() {
            videoView.toolMargin = videoView.toolLayout.getHeight();
            videoView.toolWidth = videoView.toolLayout.getWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (videoView.videoTitleLayout
                    .getLayoutParams());
            // videoTitleLayout is given the same height as toolLayout.
            params.height = videoView.toolMargin;
            videoView.videoTitleLayout.setLayoutParams(params);
            videoView.setToolPosition(true, false);
            // Removing the listener keeps later layout passes from measuring and placing the tool
            // bar again.
            videoView.toolLayout.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }
    }
