// Stand-in for an IP camera on the family's network (a device that can't be had): a plain working camera on
// this machine. It listens on a video port and a control port (the "dk1"/"dk2" the app server's sxt_get_ipdk
// hands out, see CameraPaths) and, through the camera relay (CameraRelay), on the P2P channels 0 (control) and
// 1 (video). The control side speaks the relay's framing ("ZZGXJJ" ... "JJXGZZ", as control/smarthome/
// SmartHomeHead builds it) and answers the IPCParcel commands as a camera does, keeping its settings (image,
// pan/tilt position, resolution, motion detection, firmware), its recordings by day and what it heard from
// the app's two-way talk. The video side logs the app in (its admin credentials for live view, its serial
// number and the app's session id for playback), sends the stream header and then H.264 frames of the size
// the resolution gives (a parameter set and a slice: standin.natives.H264Units) - live at 10 frames a second,
// a recording from the position the app prepared or sought to while the app has it playing.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.natives.G711Law;
import standin.natives.H264Units;

public class IpCamera {

    /** The camera's administrator account, which live view logs in with. */
    public static final String USER = "admin";
    public static final String PASSWORD = "admin";

    /** Picture sizes of the resolutions 1 (smooth), 2 (standard) and 3 (high). */
    static final int[][] SIZES = { { 176, 112 }, { 352, 240 }, { 704, 480 } };
    static final int LIVE_FPS = 10;

    /** A recording on the camera's card: an 18-character file name, its day (yyyyMMdd), frames and rate. */
    public static final class Recording {
        public final String name;
        public final String day;
        public final int frames;
        public final int fps;

        Recording(String name, String day, int frames, int fps) {
            this.name = name;
            this.day = day;
            this.frames = frames;
            this.fps = fps;
        }

        /** Bytes on the card. */
        public long size() {
            return frames * 4000L;
        }
    }

    /** A command the camera got from the app. */
    public static final class Command {
        public final char cmd;
        public final byte[] payload;

        Command(char cmd, byte[] payload) {
            this.cmd = cmd;
            this.payload = payload;
        }
    }

    /** Where one session's bytes go: a LAN socket or a P2P channel. */
    interface Link {
        void send(byte[] bytes) throws IOException;

        void close();
    }

    private static final Map<String, IpCamera> cameras = new ConcurrentHashMap<String, IpCamera>();

    public final String sn;
    /** The number the camera is known by at the P2P relay. */
    public final String p2pId;
    /** Every command the app sent, in order. */
    public final List<Command> received = Collections.synchronizedList(new ArrayList<Command>());
    public volatile int brightness = 50;
    public volatile int tone = 50;
    public volatile int contrast = 50;
    public volatile int saturation = 50;
    /** Pan and tilt steps from the start position, and the last pan/tilt command (2 right, 4 down, 6 left, 8 up, 9 stop). */
    public volatile int pan;
    public volatile int tilt;
    public volatile int lastMove = 9;
    /** 1 smooth, 2 standard, 3 high. */
    public volatile int resolution = 2;
    public volatile boolean motionDetection;
    public volatile String firmware = "V1.2.0";
    /** While set, no live picture leaves the camera (the phone's network is down: nothing reaches it). */
    public volatile boolean picturesHeld;
    /** The newest firmware the maker offers (an upgrade takes it). */
    public volatile String latestFirmware = "V1.2.0";
    public volatile int reboots;
    /** A restart (or an upgrade's) is under way: the camera is about to go, or is off, until it is back. */
    public volatile boolean restarting;
    /** The memory card: present, size and free bytes; the camera records onto it. */
    public volatile boolean cardPresent = true;
    public volatile long cardSize = 8L << 30;
    public volatile long cardFree = 6L << 30;
    public final List<Recording> recordings = new CopyOnWriteArrayList<Recording>();
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private final List<Control> controls = new CopyOnWriteArrayList<Control>();
    private final List<Video> videos = new CopyOnWriteArrayList<Video>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
    private volatile ServerSocket videoServer;
    private volatile ServerSocket controlServer;
    private int videoPort;
    private int controlPort;
    private volatile boolean online;

    private IpCamera(String sn) {
        this.sn = sn;
        this.p2pId = p2pNumber(sn);
    }

    /** Starts a camera with this serial number on free loopback ports (a running one of that serial first stops). */
    public static IpCamera start(String sn) throws IOException {
        IpCamera old = cameras.remove(sn.toUpperCase());
        if (old != null) {
            old.stop();
        }
        IpCamera camera = new IpCamera(sn);
        camera.setOnline(true);
        cameras.put(sn.toUpperCase(), camera);
        return camera;
    }

    /** The running camera with this serial number (case ignored), or null. */
    public static IpCamera bySerial(String sn) {
        return sn == null ? null : cameras.get(sn.trim().toUpperCase());
    }

    /** The running camera the relay knows by this number, or null. */
    public static IpCamera byP2pNumber(String number) {
        for (IpCamera camera : cameras.values()) {
            if (camera.p2pId.equals(number)) {
                return camera;
            }
        }
        return null;
    }

    /** Stops every camera. */
    public static void stopAll() {
        for (IpCamera camera : cameras.values()) {
            camera.stop();
        }
        cameras.clear();
    }

    /** The relay's number of a camera serial ("xxx-...-<hex>"): the last group's value moved into its maker's range. */
    static String p2pNumber(String sn) {
        String[] groups = sn.split("-");
        int last = Integer.parseInt(groups[groups.length - 1], 16);
        if (sn.indexOf("1151") == 0) {
            last = last - 256 + 289486;
        } else if (sn.indexOf("1161") == 0) {
            last = last - 256 + 290486;
        } else if (sn.indexOf("004") == 0) {
            last = last < 376 ? last + 247885 : last - 256 + 280234;
        } else if (last < 256) {
            last = last - 16 + 238619;
        } else if (last < 2000) {
            last = last - 254 + 258565;
        } else {
            last = last - 254 + 282263;
        }
        return String.valueOf(last);
    }

    public int videoPort() {
        return videoPort;
    }

    public int controlPort() {
        return controlPort;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Switches the camera on or off the network. Off: every connection is reset and the ports refuse; on: it
     * listens again on the same ports.
     */
    public synchronized void setOnline(boolean on) throws IOException {
        if (on == online) {
            return;
        }
        if (on) {
            videoServer = listen(videoPort);
            controlServer = listen(controlPort);
            videoPort = videoServer.getLocalPort();
            controlPort = controlServer.getLocalPort();
            online = true;
            accept(videoServer, this::serveVideo, "camera-video-accept");
            accept(controlServer, this::serveControl, "camera-control-accept");
        } else {
            online = false;
            closeQuietly(videoServer);
            closeQuietly(controlServer);
            dropConnections();
        }
    }

    /** Ends every session with a reset, as a camera that loses power or restarts does. */
    public void dropConnections() {
        for (Socket socket : sockets) {
            try {
                socket.setSoLinger(true, 0);
            } catch (IOException ignored) {
                // closing anyway
            }
            closeQuietly(socket);
        }
        sockets.clear();
        for (Control control : controls) {
            control.close();
        }
        for (Video video : videos) {
            video.close();
        }
        controls.clear();
        videos.clear();
    }

    public void stop() {
        try {
            setOnline(false);
        } catch (IOException ignored) {
            // off anyway
        }
    }

    /** Adds a recording of the given day (yyyyMMdd) and time (HHmmss) with that many frames at 15 a second. */
    public Recording addRecording(String day, String time, int frames) {
        Recording recording = new Recording(day + time + ".mp4", day, frames, 15);
        recordings.add(recording);
        return recording;
    }

    public Recording recording(String name) {
        for (Recording recording : recordings) {
            if (recording.name.equals(name.trim())) {
                return recording;
            }
        }
        return null;
    }

    /** The commands of that type the app sent, oldest first. */
    public List<Command> receivedOf(char cmd) {
        List<Command> found = new ArrayList<Command>();
        synchronized (received) {
            for (Command command : received) {
                if (command.cmd == cmd) {
                    found.add(command);
                }
            }
        }
        return found;
    }

    /** The sound the app sent in two-way talk, as 16-bit PCM (decoded from G.711). */
    public byte[] heardSound() {
        synchronized (heard) {
            return heard.toByteArray();
        }
    }

    /** Sessions (control connections) open now. */
    public int sessions() {
        return controls.size();
    }

    /** Video streams open now. */
    public int streams() {
        return videos.size();
    }

    // ---- LAN: the two ports ----

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        return server;
    }

    private interface Serve {
        void serve(Socket socket) throws IOException;
    }

    private void accept(final ServerSocket server, final Serve serve, String name) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    socket.setTcpNoDelay(true);
                    sockets.add(socket);
                    Thread session = new Thread(() -> {
                        try {
                            serve.serve(socket);
                        } catch (IOException | RuntimeException gone) {
                            // the app hung up or the camera went off
                        } finally {
                            sockets.remove(socket);
                            closeQuietly(socket);
                        }
                    }, name.replace("accept", "session"));
                    session.setDaemon(true);
                    session.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static final class SocketLink implements Link {
        private final Socket socket;
        private final OutputStream out;

        SocketLink(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public synchronized void send(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        @Override
        public void close() {
            closeQuietly(socket);
        }
    }

    /** Reads one message the app sends before it waits for an answer: whatever arrives until a short pause. */
    private static byte[] readMessage(Socket socket, InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        socket.setSoTimeout(0);
        int n = in.read(chunk);
        if (n < 0) {
            throw new IOException("closed");
        }
        message.write(chunk, 0, n);
        socket.setSoTimeout(150);
        try {
            while ((n = in.read(chunk)) > 0) {
                message.write(chunk, 0, n);
            }
        } catch (SocketTimeoutException pause) {
            // the whole message is in
        } finally {
            socket.setSoTimeout(0);
        }
        return message.toByteArray();
    }

    /** A login on a camera port: 4-byte length, then "Username:..,Password:.." (live view) or serial, session id, type. */
    private static final class Login {
        boolean live;
        String user = "";
        String password = "";
        String serial = "";
        int session;
        int type;

        static Login parse(byte[] message) {
            Login login = new Login();
            String text = new String(message, 4, Math.max(0, message.length - 4), StandardCharsets.ISO_8859_1);
            if (text.startsWith("Username:")) {
                login.live = true;
                for (String field : text.split(",")) {
                    int colon = field.indexOf(':');
                    if (colon > 0 && field.startsWith("Username")) {
                        login.user = field.substring(colon + 1).trim();
                    } else if (colon > 0 && field.startsWith("Password")) {
                        login.password = field.substring(colon + 1).trim();
                    }
                }
            } else if (message.length >= 9) {
                login.serial = new String(message, 4, message.length - 9, StandardCharsets.ISO_8859_1);
                login.session = littleInt(message, message.length - 5);
                login.type = message[message.length - 1];
            }
            return login;
        }
    }

    /** The answer to a login: a 4-byte length (counting itself) and the text (a live view's: "OK2" and a 0 byte). */
    private static byte[] loginAnswer(boolean ok, boolean live) {
        byte[] text = (ok ? (live ? "OK2\0" : "OK") : "NO").getBytes(StandardCharsets.US_ASCII);
        byte[] answer = new byte[4 + text.length];
        putLittleInt(answer, 0, answer.length);
        System.arraycopy(text, 0, answer, 4, text.length);
        return answer;
    }

    private boolean accepts(Login login) {
        return login.live ? USER.equals(login.user) && PASSWORD.equals(login.password) : sn.equalsIgnoreCase(login.serial.trim());
    }

    private void serveControl(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        Link link = new SocketLink(socket);
        byte[] first = readMessage(socket, in);
        Control control = new Control(link);
        controls.add(control);
        try {
            if (startsWith(first, FRAME_SIGNATURE)) {
                control.onBytes(first, first.length); // live view: no login on the control port
            } else {
                Login login = Login.parse(first);
                boolean ok = accepts(login);
                link.send(loginAnswer(ok, false));
                if (!ok) {
                    return;
                }
                control.session = login.session;
            }
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                control.onBytes(chunk, n);
            }
        } finally {
            control.close();
            controls.remove(control);
        }
    }

    private void serveVideo(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        Link link = new SocketLink(socket);
        Login login = Login.parse(readMessage(socket, in));
        boolean ok = accepts(login);
        link.send(loginAnswer(ok, login.live));
        if (!ok) {
            return;
        }
        readMessage(socket, in); // the stream request (a 16-byte header)
        Video video = new Video(link, login.live, login.session);
        videos.add(video);
        try {
            link.send(streamHeader(true, video.size()));
            video.start();
            while (in.read() >= 0) {
                // the app sends nothing more on the video port
            }
        } finally {
            video.close();
            videos.remove(video);
        }
    }

    // ---- P2P: the camera relay's channels ----

    /** The camera's side of a P2P channel: the relay hands it each message the app sends. */
    interface Channel {
        void onMessage(byte[] message) throws IOException;

        void close();
    }

    /** Opens a P2P channel (0 control, 1 video) whose messages to the app go through the link. */
    Channel openChannel(final int channel, final Link link) {
        return new Channel() {
            private Control control;
            private Video video;

            @Override
            public void onMessage(byte[] message) throws IOException {
                if (control == null && video == null) {
                    // the first message names the camera, the app's session and the stream kind
                    byte[] framed = new byte[message.length + 4];
                    System.arraycopy(message, 0, framed, 4, message.length);
                    Login login = Login.parse(framed);
                    if (!sn.equalsIgnoreCase(login.serial.trim())) {
                        link.send("NO".getBytes(StandardCharsets.US_ASCII));
                        return;
                    }
                    if (channel == 0) {
                        control = new Control(link);
                        control.session = login.session;
                        controls.add(control);
                        link.send("OK".getBytes(StandardCharsets.US_ASCII));
                    } else {
                        video = new Video(link, login.type == 1, login.session);
                        videos.add(video);
                        link.send(streamHeader(false, video.size()));
                        video.start();
                    }
                } else if (control != null) {
                    control.onBytes(message, message.length);
                }
            }

            @Override
            public void close() {
                if (control != null) {
                    control.close();
                    controls.remove(control);
                }
                if (video != null) {
                    video.close();
                    videos.remove(video);
                }
            }
        };
    }

    /** A relay connection that carries this camera's P2P channels: reset with the others when the camera goes off. */
    void track(Socket socket) {
        sockets.add(socket);
    }

    // ---- the stream ----

    /** The stream header: value0 (LAN only), frame type 1, width, height, frame rate, 0; little-endian ints. */
    private static byte[] streamHeader(boolean withFirstValue, int[] size) {
        byte[] header = new byte[withFirstValue ? 24 : 20];
        int at = 0;
        if (withFirstValue) {
            putLittleInt(header, at, 24);
            at += 4;
        }
        putLittleInt(header, at, 1);
        putLittleInt(header, at + 4, size[0]);
        putLittleInt(header, at + 8, size[1]);
        putLittleInt(header, at + 12, LIVE_FPS);
        return header;
    }

    private static final byte[] START = { 0, 0, 0, 1 };
    private static final byte[] PPS = { 0x68, (byte) 0xCE, 0x3C, (byte) 0x80 };

    /** One frame as the camera sends it: length, frame number, width, height (little-endian ints), then H.264 units. */
    static byte[] frame(int number, int[] size, boolean key) {
        ByteArrayOutputStream units = new ByteArrayOutputStream();
        if (key) {
            units.write(START, 0, 4);
            byte[] sps = H264Units.sps(size[0], size[1]);
            units.write(sps, 0, sps.length);
            units.write(START, 0, 4);
            units.write(PPS, 0, PPS.length);
            units.write(START, 0, 4);
            byte[] idr = { 0x65, (byte) 0x88, (byte) 0x84, 0x21, (byte) number, 0x40 };
            units.write(idr, 0, idr.length);
        } else {
            units.write(START, 0, 4);
            byte[] slice = { 0x41, (byte) 0x9A, 0x02, (byte) number, 0x40 };
            units.write(slice, 0, slice.length);
        }
        byte[] body = units.toByteArray();
        byte[] frame = new byte[16 + body.length];
        putLittleInt(frame, 0, frame.length);
        putLittleInt(frame, 4, number);
        putLittleInt(frame, 8, size[0]);
        putLittleInt(frame, 12, size[1]);
        System.arraycopy(body, 0, frame, 16, body.length);
        return frame;
    }

    private int[] liveSize() {
        return SIZES[Math.max(1, Math.min(3, resolution)) - 1];
    }

    /** One video stream: live pictures, or the recording its control session has prepared and plays. */
    private final class Video {
        final Link link;
        final boolean live;
        final int session;
        volatile boolean open = true;

        Video(Link link, boolean live, int session) {
            this.link = link;
            this.live = live;
            this.session = session;
        }

        int[] size() {
            return live ? liveSize() : SIZES[1];
        }

        void start() {
            Thread thread = new Thread(live ? this::live : this::playback, "camera-stream");
            thread.setDaemon(true);
            thread.start();
        }

        private void live() {
            int number = 0;
            int[] lastSize = null;
            try {
                while (open) {
                    int[] size = liveSize();
                    boolean key = number % 10 == 0 || size != lastSize;
                    lastSize = size;
                    if (!picturesHeld) {
                        link.send(frame(++number, size, key));
                    }
                    Thread.sleep(1000 / LIVE_FPS);
                }
            } catch (IOException | InterruptedException gone) {
                close();
            }
        }

        private void playback() {
            boolean key = true;
            try {
                while (open) {
                    Control control = controlOf(session);
                    Recording recording = control == null ? null : control.prepared;
                    if (control == null || recording == null || !control.playing || control.position > recording.frames) {
                        key = true;
                        Thread.sleep(20);
                        continue;
                    }
                    int number;
                    synchronized (control) {
                        number = control.position++;
                        if (control.sought) {
                            control.sought = false;
                            key = true;
                        }
                    }
                    link.send(frame(number, SIZES[1], key || number % 10 == 1));
                    key = false;
                    Thread.sleep(1000 / recording.fps);
                }
            } catch (IOException | InterruptedException gone) {
                close();
            }
        }

        void close() {
            open = false;
            link.close();
        }
    }

    private Control controlOf(int session) {
        for (Control control : controls) {
            if (control.session == session && control.prepared != null) {
                return control;
            }
        }
        return null;
    }

    // ---- the control side ----

    static final byte[] FRAME_SIGNATURE = "ZZGXJJ".getBytes(StandardCharsets.US_ASCII);
    static final byte[] FRAME_TAIL = "JJXGZZ".getBytes(StandardCharsets.US_ASCII);
    static final int HEAD = 15;

    /** One framed message: the relay's 15-byte head, the payload (at most 1003 bytes a frame), the tail. */
    static byte[] framed(char cmd, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int room = 1024 - HEAD - FRAME_TAIL.length;
        int total = Math.max(1, (payload.length + room - 1) / room);
        for (int i = 0; i < total; i++) {
            int from = i * room;
            int len = Math.min(room, payload.length - from);
            byte[] frame = new byte[HEAD + len + FRAME_TAIL.length];
            System.arraycopy(FRAME_SIGNATURE, 0, frame, 0, FRAME_SIGNATURE.length);
            frame[6] = (byte) (cmd >> 8);
            frame[7] = (byte) cmd;
            frame[9] = (byte) (total > 1 ? 1 : 0);
            frame[10] = (byte) total;
            frame[11] = (byte) (total > 1 ? i + 1 : 0);
            frame[13] = (byte) (len >> 8);
            frame[14] = (byte) len;
            System.arraycopy(payload, from, frame, HEAD, len);
            System.arraycopy(FRAME_TAIL, 0, frame, HEAD + len, FRAME_TAIL.length);
            byte sum = 0;
            for (byte b : frame) {
                sum += b;
            }
            frame[12] = (byte) (-86 - sum);
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** One control session. */
    private final class Control {
        final Link link;
        int session;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        volatile Recording prepared;
        volatile int position = 1;
        volatile boolean playing;
        volatile boolean sought;
        volatile boolean talking;
        volatile Thread speaker;

        Control(Link link) {
            this.link = link;
        }

        void onBytes(byte[] bytes, int length) throws IOException {
            pending.write(bytes, 0, length);
            byte[] data = pending.toByteArray();
            int at = 0;
            while (data.length - at >= HEAD + FRAME_TAIL.length) {
                if (!startsWith(data, at, FRAME_SIGNATURE)) {
                    at++;
                    continue;
                }
                int len = ((data[at + 13] & 0xff) << 8) | (data[at + 14] & 0xff);
                int size = HEAD + len + FRAME_TAIL.length;
                if (data.length - at < size) {
                    break;
                }
                char cmd = (char) (((data[at + 6] & 0xff) << 8) | (data[at + 7] & 0xff));
                byte[] payload = new byte[len];
                System.arraycopy(data, at + HEAD, payload, 0, len);
                at += size;
                received.add(new Command(cmd, payload));
                handle(cmd, payload);
            }
            pending.reset();
            pending.write(data, at, data.length - at);
        }

        void reply(char cmd, byte[] payload) throws IOException {
            link.send(framed(cmd, payload));
        }

        void close() {
            talking = false;
            playing = false;
            Thread speaking = speaker;
            speaker = null;
            if (speaking != null) {
                speaking.interrupt();
            }
            link.close();
        }

        private byte[] withSerial(int status) {
            byte[] serial = sn.getBytes(StandardCharsets.US_ASCII);
            byte[] out = new byte[1 + serial.length];
            out[0] = (byte) status;
            System.arraycopy(serial, 0, out, 1, serial.length);
            return out;
        }

        /** The settings a command carries after its length-prefixed serial, or null for another camera. */
        private byte[] afterSerial(byte[] payload) {
            if (payload.length < 1 || payload.length < 1 + (payload[0] & 0xff)) {
                return null;
            }
            int length = payload[0] & 0xff;
            String serial = new String(payload, 1, length, StandardCharsets.US_ASCII);
            return sn.equalsIgnoreCase(serial.trim()) ? java.util.Arrays.copyOfRange(payload, 1 + length, payload.length) : null;
        }

        private void handle(char cmd, byte[] payload) throws IOException {
            switch (cmd) {
            case 0x1111: // heartbeat
                reply((char) 0x1112, new byte[0]);
                break;
            case 0x3000: { // start: the image settings
                byte[] serial = sn.getBytes(StandardCharsets.US_ASCII);
                byte[] out = new byte[1 + serial.length + 4];
                out[0] = (byte) serial.length;
                System.arraycopy(serial, 0, out, 1, serial.length);
                out[1 + serial.length] = (byte) brightness;
                out[2 + serial.length] = (byte) tone;
                out[3 + serial.length] = (byte) contrast;
                out[4 + serial.length] = (byte) saturation;
                reply((char) 0x3001, out);
                break;
            }
            case 0x3002: { // image: brightness, tone, contrast, saturation (0..100)
                byte[] values = afterSerial(payload);
                boolean ok = values != null && values.length >= 4;
                for (int i = 0; ok && i < 4; i++) {
                    ok = values[i] >= 0 && values[i] <= 100;
                }
                if (ok) {
                    brightness = values[0];
                    tone = values[1];
                    contrast = values[2];
                    saturation = values[3];
                }
                reply((char) 0x3003, withSerial(ok ? 0 : -1));
                break;
            }
            case 0x3004: { // pan/tilt
                byte[] values = afterSerial(payload);
                int move = values == null || values.length < 1 ? -1 : values[0];
                boolean ok = move == 2 || move == 4 || move == 6 || move == 8 || move == 9;
                if (ok) {
                    lastMove = move;
                    pan += move == 2 ? 1 : move == 6 ? -1 : 0;
                    tilt += move == 8 ? 1 : move == 4 ? -1 : 0;
                }
                reply((char) 0x3005, withSerial(ok ? 0 : -1));
                break;
            }
            case 0x3006: { // sync: serial and firmware
                byte[] serial = sn.getBytes(StandardCharsets.US_ASCII);
                byte[] version = firmware.getBytes(StandardCharsets.US_ASCII);
                byte[] out = new byte[2 + serial.length + version.length];
                out[1] = (byte) serial.length;
                System.arraycopy(serial, 0, out, 2, serial.length);
                System.arraycopy(version, 0, out, 2 + serial.length, version.length);
                reply((char) 0x3007, out);
                break;
            }
            case 0x3008: // two-way talk: an empty request opens it, then the app's sound in packets
                if (payload.length == 0) {
                    boolean busy = false;
                    for (Control other : controls) {
                        busy |= other != this && other.talking;
                    }
                    talking = !busy;
                    reply((char) 0x300e, new byte[] { (byte) (busy ? -2 : 0) });
                } else if (talking) {
                    hear(payload);
                }
                break;
            case 0x300a: // talk ends: the camera's own sound goes to the app until it stops listening
                talking = false;
                reply((char) 0x300f, new byte[] { 0 });
                speak();
                break;
            case 0x301a: { // the app stops listening
                Thread speaking = speaker;
                speaker = null;
                if (speaking != null) {
                    speaking.interrupt();
                }
                reply((char) 0x301b, new byte[] { 0 });
                break;
            }
            case 0x3010: { // search recordings: one day, or two days as a range
                String days = new String(payload, StandardCharsets.US_ASCII);
                String from = days.length() >= 8 ? days.substring(0, 8) : days;
                String to = days.length() >= 16 ? days.substring(8, 16) : from;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0);
                for (Recording recording : recordings) {
                    if (recording.day.compareTo(from) >= 0 && recording.day.compareTo(to) <= 0) {
                        byte[] name = java.util.Arrays.copyOf(recording.name.getBytes(StandardCharsets.US_ASCII), 18);
                        out.write(name, 0, 18);
                        byte[] size = new byte[4];
                        putLittleInt(size, 0, (int) recording.size());
                        out.write(size, 0, 4);
                        out.write(0);
                    }
                }
                reply((char) 0x3011, out.toByteArray());
                break;
            }
            case 0x301c: { // the memory card: present, size, free, recording (0) or not
                byte[] out = new byte[18];
                out[0] = (byte) (cardPresent ? 1 : 0);
                putLittleLong(out, 1, cardSize);
                putLittleLong(out, 9, cardFree);
                out[17] = 0;
                reply((char) 0x301d, out);
                break;
            }
            case 0x3012: { // prepare a recording: 18-byte name and the start position in percent
                String name = new String(payload, 0, Math.min(18, payload.length), StandardCharsets.US_ASCII);
                Recording recording = recording(name);
                if (recording == null) {
                    reply((char) 0x3013, new byte[] { -2 });
                    break;
                }
                int percent = payload.length > 18 ? payload[18] : 0;
                synchronized (this) {
                    playing = false;
                    prepared = recording;
                    position = Math.max(1, recording.frames * percent / 100);
                    sought = true;
                }
                byte[] out = new byte[6];
                putLittleInt(out, 1, recording.frames);
                out[5] = (byte) recording.fps;
                reply((char) 0x3013, out);
                break;
            }
            case 0x3014: { // play (0) or pause (1) the prepared recording
                int flag = payload.length > 0 ? payload[0] : 0;
                boolean ok = prepared != null;
                if (ok) {
                    playing = flag == 0;
                }
                reply((char) 0x3015, new byte[] { (byte) (ok ? 0 : -2), (byte) flag });
                break;
            }
            case 0x3016: { // seek to a percent of the prepared recording
                Recording recording = prepared;
                if (recording == null || payload.length < 1) {
                    reply((char) 0x3017, new byte[] { -2 });
                    break;
                }
                synchronized (this) {
                    position = Math.max(1, recording.frames * payload[0] / 100);
                    sought = true;
                }
                reply((char) 0x3017, new byte[] { 0 });
                break;
            }
            case 0x3018: { // resolution 1..3
                boolean ok = payload.length == 1 && payload[0] >= 1 && payload[0] <= 3;
                if (ok) {
                    resolution = payload[0];
                }
                reply((char) 0x3019, new byte[] { (byte) (ok ? 0 : -1) });
                break;
            }
            case 0x301e: // motion detection: is it on
                reply((char) 0x301f, new byte[] { 0, (byte) (motionDetection ? 1 : 0) });
                break;
            case 0x3020: { // motion detection on (1) or off (0)
                boolean ok = payload.length == 1 && (payload[0] == 0 || payload[0] == 1);
                if (ok) {
                    motionDetection = payload[0] == 1;
                }
                reply((char) 0x3021, new byte[] { (byte) (ok ? 0 : -1) });
                break;
            }
            case 0x3022: // restart
                reboots++;
                restartSoon();
                reply((char) 0x3023, new byte[] { 0 });
                break;
            case 0x3024: // upgrade to the newest firmware (-2: it runs that already)
                if (latestFirmware.equals(firmware)) {
                    reply((char) 0x3025, new byte[] { -2 });
                } else {
                    firmware = latestFirmware;
                    reboots++;
                    restartSoon();
                    reply((char) 0x3025, new byte[] { 0 });
                }
                break;
            default:
                break;
            }
        }

        /** The app's talk packets: a 4-byte head each (byte 3: 40 for a full 80-byte packet, else the count), G.711. */
        private void hear(byte[] payload) {
            int at = 0;
            while (at + 4 <= payload.length) {
                int count = (payload[at + 3] & 0xff) == 40 ? 80 : payload[at + 3] & 0xff;
                count = Math.min(count, payload.length - at - 4);
                byte[] pcm = G711Law.decode(java.util.Arrays.copyOfRange(payload, at + 4, at + 4 + count), count);
                synchronized (heard) {
                    heard.write(pcm, 0, pcm.length);
                }
                at += 4 + count;
            }
        }

        /** Sends the camera's microphone (a 440 Hz tone, G.711, 100 ms a message) until the app stops listening. */
        private void speak() {
            if (speaker != null) {
                return;
            }
            Thread thread = new Thread(() -> {
                byte[] pcm = new byte[1600];
                int sample = 0;
                try {
                    while (speaker == Thread.currentThread()) {
                        for (int i = 0; i < 800; i++, sample++) {
                            short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
                            pcm[2 * i] = (byte) value;
                            pcm[2 * i + 1] = (byte) (value >> 8);
                        }
                        reply((char) 0x3009, G711Law.encode(pcm, pcm.length));
                        Thread.sleep(100);
                    }
                } catch (IOException | InterruptedException stopped) {
                    // the app stopped listening or left
                }
            }, "camera-speaker");
            thread.setDaemon(true);
            speaker = thread;
            thread.start();
        }
    }

    /** Restarts in a moment (after the answer is out): off the network for a while, then back on the same ports. */
    private void restartSoon() {
        restarting = true;
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(300);
                setOnline(false);
                Thread.sleep(300);
                setOnline(true);
            } catch (InterruptedException | IOException ignored) {
                // the camera was stopped meanwhile
            } finally {
                restarting = false;
            }
        }, "camera-restart");
        thread.setDaemon(true);
        thread.start();
    }

    // ---- bytes ----

    static int littleInt(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }

    static void putLittleInt(byte[] data, int at, int value) {
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    static void putLittleLong(byte[] data, int at, long value) {
        for (int i = 0; i < 8; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        return startsWith(data, 0, prefix);
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        if (data.length - at < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[at + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
