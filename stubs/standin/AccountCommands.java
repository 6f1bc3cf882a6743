// Stand-in relay commands for account: the first connect / login of the app to its control centre
// (FristConnectServerParcel 0x1001 -> 0x1002) and the heartbeat (HearBeatParcel 0x1111 -> 0x1112),
// answered as the control centre would.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountCommands {

    /** Result of a first connect: the centre answered (online), or no centre with that serial is on line. */
    public static final byte ONLINE = 1, OFFLINE = 0;

    private final Set<String> offline = Collections.synchronizedSet(new HashSet<String>());
    private final AtomicInteger sessions = new AtomicInteger(100);
    /** The serial number of the last first connect, upper case. */
    public volatile String lastSn;
    /** The session id given last. */
    public volatile String lastSession;

    public AccountCommands(Relay relay) {
        relay.command((char) 0x1001, this::firstConnect);
        relay.command((char) 0x1111, (session, cmd, payload) -> session.send((char) 0x1112, new byte[0]));
    }

    /** The control centre with that serial goes off line (or back on line). */
    public void setOnline(String sn, boolean online) {
        if (online) {
            offline.remove(sn.toUpperCase(Locale.US));
        } else {
            offline.add(sn.toUpperCase(Locale.US));
        }
    }

    /**
     * The request is "0,<CC serial>,<session id>,". The reply holds the result as its first byte (1 the
     * centre is on line, 0 not), then ",<session id>".
     */
    void firstConnect(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String[] fields = new String(payload, StandardCharsets.UTF_8).split(",", -1);
        String sn = fields.length > 1 ? fields[1].trim().toUpperCase(Locale.US) : "";
        lastSn = sn;
        boolean online = !sn.isEmpty() && !offline.contains(sn);
        String id = String.valueOf(sessions.incrementAndGet());
        lastSession = id;
        byte[] tail = ("," + id).getBytes(StandardCharsets.UTF_8);
        byte[] reply = new byte[1 + tail.length];
        reply[0] = online ? ONLINE : OFFLINE;
        System.arraycopy(tail, 0, reply, 1, tail.length);
        session.send((char) 0x1002, reply);
    }
}
