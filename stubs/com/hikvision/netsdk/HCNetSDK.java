// Stand-in for the Hikvision network SDK (not served). It talks to no network: log-in checks the
// user and password against the StandInCamera registry, a live view and a playback send stand-in
// stream packets (see StandInCamera) to the callbacks on their own threads, a file search lists the
// recordings of the range asked, and the playback position moves as the packets go out.
package com.hikvision.netsdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A process-wide singleton keeps four maps keyed by ids from one shared counter: logged-in
 * cameras, streams, searches and voice talks; each failure sets lastError and returns -1 or false
 * through fail or failed. Log-in looks the address up in StandInCamera, and each live view or
 * playback is a Stream whose daemon thread sends a header packet and then one frame every 100 ms
 * to its callback, also writing frames to a save file while one is open. A playback opened by time
 * sends nothing until NET_DVR_PLAYSTART, and its position moves one frame step per packet until
 * the stop time.
 */
public class HCNetSDK {
    /** Packet types handed to the data callbacks. */
    public static final int NET_DVR_SYSHEAD = 1;
    public static final int NET_DVR_STREAMDATA = 2;

    /** PTZ commands. */
    public static final int TILT_UP = 21;
    public static final int TILT_DOWN = 22;
    public static final int PAN_LEFT = 23;
    public static final int PAN_RIGHT = 24;
    public static final int UP_LEFT = 25;
    public static final int UP_RIGHT = 26;
    public static final int DOWN_LEFT = 27;
    public static final int DOWN_RIGHT = 28;

    /** Playback control codes. */
    public static final int NET_DVR_PLAYSTART = 1;
    public static final int NET_DVR_PLAYPAUSE = 3;
    public static final int NET_DVR_PLAYRESTART = 4;

    /** Error codes of NET_DVR_GetLastError. */
    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_CHANNEL_ERROR = 4;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_NOT_FOUND = 10;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_FILEOPENFAIL = 35;

    /** Results of NET_DVR_FindNextFile_V30. */
    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;
    public static final int NET_DVR_FILE_EXCEPTION = 1004;

    private static HCNetSDK instance;

    private final AtomicInteger nextId = new AtomicInteger();
    private final Map<Integer, StandInCamera> users = new ConcurrentHashMap<Integer, StandInCamera>();
    private final Map<Integer, Stream> streams = new ConcurrentHashMap<Integer, Stream>();
    private final Map<Integer, Search> searches = new ConcurrentHashMap<Integer, Search>();
    private final Map<Integer, VoiceTalk> voiceTalks = new ConcurrentHashMap<Integer, VoiceTalk>();
    private volatile int lastError;
    private volatile ExceptionCallBack exceptionCallBack;
    private volatile boolean initialized;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    /**
     * Only sets a flag that no other method reads, so every call works without it, whereas the
     * real SDK fails its calls until NET_DVR_Init has run.
     */
    public boolean NET_DVR_Init() {
        initialized = true;
        return true;
    }

    /** Ends every session and stream. */
    public boolean NET_DVR_Cleanup() {
        for (Stream stream : streams.values()) {
            stream.stop();
        }
        streams.clear();
        searches.clear();
        voiceTalks.clear();
        users.clear();
        initialized = false;
        return true;
    }

    /**
     * Ignores both arguments and always returns true, whereas the real SDK uses them to set how it
     * reconnects to a lost device.
     */
    public boolean NET_DVR_SetReconnect(int interval, boolean enable) {
        return true;
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    /**
     * Stores the callback, but nothing in this stub ever calls it, while the real SDK calls it
     * when a session or stream breaks.
     */
    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        exceptionCallBack = callBack;
        return true;
    }

    public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        StandInCamera camera = StandInCamera.find(ip, port);
        if (camera == null || !camera.online) {
            return fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (!camera.user.equals(user) || !camera.password.equals(password)) {
            return fail(NET_DVR_PASSWORD_ERROR);
        }
        if (info != null) {
            if (camera.ipChannels) {
                info.byChanNum = 0;
                info.byIPChanNum = (byte) (camera.channelCount & 0xff);
                info.byHighDChanNum = (byte) (camera.channelCount >> 8);
                info.byStartDChan = (byte) camera.firstChannel();
            } else {
                info.byChanNum = (byte) camera.channelCount;
                info.byStartChan = (byte) camera.firstChannel();
            }
        }
        camera.loginCount++;
        int userId = nextId.getAndIncrement();
        users.put(userId, camera);
        lastError = NET_DVR_NOERROR;
        return userId;
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        if (users.remove(userId) == null) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        for (Iterator<Stream> it = streams.values().iterator(); it.hasNext();) {
            Stream stream = it.next();
            if (stream.userId == userId) {
                stream.stop();
                it.remove();
            }
        }
        return true;
    }

    // ---- live view

    public int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO info, RealPlayCallBack callBack) {
        StandInCamera camera = users.get(userId);
        if (camera == null || info == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (!camera.hasChannel(info.lChannel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        Stream stream = new Stream(nextId.getAndIncrement(), userId, camera, info.lChannel);
        stream.realCallBack = callBack;
        streams.put(stream.handle, stream);
        stream.start();
        lastError = NET_DVR_NOERROR;
        return stream.handle;
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null || stream.playback) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        streams.remove(handle);
        stream.stop();
        return true;
    }

    /** Saves the packets of a live view to a file, starting with the stream header. */
    public boolean NET_DVR_SaveRealData(int handle, String path) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(StandInCamera.header());
            stream.setSaveOut(out);
            return true;
        } catch (IOException e) {
            return failed(NET_DVR_FILEOPENFAIL);
        }
    }

    public boolean NET_DVR_StopSaveRealData(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        stream.setSaveOut(null);
        return true;
    }

    /** A command with stop 0 starts a movement, with stop 1 ends it. */
    public boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        StandInCamera camera = users.get(userId);
        if (camera == null) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        if (!camera.hasChannel(channel)) {
            return failed(NET_DVR_CHANNEL_ERROR);
        }
        camera.lastPtzCommand = command;
        camera.ptzCommand = stop == 0 ? command : -1;
        return true;
    }

    // ---- recordings

    public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        StandInCamera camera = users.get(userId);
        if (camera == null || cond == null || cond.struStartTime == null || cond.struStopTime == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (!camera.hasChannel(cond.lChannel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        Search search = new Search();
        search.found = camera.findRecordings(cond.lChannel, StandInCamera.toMillis(cond.struStartTime),
                StandInCamera.toMillis(cond.struStopTime), cond.dwFileType, cond.dwIsLocked);
        int handle = nextId.getAndIncrement();
        searches.put(handle, search);
        return handle;
    }

    public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
        Search search = searches.get(findHandle);
        if (search == null) {
            return NET_DVR_FILE_EXCEPTION;
        }
        if (search.found.isEmpty()) {
            return NET_DVR_FILE_NOFIND;
        }
        if (search.next >= search.found.size()) {
            return NET_DVR_NOMOREFILE;
        }
        StandInCamera.Recording r = search.found.get(search.next++);
        byte[] name = r.fileName.getBytes();
        data.sFileName = new byte[Math.max(100, name.length + 1)];
        System.arraycopy(name, 0, data.sFileName, 0, name.length);
        if (data.struStartTime == null) {
            data.struStartTime = new NET_DVR_TIME();
        }
        if (data.struStopTime == null) {
            data.struStopTime = new NET_DVR_TIME();
        }
        StandInCamera.fill(data.struStartTime, r.startMillis);
        StandInCamera.fill(data.struStopTime, r.stopMillis);
        data.byFileType = (byte) r.type;
        data.byLocked = (byte) r.locked;
        return NET_DVR_FILE_SUCCESS;
    }

    public boolean NET_DVR_FindClose_V30(int findHandle) {
        return searches.remove(findHandle) != null || failed(NET_DVR_PARAMETER_ERROR);
    }

    // ---- playback

    /** Opens a playback of a channel's recordings between two times; NET_DVR_PLAYSTART starts it. */
    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        StandInCamera camera = users.get(userId);
        if (camera == null || start == null || stop == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (!camera.hasChannel(channel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        long from = StandInCamera.toMillis(start);
        long to = StandInCamera.toMillis(stop);
        if (to < from || camera.findRecordings(channel, from, to, 0xff, 0xff).isEmpty()) {
            return fail(NET_DVR_NOT_FOUND);
        }
        Stream stream = new Stream(nextId.getAndIncrement(), userId, camera, channel);
        stream.playback = true;
        stream.fromMillis = from;
        stream.toMillis = to;
        streams.put(stream.handle, stream);
        lastError = NET_DVR_NOERROR;
        return stream.handle;
    }

    public boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callBack) {
        Stream stream = streams.get(handle);
        if (stream == null || !stream.playback) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        stream.playCallBack = callBack;
        return true;
    }

    public boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLength, byte[] out) {
        Stream stream = streams.get(handle);
        if (stream == null || !stream.playback) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        switch (command) {
            case NET_DVR_PLAYSTART:
                stream.start();
                return true;
            case NET_DVR_PLAYPAUSE:
                stream.paused = true;
                return true;
            case NET_DVR_PLAYRESTART:
                stream.paused = false;
                return true;
            // Only start, pause and restart are handled, so every other control code fails here,
            // though the real SDK also takes codes such as speed changes and seeking.
            default:
                return failed(NET_DVR_PARAMETER_ERROR);
        }
    }

    /** The playback position in percent of the range (0 to 100). */
    public int NET_DVR_GetPlayBackPos(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null || !stream.playback) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (stream.toMillis <= stream.fromMillis) {
            return 100;
        }
        long done = stream.positionMillis - stream.fromMillis;
        return (int) Math.max(0, Math.min(100, done * 100 / (stream.toMillis - stream.fromMillis)));
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        Stream stream = streams.get(handle);
        if (stream == null || !stream.playback) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        streams.remove(handle);
        stream.stop();
        return true;
    }

    // ---- voice talk

    /** Starts a voice talk; the device answers each packet it gets with the same audio. */
    public int NET_DVR_StartVoiceCom_MR_V30(int userId, int voiceChannel, VoiceDataCallBack callBack) {
        StandInCamera camera = users.get(userId);
        if (camera == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        VoiceTalk talk = new VoiceTalk();
        talk.camera = camera;
        talk.callBack = callBack;
        int handle = nextId.getAndIncrement();
        voiceTalks.put(handle, talk);
        return handle;
    }

    public boolean NET_DVR_VoiceComSendData(int handle, byte[] buffer, int size) {
        VoiceTalk talk = voiceTalks.get(handle);
        if (talk == null || buffer == null) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        talk.camera.voiceBytes.addAndGet(size);
        if (talk.callBack != null) {
            byte[] copy = new byte[size];
            System.arraycopy(buffer, 0, copy, 0, size);
            talk.callBack.fVoiceDataCallBack(handle, copy, size, 1);
        }
        return true;
    }

    public boolean NET_DVR_StopVoiceCom(int handle) {
        return voiceTalks.remove(handle) != null || failed(NET_DVR_PARAMETER_ERROR);
    }

    private int fail(int error) {
        lastError = error;
        return -1;
    }

    private boolean failed(int error) {
        lastError = error;
        return false;
    }

    static class Search {
        List<StandInCamera.Recording> found;
        int next;
    }

    static class VoiceTalk {
        StandInCamera camera;
        VoiceDataCallBack callBack;
    }

    /** A live view (frames stamped with the clock) or a playback (frames from the range asked). */
    static class Stream implements Runnable {
        final int handle;
        final int userId;
        final StandInCamera camera;
        final int channel;
        boolean playback;
        long fromMillis;
        long toMillis;
        volatile long positionMillis;
        volatile boolean paused;
        volatile boolean running;
        RealPlayCallBack realCallBack;
        PlaybackCallBack playCallBack;
        private FileOutputStream saveOut;
        private Thread thread;

        Stream(int handle, int userId, StandInCamera camera, int channel) {
            this.handle = handle;
            this.userId = userId;
            this.camera = camera;
            this.channel = channel;
        }

        synchronized void start() {
            if (running) {
                return;
            }
            running = true;
            positionMillis = fromMillis;
            thread = new Thread(this, "HCNetSDK-stream-" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            running = false;
            setSaveOut(null);
            Thread t = thread;
            if (t != null && t != Thread.currentThread()) {
                t.interrupt();
            }
        }

        synchronized void setSaveOut(FileOutputStream out) {
            if (saveOut != null) {
                try {
                    saveOut.close();
                } catch (IOException e) {
                    // nothing more to save
                }
            }
            saveOut = out;
        }

        private synchronized void save(byte[] packet) {
            if (saveOut != null) {
                try {
                    saveOut.write(packet);
                } catch (IOException e) {
                    setSaveOut(null);
                }
            }
        }

        private void send(int type, byte[] packet) {
            if (type == NET_DVR_STREAMDATA) {
                save(packet);
            }
            if (playback) {
                if (playCallBack != null) {
                    playCallBack.fPlayDataCallBack(handle, type, packet, packet.length);
                }
            } else if (realCallBack != null) {
                realCallBack.fRealDataCallBack(handle, type, packet, packet.length);
            }
        }

        @Override
        public void run() {
            long step = 1000 / StandInCamera.FPS;
            int number = 0;
            send(NET_DVR_SYSHEAD, StandInCamera.header());
            while (running) {
                if (!paused) {
                    long time = playback ? positionMillis : System.currentTimeMillis();
                    send(NET_DVR_STREAMDATA, StandInCamera.frame(time, number++, channel));
                    if (playback) {
                        if (time >= toMillis) {
                            positionMillis = toMillis;
                            break;
                        }
                        positionMillis = Math.min(toMillis, time + step);
                    }
                }
                try {
                    Thread.sleep(step);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
