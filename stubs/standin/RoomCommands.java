// Stand-in relay commands for rooms: the control centre's answers to the device commands (DoorParcel 0x1100:
// switching a channel, a fingerprint lock, RF bind/unbind and the device search; IPCParcel 0x1008 camera search),
// acting on the device records RoomPaths keeps, so the server's status lists and the relay agree.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RoomCommands {

    /** A part's own handling of a device frame; false passes it on. */
    public interface FrameHandler {
        boolean handle(Relay.Session session, DeviceFrame frame) throws Exception;
    }

    /** A part's own handling of an IR code sent through a transmitter (SendCodeParcel); false passes it on. */
    public interface CodeHandler {
        boolean handle(Relay.Session session, char cmd, String irSn, String code) throws Exception;
    }

    private static final class Hook {
        final byte cmd;
        final FrameHandler handler;

        Hook(byte cmd, FrameHandler handler) {
            this.cmd = cmd;
            this.handler = handler;
        }
    }

    static final byte SWITCH = 1, SWITCHED = 2, LOCK_OPEN = 1, LOCK_CLOSE = 3, LOCK_OPENED = 2, LOCK_CLOSED = 4,
            LOCK_RETRY = 5, BIND = (byte) 0xE1, SEARCH = (byte) 0xE0;
    static final int LOCK = 56;

    private final Relay relay;
    private final List<Hook> hooks = new CopyOnWriteArrayList<Hook>();
    private final List<CodeHandler> codeHooks = new CopyOnWriteArrayList<CodeHandler>();

    public RoomCommands(Relay relay) {
        this.relay = relay;
        relay.command('\u1100', this::deviceCommand);
        relay.command('\u1008', this::cameraSearch);
        relay.command('\u1016', this::sendCode);
        relay.command('\u1018', this::sendCode);
    }

    /** Lets another part answer an IR code first (e.g. an appliance's remote key). */
    public void onCode(CodeHandler handler) {
        codeHooks.add(handler);
    }

    /**
     * SendCodeParcel "irSnLen,irSn,codeLen,code": the transmitter (an IR device of the centre: type 224, 88 or
     * 71) sends the code; a single-fire switch's channel code switches that channel (first code on, second
     * off). The reply (0x1017 / 0x1019) is the result as a digit: 1 sent, 0 no such transmitter.
     */
    private void sendCode(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String[] fields = new String(payload, StandardCharsets.UTF_8).split(",", 4);
        if (fields.length < 4) {
            session.send((char) (cmd + 1), "0");
            return;
        }
        String irSn = fields[1].trim();
        String code = fields[3].trim();
        for (CodeHandler hook : codeHooks) {
            if (hook.handle(session, cmd, irSn, code)) {
                return;
            }
        }
        RoomPaths paths = rooms();
        RoomPaths.Device transmitter = paths == null ? null : paths.device(irSn);
        if (transmitter == null || !RoomPaths.transmitter(transmitter.type)) {
            session.send((char) (cmd + 1), "0");
            return;
        }
        for (RoomPaths.Device device : paths.devices(transmitter.familyId)) {
            int channel = device.type >= 80 && device.type <= 82 ? device.channelOfCode(code) : -1;
            if (channel >= 0) {
                String[] codes = device.channelCodes[channel].split(",");
                device.status[channel] = codes[0].equalsIgnoreCase(code) ? 1 : 0;
            }
        }
        session.send((char) (cmd + 1), "1");
    }

    /** Lets another part answer a frame command first (e.g. a curtain's position). */
    public void onFrame(byte frameCmd, FrameHandler handler) {
        hooks.add(new Hook(frameCmd, handler));
    }

    /** The server's records (the relay and the app server of one run share them). */
    public RoomPaths rooms() {
        return RoomPaths.current();
    }

    private void deviceCommand(Relay.Session session, char cmd, byte[] payload) throws Exception {
        DeviceFrame frame = DeviceFrame.decode(payload);
        if (frame == null) {
            return;
        }
        for (Hook hook : hooks) {
            if (hook.cmd == frame.cmd && hook.handler.handle(session, frame)) {
                return;
            }
        }
        RoomPaths paths = rooms();
        if (paths == null) {
            return;
        }
        if (frame.cmd == SEARCH) {
            search(session, paths);
            return;
        }
        RoomPaths.Device device = paths.device(frame.sn);
        if (device == null) {
            session.send('\u1101', DeviceFrame.reply(0, frame.sn, frame.cmd, frame.value));
            return;
        }
        if (frame.cmd == BIND && frame.value.length > 0) {
            // 1 binds the device to the control centre's RF table, 3 unbinds it; the device echoes the value
            if (frame.value[0] == 1 || frame.value[0] == 3) {
                device.paired = frame.value[0] == 1;
                session.send('\u1101', DeviceFrame.reply(1, device.sn, BIND, new byte[] { frame.value[0] }));
            }
        } else if (device.type == LOCK && (frame.cmd == LOCK_OPEN || frame.cmd == LOCK_CLOSE)) {
            lock(session, device, frame);
        } else if (frame.cmd == SWITCH && frame.value.length >= 2 && RoomPaths.byChannel(device.type)) {
            int index = (frame.value[0] & 0xff) - 1;
            if (index < 0 || index >= device.channels || !device.paired) {
                session.send('\u1101', DeviceFrame.reply(0, device.sn, SWITCH, frame.value));
                return;
            }
            device.status[index] = frame.value[1] == 0 ? 0 : 1;
            device.hoursSilent = 0;
            session.send('\u1101', DeviceFrame.reply(1, device.sn, SWITCHED,
                    new byte[] { frame.value[0], (byte) device.status[index] }));
        }
    }

    /**
     * The lock opens (1) or locks (3) only when value[1..8] is its slot password enciphered (DES, the app's
     * all-zero key); a wrong password gets command 5 with the right password, which the app stores and retries.
     */
    private void lock(Relay.Session session, RoomPaths.Device device, DeviceFrame frame) throws Exception {
        byte[] answer = new byte[9];
        answer[0] = 1;
        System.arraycopy(device.lockPassword, 0, answer, 1, 8);
        boolean open = frame.cmd == LOCK_OPEN;
        if (frame.value.length < 9 || !java.util.Arrays.equals(encipher(device.lockPassword), slice(frame.value))) {
            session.send('\u1101', DeviceFrame.reply(1, device.sn, LOCK_RETRY, answer));
            return;
        }
        device.locked = !open;
        device.status[0] = open ? 1 : 0;
        session.send('\u1101', DeviceFrame.reply(1, device.sn, open ? LOCK_OPENED : LOCK_CLOSED, answer));
    }

    private static byte[] slice(byte[] value) {
        byte[] out = new byte[8];
        System.arraycopy(value, 1, out, 0, 8);
        return out;
    }

    static byte[] encipher(byte[] block) throws Exception {
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[8], "DES"));
        return des.doFinal(block);
    }

    /**
     * Every RF device in the family's control centre's table (not unbound) within reach (heard in the last
     * hour) answers the search with its type and sn; a silent one (lost, broken, out of range) does not.
     */
    private void search(Relay.Session session, RoomPaths paths) throws Exception {
        for (RoomPaths.Device device : paths.devices(familyOf(session))) {
            if (device.type != 225 && device.type != 226 && device.paired && device.hoursSilent < 1) {
                session.send('\u1101', DeviceFrame.reply(1, device.sn, SEARCH, new byte[] { 1 }));
            }
        }
    }

    /** 0x1009: the cameras on the control centre's network, "\0,sn1;sn2;...". */
    private void cameraSearch(Relay.Session session, char cmd, byte[] payload) throws Exception {
        RoomPaths paths = rooms();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(',');
        StringBuilder sns = new StringBuilder();
        if (paths != null) {
            for (RoomPaths.Device device : paths.devices(familyOf(session))) {
                if (device.type == 225 || device.type == 226) {
                    sns.append(sns.length() > 0 ? ";" : "").append(device.sn);
                }
            }
        }
        byte[] text = sns.toString().getBytes(StandardCharsets.UTF_8);
        out.write(text, 0, text.length);
        session.send('\u1009', out.toByteArray());
    }

    /** The family whose control centre logged in last (the one session of a run). */
    int familyOf(Relay.Session session) {
        RoomPaths paths = rooms();
        return paths == null ? 0 : paths.familyOfCentre(relay.part(AccountCommands.class).lastSn);
    }
}
