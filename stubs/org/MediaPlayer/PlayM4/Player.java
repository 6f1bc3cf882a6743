// Stand-in for the PlayM4 decoder library (native, not served). A plain stand-in that "decodes" the
// stand-in stream the stand-in Hikvision SDK sends (see com.hikvision.netsdk.StandInCamera): a
// header gives the picture size, each data packet a frame time and a colour. Playing a port takes
// the frames in turn, paints the surface (when there is one) with the frame's colour and keeps the
// play position; a snapshot is a JPEG of the current frame. Files (saved streams) play in real time
// from their frame times, can be sought, and report their end.
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Player hands out up to 32 Port slots through getPort and looks them up under its own lock. Each
 * Port runs at most one daemon render thread at a time. play starts that thread, and stop,
 * freePort, closeStream and closeFile end it. Stream packets reach the thread through a bounded
 * queue. A file's frames sit in a list that the thread walks, and seeks and pauses are coordinated
 * with it through the Port's own lock.
 */
public class Player {
    public static final int MAX_PORTS = 32;

    /** Error codes of getLastError. */
    public static final int PLAYM4_NOERROR = 0;
    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_ORDER_ERROR = 2;
    public static final int PLAYM4_OPEN_FILE_ERROR = 7;
    public static final int PLAYM4_BUF_OVER = 11;
    public static final int PLAYM4_NOT_DECODED = 12;

    private static final int HEADER_SIZE = 16;
    private static final int FRAME_SIZE = 24;

    public static class MPInteger {
        public int value;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    private static Player instance;

    private final Port[] ports = new Port[MAX_PORTS];
    private volatile int soundPort = -1;

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    // ---- ports

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (ports[i] == null) {
                ports[i] = new Port(i);
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.stopRendering();
        ports[port] = null;
        return true;
    }

    public int getLastError(int port) {
        Port p = port(port);
        return p == null ? PLAYM4_PARA_OVER : p.lastError;
    }

    // ---- streams

    public boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        // The mode is only stored and nothing in this stub reads it, whereas PlayM4 uses the open
        // mode to change how the stream is buffered.
        p.streamOpenMode = mode;
        return true;
    }

    public boolean openStream(int port, byte[] head, int headSize, int bufferPoolSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.readHeader(head, headSize)) {
            return p.fail(PLAYM4_PARA_OVER);
        }
        p.streamOpen = true;
        p.queue = new ArrayBlockingQueue<Frame>(Math.max(16, bufferPoolSize / FRAME_SIZE / 64));
        return true;
    }

    /** Takes one data packet; false when the buffer is full (the caller tries again). */
    public boolean inputData(int port, byte[] data, int size) {
        Port p = port(port);
        // the stream may be closed (queue dropped) by another thread while data still arrives
        BlockingQueue<Frame> queue = p == null ? null : p.queue;
        if (p == null || !p.streamOpen || queue == null) {
            return p != null && p.fail(PLAYM4_ORDER_ERROR);
        }
        Frame frame = Frame.parse(data, 0, size);
        if (frame == null) {
            return true;
        }
        if (!queue.offer(frame)) {
            return p.fail(PLAYM4_BUF_OVER);
        }
        return true;
    }

    public boolean closeStream(int port) {
        Port p = port(port);
        if (p == null || !p.streamOpen) {
            return false;
        }
        p.stopRendering();
        p.streamOpen = false;
        p.queue = null;
        return true;
    }

    // ---- files

    public boolean openFile(int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        byte[] data;
        try {
            data = readFile(path);
        } catch (IOException e) {
            return p.fail(PLAYM4_OPEN_FILE_ERROR);
        }
        if (!p.readHeader(data, data.length)) {
            return p.fail(PLAYM4_OPEN_FILE_ERROR);
        }
        List<Frame> frames = new ArrayList<Frame>();
        for (int offset = HEADER_SIZE; offset + FRAME_SIZE <= data.length; offset += FRAME_SIZE) {
            Frame frame = Frame.parse(data, offset, FRAME_SIZE);
            if (frame != null) {
                frames.add(frame);
            }
        }
        p.fileFrames = frames;
        p.fileIndex = 0;
        p.firstTime = frames.isEmpty() ? 0 : frames.get(0).time;
        p.currentTime = -1;
        PlayerCallBack.PlayerFileRefCB refCB = p.refCB;
        if (refCB != null) {
            refCB.onFileRefDone(port);
        }
        return true;
    }

    public boolean closeFile(int port) {
        Port p = port(port);
        if (p == null || p.fileFrames == null) {
            return false;
        }
        p.stopRendering();
        p.fileFrames = null;
        return true;
    }

    public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = callBack;
        return true;
    }

    public boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.refCB = callBack;
        return true;
    }

    // ---- playing

    public boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.streamOpen && p.fileFrames == null) {
            return p.fail(PLAYM4_ORDER_ERROR);
        }
        if (holder != null) {
            p.holder = holder;
        }
        p.paused = false;
        p.startRendering();
        return true;
    }

    public boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.stopRendering();
        return true;
    }

    /** pause 1 pauses, 0 goes on. */
    public boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null || !p.playing) {
            return p != null && p.fail(PLAYM4_ORDER_ERROR);
        }
        // under the port's lock: once paused, no frame the renderer took is shown any more
        synchronized (p) {
            p.paused = pause != 0;
        }
        return true;
    }

    public boolean playSound(int port) {
        if (port(port) == null) {
            return false;
        }
        // Only the port number is recorded and no audio is decoded or played, unlike PlayM4, which
        // outputs the sound of that port.
        soundPort = port;
        return true;
    }

    public boolean stopSound() {
        soundPort = -1;
        return true;
    }

    /** The port whose sound plays, or -1. */
    public int getSoundPort() {
        return soundPort;
    }

    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        // region is ignored and each port keeps a single surface, whereas PlayM4 uses region to
        // choose one of several display regions of the port.
        p.holder = holder;
        return true;
    }

    // ---- position and time

    /** The length of the file in seconds. */
    public long getFileTime(int port) {
        Port p = port(port);
        if (p == null || p.fileFrames == null || p.fileFrames.isEmpty()) {
            return 0;
        }
        return (p.fileFrames.get(p.fileFrames.size() - 1).time - p.firstTime) / 1000;
    }

    /** The time played in seconds. */
    public long getPlayedTime(int port) {
        return getPlayedTimeEx(port) / 1000;
    }

    /** The time played in milliseconds. */
    public long getPlayedTimeEx(int port) {
        Port p = port(port);
        if (p == null || p.currentTime < 0) {
            return 0;
        }
        return p.currentTime - p.firstTime;
    }

    /** Moves a file to a time (ms from its start). */
    public boolean setPlayedTimeEx(int port, int millis) {
        Port p = port(port);
        if (p == null || p.fileFrames == null) {
            return p != null && p.fail(PLAYM4_ORDER_ERROR);
        }
        if (millis < 0 || millis > getFileTime(port) * 1000 + 1000) {
            return p.fail(PLAYM4_PARA_OVER);
        }
        synchronized (p) {
            int index = 0;
            while (index < p.fileFrames.size() - 1 && p.fileFrames.get(index).time - p.firstTime < millis) {
                index++;
            }
            p.fileIndex = index;
            p.currentTime = p.fileFrames.isEmpty() ? -1 : p.fileFrames.get(index).time;
            p.seeked = true;
        }
        return true;
    }

    /** The position in a file, from 0 to 1. */
    public float getPlayPos(int port) {
        Port p = port(port);
        if (p == null || p.fileFrames == null || p.currentTime < 0) {
            return 0f;
        }
        if (p.ended) {
            return 1f;
        }
        long length = getFileTime(port) * 1000;
        if (length <= 0) {
            return 1f;
        }
        return Math.min(1f, (p.currentTime - p.firstTime) / (float) length);
    }

    /** The time stamp of the frame shown. */
    public boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null || p.currentTime < 0 || time == null) {
            return p != null && p.fail(PLAYM4_NOT_DECODED);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.currentTime);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        time.ms = c.get(Calendar.MILLISECOND);
        return true;
    }

    // ---- pictures

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null || p.width <= 0) {
            return p != null && p.fail(PLAYM4_ORDER_ERROR);
        }
        width.value = p.width;
        height.value = p.height;
        return true;
    }

    /** A JPEG of the frame shown, into buffer; size gets its length. */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger size) {
        Port p = port(port);
        if (p == null || p.currentTime < 0) {
            return p != null && p.fail(PLAYM4_NOT_DECODED);
        }
        Bitmap bitmap = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(p.currentColour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        byte[] jpeg = out.toByteArray();
        if (jpeg.length > bufferSize || jpeg.length > buffer.length) {
            return p.fail(PLAYM4_BUF_OVER);
        }
        System.arraycopy(jpeg, 0, buffer, 0, jpeg.length);
        size.value = jpeg.length;
        return true;
    }

    private synchronized Port port(int port) {
        return port >= 0 && port < MAX_PORTS ? ports[port] : null;
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < data.length) {
                int n = in.read(data, done, data.length - done);
                if (n < 0) {
                    break;
                }
                done += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    static class Frame {
        final long time;
        final int colour;

        Frame(long time, int colour) {
            this.time = time;
            this.colour = colour;
        }

        static Frame parse(byte[] data, int offset, int size) {
            if (data == null || size < FRAME_SIZE || data.length < offset + FRAME_SIZE || data[offset] != 'S'
                    || data[offset + 1] != 'I' || data[offset + 2] != 'F' || data[offset + 3] != 'R') {
                return null;
            }
            ByteBuffer b = ByteBuffer.wrap(data, offset + 4, FRAME_SIZE - 4);
            long time = b.getLong();
            b.getInt();
            b.getInt();
            return new Frame(time, b.getInt());
        }
    }

    class Port implements Runnable {
        final int number;
        int lastError;
        int streamOpenMode;
        int width;
        int height;
        volatile boolean streamOpen;
        volatile BlockingQueue<Frame> queue;
        List<Frame> fileFrames;
        int fileIndex;
        boolean seeked;
        volatile boolean ended;
        volatile long firstTime = -1;
        volatile long currentTime = -1;
        volatile int currentColour;
        volatile boolean playing;
        volatile boolean paused;
        volatile SurfaceHolder holder;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB refCB;
        private Thread thread;

        Port(int number) {
            this.number = number;
        }

        boolean fail(int error) {
            lastError = error;
            return false;
        }

        boolean readHeader(byte[] head, int size) {
            if (head == null || size < HEADER_SIZE || head.length < HEADER_SIZE || head[0] != 'S' || head[1] != 'I'
                    || head[2] != 'H' || head[3] != 'K') {
                return false;
            }
            ByteBuffer b = ByteBuffer.wrap(head, 4, HEADER_SIZE - 4);
            width = b.getInt();
            height = b.getInt();
            return width > 0 && height > 0;
        }

        synchronized void startRendering() {
            if (playing) {
                return;
            }
            playing = true;
            ended = false;
            thread = new Thread(this, "PlayM4-port-" + number);
            thread.setDaemon(true);
            thread.start();
        }

        void stopRendering() {
            playing = false;
            Thread t = thread;
            if (t != null && t != Thread.currentThread()) {
                t.interrupt();
            }
            thread = null;
        }

        private void show(Frame frame) {
            if (firstTime < 0) {
                firstTime = frame.time;
            }
            currentTime = frame.time;
            currentColour = frame.colour;
            SurfaceHolder h = holder;
            if (h != null && h.getSurface() != null && h.getSurface().isValid()) {
                try {
                    Canvas canvas = h.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(frame.colour);
                        h.unlockCanvasAndPost(canvas);
                    }
                } catch (RuntimeException e) {
                    // the surface went away while painting
                }
            }
        }

        @Override
        public void run() {
            try {
                if (fileFrames != null && !streamOpen) {
                    playFile();
                } else {
                    Frame held = null;
                    while (playing) {
                        if (paused) {
                            Thread.sleep(20);
                            continue;
                        }
                        BlockingQueue<Frame> q = queue;
                        Frame frame = held != null ? held : q == null ? null : q.poll(50, TimeUnit.MILLISECONDS);
                        held = null;
                        if (frame != null) {
                            synchronized (this) {
                                if (paused) {
                                    // paused while it was taken: it shows when the play goes on
                                    held = frame;
                                } else if (playing) {
                                    show(frame);
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }

        private void playFile() throws InterruptedException {
            long wallStart = System.currentTimeMillis();
            long timeStart = -1;
            while (playing) {
                Frame frame;
                synchronized (this) {
                    if (fileFrames == null || fileIndex >= fileFrames.size()) {
                        break;
                    }
                    if (seeked || timeStart < 0) {
                        seeked = false;
                        wallStart = System.currentTimeMillis();
                        timeStart = fileFrames.get(fileIndex).time;
                    }
                    frame = fileFrames.get(fileIndex);
                }
                if (paused) {
                    Thread.sleep(20);
                    timeStart = -1;
                    continue;
                }
                long due = wallStart + (frame.time - timeStart);
                long wait = due - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(Math.min(wait, 50));
                    continue;
                }
                synchronized (this) {
                    if (seeked) {
                        continue;
                    }
                    show(frame);
                    fileIndex++;
                }
            }
            if (playing) {
                ended = true;
                playing = false;
                PlayerCallBack.PlayerPlayEndCB callBack = endCB;
                if (callBack != null) {
                    callBack.onPlayEnd(number);
                }
            }
        }
    }
}
