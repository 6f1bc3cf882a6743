/*
 * Plays a live H.264 stream from a VideoSession into an ImageView. Packets arrive through the
 * FrameListener callbacks, lose their 8-byte header and are appended to frameQueue. A decode
 * thread, started by initDecoder on a helper thread, takes frames from the head, decodes them to
 * RGB, converts them through BmpBuffer into frameBitmap and posts a message so the handler's
 * thread shows the bitmap. The decoder, queue and converter are shared across threads and each has
 * its own ReentrantLock, and the decode path rechecks isStopped between steps so a stop can cut
 * in. Stopping nulls the session, clears running and hands cleanup to ResourceReleaseThread, while
 * a pending snapshot is saved from the next decoded frame as a JPEG.
 */
package com.evbedor.network;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.app.IPCVideoView;
import app.sh.iuiot.custom.MultiPointTouchListener;

import com.beldevo.network.BmpBuffer;
import com.beldevo.network.H264Decode;
import com.beldevo.network.StreamFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

public class LiveVideoPlayer implements
        FrameListener
{

    private LinearLayout container = null;
    private RelativeLayout overlayLayout = null;
    private ImageView imageView = null;
    private TextView hintText = null;
    private TextView infoText = null;
    private TextView tipText = null;
    private boolean ready = false;

    public static final int INVALID_CHANNEL = -10;

    private boolean busy = false;

    /**
     * Whether the shown frame is rotated; setMirrored acts only when this actually changes.
     */
    boolean mirrored;

    /**
     * True while a stream is open; the toggle methods branch on it, and ResourceReleaseThread
     * clears it when cleanup ends.
     */
    boolean recording = false;
    private boolean waitingKeyFrame = true;

    /**
     * Created by initDecoder; decoding and release each hold decoderLock because they run on
     * different threads.
     */
    H264Decode decoder = null;

    /**
     * Exists from construction, unlike the queue and converter locks, which only appear once
     * initDecoder runs; ResourceReleaseThread checks each for null.
     */
    ReentrantLock decoderLock = new ReentrantLock();

    /**
     * Decoder output at three bytes per pixel, e.g. 720 × 480 × 3 = 1,036,800 bytes; reallocated
     * when the video size changes.
     */
    private byte[] rgbBuffer = null;

    /**
     * Turns rgbBuffer into the pixel data copied into frameBitmap, and is rebuilt whenever the
     * decoded size changes.
     */
    BmpBuffer converter = null;
    ReentrantLock converterLock = null;

    /**
     * Volatile because the decode thread polls it while other threads clear it to stop decoding.
     */
    private volatile boolean running = false;
    /**
     * Set by pauseDecoding and cleared when runDecodeLoop exits, so pauseDecoding can wait for the
     * loop to end.
     */
    private boolean decodeStopped = false;

    private GestureDetector gestureDetector = null;

    /**
     * Bound to the constructing thread's looper; worker threads post display and status messages
     * through it.
     */
    public Handler handler = null;

    Context context;

    /**
     * A null session counts as stopped in isStopped, so the decode loop needs it set before
     * running.
     */
    private VideoSession session = null;

    public int brightness = 50;
    public int contrast = 50;
    public int saturation = 50;

    private boolean stopping = false;

    /**
     * Consumed by saveSnapshot on the next decoded frame.
     */
    private boolean snapshotPending = false;

    /**
     * Decode size, starting at 720 × 480 and then following the decoder's reported size or
     * onHeader.
     */
    private int videoWidth = 720;
    private int videoHeight = 480;
    /**
     * Queue length above which runDecodeLoop trims frames with dropOldFrames.
     */
    static final int MAX_QUEUE_SIZE = 20;

    /**
     * Pending frames, appended at the tail by onFrameData or message 10009 and consumed from the
     * head by the decode thread under queueLock; null until initDecoder and after release.
     */
    ArrayList<StreamFrame> frameQueue = null;
    ReentrantLock queueLock = null;
    Thread decodeThread = null;
    ConnectionListener host;

    private int channel = INVALID_CHANNEL;

    int offsetX;
    int offsetY;

    Matrix drawMatrix = new Matrix();

    String label;

    /**
     * Last decoded frame, written on the decode thread and shown on the handler's thread through
     * message 10001.
     */
    private Bitmap frameBitmap = null;

    FileOutputStream outputFile = null;

    MultiPointTouchListener touchListener;

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Rotates the current frame by 180 degrees only when the flag changes and both a frame and a
     * view exist, so setting the same value twice does nothing; the rotated copy replaces
     * frameBitmap, the touch listener is re-initialised with it and the activity is notified.
     */
    public  void setMirrored(boolean val)
    {
        boolean changed = mirrored != val;
        mirrored=val;
        if (changed && frameBitmap != null && this.imageView != null)
        {
            // Scaling by -1 on both axes and then translating by width and height maps corner (0,
            // 0) to (w, h) and (w, h) to (0, 0), keeping the image in bounds.
            Matrix matrix = new Matrix();
            matrix.postScale(-1f, -1f);
            matrix.postTranslate(frameBitmap.getWidth(), frameBitmap.getHeight());
            frameBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight(), matrix, true);
            if (frameBitmap != null && touchListener != null){
                touchListener.initImage(this.imageView,this.imageView.getWidth(),this.imageView.getHeight(),this.frameBitmap);
            }
            // The cast fails when the context is not an IPCVideoView; that and any exception from
            // the activity are swallowed, so the rotation still stands.
            try
            {
                IPCVideoView activity = (IPCVideoView) context;
                if (activity != null)
                {
                    activity.onError(10000);
                }
            }
            catch (Exception ignored)
            {
            }
        }

    }

    public boolean isMirrored() {
        return mirrored;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Creates the handler on the calling thread, so construction needs a thread with a Looper,
     * normally the main thread; views stay null until bound.
     */
    public LiveVideoPlayer(Context context) {
        this.context = context;
        this.handler = new MessageHandler(this);
        this.gestureDetector = new GestureDetector(this.getContext(),
                new GestureListener());
    }
    public LiveVideoPlayer(Context context,  LinearLayout container,
                           RelativeLayout overlay_layout, ImageView mainView,
                           TextView infoText, TextView hintText, TextView tipText)
    {
        this(context);
        // The context must implement ConnectionListener, or this cast throws.
        this.host=(ConnectionListener)context;
        this.container = container;
        this.overlayLayout = overlay_layout;
        this.imageView = mainView;
        this.hintText = hintText;
        this.tipText = tipText;
        this.infoText = infoText;
    }

    public void setTouchListener(MultiPointTouchListener listener){
        this.touchListener = listener;
    }
    /**
     * Swaps in new views, re-initialises the touch listener with the current frame when one
     * exists, then notifies the activity as setMirrored does.
     */
    public void bindViews(ImageView mainView,TextView infoText,TextView hintText,TextView tipText)
    {
        this.imageView = mainView;
        this.hintText = hintText;
        this.tipText = tipText;
        this.infoText = infoText;
        if (frameBitmap != null && touchListener != null){
            touchListener.initImage(this.imageView,this.imageView.getWidth(),this.imageView.getHeight(),this.frameBitmap);
        }
        try
        {
            IPCVideoView activity = (IPCVideoView) context;
            if (activity != null)
            {
                activity.onError(10000);
            }
        }
        catch (Exception ignored)
        {
        }

    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void setImageView(ImageView view) {
        this.imageView = view;
    }

    /**
     * Returns whether the gesture detector consumed the event; since GestureListener.onDown
     * returns true, a down event counts as consumed.
     */
    public boolean handleTouch(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Sets the channel and toggles, so if a stream is already running it is stopped rather than
     * started; the result is always true.
     */
    public boolean startChannel(int channel) {
        this.channel = channel;
        toggleRecordingForChannel();
        return true;
    }

    /**
     * Same toggle as startChannel, but passes the login details and address on to toggleRecording;
     * always returns true.
     */
    public boolean startRecordingChannel(int channel,
                                         String username,
                                         String password,
                                         String sid,
                                         String ip,
                                         int port) {
        this.channel = channel;
        toggleRecording(username,password,sid,ip,port);
        return true;
    }

    // Scales the decoded frame to the view and flips it vertically.
    void resetImageMatrix() {
        // Width and height come from the layout params, so they must be concrete pixel sizes
        // rather than the negative MATCH_PARENT or WRAP_CONTENT constants.
        if (imageView != null) {
            drawMatrix.reset();
            imageView.setImageMatrix(drawMatrix);
            // Example: a 1440 × 960 view with 720 × 480 video gives a scale of 2 on each axis.
            drawMatrix.preScale((float) imageView.getLayoutParams().width / videoWidth,
                    (float) imageView.getLayoutParams().height / videoHeight);
            // The flip moves rows to negative y, and translating by the view height brings them
            // back, putting frame row 0 at the bottom.
            drawMatrix.postScale(1.0f, -1.0f);
            drawMatrix.postTranslate(0.0f, imageView.getLayoutParams().height);
            imageView.setImageMatrix(drawMatrix);
        }
    }

    /**
     * Runs on the handler's thread and dispatches on message.what; codes not listed are ignored.
     */
    void handleMessage(Message message) {
        switch (message.what) {
            case 10001:
                // Shows the bitmap filled by decodeFrame, re-initialises the touch listener with
                // it, then notifies the activity.
                if (imageView != null) {
                    imageView.setImageBitmap(frameBitmap);
                    if (touchListener != null) {
                        touchListener.initImage(imageView, imageView.getWidth(), imageView.getHeight(), frameBitmap);
                    }
                }
                try {
                    IPCVideoView activity = (IPCVideoView) context;
                    if (activity != null) {
                        activity.onError(10000);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 10004:
                // Forwards arg1 and obj unchanged to the activity; saveSnapshot, sendClearMessage
                // and TipTimerTask report through this code.
                if (this.context != null) {
                    try {
                        IPCVideoView activity = (IPCVideoView) context;
                        if (activity != null) {
                            activity.onMessageError(message.arg1, message.obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10009:
                // Enqueues a frame sent as a message; frameQueue and queueLock must already exist,
                // so initDecoder has to have run.
                queueLock.lock();
                frameQueue.add((StreamFrame) message.obj);
                queueLock.unlock();
                break;
            case 100008:
                showTip((String) message.obj);
                break;
            default:
                break;
        }
    }

    void showTip(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    /**
     * Shows the text and, unless it is null, schedules a TipTimerTask five seconds later on a new
     * Timer thread per call; the task posts a 10004 message with a null object.
     */
    void showTimedTip(String text) {
        if (tipText != null) {
            tipText.setText(text);
            if (text != null) {
                new Timer("TipTimer").schedule(new TipTimerTask(this), 5000L);
            }
        }
    }

    void onResume() {

    }

    void onPause() {

    }
    /**
     * Acts only while a stream is running; the toggle methods call it after changing state, so it
     * clears the hint after a start, not after a stop.
     */
    void clearHint() {
        if ((recording) && (hintText != null)) {
            hintText.setText("");
            this.getChannel();
        }
    }

    void onLayout(int a, int l, int t, int r) {

    }

    boolean isReady() {
        return this.ready;
    }

    void onVisibilityChanged(boolean visible) {

    }

    boolean isBusy() {
        return this.busy;
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Stops a running stream, otherwise opens a VideoSession with the login details to ip:port on
     * the current channel and builds the decoder on a DecoderInitThread. The session is assigned
     * first because isStopped treats a null session as stopped; packets that arrive before
     * initDecoder sets running are dropped by onFrameData.
     */
    public void toggleRecording(String user,String pass,String sid,String ip,int port) {
        if (recording) {
            recording = false;

            if (session != null) {
                session.disconnect();
                session = null;
            }
            // The decoder, queue and converter are released asynchronously by
            // ResourceReleaseThread.
            stopSession();
        } else {
            this.session = new VideoSession(this);
            this.session.setLoginInfo(user,pass,sid);
            this.session.connect(ip,port,getChannel());
            recording = true;

            new DecoderInitThread(this).start();

        }
        this.clearHint();
    }

    /**
     * Stops unconditionally; with no session open it still runs the release path.
     */
    public void stopRecording() {
        recording = false;
        if (session != null) {
            session.disconnect();
            session = null;
        }
        stopSession();

    }

    /**
     * Same toggle as toggleRecording, but the address and relay port come from the activity's
     * tcpClient and no login details are set, so the context must be an IPCVideoView.
     */
    public void toggleRecordingForChannel() {
        if (recording) {
            recording = false;

            if (session != null) {
                session.disconnect();
                session = null;
            }
            stopSession();
        } else {

            this.session = new VideoSession(this);
            this.session.connect(((IPCVideoView)(this.context)).tcpClient.getDeviceIp(), ((IPCVideoView)(this.context)).tcpClient.getRelayPort(), getChannel());
            this.recording = true;

            new ToggleDecoderThread(this).start();
        }
        this.clearHint();
    }

    public boolean isRecording() {
        return this.recording;
    }

    boolean isWaitingKeyFrame() {
        return this.waitingKeyFrame;
    }


    public void setSnapshotPending(boolean pending) {
        snapshotPending = pending;
    }

    /**
     * Marks the next decoded frame for saving; saveSnapshot clears the flag when it reports a
     * result.
     */
    void requestSnapshot() {
        snapshotPending = true;
    }

    void setWaitingKeyFrame(boolean keyf) {
        waitingKeyFrame = keyf;
    }

    void stopSession() {
        releaseResources();
    }

    /**
     * Clears running so the decode loop leaves at its next isStopped check, then frees the
     * decoder, queue and converter on a ResourceReleaseThread without waiting for the loop.
     */
    public void releaseResources() {
        stopping = false;
        running = false;
        this.rgbBuffer = null;
        new ResourceReleaseThread(this).start();
    }

    void handleSingleTap() {
        onVisibilityChanged(true);
    }

    void handleDoubleTap() {
        this.handleSingleTap();

    }

    /**
     * Big-endian, most significant byte first, e.g. 0x01020304 gives {1, 2, 3, 4}.
     */
    public byte[] intToBytes(final int value) {
        byte[] result = new byte[4];
        for (int a = 0; a < result.length; a++) {
            result[a] = (byte) (value >>> 8 * (result.length - 1 - a));
        }
        return result;
    }

    /**
     * Reads the bytes as a little-endian unsigned count of seconds, e.g. {0x3C, 0, 0, 0} is 60
     * seconds after the epoch, formatted in the default time zone; with more than eight bytes the
     * last, most significant ones are shifted out of the long.
     */
    public String formatTimestampLE(byte[] bytes) {
        int i = 0;
        long v = 0;
        int len = bytes.length;
        while (i < len) {
            v <<= 8;
            v |= bytes[len - 1 - i++] & 0xff;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(v * 1000);
        return simpleDateFormat.format(curDate);
    }

    /**
     * Same little-endian decoding as formatTimestampLE, but the value is taken as milliseconds.
     */
    public String formatTimestamp(byte[] bytes) {
        int i = 0;
        long v = 0;
        int len = bytes.length;
        while (i < len) {
            v <<= 8;
            v |= bytes[len - 1 - i++] & 0xff;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(v);
        return simpleDateFormat.format(curDate);
    }



    /**
     * Drops the packet unless decoding is running and the buffer holds at least the 8-byte header
     * within its length; the key-frame test needs size above 13 so indices 8 to 12 exist.
     */
    public void onFrameData(byte[] data, final int size) {
        if (running == false)
            return;
        if (data == null || size < 8 || size > data.length)
            return;
        StreamFrame frame = null;
        // An H.264 SPS NAL unit (0x67) right after the 8-byte header marks a key frame.
        boolean isKeyFrame =(size > 13) && (data[8] == 0) && (data[9] == 0)
                && (data[10] == 0) && (data[11] == 1) && (data[12] == 103);

        // Until the first key frame after initDecoder or pauseDecoding, other frames are discarded
        // so the decoder starts from a key frame.
        if (firstPacket) {
            if (isKeyFrame == false) {
                return;
            } else {
                firstPacket = false;
            }
        }
        // The payload after the header is copied into the frame, e.g. a 1,000-byte packet copies
        // bytes 8 to 999, which is 992 bytes.
        frame = new StreamFrame(0,size,isKeyFrame,0L);
        System.arraycopy(data, 8, frame.data, 0, size-8);

        // Appended under queueLock because the decode thread reads and removes the head at the
        // same time.
        this.queueLock.lock();
        frameQueue.add(frame);
        this.queueLock.unlock();
    }

    /**
     * Posts a 10004 message with empty text and arg1 of 0, then an empty 10006 message.
     */
    public void sendClearMessage(int err) {
        Message drawMsg = new Message();
        drawMsg.what = 10004;


        drawMsg.obj = "";
        this.handler.sendMessage(drawMsg);
        handler.sendEmptyMessage(10006);
    }

    /**
     * Returns true from its boolean callbacks so the detector keeps receiving the gesture; single
     * and double taps both end in handleSingleTap.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public GestureListener() {
            super();
        }

        public boolean onDoubleTap(MotionEvent e) {
            handleDoubleTap();
            return true;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return true;

        }

        public void onShowPress(MotionEvent e) {

        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        public boolean onSingleTapUp(MotionEvent e) {
            handleSingleTap();
            return true;
        }
    }


    /**
     * True until onFrameData sees a key frame; initDecoder and pauseDecoding set it again.
     */
    boolean firstPacket = true;
    public static  final int TYPE_H264 = 2;

    /**
     * Runs on DecoderInitThread or ToggleDecoderThread. Replaces any existing decoder, then
     * creates the converter lock, the RGB buffer, a new frame queue and its lock, and finally
     * starts the decode thread; returns false with running still false if the decoder's init
     * returns 0.
     */
    boolean initDecoder() {


        firstPacket = true;
        this.decoderLock.lock();
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }
        decoder = new H264Decode();
        if (decoder == null) {
            this.decoderLock.unlock();
            return false;
        }
        if (decoder.init()==0) {
            this.decoderLock.unlock();
            return false;
        }
        this.decoderLock.unlock();
        converterLock = new ReentrantLock();
        if (converterLock == null) {
            return false;
        }
        int w = videoWidth;
        int h = videoHeight;
        // Non-positive sizes fall back to 640 × 480, giving a 921,600-byte buffer.
        if (w <= 0) {
            w = 640;
        }
        if (h <= 0) {
            h = 480;
        }
        rgbBuffer = new byte[w * h * 3];
        if (rgbBuffer == null) {
            return false;
        }
        frameQueue = new ArrayList<StreamFrame>();
        if (frameQueue == null) {
            return false;
        }
        queueLock = new ReentrantLock();
        if (queueLock == null) {
            return false;
        }

        // Set before the thread starts so the loop's condition holds on its first check, and so
        // onFrameData begins queueing only after the queue exists.
        running = true;
        decodeThread = new Thread(null, decodeRunnable, "Channel:"
                + hashCode() + " Decode Thread");
        if (decodeThread == null) {
            running = false;
            return false;
        }
        decodeThread.start();
        return true;
    }

    /**
     * Stops the decode loop and blocks the caller, polling every millisecond, until
     * runDecodeLoop's finally clears decodeStopped; called on the decode thread itself it could
     * never reach that finally.
     */
    void pauseDecoding() {
        if (running == false)
            return;
        decodeStopped = true;
        running = false;
        firstPacket = true;
        while (decodeStopped) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Log.v(e.getStackTrace()[0].getMethodName(),e.toString());
            }
        }
    }

    // Drops the frames before the first queued key frame; if the queue is still
    // longer than MAX_QUEUE_SIZE, skips ahead to the next key frame.
    void dropOldFrames() {
        int queueSize = 0;
        // Counts the key frames in the queue rather than holding a position.
        int nextIFrameIndex = 0;
        if (isStopped()) return;
        // The lock is taken per step rather than across the method, so onFrameData can keep
        // appending at the tail while removals happen at the head.
        this.queueLock.lock();
        queueSize = this.frameQueue.size();
        this.queueLock.unlock();
        if (isStopped()) return;
        for (int i = 0; i < queueSize; i++) {
            if (isStopped()) return;
            this.queueLock.lock();
            StreamFrame frame = this.frameQueue.get(i);
            this.queueLock.unlock();
            if (isStopped()) return;
            if (frame.keyFrame) {
                nextIFrameIndex++;
            }
        }

        // With no key frame queued, nothing is removed.
        if (nextIFrameIndex == 0 || isStopped()) return;

        if (nextIFrameIndex >= 1) {
            while (queueSize > 0) {
                if (isStopped()) return;
                this.queueLock.lock();
                StreamFrame frame = this.frameQueue.get(0);
                this.queueLock.unlock();
                if (isStopped()) return;
                if (frame.keyFrame) break;
                frame.clearData();
                if (isStopped()) return;
                this.queueLock.lock();
                this.frameQueue.remove(0);
                this.queueLock.unlock();
                if (isStopped()) return;
                queueSize--;
            }
        }

        if (isStopped()) return;
        this.queueLock.lock();
        queueSize = this.frameQueue.size();
        this.queueLock.unlock();
        if ((isStopped()) || (queueSize <= MAX_QUEUE_SIZE)) return;

        // Example: 25 frames with key frames at positions 3 and 15 lose frames 0 to 2 above,
        // leaving 22; that exceeds 20 with two key frames, so the head key frame and frames 4 to
        // 14 go as well, leaving 10 that start at the old position-15 key frame.
        if (nextIFrameIndex > 1) {
            if (isStopped()) return;
            this.queueLock.lock();
            StreamFrame frame = this.frameQueue.get(0);
            frame.clearData();
            this.frameQueue.remove(0);
            this.queueLock.unlock();
            if (isStopped()) return;
            while (queueSize > 0) {
                if (isStopped()) return;
                this.queueLock.lock();
                StreamFrame frame1 = this.frameQueue.get(0);
                this.queueLock.unlock();
                if (!isStopped() && !frame1.keyFrame) {
                    frame1.clearData();
                    if (isStopped()) return;
                    this.queueLock.lock();
                    this.frameQueue.remove(0);
                    this.queueLock.unlock();
                    if (isStopped()) return;
                    queueSize--;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Runs on the decode thread: decodes into rgbBuffer under decoderLock, returns if the decoder
     * has produced no frame yet, rebuilds the converter when the reported size differs, then
     * converts the pixels into frameBitmap and posts 10001 for display.
     */
    void decodeFrame(StreamFrame frame) {

        boolean sizeChanged = false;
        if (isStopped())
            return;
        this.decoderLock.lock();
        if (isStopped()) {
            this.decoderLock.unlock();
            return;
        }
        this.decoder.decode(frame.data, frame.length, this.videoWidth, this.videoHeight, this.rgbBuffer);
        if (isStopped()) {
            this.decoderLock.unlock();
            return;
        }

        this.decoderLock.unlock();

        if (isStopped()) return;

        if (decoder.getFrameCount() <= 0) return;

        int nW = decoder.getWidth();
        int nH = decoder.getHeight();
        // A size change, or a first frame with no converter yet, drops the old converter and
        // bitmap so both are rebuilt at the new size.
        if ((videoWidth != nW) || (videoHeight != nH)
                || (this.converter == null)) {
            sizeChanged = true;
            this.videoWidth = nW;
            this.videoHeight = nH;
            if (converter != null) {
                converter.release();
                this.converter = null;
            }
            if (frameBitmap != null) {
                if (frameBitmap.isRecycled())
                    frameBitmap.recycle();
                frameBitmap = null;
            }
            if (!isStopped()) {
                converter = new BmpBuffer(nW, nH);
            } else {
                return;
            }
        }


        if (isStopped()) return;
        converterLock.lock();
        converter.setFrame(rgbBuffer, nW, nH);
        converterLock.unlock();

        if (isStopped()) return;


        // Reallocated only after this frame was converted, so the next decode writes into a buffer
        // sized for the new dimensions.
        if (sizeChanged) {
            this.rgbBuffer = null;
            this.rgbBuffer = new byte[this.videoWidth * this.videoHeight * 3];
        }

        if (isStopped()) return;

        if (handler != null) {
            Message drawMsg = null;
            converterLock.lock();
            byte[] res = converter.getData();
            converterLock.unlock();

            if (res != null) {
                if (frameBitmap == null) {
                    // RGB_565 takes two bytes per pixel, so copyPixelsFromBuffer needs at least
                    // width × height × 2 bytes from the converter, e.g. 691,200 for 720 × 480.
                    frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
                }
                final ByteBuffer decodeBuffer = ByteBuffer.wrap(res);
                frameBitmap.copyPixelsFromBuffer(decodeBuffer);
                // A pending snapshot is taken on this thread from the freshly filled bitmap before
                // the display message is posted.
                saveSnapshot(frameBitmap);
                drawMsg = handler.obtainMessage();
                drawMsg.what = 10001;
                if (handler != null) {
                    handler.sendMessage(drawMsg);
                }

            }
        }
    }

    /**
     * Body of the decode thread: each pass reads the queue size, sleeps 1 ms when it is empty,
     * trims with dropOldFrames above MAX_QUEUE_SIZE, then decodes the head frame and only
     * afterwards removes it. The loop ends when isStopped turns true; any exception also ends it,
     * and only interruptions are logged.
     */
    public void runDecodeLoop() {
        StreamFrame frame = null;
        int queueSize = 0;
        try {
            while ((running) && (!isStopped())) {
                if (frameQueue == null) continue;
                if (isStopped()) break;
                this.queueLock.lock();
                if (frameQueue != null) {
                    queueSize = frameQueue.size();
                } else {
                    queueSize = 0;
                }
                this.queueLock.unlock();

                if (isStopped()) break;
                if (queueSize <= 0) {
                    Thread.sleep(1L);
                    if (isStopped()) break;
                    continue;
                }

                if (queueSize > MAX_QUEUE_SIZE) {
                    if (isStopped()) break;
                    dropOldFrames();
                    if (isStopped()) break;
                }

                if (isStopped()) break;

                this.queueLock.lock();
                // The head is read but left in the queue while it is decoded, then removed below.
                frame = this.frameQueue.get(0);
                this.queueLock.unlock();


                if (isStopped()) break;
                if (frame == null) continue;
                if (isStopped()) break;
                decodeFrame(frame);
                frame.clearData();
                if (isStopped()) break;
                this.queueLock.lock();
                if (frameQueue != null) {
                    if (frameQueue.size() > 0) {
                        frameQueue.remove(0);
                    }
                }
                this.queueLock.unlock();

                if (isStopped()) break;
            }
        } catch (InterruptedException e) {
            Log.v(e.getStackTrace()[0].getMethodName(),e.toString());
        } catch (Exception e) {
        } finally {
            // Clearing decodeStopped here releases a caller waiting in pauseDecoding, whether the
            // loop ended normally or by exception.
            running = false;
            decodeStopped = false;
        }

    }
    /**
     * Decoding counts as stopped once the session is gone, running is cleared or the context is
     * null.
     */
    public boolean isStopped() {
        return (session == null) || (!running) || context==null;
    }

    /**
     * Runs on the decode thread while a snapshot is pending: copies the bitmap, gets a path from
     * GlobalDefine, writes a quality-100 JPEG and reports through a 10004 message with arg1 501 on
     * success, 502 on failure and -500 when the lookup returns GlobalDefine.noMemoryMessage.
     */
    void saveSnapshot(Bitmap bitmap) {

        if (snapshotPending) {
            int errCode = 502;

            Bitmap newBitmap=null;
                // An OutOfMemoryError while copying reports 502 and cancels the request.
                try{newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                catch (OutOfMemoryError e) {
                    Message drawMsg = new Message();
                    drawMsg.what = 10004;
                    drawMsg.arg1 = 502;
                    drawMsg.obj = "抓图失败";
                    handler.sendMessage(drawMsg);

                    snapshotPending = false;
                    return;
                }

            int rowBytes=newBitmap.getRowBytes();
            int rows=newBitmap.getHeight();
            // Byte size of the copy passed to the path lookup, e.g. 1440 row bytes × 480 rows =
            // 691,200 for a 720 × 480 RGB_565 frame.
            int sizeofBitmap=rowBytes*rows;

                if (this.context != null) {
                    String path=GlobalDefine.findCaptureImagePath(this.context,sizeofBitmap);
                    if (path == null) {
                        Message drawMsg = new Message();
                        drawMsg.what = 10004;
                        drawMsg.obj = "没有可存储的路径";
                        drawMsg.arg1 = 502;
                        handler.sendMessage(drawMsg);

                        snapshotPending = false;


                        return;
                    } else if(path.equals(GlobalDefine.noMemoryMessage)){
                        Message drawMsg = new Message();
                        drawMsg.what = 10004;
                        drawMsg.obj = "抓图失败,因为内存不足，请腾出足够的空间，再抓拍";
                        drawMsg.arg1 = -500;
                        handler.sendMessage(drawMsg);
                        snapshotPending = false;
                        return;
                    }

                    boolean saved;



                    try {
                        saved = true;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        byte[] bytes = baos.toByteArray();
                        OutputStream out = new FileOutputStream(path);

                        out.write(bytes);
                        out.close();

                        // Asks the media scanner to index the new file so media apps can list it.
                        if (GlobalDefine.appContext != null) {
                            Intent nintent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(path));
                            nintent.setData(uri);
                            GlobalDefine.appContext.sendBroadcast(nintent);
                        }
                        snapshotPending = false;
                    } catch (IOException e) {
                        saved = false;
                        Log.v(e.getStackTrace()[0].getMethodName(),e.toString());
                    }
                    // The copy is recycled in either outcome; an IOException leaves saved false,
                    // which reports 502.
                    newBitmap.recycle();

                    Message drawMsg = new Message();
                    drawMsg.what = 10004;
                    drawMsg.arg1 = saved ? 501
                            : errCode;
                    drawMsg.obj = saved ? "抓图成功" : "抓图失败";
                    handler.sendMessage(drawMsg);
                    snapshotPending = false;
                }
            }
        }
    /**
     * Session error callback; it posts a false loading flag to the activity.
     */
    @Override
    public void onError(final int err) {
        if (this.context != null) {
            IPCVideoView activity = (IPCVideoView) context;
            if (activity != null) {
                activity.postLoadingFlag(false);
            }
        }
    }

    @Override
    public void onData(byte[] buf, int length) {
        onFrameData(buf,length);

    }

    @Override
    public void onConnected() {
        if (this.context != null) {
            IPCVideoView activity = (IPCVideoView) context;
            if (activity != null) {
                activity.postLoadingFlag(true);
            }
        }
    }
    /**
     * For a header with frameType 1 and a positive global view area, adopts GlobalDefine's view
     * size as the decode size and reallocates rgbBuffer, e.g. 1280 × 720 needs 2,764,800 bytes.
     */
    @Override
    public void onHeader(final FrameHeader frameHeader)
    {
        if(frameHeader!=null&&frameHeader.frameType==1)
        {
            if( GlobalDefine.viewWidth * GlobalDefine.viewHeight>0) {
                videoWidth = GlobalDefine.viewWidth;
                videoHeight=GlobalDefine.viewHeight;
                this.rgbBuffer = null;
                rgbBuffer = new byte[this.videoWidth * this.videoHeight * 3];
            }
        }
    }


    /**
     * Built during field initialisation and handed to each decode thread that initDecoder starts.
     */
    public Runnable decodeRunnable = new DecodeRunnable(this);
}
