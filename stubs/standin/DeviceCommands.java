// Stand-in relay commands for devices: the control centre's answers for outlets (route state, power readings,
// threshold, USB port), curtains (open/close/pause/percentage), the RF sweeper, scene-panel keys (press and
// unbinding, SceneSwitchParcel 0x1115) and the acknowledgement of device events (0x1107); a test makes a
// door sensor report through pushDoorEvent (0x1106). Device frames come through RoomCommands' 0x1100 hooks;
// states live in RoomPaths' records (RoomPaths.current()).
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceCommands {

    /** What an outlet route's meter reads: power in tenths of a watt, energy in hundredths of a kWh, mA, tenths of a volt. */
    public static final class Meter {
        public volatile int watts = 600;
        public volatile int energy;
        public volatile int milliamps = 272;
        public volatile int volts = 2200;
        /** The CC's maximum-power threshold for the route, in tenths of a watt (0: none). */
        public volatile int threshold;
    }

    /** The RF sweeper's state as the control centre knows it. */
    public static final class Sweeper {
        public volatile boolean locked;
        public volatile boolean guarded;
        public volatile int power;
        public volatile int mode;
        public volatile int direction = -1;
    }

    static final byte SWITCH = 1, STATE = 2, QUERY = 3, ROUTE_STATE = 4, PAUSE = 5, GUARD = 6, METER = 8,
            METER_READING = 9, THRESHOLD = 0x0B, THRESHOLD_SET = 0x0C, USB = 0x17, USB_STATE = 0x18;
    static final int SWEEPER = 91;

    private final Relay relay;
    private final Map<String, Meter> meters = new ConcurrentHashMap<String, Meter>();
    private final Map<String, Sweeper> sweepers = new ConcurrentHashMap<String, Sweeper>();
    private final Map<String, Integer> usb = new ConcurrentHashMap<String, Integer>();
    /** Scene-panel keys the control centre runs scenes for: sn (lower case) + "/" + pos (1 based). */
    private final Map<String, Boolean> boardKeys = new ConcurrentHashMap<String, Boolean>();
    /** The 0x1107 acknowledgements the app sent, oldest first. */
    public final List<String> acknowledged = new CopyOnWriteArrayList<String>();

    public DeviceCommands(Relay relay) {
        this.relay = relay;
        RoomCommands frames = relay.part(RoomCommands.class);
        frames.onFrame(SWITCH, this::switchOrMove);
        frames.onFrame(STATE, this::stateOrKey);
        frames.onFrame(QUERY, this::query);
        frames.onFrame((byte) 4, this::sweeper);
        frames.onFrame(PAUSE, this::pauseOrSweeper);
        frames.onFrame(GUARD, this::sweeper);
        frames.onFrame(METER, this::meter);
        frames.onFrame(THRESHOLD, this::threshold);
        frames.onFrame(USB, this::usb);
        relay.command('\u1107', this::acknowledge);
        relay.command('\u1115', this::unbindKey);
    }

    // ---- for tests ----

    /** The meter of an outlet route (route 1 based). */
    public Meter meter(String sn, int route) {
        return meters.computeIfAbsent(sn.toLowerCase() + "/" + route, k -> new Meter());
    }

    public Sweeper sweeper(String sn) {
        return sweepers.computeIfAbsent(sn.toLowerCase(), k -> new Sweeper());
    }

    /** The outlet's USB port: 1 on, 2 off. */
    public int usb(String sn) {
        Integer state = usb.get(sn.toLowerCase());
        return state == null ? 2 : state;
    }

    /** A scene bound to a scene-panel key is stored on the control centre (SceneSwitchParcel 0x1113 does it). */
    public void bindKey(String sn, int pos) {
        boardKeys.put(sn.toLowerCase() + "/" + pos, Boolean.TRUE);
    }

    public boolean keyBound(String sn, int pos) {
        return boardKeys.containsKey(sn.toLowerCase() + "/" + pos);
    }

    /** A device reports an event (a door sensor's battery, command 9 ...), as the control centre passes it on. */
    public void pushDoorEvent(String sn, byte cmd, byte[] value) throws Exception {
        relay.push('\u1106', DeviceFrame.encode(sn, cmd, value));
    }

    // ---- the commands ----

    private static boolean curtain(int type) {
        return (type >= 33 && type <= 35) || type == 89 || type == 90;
    }

    private static boolean outlet(int type) {
        return type >= 65 && type <= 72;
    }

    private static boolean sceneBoard(int type) {
        return type >= 23 && type <= 28;
    }

    private static RoomPaths.Device device(DeviceFrame frame) {
        RoomPaths rooms = RoomPaths.current();
        return rooms == null ? null : rooms.device(frame.sn);
    }

    private static void reply(Relay.Session session, int result, String sn, byte cmd, byte... value) throws Exception {
        session.send('\u1101', DeviceFrame.reply(result, sn, cmd, value));
    }

    /** Curtains move to value[1] percent (a mechanical arm, type 89, in steps of 20); the sweeper locks or unlocks. */
    private boolean switchOrMove(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null) {
            return false;
        }
        if (curtain(device.type) && frame.value.length >= 2) {
            int percent = Math.max(0, Math.min(100, frame.value[1]));
            if (device.type == 89) {
                percent = (percent + 10) / 20 * 20;
            }
            device.status[1] = percent;
            reply(session, 1, device.sn, STATE, (byte) 1, (byte) percent);
            return true;
        }
        if (device.type == SWEEPER && frame.value.length >= 1) {
            Sweeper sweeper = sweeper(device.sn);
            // param 1 unlocks (the sweeper answers 2), 3 locks (it answers 4)
            if (frame.value[0] == 1 || frame.value[0] == 3) {
                sweeper.locked = frame.value[0] == 3;
                reply(session, 0, device.sn, SWITCH, (byte) (sweeper.locked ? 4 : 2));
            } else {
                reply(session, 1, device.sn, SWITCH, frame.value[0]);
            }
            return true;
        }
        return false;
    }

    /** The sweeper's state query; a scene-panel key pressed from the app (value [key, 1]) runs its scenes. */
    private boolean stateOrKey(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null) {
            return false;
        }
        if (device.type == SWEEPER) {
            Sweeper sweeper = sweeper(device.sn);
            reply(session, 0, device.sn, STATE, (byte) (sweeper.locked ? 4 : 2), (byte) sweeper.power);
            return true;
        }
        if (sceneBoard(device.type) && frame.value.length >= 1) {
            int key = frame.value[0] & 0xff;
            if (key < 1 || key > device.channels) {
                reply(session, -1, device.sn, STATE, (byte) 2, (byte) (key - 1));
            } else {
                reply(session, 1, device.sn, STATE, (byte) 2, (byte) (key - 1));
            }
            return true;
        }
        return false;
    }

    /**
     * A state query: an outlet answers each route (command 4, [route, state]), a switch the asked route and a
     * curtain its percentage (command 2); the sweeper's command 3 is its power switch.
     */
    private boolean query(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null) {
            return false;
        }
        if (outlet(device.type)) {
            for (int i = 0; i < device.channels; i++) {
                reply(session, 1, device.sn, ROUTE_STATE, (byte) (i + 1), (byte) device.status[i]);
            }
        } else if (curtain(device.type)) {
            reply(session, 1, device.sn, STATE, (byte) 1, (byte) device.status[1]);
        } else if (device.type == SWEEPER) {
            return sweeper(session, frame);
        } else if (RoomPaths.byChannel(device.type)) {
            int route = frame.value.length > 0 ? frame.value[0] & 0xff : 1;
            if (route < 1 || route > device.channels) {
                reply(session, 0, device.sn, STATE, frame.value);
            } else {
                reply(session, 1, device.sn, STATE, (byte) route, (byte) device.status[route - 1]);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Curtains stop where they are; the sweeper takes the command 5 as a direction. */
    private boolean pauseOrSweeper(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device != null && curtain(device.type)) {
            reply(session, 1, device.sn, STATE, (byte) 1, (byte) device.status[1]);
            return true;
        }
        return sweeper(session, frame);
    }

    /**
     * The sweeper's power (3), mode (4), direction (5) and anti-theft mode (6: 0 off, answered 2; 1 on,
     * answered 3). A locked sweeper refuses everything but unlocking.
     */
    private boolean sweeper(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null || device.type != SWEEPER || frame.value.length < 1) {
            return false;
        }
        Sweeper sweeper = sweeper(device.sn);
        byte value = frame.value[0];
        if (frame.cmd == GUARD) {
            if (value != 0 && value != 1) {
                reply(session, -1, device.sn, GUARD, value);
                return true;
            }
            sweeper.guarded = value == 1;
            reply(session, 0, device.sn, GUARD, (byte) (sweeper.guarded ? 3 : 2));
            return true;
        }
        if (sweeper.locked) {
            reply(session, -1, device.sn, frame.cmd, value);
            return true;
        }
        if (frame.cmd == QUERY) {
            sweeper.power = value;
        } else if (frame.cmd == 4) {
            sweeper.mode = value;
        } else {
            sweeper.direction = value;
        }
        reply(session, 0, device.sn, frame.cmd, value);
        return true;
    }

    /** value [1, route]: the route's meter, command 9 [route, power(2), energy(2), mA(2), volts(2)]. */
    private boolean meter(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null || !outlet(device.type) || frame.value.length < 2) {
            return false;
        }
        int route = frame.value[1] & 0xff;
        if (route < 1 || route > device.channels) {
            reply(session, 0, device.sn, METER_READING, frame.value);
            return true;
        }
        Meter meter = meter(device.sn, route);
        int watts = device.status[route - 1] == 1 ? meter.watts : 0;
        int milliamps = device.status[route - 1] == 1 ? meter.milliamps : 0;
        reply(session, 1, device.sn, METER_READING, (byte) route, hi(watts), lo(watts), hi(meter.energy), lo(meter.energy),
                hi(milliamps), lo(milliamps), hi(meter.volts), lo(meter.volts));
        return true;
    }

    private static byte hi(int value) {
        return (byte) (value >> 8);
    }

    private static byte lo(int value) {
        return (byte) value;
    }

    /** value [route, threshold in tenths of a watt (2 bytes) ...]; more than 2000 W (or none) is refused (result 2). */
    private boolean threshold(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null || !outlet(device.type) || frame.value.length < 3) {
            return false;
        }
        int route = frame.value[0] & 0xff;
        int tenths = ((frame.value[1] & 0xff) << 8) | (frame.value[2] & 0xff);
        if (route < 1 || route > device.channels || tenths < 10 || tenths > DevicePaths.MAX_THRESHOLD * 10) {
            reply(session, 2, device.sn, THRESHOLD_SET, (byte) (route - 1));
            return true;
        }
        meter(device.sn, route).threshold = tenths;
        reply(session, 1, device.sn, THRESHOLD_SET, (byte) route);
        return true;
    }

    /** The USB port of a four-way outlet: 1 switches it on, 2 off, 3 asks; answered with command 0x18 [state]. */
    private boolean usb(Relay.Session session, DeviceFrame frame) throws Exception {
        RoomPaths.Device device = device(frame);
        if (device == null || !outlet(device.type) || frame.value.length < 1) {
            return false;
        }
        byte value = frame.value[0];
        if (value == 1 || value == 2) {
            usb.put(device.sn.toLowerCase(), (int) value);
        } else if (value != 3) {
            reply(session, 0, device.sn, USB_STATE, value);
            return true;
        }
        reply(session, 1, device.sn, USB_STATE, (byte) usb(device.sn));
        return true;
    }

    /** The app's acknowledgement of a device event ("result,"). */
    private void acknowledge(Relay.Session session, char cmd, byte[] payload) {
        acknowledged.add(new String(payload, StandardCharsets.UTF_8));
    }

    /**
     * SceneSwitchParcel 0x1115 "sn,<key byte>": the control centre forgets the scenes of that key. Answer 0x1116:
     * result byte (0 done, -2 the key held nothing), ',', sn, ',', the key as a digit.
     */
    private void unbindKey(Relay.Session session, char cmd, byte[] payload) throws Exception {
        if (payload.length < 3 || payload[payload.length - 2] != ',') {
            return;
        }
        String sn = new String(payload, 0, payload.length - 2, StandardCharsets.UTF_8);
        int pos = payload[payload.length - 1];
        Boolean held = boardKeys.remove(sn.toLowerCase() + "/" + pos);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(held != null ? 0 : -2);
        out.write(',');
        byte[] name = sn.getBytes(StandardCharsets.UTF_8);
        out.write(name, 0, name.length);
        out.write(',');
        out.write('0' + pos);
        session.send('\u1116', out.toByteArray());
    }
}
