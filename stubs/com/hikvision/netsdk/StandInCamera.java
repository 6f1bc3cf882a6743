// Stand-in for the Hikvision network SDK (not served): the cameras the stand-in SDK answers for.
// A test, or the start command through the system property "hcnetsdk.cameras"
// ("ip:port:user:password:channels[:nvr];..."), fills this registry; HCNetSDK logs in against it,
// streams stand-in frames for its channels and searches its recordings.
//
// The stand-in stream, read by the stand-in PlayM4 decoder:
//   header packet (NET_DVR_SYSHEAD): 'S','I','H','K', int width, int height, int frames per second
//   data packet (NET_DVR_STREAMDATA): 'S','I','F','R', long time in ms, int frame number, int channel, int colour
// (big-endian). A saved recording is the header followed by the data packets.
package com.hikvision.netsdk;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class StandInCamera {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    public static final int FPS = 10;
    public static final int HEADER_SIZE = 16;
    public static final int FRAME_SIZE = 24;

    private static final List<StandInCamera> cameras = new CopyOnWriteArrayList<StandInCamera>();

    static {
        String spec = System.getProperty("hcnetsdk.cameras");
        if (spec != null) {
            for (String one : spec.split(";")) {
                String[] p = one.trim().split(":");
                if (p.length >= 5) {
                    add(p[0], Integer.parseInt(p[1]), p[2], p[3], Integer.parseInt(p[4]),
                            p.length > 5 && "nvr".equals(p[5]));
                }
            }
        }
    }

    public final String ip;
    public final int port;
    public final String user;
    public final String password;
    public final int channelCount;
    /** An NVR reports its channels as IP channels starting at 33; a camera as analog channels from 1. */
    public final boolean ipChannels;
    public final List<Recording> recordings = new CopyOnWriteArrayList<Recording>();
    /** A camera that is off line refuses log-ins. */
    public volatile boolean online = true;
    /** The PTZ command in progress (-1 when still) and the last one sent. */
    public volatile int ptzCommand = -1;
    public volatile int lastPtzCommand = -1;
    public volatile int loginCount;
    /** Audio bytes received in voice talks. */
    public final AtomicLong voiceBytes = new AtomicLong();

    StandInCamera(String ip, int port, String user, String password, int channelCount, boolean ipChannels) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
        this.channelCount = channelCount;
        this.ipChannels = ipChannels;
    }

    public static StandInCamera add(String ip, int port, String user, String password, int channelCount) {
        return add(ip, port, user, password, channelCount, false);
    }

    public static StandInCamera add(String ip, int port, String user, String password, int channelCount,
            boolean ipChannels) {
        StandInCamera old = find(ip, port);
        if (old != null) {
            cameras.remove(old);
        }
        StandInCamera camera = new StandInCamera(ip, port, user, password, channelCount, ipChannels);
        cameras.add(camera);
        return camera;
    }

    public static StandInCamera find(String ip, int port) {
        for (StandInCamera camera : cameras) {
            if (camera.ip.equals(ip) && camera.port == port) {
                return camera;
            }
        }
        return null;
    }

    public static List<StandInCamera> all() {
        return new ArrayList<StandInCamera>(cameras);
    }

    public static void clear() {
        cameras.clear();
    }

    public int firstChannel() {
        return ipChannels ? 33 : 1;
    }

    public boolean hasChannel(int channel) {
        return channel >= firstChannel() && channel < firstChannel() + channelCount;
    }

    /** Adds a recording of a channel between two times (ms); its name is made from the start time. */
    public Recording addRecording(int channel, long startMillis, long stopMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startMillis);
        String name = String.format("ch%02d_%04d%02d%02d%02d%02d%02d.mp4", channel, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        Recording recording = new Recording(channel, startMillis, stopMillis, name, 0, 0);
        recordings.add(recording);
        return recording;
    }

    /** The recordings of a channel that overlap a time range, in time order. */
    public List<Recording> findRecordings(int channel, long fromMillis, long toMillis, int type, int locked) {
        List<Recording> found = new ArrayList<Recording>();
        for (Recording r : recordings) {
            if (r.channel == channel && r.startMillis <= toMillis && r.stopMillis >= fromMillis
                    && (type == 0xff || r.type == type) && (locked == 0xff || r.locked == locked)) {
                found.add(r);
            }
        }
        java.util.Collections.sort(found, new java.util.Comparator<Recording>() {
            @Override
            public int compare(Recording a, Recording b) {
                return a.startMillis < b.startMillis ? -1 : (a.startMillis == b.startMillis ? 0 : 1);
            }
        });
        return found;
    }

    public static class Recording {
        public final int channel;
        public final long startMillis;
        public final long stopMillis;
        public final String fileName;
        public final int type;
        public final int locked;

        public Recording(int channel, long startMillis, long stopMillis, String fileName, int type, int locked) {
            this.channel = channel;
            this.startMillis = startMillis;
            this.stopMillis = stopMillis;
            this.fileName = fileName;
            this.type = type;
            this.locked = locked;
        }
    }

    static byte[] header() {
        return ByteBuffer.allocate(HEADER_SIZE).put(new byte[] {'S', 'I', 'H', 'K'}).putInt(WIDTH).putInt(HEIGHT)
                .putInt(FPS).array();
    }

    static byte[] frame(long timeMillis, int number, int channel) {
        // The colour moves with the frame number, so pictures of different moments differ.
        int colour = 0xff000000 | ((channel * 40 & 0xff) << 16) | ((number * 5 & 0xff) << 8) | 0x80;
        return ByteBuffer.allocate(FRAME_SIZE).put(new byte[] {'S', 'I', 'F', 'R'}).putLong(timeMillis)
                .putInt(number).putInt(channel).putInt(colour).array();
    }

    static long toMillis(NET_DVR_TIME time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return c.getTimeInMillis();
    }

    static void fill(NET_DVR_TIME time, long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        time.dwYear = c.get(Calendar.YEAR);
        time.dwMonth = c.get(Calendar.MONTH) + 1;
        time.dwDay = c.get(Calendar.DAY_OF_MONTH);
        time.dwHour = c.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = c.get(Calendar.MINUTE);
        time.dwSecond = c.get(Calendar.SECOND);
    }
}
