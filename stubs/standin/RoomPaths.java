// Stand-in app server paths for rooms: each family's rooms, its RF devices (switches, outlets, locks, sensors,
// cameras ... with their channel states and health) and its IR appliances, in memory; other parts and the relay
// (RoomCommands) read and change the same records through the public methods.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPaths {

    /** A room of a family. */
    public static final class Room {
        public final int id;
        public final int familyId;
        public volatile String name;
        public volatile String icon;
        public volatile String irSn = "";

        Room(int id, int familyId, String name, String icon) {
            this.id = id;
            this.familyId = familyId;
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * An RF device the family's control centre knows: its serial number (8 hex characters, the first two the
     * type), a server record once registered (listed, with a room), its eight status values (a switch's channel
     * states are status[0..channels-1]) and its health (hours since the control centre last heard it).
     */
    public static final class Device {
        public final int id;
        public final int familyId;
        public final String sn;
        public final int type;
        public final int channels;
        public volatile String name;
        public volatile String name2 = "";
        public volatile String name3 = "";
        public volatile int roomId;
        /** Listed by the server (app_set_bind_snroom registers, a delete or unbind drops it). */
        public volatile boolean registered;
        /** Bound to the control centre's RF table (0xE1 value 1 binds, 3 unbinds). */
        public volatile boolean paired = true;
        public final int[] status = new int[8];
        public final String[] channelNames;
        /** Single-fire switches: each channel's IR codes "on,off" (the code the app sends to switch it on first). */
        public final String[] channelCodes;
        public volatile int hoursSilent;
        public volatile int hiddenFlag;
        /** Fingerprint locks (type 56): the slot password the lock checks, and whether it is locked. */
        public final byte[] lockPassword = new byte[8];
        public volatile boolean locked = true;

        Device(int id, int familyId, String sn, int type, String name) {
            this.id = id;
            this.familyId = familyId;
            this.sn = sn;
            this.type = type;
            this.name = name;
            this.channels = channelCount(type);
            this.channelNames = new String[channels];
            this.channelCodes = new String[channels];
            for (int i = 0; i < channels; i++) {
                channelNames[i] = "";
                channelCodes[i] = sn + "0" + i + "01," + sn + "0" + i + "00";
            }
            for (int i = 0; i < 8; i++) {
                lockPassword[i] = (byte) (sn.hashCode() >> i);
            }
        }

        /** A switched channel's state (0 off, 1 on), channel 0 based. */
        public int channel(int index) {
            return status[index];
        }

        /** The channel an IR code of a single-fire switch works (0 based), or -1. */
        public int channelOfCode(String code) {
            for (int i = 0; i < channels; i++) {
                for (String known : channelCodes[i].split(",")) {
                    if (known.equalsIgnoreCase(code.trim())) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /** Whether this is the device with the given serial number (case and spaces ignored). */
        public boolean is(String serial) {
            return serial != null && sn.equalsIgnoreCase(serial.trim());
        }
    }

    /** An IR appliance (TV, air conditioner ...) in a room, worked through an IR transmitter. */
    public static final class Appliance {
        public final int id;
        public final int familyId;
        public volatile int roomId;
        /** The kind: 1 air conditioner, 2 TV, 3 set-top box, 4 DVD, 5 sound, 6 fan, 7 projector, 15 sweeper, 16 custom. */
        public final int typeId;
        /** The remote bound to it (0: none yet). */
        public volatile int rcId;
        public volatile String name;
        public volatile int rfFlag;

        Appliance(int id, int familyId, int roomId, int typeId, String name) {
            this.id = id;
            this.familyId = familyId;
            this.roomId = roomId;
            this.typeId = typeId;
            this.name = name;
        }
    }

    private final AppServer server;
    private final AtomicInteger ids = new AtomicInteger(100);
    private final List<Room> rooms = new CopyOnWriteArrayList<Room>();
    private final List<Device> devices = new CopyOnWriteArrayList<Device>();
    private final List<Appliance> appliances = new CopyOnWriteArrayList<Appliance>();

    private static volatile RoomPaths current;

    public RoomPaths(AppServer server) {
        this.server = server;
        current = this;
        server.path("app_get_roominfo_byuserid", this::listRooms);
        server.path("app_add_roominfo", this::saveRoom);
        server.path("app_del_roominfo", this::deleteRoom);
        server.path("new_app_get_irdevlist_byroomid", this::roomDevices);
        server.path("app_add_device_v2", this::addAppliancePath);
        server.path("app_set_device_description", this::renameAppliance);
        server.path("app_del_device", this::deleteAppliance);
        server.path("app_set_bind_snroom", this::bindRoom);
        server.path("app_set_devicename", this::renameDevice);
        server.path("app_set_ir_posname", this::renameChannel);
        server.path("app_del_ir_device", this::deleteDevice);
        server.path("app_set_unbinddoor", this::unbindDevice);
        server.path("app_get_irlist_byfamilyid", form -> familyDevices(form, false));
        server.path("app_get_devicestatus", form -> familyDevices(form, true));
        server.path("new_app_get_devicestatus", form -> familyDevices(form, true));
    }

    // ---- the records, for other parts and tests ----

    /** The records of the app server started last (the relay of the same run reads them). */
    public static RoomPaths current() {
        return current;
    }

    public Room addRoom(int familyId, String name, String icon) {
        Room room = new Room(ids.incrementAndGet(), familyId, name, icon);
        rooms.add(room);
        return room;
    }

    public Room room(int roomId) {
        for (Room room : rooms) {
            if (room.id == roomId) {
                return room;
            }
        }
        return null;
    }

    /** The family a room belongs to, -1 when there is no such room. */
    public int familyOfRoom(int roomId) {
        Room room = room(roomId);
        return room == null ? -1 : room.familyId;
    }

    /**
     * The IR transmitter that serves a room: the room's irSn when one is set, else the listed transmitter device
     * (type 224, 88 or 71; the highest type first) in the room; null when none.
     */
    public String irSnOfRoom(int roomId) {
        Room room = room(roomId);
        if (room == null) {
            return null;
        }
        if (room.irSn != null && !room.irSn.isEmpty()) {
            return room.irSn;
        }
        Device found = null;
        for (Device device : devices) {
            if (device.registered && device.roomId == roomId && transmitter(device.type)
                    && (found == null || device.type > found.type)) {
                found = device;
            }
        }
        return found == null ? null : found.sn;
    }

    /** The device type of a serial number (the device's, or the sn's first byte), -1 for none. */
    public int irTypeOf(String sn) {
        Device device = device(sn);
        if (device != null) {
            return device.type;
        }
        try {
            return Integer.parseInt(sn.trim().substring(0, 2), 16);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** IR transmitters: the signal can (224), the RF-to-IR bridge (88) and the IR outlet (71). */
    public static boolean transmitter(int type) {
        return type == 224 || type == 88 || type == 71;
    }

    public List<Room> rooms(int familyId) {
        List<Room> found = new ArrayList<Room>();
        for (Room room : rooms) {
            if (room.familyId == familyId) {
                found.add(room);
            }
        }
        return found;
    }

    /**
     * A device the family's control centre hears and the server lists, in the given room (0: none). The type is
     * the sn's first byte; channels come from the type.
     */
    public Device addDevice(int familyId, int roomId, String sn, String name) {
        Device device = foundDevice(familyId, sn);
        device.name = name;
        device.roomId = roomId;
        device.registered = true;
        java.util.Arrays.fill(device.channelNames, name);
        return device;
    }

    /** A device the control centre hears (a search finds it) that the server does not list yet. */
    public Device foundDevice(int familyId, String sn) {
        Device device = new Device(ids.incrementAndGet(), familyId, sn, Integer.parseInt(sn.substring(0, 2), 16), sn);
        devices.add(device);
        return device;
    }

    /** The device with this serial number (any family, case ignored), or null. */
    public Device device(String sn) {
        for (Device device : devices) {
            if (device.is(sn)) {
                return device;
            }
        }
        return null;
    }

    public Device device(int id) {
        for (Device device : devices) {
            if (device.id == id) {
                return device;
            }
        }
        return null;
    }

    /** Every device of the family's control centre, registered or not. */
    public List<Device> devices(int familyId) {
        List<Device> found = new ArrayList<Device>();
        for (Device device : devices) {
            if (device.familyId == familyId) {
                found.add(device);
            }
        }
        return found;
    }

    public Appliance addAppliance(int familyId, int roomId, int typeId, String name) {
        Appliance appliance = new Appliance(ids.incrementAndGet(), familyId, roomId, typeId, name);
        appliances.add(appliance);
        return appliance;
    }

    public Appliance appliance(int id) {
        for (Appliance appliance : appliances) {
            if (appliance.id == id) {
                return appliance;
            }
        }
        return null;
    }

    public List<Appliance> appliances(int familyId) {
        List<Appliance> found = new ArrayList<Appliance>();
        for (Appliance appliance : appliances) {
            if (appliance.familyId == familyId) {
                found.add(appliance);
            }
        }
        return found;
    }

    /** Whether a scene or a linkage uses the device (an RF device by sn, an IR appliance by its id in text). */
    public boolean usedByScene(String snOrApplianceId) {
        return server.part(ScenePaths.class).usesDevice(snOrApplianceId);
    }

    /** The family of a user, as the account part keeps it (0: none). */
    public int familyOf(int userId) {
        AccountPaths.User user = server.part(AccountPaths.class).user(userId);
        return user == null ? 0 : user.familyId;
    }

    /** The family a control centre is bound to (0: none). */
    public int familyOfCentre(String sn) {
        AccountPaths.Family family = sn == null ? null : server.part(AccountPaths.class).familyOf(sn);
        return family == null ? 0 : family.id;
    }

    /** Channels of a switch or outlet type (1 for every other device). */
    public static int channelCount(int type) {
        switch (type) {
        case 2: case 8: case 11: case 24: case 27: case 66: case 81:
            return 2;
        case 3: case 9: case 12: case 25: case 28: case 67: case 82:
            return 3;
        case 4: case 68:
            return 4;
        case 5: case 69:
            return 5;
        case 6: case 70:
            return 6;
        default:
            return 1;
        }
    }

    /** Switches, outlets and single-fire switches: the app lists them channel by channel (dpnlist). */
    public static boolean byChannel(int type) {
        return (type >= 1 && type <= 12) || (type >= 65 && type <= 72) || (type >= 80 && type <= 82);
    }

    // ---- the paths ----

    private static int number(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    private int family(Map<String, String> form) {
        int family = number(form, "family_id");
        return family > 0 ? family : familyOf(number(form, "user_id"));
    }

    private JSONObject listRooms(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        for (Room room : rooms(familyOf(number(form, "user_id")))) {
            list.put(new JSONObject().put("id", room.id).put("family_id", room.familyId).put("room_name", room.name)
                    .put("ir_sn", irSnOfRoom(room.id) == null ? "" : irSnOfRoom(room.id)).put("icon", room.icon));
        }
        return AppServer.status(1).put("power_control", "").put("list", list);
    }

    private JSONObject saveRoom(Map<String, String> form) throws Exception {
        String name = text(form, "room_name");
        int family = number(form, "family_id");
        if (name.isEmpty() || family <= 0) {
            return AppServer.status(-1);
        }
        Room room;
        if (form.containsKey("room_id")) {
            room = room(number(form, "room_id"));
            if (room == null || room.familyId != family) {
                return AppServer.status(0);
            }
            room.name = name;
            room.icon = text(form, "icon");
        } else {
            room = addRoom(family, name, text(form, "icon"));
        }
        return AppServer.status(1).put("id", room.id).put("room_name", room.name).put("icon", room.icon);
    }

    private JSONObject deleteRoom(Map<String, String> form) throws Exception {
        Room room = room(number(form, "room_id"));
        if (room == null) {
            return AppServer.status(0);
        }
        for (Device device : devices) {
            if (device.registered && device.roomId == room.id) {
                return AppServer.status(-2);
            }
        }
        for (Appliance appliance : appliances) {
            if (appliance.roomId == room.id) {
                return AppServer.status(-2);
            }
        }
        rooms.remove(room);
        return AppServer.status(1);
    }

    private static String time(int hoursAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis()
                - hoursAgo * 3600000L));
    }

    /** A device as the "list" / "device_list" entries give it. */
    private static JSONObject record(Device device) throws Exception {
        JSONObject json = new JSONObject().put("id", device.id).put("name", device.name).put("sn", device.sn)
                .put("device_type", device.type).put("hidden_flag", device.hiddenFlag).put("name_2", device.name2)
                .put("name_3", device.name3).put("room_id", device.roomId).put("update_time", time(device.hoursSilent))
                .put("delta_time", device.hoursSilent);
        for (int i = 0; i < 8; i++) {
            json.put("status_" + (i + 1), device.status[i]);
        }
        return json;
    }

    /** One channel of a switch as the "dpnlist" entries give it. */
    private static JSONObject channelRecord(Device device, int index) throws Exception {
        return new JSONObject().put("id", device.id).put("device_type", device.type).put("room_id", device.roomId)
                .put("pos_name", device.channelNames[index]).put("name2", device.channelCodes[index])
                .put("device_status", device.status[index]).put("device_sn", device.sn).put("pos_index", index + 1);
    }

    private JSONObject roomDevices(Map<String, String> form) throws Exception {
        int roomId = number(form, "room_id");
        JSONArray appliancesJson = new JSONArray();
        for (Appliance appliance : appliances) {
            if (appliance.roomId == roomId) {
                appliancesJson.put(new JSONObject().put("id", appliance.id).put("type_id", appliance.typeId)
                        .put("rc_id", appliance.rcId).put("room_id", appliance.roomId)
                        .put("description", appliance.name));
            }
        }
        JSONArray deviceList = new JSONArray();
        JSONArray channelList = new JSONArray();
        for (Device device : devices) {
            if (!device.registered || device.roomId != roomId) {
                continue;
            }
            if (byChannel(device.type)) {
                for (int i = 0; i < device.channels; i++) {
                    channelList.put(channelRecord(device, i));
                }
            } else {
                deviceList.put(record(device));
            }
        }
        return AppServer.status(1).put("power_control", "").put("appliance_list", appliancesJson)
                .put("device_list", deviceList).put("dpnlist", channelList);
    }

    /**
     * The family's registered devices (of the comma-separated device_type list, or all when it is empty): the
     * hardware list (app_get_irlist_byfamilyid) one record each; the status lists of the device screens a
     * switch or outlet channel by channel (dpnlist), as the room list gives them.
     */
    private JSONObject familyDevices(Map<String, String> form, boolean channels) throws Exception {
        int family = family(form);
        Set<Integer> types = new LinkedHashSet<Integer>();
        for (String type : text(form, "device_type").split(",")) {
            if (!type.trim().isEmpty()) {
                types.add(Integer.parseInt(type.trim()));
            }
        }
        JSONArray list = new JSONArray();
        JSONArray channelList = new JSONArray();
        for (Device device : devices(family)) {
            if (!device.registered || !(types.isEmpty() || types.contains(device.type))) {
                continue;
            }
            if (channels && byChannel(device.type)) {
                for (int i = 0; i < device.channels; i++) {
                    channelList.put(channelRecord(device, i));
                }
            } else {
                list.put(record(device));
            }
        }
        return AppServer.status(1).put("power_control", "").put("list", list).put("dpnlist", channelList);
    }

    private JSONObject addAppliancePath(Map<String, String> form) throws Exception {
        Room room = room(number(form, "room_id"));
        String name = text(form, "description");
        if (room == null || name.isEmpty()) {
            return AppServer.status(room == null ? -4 : -1);
        }
        Appliance appliance = addAppliance(room.familyId, room.id, number(form, "type_id"), name);
        appliance.rfFlag = number(form, "rf_flag");
        return AppServer.status(1).put("device_id", appliance.id).put("rc_id", appliance.rcId);
    }

    private JSONObject renameAppliance(Map<String, String> form) throws Exception {
        Appliance appliance = appliance(number(form, "device_id"));
        String name = text(form, "description");
        if (appliance == null || name.isEmpty()) {
            return AppServer.status(appliance == null ? 0 : -1);
        }
        appliance.name = name;
        return AppServer.status(1);
    }

    private JSONObject deleteAppliance(Map<String, String> form) throws Exception {
        Appliance appliance = appliance(number(form, "device_id"));
        if (appliance == null) {
            return AppServer.status(0);
        }
        if (usedByScene(String.valueOf(appliance.id))) {
            return AppServer.status(-2);
        }
        appliances.remove(appliance);
        return AppServer.status(1);
    }

    /**
     * Puts a device of the user's family into a room: registers it if the server did not list it yet, moves it
     * otherwise. -2 another family has it, -3 no such device, -4 no such room, -5 it is in that room already.
     */
    private JSONObject bindRoom(Map<String, String> form) throws Exception {
        int family = family(form);
        String sn = form.containsKey("sn") ? text(form, "sn") : text(form, "serial_number");
        Device device = device(sn);
        Room room = room(number(form, "room_id"));
        if (device == null) {
            return AppServer.status(-3);
        }
        if (device.familyId != family) {
            return AppServer.status(-2);
        }
        if (room == null || room.familyId != family) {
            return AppServer.status(-4);
        }
        if (device.registered && device.roomId == room.id) {
            return AppServer.status(-5);
        }
        device.registered = true;
        device.roomId = room.id;
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < device.channels; i++) {
            codes.append(i > 0 ? "," : "").append(device.channelCodes[i]);
        }
        return AppServer.status(1).put("id", device.id).put("code", codes.toString());
    }

    private Device ownDevice(Map<String, String> form, String snField) {
        Device device = device(text(form, snField));
        return device != null && device.familyId == family(form) ? device : null;
    }

    private JSONObject renameDevice(Map<String, String> form) throws Exception {
        Device device = ownDevice(form, "sn");
        String name = text(form, "name");
        if (device == null || name.isEmpty()) {
            return AppServer.status(device == null ? 0 : -1);
        }
        device.name = name;
        return AppServer.status(1);
    }

    private JSONObject renameChannel(Map<String, String> form) throws Exception {
        Device device = ownDevice(form, "device_sn");
        int index = number(form, "pos_index") - 1;
        String name = text(form, "pos_name");
        if (device == null || index < 0 || index >= device.channels || name.isEmpty()) {
            return AppServer.status(device == null ? 0 : -1);
        }
        device.channelNames[index] = name;
        return AppServer.status(1);
    }

    /** Drops the server's record of a device (the control centre may still hear it): refused while a scene uses it. */
    private JSONObject deleteDevice(Map<String, String> form) throws Exception {
        Device device = ownDevice(form, "sn");
        if (device == null || !device.registered) {
            return AppServer.status(0);
        }
        if (usedByScene(device.sn)) {
            return AppServer.status(-2);
        }
        device.registered = false;
        device.roomId = 0;
        return AppServer.status(1);
    }

    private JSONObject unbindDevice(Map<String, String> form) throws Exception {
        Device device = ownDevice(form, "serial_number");
        if (device == null || !device.registered) {
            return AppServer.status(0);
        }
        device.registered = false;
        device.roomId = 0;
        return AppServer.status(1);
    }
}
