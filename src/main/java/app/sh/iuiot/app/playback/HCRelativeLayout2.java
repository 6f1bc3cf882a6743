/*
 * Runs one live-view tile: once bound to a container holding an HCSurfaceView, name and info
 * labels, a recording icon and a retry button, it starts and stops preview, records the stream to
 * a file through HCNetSDK, and turns touches into taps, double taps or PTZ drags. bindSurface or
 * bindSurfaceWithSize must run first, because updateStatus, setInfoText, hideInfo and the
 * setPlayParams methods use those child views without null checks. The touch path shares
 * touchCount, lastClickTime, touchDownTime, the down position and ptzDirection across ACTION_DOWN,
 * MOVE and UP. A drag held past 1500 ms picks a PTZ code from the swipe angle, and UP or CANCEL
 * sends the matching stop. Results reach the host through the PlayListener given to setCallback,
 * which may be null.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;

import com.hikvision.netsdk.HCNetSDK;
import com.evbedor.network.GlobalDefine;

public class HCRelativeLayout2 extends RelativeLayout implements View.OnTouchListener {
    /**
     * Status values passed to PlayListener.onStatusChanged: START after a successful startRecord,
     * STOP on every stopRecord call while a callback is set.
     */
    public static final int EVENT_RECORD_START = 100;
    public static final int EVENT_RECORD_STOP = 101;
    int channelNo;
    /**
     * Height-to-width factor set to 0.75 by each constructor; every videoHeight is videoWidth *
     * aspectRatio + titleHeight.
     */
    float aspectRatio;
    HCSurfaceView surfaceView;
    TextView nameView;
    TextView infoView;
    int streamType;
    /**
     * Set by a successful startRecord and cleared by stopRecord; refreshSurface reads it to record
     * again after preview restarts.
     */
    boolean recording;
    ImageButton button;
    ImageView recordIcon;
    boolean locked;
    float touchDownX, touchDownY;
    /**
     * touchDownTime times the PTZ hold delay; lastClickTime marks the first down of a possible
     * double tap and is zeroed after a double tap or a timeout.
     */
    long touchDownTime, lastClickTime;
    /**
     * Code of the PTZ move in progress; detectDirection sets it and sendPtzStop resets it to -1
     * after sending the stop.
     */
    private int ptzDirection;
    int reservedCount;
    int touchCount, unusedDirection, userId, windowIndex, windowCount, videoHeight, videoWidth, videoLeft, videoTop, titleHeight;
    /**
     * A MOVE is ignored until this long after ACTION_DOWN, so quick taps and swipes never move the
     * camera.
     */
    final int moveDelayMs = 1500;
    /**
     * A second down and up within this many ms of the first down counts as a double tap.
     */
    final int doubleClickIntervalMs = 400;
    PlayListener callback;
    boolean expanded;

    /**
     * Only these four values change anything; other values and the channel argument are ignored.
     * 100 and 102 show the message with the retry button and end recording, which also fires
     * EVENT_RECORD_STOP; 104 shows the message without the button; 107 hides both.
     */
    public void updateStatus(int status, int channel, String msg) {
        switch (status) {
            case 100:
            case 102:
                setInfoText(msg);
                button.setVisibility(VISIBLE);
                stopRecord();
                break;
            case 104:
                setInfoText(msg);
                button.setVisibility(GONE);
                break;
            case 107:
                infoView.setVisibility(GONE);
                button.setVisibility(GONE);
                break;
        }
    }

    /**
     * Null or empty content leaves the info view as it was, with its earlier text and visibility;
     * hideInfo is the way to clear it.
     */
    public void setInfoText(final String content) {
        if (!TextUtils.isEmpty(content)) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(content);
        }
    }

    public HCRelativeLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor sets the ratio and then calls init, so the ratio and title height are
        // ready whichever one the inflater uses.
        aspectRatio = 0.75f;
        init();
    }

    public HCRelativeLayout2(Context context) {
        super(context);
        aspectRatio = 0.75f;
        init();
    }

    public HCRelativeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = 0.75f;
        init();
    }

    public void init() {
        // The title strip height is read once here and added into every videoHeight computation.
        titleHeight = getResources().getDimensionPixelSize(
                R.dimen.hc_channo_height);
        // Routes touches on this layout to onTouch below.
        setOnTouchListener(this);
    }

    /**
     * Finds the tile's child views inside containerView by id and stores the play parameters; it
     * does not start preview. A null or empty title shows "NO:" plus the channel, so channel 3
     * gives "NO:3".
     */
    public void bindSurface(View containerView, int index, int count, String title, int userId, int channelNo, int stream) {
        surfaceView = (HCSurfaceView) containerView
                .findViewById(R.id.surfaceView);
        nameView = (TextView) containerView.findViewById(R.id.txt_name);
        infoView = (TextView) containerView.findViewById(R.id.txt_info);
        recordIcon = (ImageView) containerView.findViewById(R.id.ic_recording);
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
        // Runs last because it needs the button found above.
        setClickListener();
    }

    /**
     * Rebinds an already bound tile to new play parameters without looking views up again, so
     * bindSurface must have run first.
     */
    public void setPlayParams(int index, int count, String title, int userId, int channelNo, int stream) {
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        System.out.println("set params2 " + "userId=" + this.userId
                + ";mChanNo=" + this.channelNo + ";mStreamType="
                + this.streamType);
    }

    /**
     * The surface gets the full width while the tile keeps half of it: width 1080 with titleHeight
     * 60 gives videoWidth 540 and videoHeight 405 + 60 = 465. Integer division drops the odd
     * pixel, so 1081 also gives 540.
     */
    public void setPlayParamsWithSize(int index, int count, String title, int width, int left, int top, int userId, int channelNo, int stream) {
        surfaceView.setLayoutWidth(width);
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        videoWidth = width / 2;
        videoLeft = left;
        videoTop = top;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        System.out.println("set params2 " + "userId=" + this.userId
                + ";mChanNo=" + this.channelNo + ";mStreamType="
                + this.streamType);
    }

    /**
     * bindSurface plus the size math of setPlayParamsWithSize; it also puts the surface above the
     * window with setZOrderOnTop(true) and prints no parameter log.
     */
    public void bindSurfaceWithSize(View containerView, int index, int count, String title, int width, int left, int top, int userId, int channelNo, int stream) {
        surfaceView = (HCSurfaceView) containerView
                .findViewById(R.id.surfaceView);
        nameView = (TextView) containerView.findViewById(R.id.txt_name);
        infoView = (TextView) containerView.findViewById(R.id.txt_info);
        recordIcon = (ImageView) containerView.findViewById(R.id.ic_recording);
        button = (ImageButton) containerView.findViewById(R.id.btn);
        surfaceView.setLayoutWidth(width);
        windowIndex = index;
        windowCount = count;
        this.userId = userId;
        this.channelNo = channelNo;
        this.streamType = stream;
        videoWidth = width / 2;
        videoLeft = left;
        videoTop = top;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
        surfaceView.setZOrderOnTop(true);
        nameView.setText(TextUtils.isEmpty(title) ? "NO:" + this.channelNo : title);
        setClickListener();
    }


    public void setClickListener() {
        // Each call attaches a new LoadRetryClickListener holding this layout, replacing any
        // earlier listener.
        button.setOnClickListener(new LoadRetryClickListener(this));
    }

    public HCSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Runs only when channelNo is below windowCount; channel 4 with windowCount 4 does nothing. If
     * the recording flag is still set, recording starts again on the new stream. A failed start
     * hides the icon but leaves the flag unchanged.
     */
    public void refreshSurface() {
        if (channelNo < windowCount) {
            if (surfaceView != null)
                surfaceView.startPreview(userId, channelNo, streamType);
            if (recording) {
                startRecord();
            }
        }
    }

    /**
     * Unlike setInfoText with empty text, this hides the message and also hides the retry button.
     */
    public void hideInfo() {
        infoView.setVisibility(GONE);
        button.setVisibility(GONE);
    }

    /**
     * Hides the overlay and calls stopRecord every time, so EVENT_RECORD_STOP fires even if
     * nothing was recording. The surface is stopped only under the same channel gate as
     * refreshSurface.
     */
    public void stopPreview() {
        hideInfo();
        stopRecord();
        if (channelNo < windowCount) {
            if (surfaceView != null) {
                surfaceView.stopPreview();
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

    public int getSurfaceStatus() {
        return surfaceView != null ? surfaceView.getPlayPort() : -1;
    }

    /**
     * The surface's login id is the handle startRecord and stopRecord give the SDK; -1 means no
     * surface is bound.
     */
    public int getPlayHandle() {
        return surfaceView != null ? surfaceView.getLoginId() : -1;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Recomputes the height from the ratio, so 400 gives 300 + titleHeight; a later setVideoHeight
     * can override it.
     */
    public void setVideoWidth(int vWidth) {
        videoWidth = vWidth;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
    }

    public void setVideoWidthKeepRatio(int vWidth) {
        videoWidth = vWidth;
        videoHeight = (int) (videoWidth * aspectRatio + titleHeight);
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Stored as given; the width is not recomputed from it.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoLeft() {
        return videoLeft;
    }

    public void setVideoLeft(int videoLeft) {
        this.videoLeft = videoLeft;
    }

    public int getVideoTop() {
        return videoTop;
    }

    public void setVideoTop(int videoTop) {
        this.videoTop = videoTop;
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
     * Asks GlobalDefine for a capture path, passing the constant shown. It returns "" when the
     * result is null or equals GlobalDefine.noMemoryMessage, and startRecord treats "" as nowhere
     * to record.
     */
    public String getSavePath() {
        String picPath = "";
        String tmpPath = GlobalDefine.findCaptureVideoPath(getContext(), 5242880);
        if (tmpPath != null && !tmpPath.equals(GlobalDefine.noMemoryMessage)) {
            if (!TextUtils.isEmpty(null)) {
                System.out.println("getSavePath===" + tmpPath);
            } else {
                picPath = tmpPath;
            }
        }
        return picPath;
    }

    /**
     * Needs a non-empty save path and a surface whose login id is at least 0; otherwise it returns
     * false and changes nothing. On SDK success it shows the icon, sets recording and fires
     * EVENT_RECORD_START. On failure it hides the icon but leaves the flag as it was.
     */
    public boolean startRecord() {
        String picPath = this.getSavePath();
        boolean recordSuccess = false;
        if (!TextUtils.isEmpty(picPath)) {
            if (surfaceView != null && surfaceView.getLoginId() >= 0) {
                recordSuccess = HCNetSDK.getInstance().NET_DVR_SaveRealData(surfaceView.getLoginId(), picPath);
                if (recordSuccess) {
                    if (recordIcon != null)
                        recordIcon.setVisibility(View.VISIBLE);
                    recording = true;
                    if (callback != null) {
                        callback.onStatusChanged(EVENT_RECORD_START, null, this);
                    }
                } else if (recordIcon != null) {
                    recordIcon.setVisibility(View.GONE);
                }
            }
        }
        return recordSuccess;
    }

    /**
     * Clears the flag and icon before the SDK call, so the tile shows stopped even when the call
     * fails or is skipped. The SDK result is only printed, and the method returns true in every
     * case.
     */
    public boolean stopRecord() {
        recording = false;
        if (recordIcon != null)
            recordIcon.setVisibility(View.GONE);
        boolean stopSuccess = false;
        if (surfaceView != null && surfaceView.getLoginId() >= 0) {
            stopSuccess = HCNetSDK.getInstance().NET_DVR_StopSaveRealData(
                    surfaceView.getLoginId());
            System.out.println("stop Record res=" + stopSuccess);
        }
        if (callback != null) {
            callback.onStatusChanged(EVENT_RECORD_STOP, null, this);
        }
        return true;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * When recording, the result is stopRecord's true. Otherwise a failed startRecord is followed
     * by stopRecord, so the flag and icon end cleared, EVENT_RECORD_STOP fires, and false is
     * returned.
     */
    public boolean toggleRecord() {
        boolean toggleSuccess;
        if (recording) {
            toggleSuccess = stopRecord();
        } else {
            toggleSuccess = startRecord();
            if (!toggleSuccess) {
                stopRecord();
            }
        }
        return toggleSuccess;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event before children or this view's OnTouchListener get it,
        // so taps, double taps and PTZ drags are all ignored while locked.
        if (isLocked()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true for every event so the later MOVE and UP events keep coming here. Trace: a down
     * at t=1000 sets lastClickTime 1000 and touchCount 1. The up at 1100 is within 400 ms with one
     * touch, so onTouchUp fires. A down at 1250 keeps the sequence and makes touchCount 2, and the
     * up at 1300 calls handleDoubleClick and resets. A double tap therefore sends onTouchUp for
     * the first tap before onDoubleClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float ex = event.getX();
        float ey = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                // A new sequence starts when none is pending or the first down is 400 ms old or
                // more; otherwise this down is the second tap and lastClickTime is kept.
                if (touchCount == 0 || touchDownTime - lastClickTime >= doubleClickIntervalMs) {
                    lastClickTime = touchDownTime;
                    touchCount = 0;
                }
                touchDownX = ex;
                touchDownY = ey;
                touchCount++;
                break;
            case MotionEvent.ACTION_MOVE:
                detectDirection(ex, ey);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any release ends a PTZ drag before the tap logic runs; once ptzDirection is -1
                // the stop call sends nothing.
                sendPtzStop();

                long timeInterval = System.currentTimeMillis() - lastClickTime;
                // Measured from the first down of the sequence, not from this up, so a single tap
                // held 500 ms lands in the timeout branch.
                if (System.currentTimeMillis() - lastClickTime < doubleClickIntervalMs) {
                    if (touchCount > 1) {
                        touchCount = 0;
                        lastClickTime = 0;
                        handleDoubleClick();
                    } else {
                        if (callback != null) {
                            callback.onTouchUp(this);
                        }
                        System.out.println("doubleClick count<2");
                    }
                } else {
                    // Too slow for a double tap: report a plain touch-up and reset so the next
                    // down starts fresh.
                    if (callback != null) {
                        callback.onTouchUp(this);
                    }
                    touchCount = 0;
                    lastClickTime = 0;
                    System.out.println("doubleClick timeout");
                }
                break;
        }
        return true;
    }

    /**
     * Flips expanded and passes the double tap to the listener; no resizing happens in this class.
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
     * toDegree comes from asin(|dy| / distance), so it runs from 0 to 90 and the band above 80
     * covers 81 to 90. For example, offset (100, 5) gives 3, the horizontal band, code 24; (10,
     * 10) gives 45 and code 28; (3, -40) gives 86 and code 21. View y grows downward, so offsetY
     * >= 0 is a downward drag. With no movement the ratio is NaN, which rounds to 0 and takes the
     * horizontal band.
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

        int toDegree = Math.round((float) (Math.asin(absY / distance)
                / Math.PI * 180));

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
            // A start is sent only when the code changes, so many MOVE events in one direction
            // send a single command.
            if (direction != ptzDirection) {
                ptzDirection = direction;
                sendPtzStart();
            }
        }
    }

    /**
     * Calls NET_DVR_PTZControl_Other with final argument 0 for the current code; the guard skips
     * ids or codes below 0.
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
     * The same call with final argument 1; ptzDirection is then set to -1 so the next drag's code
     * always counts as a change.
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

    public void setCallback(PlayListener callback) {
        this.callback = callback;
    }

    /**
     * Each method is called synchronously from the tile method that raises it.
     */
    public interface PlayListener {
        void onDoubleClick(View view);

        void onTouchUp(View view);

        void onStatusChanged(int status, String msg, View view);

        void onPtzStarted(int direction);

        void onPtzStopped();
    }
}
