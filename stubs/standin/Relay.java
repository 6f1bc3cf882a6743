// Stand-in for the smart-home relay server and the control centre behind it (a server that commands other
// machines, which can't be had): a plain stand-in on this machine that speaks the relay's TCP framing
// (control/smarthome/SmartHomeHead: "ZZGXJJ", command type, part flags, checksum, length, payload, tail
// "JJXGZZ") and answers each command as the control centre would, so that the app's code runs. Each part of
// the app adds the commands it sends in its own file (a class with a constructor taking the Relay, named
// in PARTS); a part class that isn't there is skipped. Tests and the start command start it on a free loopback
// port and point the app at it.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Relay {

    /** One command the control centre understands: the request's payload in, replies through the session. */
    public interface Command {
        void handle(Session session, char cmd, byte[] payload) throws Exception;
    }

    /** A frame the relay got from the app. */
    public static final class Frame {
        public final char cmd;
        public final byte[] payload;

        Frame(char cmd, byte[] payload) {
            this.cmd = cmd;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    /** The part classes that add commands, each in its own file. */
    static final String[] PARTS = {
            "standin.AccountCommands", "standin.RoomCommands", "standin.IrCommands", "standin.DeviceCommands",
            "standin.SceneCommands", "standin.RouterCommands", "standin.CameraCommands" };

    static final byte[] SIGNATURE = "ZZGXJJ".getBytes(StandardCharsets.US_ASCII);
    static final byte[] TAIL = "JJXGZZ".getBytes(StandardCharsets.US_ASCII);
    static final int HEAD = 15;
    static final int MAX_FRAME = 1024;

    private final ServerSocket server;
    private final Map<Character, Command> commands = new ConcurrentHashMap<Character, Command>();
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<Class<?>, Object>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    /** Every frame the app sent, in order, for tests to look at. */
    public final List<Frame> received = Collections.synchronizedList(new ArrayList<Frame>());
    private volatile boolean running = true;

    private Relay() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static Relay start() throws IOException {
        final Relay relay = new Relay();
        relay.addParts();
        Thread accept = new Thread(relay::acceptLoop, "relay-accept");
        accept.setDaemon(true);
        accept.start();
        return relay;
    }

    /** Hangs up on every app, forgets all data and frames and makes the parts anew, on the same port. */
    public synchronized void reset() {
        for (Session s : sessions) {
            s.close();
        }
        sessions.clear();
        commands.clear();
        parts.clear();
        received.clear();
        addParts();
    }

    private void addParts() {
        for (String name : PARTS) {
            try {
                part(Class.forName(name));
            } catch (ClassNotFoundException absent) {
                // that part adds no commands yet
            }
        }
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void command(char cmd, Command command) {
        commands.put(cmd, command);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type) {
        Object part = parts.get(type);
        if (part == null) {
            try {
                part = type.getConstructor(Relay.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            parts.put(type, part);
        }
        return (T) part;
    }

    /** Sends a frame to every connected app, as the control centre does for an event (an alarm, a new state). */
    public void push(char cmd, byte[] payload) throws IOException {
        for (Session s : sessions) {
            s.send(cmd, payload);
        }
    }

    /** The frames the app sent with the given command type, oldest first. */
    public List<Frame> receivedOf(char cmd) {
        List<Frame> found = new ArrayList<Frame>();
        synchronized (received) {
            for (Frame f : received) {
                if (f.cmd == cmd) {
                    found.add(f);
                }
            }
        }
        return found;
    }

    public int sessionCount() {
        return sessions.size();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(session::readLoop, "relay-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One app connection. */
    public final class Session {
        private final Socket socket;
        private final OutputStream out;
        private final Map<Character, TreeMap<Integer, byte[]>> pending = new ConcurrentHashMap<Character, TreeMap<Integer, byte[]>>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public Relay relay() {
            return Relay.this;
        }

        /** Sends one reply or event, split into frames of at most 1024 bytes (parts numbered from 1). */
        public synchronized void send(char cmd, byte[] payload) throws IOException {
            int room = MAX_FRAME - HEAD - TAIL.length;
            int total = Math.max(1, (payload.length + room - 1) / room);
            for (int i = 0; i < total; i++) {
                int from = i * room;
                int len = Math.min(room, payload.length - from);
                byte[] frame = new byte[HEAD + len + TAIL.length];
                System.arraycopy(SIGNATURE, 0, frame, 0, SIGNATURE.length);
                frame[6] = (byte) (cmd >> 8);
                frame[7] = (byte) cmd;
                frame[9] = (byte) (total > 1 ? 1 : 0);
                frame[10] = (byte) total;
                frame[11] = (byte) (total > 1 ? i + 1 : 0);
                frame[13] = (byte) (len >> 8);
                frame[14] = (byte) len;
                System.arraycopy(payload, from, frame, HEAD, len);
                System.arraycopy(TAIL, 0, frame, HEAD + len, TAIL.length);
                byte sum = 0;
                for (byte b : frame) {
                    sum += b;
                }
                frame[12] = (byte) (-86 - sum);
                out.write(frame);
            }
            out.flush();
        }

        public void send(char cmd, String payload) throws IOException {
            send(cmd, payload.getBytes(StandardCharsets.UTF_8));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        void readLoop() {
            try {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                    byte[] data = buffer.toByteArray();
                    int used = frames(data);
                    buffer.reset();
                    buffer.write(data, used, data.length - used);
                }
            } catch (IOException e) {
                // the app hung up
            } finally {
                sessions.remove(this);
                close();
            }
        }

        /** Takes every whole frame at the start of data; returns how many bytes they used. */
        private int frames(byte[] data) throws IOException {
            int at = 0;
            while (data.length - at >= HEAD + TAIL.length) {
                if (!startsWith(data, at, SIGNATURE)) {
                    at++; // not a frame start: skip a byte and look again
                    continue;
                }
                int len = ((data[at + 13] & 0xff) << 8) | (data[at + 14] & 0xff);
                int size = HEAD + len + TAIL.length;
                if (data.length - at < size) {
                    break;
                }
                byte sum = 0;
                for (int i = at; i < at + size; i++) {
                    sum += data[i];
                }
                if (sum == -86 && startsWith(data, at + HEAD + len, TAIL)) {
                    char cmd = (char) (((data[at + 6] & 0xff) << 8) | (data[at + 7] & 0xff));
                    byte[] payload = new byte[len];
                    System.arraycopy(data, at + HEAD, payload, 0, len);
                    take(cmd, data[at + 9], data[at + 10], data[at + 11], payload);
                }
                at += size;
            }
            return at;
        }

        private void take(char cmd, byte multi, byte total, byte index, byte[] payload) throws IOException {
            if (multi == 1) {
                TreeMap<Integer, byte[]> parts = pending.computeIfAbsent(cmd, c -> new TreeMap<Integer, byte[]>());
                parts.put((int) index, payload);
                if (parts.size() < total) {
                    return;
                }
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] part : parts.values()) {
                    whole.write(part);
                }
                pending.remove(cmd);
                payload = whole.toByteArray();
            }
            received.add(new Frame(cmd, payload));
            Command command = commands.get(cmd);
            if (command != null) {
                try {
                    command.handle(this, cmd, payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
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
}
