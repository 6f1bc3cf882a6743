/*
 * Plays one local video file through the PlayM4 Player singleton, addressed by a port that is -999
 * while no file is open. startPreview records the source and starts a thread through
 * startStatusTask. togglePause, seekTo and stopPreview move playState between stopped, playing and
 * paused, stopping and restarting the inner PlayThread to match. That thread polls the player's
 * position under a class-wide lock and reports each tick to the bound PlayerListener, along with
 * the item index given in setSource or startPreview. The surface callbacks attach the player's
 * video window to this holder once a port exists, and detach it when the surface goes away.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.sh.iuiot.utils.DateUtil;

import org.MediaPlayer.PlayM4.Player;

public class HCPicSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;


    /**
     * Event codes passed as eventType to PlayerListener; they are kept apart from the STATE_
     * values, which the listener also receives.
     */
    public static final int EVENT_STARTED = 100;
    public static final int EVENT_PROGRESS = 101;
    public static final int EVENT_EXTRA = 102;
    public static final int EVENT_EXTRA2 = 103;
    public static final int EVENT_SEEK_FAILED = 104;
    public static final int EVENT_SOUND_CHANGED = 105;

    // Play thread that reports progress during playback
    PlayThread playThread;


    // Index of the played item, passed back with every event
    int channel;

    // Current status
    private boolean playing;

    // Current status
    int playState;

    int playIndex;

    // Handler for asynchronous events
    Handler handler;

    /**
     * Set through setListener or bindListener; the thread and the failure reports check it for
     * null before calling it.
     */
    PlayerListener listener;

    // Player port, -999 while none is open
    int port = -999;

    private Object lock;

    SurfaceHolder holder;


    /**
     * Starts as on; applySound reads it after toggleSound flips it.
     */
    private boolean soundOn = true;
    String sourcePath;

    /**
     * Set to -1 until setSource or startPreview runs; PlayThread sets it to 0 when the file
     * reaches its end.
     */
    float playProgress = -1;
    // Whether the surface is ready to receive video
    boolean surfaceReady = false;


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The surface is marked ready even with no file open, but the player's window is only
        // attached once a port exists.
        setZOrderOnTop(true);
        surfaceReady = true;
        if (port == -999) {
            return;
        }
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        Surface surface = surfaceHolder.getSurface();
        System.out.println("m_iPort====" + port);
        if (surface == null || surface.isValid() == false) {
            return;
        }
        if (Player.getInstance().setVideoWindow(port, 33, surfaceHolder) == false) {
            System.out.println("=surfaceCreated==surfaceCreated faild=");
        } else {
            System.out.println("=surfaceCreated==surfaceCreated success=");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With a port open and the surface still valid, the player's window is set to null so it
        // stops drawing into a surface that is going away.
        surfaceReady = false;
        if (port < 0) {
            return;
        }
        if (surfaceHolder.getSurface().isValid()) {
            if (Player.getInstance().setVideoWindow(port, 33, null) == false) {
                System.out.println("=surfaceDestroyed==setVideoWindow faild=");
            } else {
                System.out.println("=surfaceDestroyed==setVideoWindow success=");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        System.out.println("HCSurfaccView surfaceChanged==================");
    }

    public interface PlayerListener {
        public void onPlayerEvent(int eventType, float progress, long playTime, long fileTime, int playIndex, String msg);
    }

    public HCPicSurfaceView(Context context) {
        super(context);
        init();
    }

    public HCPicSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HCPicSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public int getPort() {
        return port;
    }

    /**
     * Registers the surface callback and creates the handler
     */
    public void init() {
        getHolder().addCallback(this);

        handler = new Handler();
    }

    /**
     * Asks the running play thread to stop
     */
    public void stopPlayThread() {

        if (playThread != null) {
            // Only sets the stop flag; the thread exits at its next check, and the caller does not
            // wait for it.
            playThread.requestStop();
        }
    }

    public void startPlayThread() {
        // Stops the previously started inner thread first, so two of them do not report ticks at
        // the same time.
        stopPlayThread();
        playThread = new PlayThread();
        new Thread(playThread).start();
    }


    public void setSource(String sourcePath, float progress, int channel) {
        this.sourcePath = sourcePath;
        this.channel = channel;
        this.playProgress = progress;
    }


    public void startPreview(String fileName, float progress, int channel) {

        // With a file already open, a playing view is left alone and a paused one is resumed. In
        // every other case the source and index are recorded, the state is reset to stopped, and
        // the status task is started.
        if (port >= 0) {
            if (playState == STATE_PLAYING) {
                return;
            } else if (playState == STATE_PAUSED) {
                togglePause();
                return;
            }
        }
        this.sourcePath = fileName;
        this.channel = channel;
        this.playState = STATE_STOPPED;
        this.playProgress = progress;
        System.out.println("surfaceView startPreview ");

        startStatusTask();
    }


    /**
     * Hides and lowers the surface, stops polling, and releases the player port if one is open.
     */
    public void stopPreview() {
        setZOrderOnTop(false);
        setVisibility(View.GONE);

        stopPlayThread();

        if (port != -999) {
            releasePort();
            port = -999;
            playing = false;
        }
    }

    public boolean resetPlaying() {
        return playing = false;
    }


    public boolean isStreaming() {

        return false;
    }

    public int getStatus() {
        return -1;
    }

    /**
     * Set position for the currently played stream
     *
     * @param progress position in percent of the file time
     */
    public boolean seekTo(int progress) {
        boolean flag = false;
        if (port < 0) {
            return flag;
        }
        if (playState == STATE_STOPPED) {
            return flag;
        }

        // Stop status thread
        stopPlayThread();
        int playTimeMs = (int) (((progress / 100f) * Player.getInstance().getFileTime(port)) * 1000f);
        flag = Player.getInstance().setPlayedTimeEx(port, playTimeMs);
        long playTimeS = playTimeMs / 1000;
        String currTime = DateUtil.formatDurationHms(playTimeS);
        System.out.println("setPlayPos playTimeS=" + currTime + ";  progress:" + progress + ";flag==" + flag + ";error:" + Player.getInstance().getLastError(port));
        if (flag == false) {
            playState = STATE_STOPPED;
            stopPreview();

            if (listener != null) {
                listener.onPlayerEvent(EVENT_SEEK_FAILED, 0f, 0, 0, channel, "选时失败，因为setPlayPos失败");
            }
        } else {//选时播放
            startPlayThread();
        }
        return flag;
    }


    /**
     * Release the port used to play the stream
     */
    public void releasePort() {
        playState = STATE_STOPPED;
        Player.getInstance().stop(port);
        Player.getInstance().stopSound();
        Player.getInstance().closeFile(port);
        Player.getInstance().freePort(port);
        port = -999;
    }

    public void bindListener(PlayerListener listener) {
        this.listener = listener;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Playing pauses the player with flag 1 and stops polling; paused resumes it with flag 0 and
     * restarts polling. Any other state with an open port restarts through startPreview from
     * playProgress.
     */
    public void togglePause() {

        if (port < 0) {
            return;
        } else if (playState == STATE_PLAYING) {
            playState = STATE_PAUSED;
            stopPlayThread();
            Player.getInstance().pause(port, 1);
        } else if (playState == STATE_PAUSED) {
            playState = STATE_PLAYING;
            Player.getInstance().pause(port, 0);
            startPlayThread();
        } else {
            stopPlayThread();
            startPreview(sourcePath, playProgress, channel);
        }
    }


    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Applies the current soundOn to the player; a failure leaves soundOn already changed and is
     * reported as EVENT_SOUND_CHANGED, so the listener can redraw its icon from isSoundOn.
     */
    public void applySound() {
        if (soundOn) {
            if (!Player.getInstance().playSound(port)) {
                if (listener != null) {
                    listener.onPlayerEvent(EVENT_SOUND_CHANGED, 0f, 0, 0, channel, "开启声音失败");
                }
            }
        } else {
            if (!Player.getInstance().stopSound()) {
                if (listener != null) {
                    listener.onPlayerEvent(EVENT_SOUND_CHANGED, 0f, 0, 0, channel, "关闭声音失败");
                }
            }
        }
    }

    public void toggleSound() {
        this.soundOn = !soundOn;
        applySound();
    }

    /**
     * Only stores the flag; nothing reaches the player until applySound runs.
     */
    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public int getPlayState() {
        return this.playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public float getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(float playProgress) {
        this.playProgress = playProgress;
    }

    public void onRelease() {

    }


    public boolean isReleased() {
        return (this == null || getHolder() == null);
    }

    /**
     * Starts the preview thread for the current source
     */
    public void startStatusTask() {
        new app.sh.iuiot.app.playback.PlayThread(this).start();
    }


    /**
     * Polls the player until shouldStop is true or the file reaches its end, sending the position,
     * played time and file time with the channel index on each pass.
     */
    public class PlayThread implements Runnable {

        boolean stopRequested = false;

        public void requestStop() {
            this.stopRequested = true;
        }


        /**
         * A pause also ends the loop, because any state other than STATE_PLAYING counts as a stop
         * request.
         */
        public boolean shouldStop() {
            return stopRequested || (port == -999 || playState != STATE_PLAYING);
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // The lock is the class object, so the loops of all instances of this view
                    // take turns with each other.
                    synchronized (HCPicSurfaceView.class) {
                        if (shouldStop()) {
                            return;
                        }
                        // Keeps waiting until a listener is bound
                        if (listener == null) {
                            continue;
                        }
                        // A position of 1.0 or more means the file has finished: progress is reset
                        // to 0 and the state to stopped, and the thread ends without sending an
                        // event.
                        if (Player.getInstance().getPlayPos(port) >= 1.0) {
                            playProgress = 0;
                            playState = STATE_STOPPED;
                            return;
                        }
                        listener.onPlayerEvent(STATE_FINISHED, Player.getInstance().getPlayPos(port), Player.getInstance().getPlayedTime(port), Player.getInstance().getFileTime(port), channel, null);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

}
