// Stand-in for the native library udt behind com.evbedor.network.P2pSocketEngine (the maker's P2P transport,
// which can't be had), run by Robolectric in place of its native methods: plain TCP to the camera relay at
// AppSettings.relayHost / relayPort (standin.CameraRelay). p2p_login checks the relay answers; p2p_open opens a
// session to the camera the number names; frames go out as [channel][length][bytes] and come back the same
// way, kept per channel until p2p_recv_frame takes them (0 when none came within a second, -1 once the session
// is closed).
package standin.natives;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.sh.iuiot.model.AppSettings;

@Implements(className = "com.evbedor.network.P2pSocketEngine")
public class ShadowP2pSocketEngine {

    private static final byte OK = 1;
    private static final AtomicInteger next = new AtomicInteger();
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();

    /** One open session to a camera through the relay. */
    private static final class Session {
        final Socket socket;
        final OutputStream out;
        @SuppressWarnings("unchecked")
        final BlockingQueue<byte[]>[] channels = new BlockingQueue[] { new LinkedBlockingQueue<byte[]>(),
                new LinkedBlockingQueue<byte[]>() };
        volatile boolean closed;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void readLoop(DataInputStream in) {
            try {
                while (true) {
                    int channel = in.readUnsignedByte();
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    if (channel < channels.length) {
                        channels[channel].add(frame);
                    }
                }
            } catch (IOException gone) {
                close();
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** Connects to the relay and sends one request line; the answer byte is OK or not. */
    private static Socket ask(String request) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(AppSettings.relayHost, AppSettings.relayPort), 5000);
        socket.setTcpNoDelay(true);
        socket.getOutputStream().write((request + "\n").getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
        socket.setSoTimeout(5000);
        int answer = socket.getInputStream().read();
        socket.setSoTimeout(0);
        if (answer != OK) {
            socket.close();
            throw new IOException("refused");
        }
        return socket;
    }

    @Implementation
    protected static int p2p_login(byte[] account) {
        try {
            ask("LOGIN").close();
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** A session handle (> 0), or -1 when the relay does not reach that camera. */
    @Implementation
    protected static int p2p_open(byte[] number) {
        try {
            Socket socket = ask("OPEN " + new String(number, StandardCharsets.UTF_8).trim());
            final Session session = new Session(socket);
            final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            Thread reader = new Thread(() -> session.readLoop(in), "udt-session");
            reader.setDaemon(true);
            reader.start();
            int handle = next.incrementAndGet();
            sessions.put(handle, session);
            return handle;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    @Implementation
    protected static int p2p_send_frame(int handle, int channel, byte[] buffer, int length) {
        Session session = sessions.get(handle);
        if (session == null || session.closed || buffer == null) {
            return -1;
        }
        int count = Math.min(length, buffer.length);
        try {
            synchronized (session.out) {
                session.out.write(new byte[] { (byte) channel, (byte) (count >> 24), (byte) (count >> 16),
                        (byte) (count >> 8), (byte) count });
                session.out.write(buffer, 0, count);
                session.out.flush();
            }
            return count;
        } catch (IOException e) {
            session.close();
            return -1;
        }
    }

    @Implementation
    protected static int p2p_recv_frame(int handle, int channel, byte[] buffer, int length) {
        Session session = sessions.get(handle);
        if (session == null || channel < 0 || channel >= session.channels.length) {
            return -1;
        }
        try {
            byte[] frame = session.channels[channel].poll(1, TimeUnit.SECONDS);
            if (frame == null) {
                return session.closed ? -1 : 0;
            }
            int count = Math.min(frame.length, Math.min(length, buffer.length));
            System.arraycopy(frame, 0, buffer, 0, count);
            return count;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    @Implementation
    protected static int p2p_close(int handle) {
        Session session = sessions.remove(handle);
        if (session != null) {
            session.close();
        }
        return 0;
    }

    @Implementation
    protected static int p2p_logout() {
        return 0;
    }

    @Implementation
    protected static int p2p_set_log_level(int level) {
        return 0;
    }
}
