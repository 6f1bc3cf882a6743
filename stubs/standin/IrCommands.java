// Stand-in relay commands for ir: an IR transmitter of the control centre learning a key (StudyParcel 0x1012
// start / 0x1014 stop: it reports the code of the next press on the real remote, as the transmitter does) and
// sending an appliance remote's code (SendCodeParcel 0x1016 / 0x1018, through RoomCommands' code hook: the
// transmitter sends it; single-fire switch codes stay with RoomCommands).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class IrCommands {

    /** A code a transmitter sent. */
    public static final class Sent {
        public final String irSn;
        public final String code;

        Sent(String irSn, String code) {
            this.irSn = irSn;
            this.code = code;
        }
    }

    /** The result byte for "no such transmitter" (the remote screens read -3, -4 and -7 so). */
    static final byte NO_TRANSMITTER = -4;

    /** Presses on the real remote not yet taken by a learning transmitter, oldest first. */
    private final ConcurrentLinkedQueue<String> presses = new ConcurrentLinkedQueue<String>();
    /** Every code sent through a transmitter, in order. */
    public final List<Sent> sent = Collections.synchronizedList(new ArrayList<Sent>());
    /** Every code a transmitter learned and reported, in order. */
    public final List<String> learned = Collections.synchronizedList(new ArrayList<String>());

    private Relay.Session learning;
    private String learningSn;

    public IrCommands(Relay relay) {
        relay.command('\u1012', this::startLearning);
        relay.command('\u1014', this::stopLearning);
        relay.part(RoomCommands.class).onCode(this::send);
    }

    /**
     * A press of a key on the real remote in front of the transmitter: a transmitter that is learning reports
     * the code; otherwise the next one to start learning does.
     */
    public void press(String code) throws Exception {
        Relay.Session session;
        synchronized (this) {
            session = learning;
            learning = null;
            if (session == null) {
                presses.add(code);
                return;
            }
        }
        report(session, code);
    }

    /** Whether a transmitter is waiting for a press. */
    public synchronized boolean isLearning() {
        return learning != null;
    }

    /** The codes sent through the given transmitter, oldest first. */
    public List<String> codesSentBy(String irSn) {
        List<String> found = new ArrayList<String>();
        synchronized (sent) {
            for (Sent s : sent) {
                if (s.irSn.equalsIgnoreCase(irSn)) {
                    found.add(s.code);
                }
            }
        }
        return found;
    }

    private static String snOf(byte[] payload) {
        String text = new String(payload, StandardCharsets.ISO_8859_1);
        int comma = text.indexOf(',');
        return comma < 0 ? "" : text.substring(comma + 1).trim();
    }

    private static boolean isTransmitter(String sn) {
        RoomPaths rooms = RoomPaths.current();
        RoomPaths.Device device = rooms == null || sn.isEmpty() ? null : rooms.device(sn);
        return device != null && RoomPaths.transmitter(device.type);
    }

    /** "E0,irSn": the transmitter waits for a press (0x1013 "0,code" when it comes). */
    private void startLearning(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String sn = snOf(payload);
        if (!isTransmitter(sn)) {
            session.send('\u1013', new byte[] { NO_TRANSMITTER });
            return;
        }
        String code;
        synchronized (this) {
            code = presses.poll();
            if (code == null) {
                learning = session;
                learningSn = sn;
                return;
            }
        }
        report(session, code);
    }

    private void report(Relay.Session session, String code) throws Exception {
        learned.add(code);
        session.send('\u1013', "0," + code);
    }

    /** "E2,irSn": the transmitter stops waiting (0x1015 "0"). */
    private void stopLearning(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String sn = snOf(payload);
        synchronized (this) {
            if (learning != null && sn.equalsIgnoreCase(learningSn)) {
                learning = null;
            }
        }
        session.send('\u1015', isTransmitter(sn) ? new byte[] { '0' } : new byte[] { NO_TRANSMITTER });
    }

    /**
     * An appliance remote's code (every code but a single-fire switch channel's): the transmitter sends it; the
     * reply (0x1017 / 0x1019) is 0 sent, -4 no such transmitter.
     */
    private boolean send(Relay.Session session, char cmd, String irSn, String code) throws Exception {
        RoomPaths rooms = RoomPaths.current();
        if (rooms != null) {
            RoomPaths.Device transmitter = rooms.device(irSn);
            if (transmitter != null) {
                for (RoomPaths.Device device : rooms.devices(transmitter.familyId)) {
                    if (device.type >= 80 && device.type <= 82 && device.channelOfCode(code) >= 0) {
                        return false;
                    }
                }
            }
        }
        if (!isTransmitter(irSn)) {
            session.send((char) (cmd + 1), new byte[] { NO_TRANSMITTER });
            return true;
        }
        sent.add(new Sent(irSn, code));
        session.send((char) (cmd + 1), new byte[] { '0' });
        return true;
    }
}
