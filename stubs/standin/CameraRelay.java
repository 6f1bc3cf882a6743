// Stand-in for the camera maker's P2P relay (the server at ServerDefine's address, which can't be had): a plain
// relay on this machine, reached at AppSettings.relayHost / relayPort. The udt stand-in
// (standin.natives.ShadowP2pSocketEngine) logs in ("LOGIN"), opens a session to a camera by the number the
// relay knows it by ("OPEN <number>") and then carries frames both ways, each [channel][length, 4 bytes big-
// endian][bytes]; the relay hands channel 0 (control) and 1 (video) to that running camera (IpCamera).
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class CameraRelay {

    public static final byte OK = 1;
    public static final byte REFUSED = 0;

    private static CameraRelay current;

    private final ServerSocket server;

    private CameraRelay() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** The relay of this process, started on a free loopback port on first use. */
    public static synchronized CameraRelay start() throws IOException {
        if (current == null) {
            current = new CameraRelay();
            Thread accept = new Thread(current::acceptLoop, "camera-relay-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return current;
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "camera-relay-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("closed");
            }
            text.write(b);
        }
        return text.toString("UTF-8").trim();
    }

    private void serve(final Socket socket) {
        IpCamera.Channel[] channels = new IpCamera.Channel[2];
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            final OutputStream out = socket.getOutputStream();
            String request = line(in);
            if (request.equals("LOGIN")) {
                out.write(OK);
                out.flush();
                return;
            }
            IpCamera camera = request.startsWith("OPEN ") ? IpCamera.byP2pNumber(request.substring(5).trim()) : null;
            if (camera == null || !camera.isOnline()) {
                out.write(REFUSED);
                out.flush();
                return;
            }
            out.write(OK);
            out.flush();
            for (int channel = 0; channel < 2; channel++) {
                final int number = channel;
                channels[channel] = camera.openChannel(channel, new IpCamera.Link() {
                    @Override
                    public void send(byte[] bytes) throws IOException {
                        synchronized (out) {
                            byte[] head = { (byte) number, (byte) (bytes.length >> 24), (byte) (bytes.length >> 16),
                                    (byte) (bytes.length >> 8), (byte) bytes.length };
                            out.write(head);
                            out.write(bytes);
                            out.flush();
                        }
                    }

                    @Override
                    public void close() {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                            // closing anyway
                        }
                    }
                });
            }
            camera.track(socket);
            while (true) {
                int channel = in.readUnsignedByte();
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                if (channel < 2) {
                    channels[channel].onMessage(message);
                }
            }
        } catch (IOException gone) {
            // the app or the camera hung up
        } finally {
            for (IpCamera.Channel channel : channels) {
                if (channel != null) {
                    channel.close();
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** Text of a relay request, as the udt stand-in writes it. */
    public static byte[] request(String text) {
        return (text + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
