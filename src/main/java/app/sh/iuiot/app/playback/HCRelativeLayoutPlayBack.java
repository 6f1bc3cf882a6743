/*
 * Runs one playback tile: once bindSurface or bindSurfaceWithSize has found an
 * HCPlayBackSurfaceView, name and info labels and a retry button inside a container, it plays a
 * stored time range for its user and channel, reports file index and play time, seeks, and
 * reflects status values from the surface. Play control calls go to the surface only when one is
 * bound. Start, stop and the progress getters also require channelNo below windowCount. Touch
 * handling matches the live-view tile: a second tap within 400 ms of the first down raises
 * onDoubleClick, and a drag held 1500 ms sends PTZ commands through HCNetSDK until release.
 * Results go to a PlaybackListener that may be null.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;

import java.util.ArrayList;

public class HCRelativeLayoutPlayBack extends RelativeLayout implements View.OnTouchListener {
    int channelNo;
    /**
     * Height-to-width factor set to 0.75 by every constructor and used in each videoHeight
     * computation.
     */
    float aspectRatio;
    HCPlayBackSurfaceView surfaceView;
    TextView nameView, infoView;
    int streamType;
    ImageButton button;
    boolean locked;
    float touchDownX, touchDownY;
    /**
     * touchDownTime times the PTZ hold delay; lastClickTime marks the first down of a possible
     * double tap and is zeroed after a double tap or timeout.
     */
    long touchDownTime, lastClickTime;
    /**
     * Code of the PTZ move in progress; sendPtzStop returns it to -1.
     */
    private int ptzDirection;
    /**
     * Bounds of the range to play, stored by setPlayParams and the bind-with-size method and
     * handed to the surface by startPlayback; bindSurface leaves them as they were, null on a
     * fresh tile.
     */
    private NET_DVR_TIME startTime;
    private NET_DVR_TIME endTime;
    int reservedCount;
    /**
     * titleHeight is the pixel size of R.dimen.hc_channo_height and is added to every computed
     * videoHeight.
     */
    int touchCount, unusedDirection, userId, windowIndex, windowCount, videoHeight, videoWidth, videoLeft, videoTop, titleHeight;
    /**
     * MOVE events are ignored until this long after ACTION_DOWN.
     */
    final int moveDelayMs = 1500;
    final int doubleClickIntervalMs = 400;
    PlaybackListener callback;
    boolean expanded;

    public HCRelativeLayoutPlayBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor sets the ratio before init, whichever one inflation uses.
        aspectRatio = 0.75f;
        init();
    }

    public HCRelativeLayoutPlayBack(Context context) {
        super(context);
        aspectRatio = 0.75f;
        init();
    }

    public HCRelativeLayoutPlayBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = 0.75f;
        init();
    }

    /**
     * Every failure status and MSG_PLAY_FINISHED take the surface off the top and hide it, so the
     * message, and for failures the retry button, are not drawn under it. MSG_PLAYING reverses all
     * of this. Unlisted values and the channel argument are ignored.
     */
    public void updateStatus(int status, int channel, String message) {
        switch (status) {
            case HCPlayBackSurfaceView.MSG_DEVICE_OFFLINE:
                setInfoText(message);
                button.setVisibility(VISIBLE);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.GONE);
                break;
            case HCPlayBackSurfaceView.MSG_PTZ_ERROR:
                setInfoText(message);
                button.setVisibility(VISIBLE);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.GONE);
                break;
            case HCPlayBackSurfaceView.MSG_PLAY_FAILED:
                setInfoText(message);
                button.setVisibility(VISIBLE);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.GONE);
                break;
            case HCPlayBackSurfaceView.MSG_NO_RECORD:
                setInfoText(message);
                button.setVisibility(VISIBLE);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.GONE);
                break;
            // Shows the message with no retry button and leaves the surface's visibility and
            // z-order unchanged.
            case HCPlayBackSurfaceView.MSG_SEARCHING:
                setInfoText(message);
                button.setVisibility(GONE);
                break;
            case HCPlayBackSurfaceView.MSG_PLAY_ERROR:
                setInfoText(message);
                button.setVisibility(VISIBLE);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.GONE);
                break;
            // Same as the failure cases except the retry button stays hidden.
            case HCPlayBackSurfaceView.MSG_PLAY_FINISHED:
                setInfoText(message);
                button.setVisibility(GONE);
                surfaceView.setZOrderOnTop(false);
                surfaceView.setVisibility(View.GONE);
                break;
            // The only status that shows the surface again and puts it back above the window.
            case HCPlayBackSurfaceView.MSG_PLAYING:
                infoView.setVisibility(GONE);
                button.setVisibility(GONE);
                surfaceView.setZOrderOnTop(true);
                surfaceView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Null or empty content keeps the earlier text and visibility.
     */
    public void setInfoText(final String content) {

        if (!TextUtils.isEmpty(content)) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(content);
        }
    }

    public void init() {
        // Read once; every videoHeight computation adds it.
        titleHeight = getResources().getDimensionPixelSize(R.dimen.hc_channo_height);
        setOnTouchListener(this);
    }

    /**
     * Finds the child views by id and stores play parameters, but not the time range or size. It
     * must precede any call that touches the labels, button or surface.
     */
    public void bindSurface(View containerView, int index, int count, String title, int userId, int channelNo, int stream) {
        surfaceView = (HCPlayBackSurfaceView) containerView.findViewById(R.id.surfaceView);
        nameView = (TextView) containerView.findViewById(R.id.txt_name);
        infoView = (TextView) containerView.findViewById(R.id.txt_info);
        button = (ImageButton) containerView.findViewById(R.id.btn);
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        System.out.println("set params2 " + "userId=" + this.userId
                + ";mChanNo=" + this.channelNo + ";mStreamType="
                + this.streamType);
        setButtonListener();
    }

    public void setButtonListener() {
        // Each call attaches a new PlaybackRetryClickListener holding this layout.
        button.setOnClickListener(new PlaybackRetryClickListener(this));
    }

    /**
     * Needs views bound already. The NET_DVR_TIME objects are stored as given and read when
     * startPlayback runs.
     */
    public void setPlayParams(int index, int count, String title, int userId, int channelNo, int stream, final NET_DVR_TIME beginTime, final NET_DVR_TIME endTime) {
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        startTime = beginTime;
        this.endTime = endTime;
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        System.out.println("set params2 " + "userId=" + this.userId
                + ";mChanNo=" + this.channelNo + ";mStreamType="
                + this.streamType);
    }

    /**
     * The surface gets the full width through setFullWidth, while the tile keeps half: width 720
     * with titleHeight 48 gives videoWidth 360 and videoHeight 270 + 48 = 318.
     */
    public void setPlayParamsWithSize(int index, int count, String title, int width, int left, int top, int userId, int channelNo, int stream, final NET_DVR_TIME beginTime, final NET_DVR_TIME endTime) {
        surfaceView.setFullWidth(width);
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        startTime = beginTime;
        this.endTime = endTime;
        videoWidth = width / 2;
        videoLeft = left;
        videoTop = top;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        System.out.println("set params2 " + "userId=" + this.userId
                + ";mChanNo=" + this.channelNo + ";mStreamType="
                + this.streamType);
    }

    public HCPlayBackSurfaceView getPlaybackSurface() {
        return surfaceView;
    }

    /**
     * bindSurface plus the time range and size math; unlike the live tile it leaves the surface's
     * z-order alone and prints the computed geometry.
     */
    public void bindSurfaceWithSize(View containerView, int index, int count, String title, int width, int left, int top, int userId, int channelNo, int stream, final NET_DVR_TIME beginTime, final NET_DVR_TIME endTime) {
        surfaceView = (HCPlayBackSurfaceView) containerView.findViewById(R.id.surfaceView);
        nameView = (TextView) containerView.findViewById(R.id.txt_name);
        infoView = (TextView) containerView.findViewById(R.id.txt_info);
        button = (ImageButton) containerView.findViewById(R.id.btn);
        surfaceView.setFullWidth(width);
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        startTime = beginTime;
        this.endTime = endTime;
        videoWidth = width / 2;
        videoLeft = left;
        videoTop = top;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        System.out.println("mWith==" + videoWidth + "==mLeft==" + videoLeft + "==mTop==" + videoTop + "==mHeight==" + videoHeight);
        setButtonListener();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Keeps the text before the first NUL character, so "CAM01\0\0xyz" gives "CAM01". A string
     * with no NUL comes back whole, and "" gives "". A null argument throws NullPointerException.
     */
    public String stripAfterNul(String str) {
        String[] parts = str.split("\0", 2);
        return parts[0];
    }

    public void startPlayback() {
        // Starts only when channelNo is below windowCount, using the range stored by the last
        // setPlayParams or bind-with-size call.
        if (channelNo < windowCount) {
            if (surfaceView != null)
                surfaceView.startPlayback(userId, channelNo, streamType, startTime, endTime);
        }
    }

    /**
     * Returns the surface's file index, or 0 when the channel gate fails or no surface is bound.
     */
    public int getProgress() {
        if (channelNo < windowCount) {
            if (surfaceView != null)
                return surfaceView.getFileIndex();
        }
        return 0;
    }

    public long getPlayTime() {
        if (channelNo < windowCount) {
            if (surfaceView != null)
                return surfaceView.getPlayTime();
        }
        return 0;
    }

    /**
     * Returns null, not an empty list, when gated or unbound.
     */
    public ArrayList<RemoteFileInfo> getRemoteFileList() {
        if (channelNo < windowCount) {
            if (surfaceView != null)
                return surfaceView.getRemoteFiles();
        }
        return null;
    }

    /**
     * Stops and hides the surface only; the info text and button keep their state.
     */
    public void stopPlayback() {
        if (channelNo < windowCount) {
            if (surfaceView != null) {
                surfaceView.stopPreview();
                surfaceView.setVisibility(GONE);
            }
        }
    }

    public void setSurfaceOnTop(boolean onTop) {
        if (surfaceView != null)
            surfaceView.setZOrderOnTop(onTop);
    }

    public int getChannelNo() {
        return channelNo;
    }

    /**
     * -1 without a surface.
     */
    public int getPlayPort() {
        return surfaceView != null ? surfaceView.getPort() : -1;
    }

    public boolean isPlaying() {
        return surfaceView != null ? surfaceView.isPlaying() : false;
    }

    /**
     * Forwards to the surface's resume(); does nothing without a surface.
     */
    public void pausePlayback() {
        if (surfaceView != null) {
            surfaceView.resume();
        }
    }

    /**
     * Returns the surface's isSoundOn(), or false without a surface.
     */
    public boolean isPaused() {
        return surfaceView != null ? surfaceView.isSoundOn() : false;
    }

    /**
     * Forwards to the surface's toggleSound().
     */
    public void resumePlayback() {
        if (surfaceView != null) {
            surfaceView.toggleSound();
        }
    }

    /**
     * -1 without a surface.
     */
    public int getPlayHandle() {
        return surfaceView != null ? surfaceView.getPlayHandle() : -1;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoLeft() {
        return videoLeft;
    }

    public int getVideoTop() {
        return videoTop;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public void setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public void setWindowCount(int windowCount) {
        this.windowCount = windowCount;
    }

    /**
     * Recomputes the height, so 400 gives 300 + titleHeight; setVideoHeight can override it later.
     */
    public void setVideoWidth(int vWidth) {
        videoWidth = vWidth;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
    }

    public void setVideoWidthKeepRatio(int vWidth) {
        videoWidth = vWidth;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
    }

    /**
     * Stored as given; the width is not recomputed.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoLeft(int videoLeft) {
        this.videoLeft = videoLeft;
    }

    public void setVideoTop(int videoTop) {
        this.videoTop = videoTop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every event while locked keeps it from children and from onTouch, so no double
        // tap or PTZ drag can start.
        if (isLocked()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true for every event so MOVE and UP keep arriving here. Unlike the live tile, single
     * taps and timeouts call nothing back; only a double tap reaches the listener. Trace: down at
     * 2000, up at 2080 with one touch does nothing, down at 2200 makes touchCount 2, and up at
     * 2260 calls handleDoubleClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("===relative2==setOnTouchListener==onTouch===");
        float ex = event.getX();
        float ey = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                // A down starts a new sequence, and sets lastClickTime, when none is pending or
                // the first tap is 400 ms old or more; the window is measured from it.
                if (touchCount == 0 || touchDownTime - lastClickTime >= doubleClickIntervalMs) {
                    touchCount = 0;
                    lastClickTime = touchDownTime;
                }
                touchDownX = ex;
                touchDownY = ey;
                touchCount++;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release ends any PTZ drag before the tap logic runs.
                sendPtzStop();

                // The 400 ms window runs from the first down of the sequence, so a slow second
                // release falls into the timeout branch.
                if (System.currentTimeMillis() - lastClickTime < doubleClickIntervalMs) {
                    if (touchCount > 1) {
                        touchCount = 0;
                        lastClickTime = 0;
                        handleDoubleClick();
                    } else {
                        System.out.println("doubleClick count<2");
                    }
                } else {
                    // Resets so the next down starts a new sequence.
                    touchCount = 0;
                    lastClickTime = 0;
                    System.out.println("doubleClick timeout");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                detectDirection(ex, ey);
                break;
        }
        return true;
    }

    /**
     * Flips expanded and passes the event on; the layout itself is not resized here.
     */
    public void handleDoubleClick() {
        System.out.println("=doubleClick ()==");
        DisplayMetrics dm2 = new DisplayMetrics();
        expanded = !expanded;
        if (callback != null) {
            callback.onDoubleClick(this);
        }
    }

    /**
     * toDegree is the angle from horizontal, 0 to 90, taken from asin(|dy| / distance). Offset
     * (-50, 0) gives 0, horizontal leftward, code 23; (-20, 30) gives 56, diagonal with offsetY >=
     * 0, code 27; (0, 60) gives 90, vertical, code 22. View y grows downward. With no movement the
     * ratio is NaN and rounds to 0.
     */
    public void detectDirection(float x, float y) {
        if (System.currentTimeMillis() - touchDownTime < moveDelayMs) {
            return;
        }
        float offsetX = x - touchDownX;
        float offsetY = y - touchDownY;

        float absX = Math.abs(offsetX);
        float absY = Math.abs(offsetY);

        double distance = Math.sqrt(absX * absX + absY * absY);

        double tan = absY / absX;

        int toDegree = Math.round((float) (Math.asin(absY / distance) / Math.PI * 180));
        System.out.println("==make_direction==round=" + toDegree);

        // map the swipe angle to a PTZ command code
        int direction = -1;
        if (toDegree >= 0 && toDegree <= 10) {
            if (offsetX >= 0) {
                direction = 24;
            } else {
                direction = 23;
            }
        } else if (toDegree > 10 && toDegree <= 80) {
            if (offsetX >= 0) {
                if (offsetY >= 0) {
                    direction = 28;
                } else {
                    direction = 26;
                }
            } else {
                if (offsetY >= 0) {
                    direction = 27;
                } else {
                    direction = 25;
                }
            }
        } else if (toDegree > 80 && toDegree <= 110) {
            if (offsetY >= 0) {
                direction = 22;
            } else {
                direction = 21;
            }
        }
        if (direction >= 0) {
            // Repeated MOVE events in the same band send one start, not one per event.
            if (direction != ptzDirection) {
                ptzDirection = direction;
                sendPtzStart();
            }
        }
    }

    /**
     * NET_DVR_PTZControl_Other with final argument 0 for the current code; skipped when any id or
     * the code is below 0.
     */
    public void sendPtzStart() {
        if (userId >= 0 && channelNo >= 0 && ptzDirection >= 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channelNo, ptzDirection, 0);

            if (callback != null) {
                callback.onPtzStarted(ptzDirection);
            }
        }
    }

    /**
     * Final argument 1 sends the stop; the code is then reset to -1 so the next drag's code always
     * counts as a change.
     */
    public void sendPtzStop() {
        if (userId >= 0 && channelNo >= 0 && ptzDirection >= 0) {
            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channelNo, ptzDirection, 1);
            ptzDirection = -1;

            if (callback != null) {
                callback.onPtzStopped();
            }
        }
    }

    /**
     * Checks only the ids, not the channelNo < windowCount gate that startPlayback uses; progress
     * goes to seekPlay unchanged.
     */
    public void seekPlayback(long progress) {
        if (userId >= 0 && channelNo >= 0) {
            if (surfaceView != null) {
                surfaceView.seekPlay(progress);
            }
        }
    }

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    /**
     * Each method is called synchronously from the tile method that raises it.
     */
    public interface PlaybackListener {
        void onDoubleClick(View view);

        void onPtzStarted(int dir);

        void onPtzStopped();
    }
}
