// Stand-in app server paths for ir: the remote controls of the IR appliances (RoomPaths keeps the appliances,
// rooms and transmitters), their keys with the IR codes, and a small catalogue of system remote models per
// appliance type, in memory.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class IrPaths {

    /** One key of a remote: its function (property id), code type and the IR code(s) it sends. */
    public static final class Key {
        public final int id;
        public volatile int rcId;
        /** The key's function on the remote screens (1 TV power ..., 30 air-con power, -100.. user keys). */
        public volatile int propertyId;
        /** 0 one code, 1 two codes (on / off), 2 both codes in turn. */
        public volatile int type;
        public volatile String text;
        public volatile String code = "";
        public volatile String code2 = "";
        /** The catalogue key it was copied from (zzgx_irkey_id), -1 for a key the user made. */
        public volatile int baseId = -1;

        Key(int id, int rcId, int propertyId) {
            this.id = id;
            this.rcId = rcId;
            this.propertyId = propertyId;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("id", id).put("type", type).put("text", text).put("ir_code", code)
                    .put("ir_code2", code2).put("rc_id", rcId).put("property_id", propertyId)
                    .put("zzgx_irkey_id", baseId);
        }
    }

    /** A remote control: a system one of the catalogue (userId 0) or a user's copy bound to an appliance. */
    public static final class Remote {
        public final int id;
        public final int typeId;
        public final int userId;
        /** The catalogue remote it was copied from (zzgx_rc_id), 0 for a system remote. */
        public final int baseId;
        public volatile String description;
        public volatile String picture = "";
        public volatile String updateTime;
        public final List<Key> keys = new CopyOnWriteArrayList<Key>();

        Remote(int id, int typeId, int userId, int baseId, String description) {
            this.id = id;
            this.typeId = typeId;
            this.userId = userId;
            this.baseId = baseId;
            this.description = description;
            this.updateTime = now();
        }

        public Key key(int propertyId) {
            for (Key key : keys) {
                if (key.propertyId == propertyId) {
                    return key;
                }
            }
            return null;
        }

        public Key keyById(int id) {
            for (Key key : keys) {
                if (key.id == id) {
                    return key;
                }
            }
            return null;
        }
    }

    /** A model of the catalogue: brand and model number, with the system remote that drives it. */
    public static final class Model {
        public final int id;
        public final int typeId;
        public final int brandId;
        public final String brand;
        public final String brandEn;
        public final String number;
        public final Remote remote;

        Model(int id, int typeId, int brandId, String brand, String brandEn, String number, Remote remote) {
            this.id = id;
            this.typeId = typeId;
            this.brandId = brandId;
            this.brand = brand;
            this.brandEn = brandEn;
            this.number = number;
            this.remote = remote;
        }
    }

    /** The key functions each remote screen shows (its views' tags), by appliance type. */
    static int[] functions(int typeId) {
        switch (typeId) {
        case 1: {
            int[] table = { 1000, 1001, 25, 1002, 1003, 1004, 1005, 26, 1006, 1007, 27, 1008, 1009, 28, 1010, 1011,
                    1012, 1039, 1040, 37, 1041, 1042, 1043, 1044, 39, 1045, 1046, 41, 1047, 1048, 43, 1049, 1050,
                    1051, 1078, 1079, 45, 1080, 1081, 1082, 1083, 47, 1084, 1085, 49, 1086, 1087, 51, 1088, 1089,
                    1090, 1013, 1014, 53, 1015, 1016, 1017, 1018, 63, 1019, 1020, 64, 1021, 1022, 65, 1023, 1024,
                    1025, 1052, 1053, 66, 1054, 1055, 1056, 1057, 149, 1058, 1059, 68, 1060, 1061, 69, 1062, 1063,
                    1064, 1091, 1092, 150, 1093, 1094, 1095, 1096, 71, 1097, 1098, 72, 1099, 1100, 73, 1101, 1102,
                    1103, 1026, 1027, 148, 1028, 1029, 1030, 1031, 75, 1032, 1033, 76, 1034, 1035, 77, 1036, 1037,
                    1038, 1065, 1066, 78, 1067, 1068, 1069, 1070, 79, 1071, 1072, 80, 1073, 1074, 81, 1075, 1076,
                    1077, 1104, 1105, 82, 1106, 1107, 1108, 1109, 83, 1110, 1111, 84, 1112, 1113, 85, 1114, 1115,
                    1116 };
            int[] all = new int[table.length + 2];
            all[0] = 30;
            all[1] = 31;
            System.arraycopy(table, 0, all, 2, table.length);
            return all;
        }
        case 2:
            return range(1, 22);
        case 3:
            return range(300, 321);
        case 4:
            return range(200, 214);
        case 5:
            return new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 21, 22 };
        case 6:
            return range(600, 605);
        case 15:
            return new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 21, 22 };
        default:
            return new int[0];
        }
    }

    /** Power keys send one code to switch on and another to switch off. */
    static boolean isPower(int typeId, int propertyId) {
        return propertyId == 30 || propertyId == 200 || propertyId == 300 || propertyId == 600
                || (propertyId == 1 && (typeId == 2 || typeId == 5));
    }

    private static int[] range(int from, int to) {
        int[] values = new int[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private final AppServer server;
    private final AtomicInteger ids = new AtomicInteger(5000);
    private final List<Remote> remotes = new CopyOnWriteArrayList<Remote>();
    private final List<Model> models = new CopyOnWriteArrayList<Model>();

    private static volatile IrPaths current;

    public IrPaths(AppServer server) {
        this.server = server;
        current = this;
        catalogue();
        server.path("app_get_devicelist_byroomid", this::roomAppliances);
        server.path("app_get_devicelist_byfamilyid", this::familyAppliances);
        server.path("app_add_device", this::addAppliance);
        server.path("app_getnew_irsn_bydeviceid", this::transmitterOf);
        server.path("app_getdevicelist_bytypeid", this::modelList);
        server.path("app_bind_rc_device", this::bindRemote);
        server.path("app_get_rklist_rfirsn", this::keyList);
        server.path("app_set_rklist_byrcid", form -> saveKeys(form, false));
        server.path("app_set_custom_key_all_more", form -> saveKeys(form, true));
        server.path("app_add_rckey_custom", this::addKey);
        server.path("app_set_custom_key_info", this::changeKey);
        server.path("app_del_key", this::deleteKey);
    }

    /** The records of the app server started last (the relay of the same run reads them). */
    public static IrPaths current() {
        return current;
    }

    private void catalogue() {
        String[][] brands = { { "Aster", "Aster" }, { "Boreal", "Boreal" } };
        int[] types = { 1, 2, 3, 4, 5, 6, 15 };
        for (int typeId : types) {
            for (int b = 0; b < brands.length; b++) {
                for (int n = 1; n <= 2; n++) {
                    String number = brands[b][1].substring(0, 2).toUpperCase(Locale.US) + "-" + typeId + "0" + n;
                    Remote remote = new Remote(ids.incrementAndGet(), typeId, 0, 0, brands[b][0] + " " + number);
                    remote.picture = "rc/" + typeId + "/" + number;
                    for (int function : functions(typeId)) {
                        Key key = new Key(ids.incrementAndGet(), remote.id, function);
                        key.text = "K" + function;
                        key.type = isPower(typeId, function) ? 1 : 0;
                        key.code = code(remote.id, function, 1);
                        if (key.type == 1) {
                            key.code2 = code(remote.id, function, 2);
                        }
                        remote.keys.add(key);
                    }
                    remotes.add(remote);
                    models.add(new Model(ids.incrementAndGet(), typeId, b + 1, brands[b][0], brands[b][1], number,
                            remote));
                }
            }
        }
        Remote blank = new Remote(ids.incrementAndGet(), 16, 0, 0, "Custom");
        remotes.add(blank);
        models.add(new Model(ids.incrementAndGet(), 16, 9, "Custom", "Custom", "blank", blank));
    }

    /** An IR code as a code library holds it: hex words of the carrier, the remote and the key. */
    static String code(int rcId, int function, int part) {
        return String.format(Locale.US, "26%04X%04X%02X", rcId & 0xffff, function & 0xffff, part);
    }

    // ---- the records, for other parts and tests ----

    public RoomPaths rooms() {
        return server.part(RoomPaths.class);
    }

    public List<Model> models(int typeId) {
        List<Model> found = new ArrayList<Model>();
        for (Model model : models) {
            if (model.typeId == typeId) {
                found.add(model);
            }
        }
        return found;
    }

    public Remote remote(int rcId) {
        for (Remote remote : remotes) {
            if (remote.id == rcId) {
                return remote;
            }
        }
        return null;
    }

    /** The remote bound to an appliance, or null. */
    public Remote remoteOf(int applianceId) {
        RoomPaths.Appliance appliance = rooms().appliance(applianceId);
        return appliance == null || appliance.rcId <= 0 ? null : remote(appliance.rcId);
    }

    /** Binds a copy of the system remote (a catalogue model's remote) to the appliance, as app_bind_rc_device does. */
    public Remote bind(int userId, RoomPaths.Appliance appliance, Remote system) {
        Remote copy = new Remote(ids.incrementAndGet(), appliance.typeId, userId, system.id, system.description);
        copy.picture = system.picture;
        for (Key key : system.keys) {
            Key own = new Key(ids.incrementAndGet(), copy.id, key.propertyId);
            own.type = key.type;
            own.text = key.text;
            own.code = key.code;
            own.code2 = key.code2;
            own.baseId = key.id;
            copy.keys.add(own);
        }
        remotes.add(copy);
        appliance.rcId = copy.id;
        return copy;
    }

    /** A key the user added to a remote (the next user function: -100, -101 ...), its code taught earlier. */
    public Key addUserKey(Remote remote, String name, String code) {
        int function = -100;
        while (remote.key(function) != null) {
            function--;
        }
        Key key = new Key(ids.incrementAndGet(), remote.id, function);
        key.text = name;
        key.code = code;
        remote.keys.add(key);
        return key;
    }

    // ---- the paths ----

    private static int number(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String text(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    private static JSONObject applianceJson(RoomPaths.Appliance appliance) throws Exception {
        return new JSONObject().put("id", appliance.id).put("type_id", appliance.typeId).put("rc_id", appliance.rcId)
                .put("room_id", appliance.roomId).put("description", appliance.name);
    }

    private JSONObject roomAppliances(Map<String, String> form) throws Exception {
        int roomId = number(form, "room_id");
        int familyId = rooms().familyOfRoom(roomId);
        if (familyId < 0) {
            return AppServer.status(-3);
        }
        JSONArray list = new JSONArray();
        for (RoomPaths.Appliance appliance : rooms().appliances(familyId)) {
            if (appliance.roomId == roomId) {
                list.put(applianceJson(appliance));
            }
        }
        return AppServer.status(1).put("power_control", "").put("list", list);
    }

    private JSONObject familyAppliances(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        for (RoomPaths.Appliance appliance : rooms().appliances(number(form, "family_id"))) {
            list.put(applianceJson(appliance));
        }
        return AppServer.status(1).put("power_control", "").put("list", list);
    }

    private JSONObject addAppliance(Map<String, String> form) throws Exception {
        int roomId = number(form, "room_id");
        int familyId = rooms().familyOfRoom(roomId);
        String name = text(form, "description");
        int typeId = number(form, "type_id");
        if (familyId < 0) {
            return AppServer.status(-3);
        }
        if (name.isEmpty() || typeId <= 0) {
            return AppServer.status(-1);
        }
        RoomPaths.Appliance appliance = rooms().addAppliance(familyId, roomId, typeId, name);
        return AppServer.status(1).put("device_id", appliance.id).put("rc_id", appliance.rcId);
    }

    /** The IR transmitter serving an appliance's room: -2 no such appliance, -4 no transmitter there. */
    private JSONObject transmitterOf(Map<String, String> form) throws Exception {
        RoomPaths.Appliance appliance = rooms().appliance(number(form, "device_id"));
        if (appliance == null) {
            return AppServer.status(-2);
        }
        String sn = rooms().irSnOfRoom(appliance.roomId);
        if (sn == null) {
            return AppServer.status(-4);
        }
        return AppServer.status(1).put("ir_sn", sn).put("device_type", rooms().irTypeOf(sn));
    }

    private JSONObject modelList(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        for (Model model : models(number(form, "type_id"))) {
            list.put(new JSONObject().put("model_id", model.id).put("description", model.number)
                    .put("type_id", model.typeId).put("brand_id", model.brandId).put("rc_id", model.remote.id)
                    .put("ref_pic_directory_path", model.remote.picture).put("description_cn", model.brand)
                    .put("description_en", model.brandEn));
        }
        return AppServer.status(1).put("list", list);
    }

    /** type 0 binds a copy of the chosen system remote to the appliance: -2 no appliance, -5 no such remote. */
    private JSONObject bindRemote(Map<String, String> form) throws Exception {
        RoomPaths.Appliance appliance = rooms().appliance(number(form, "device_id"));
        Remote system = remote(number(form, "rc_id"));
        if (appliance == null) {
            return AppServer.status(-2);
        }
        if (system == null || !"0".equals(text(form, "type"))) {
            return AppServer.status(-5);
        }
        Remote copy = bind(number(form, "user_id"), appliance, system);
        return AppServer.status(1).put("rc_id", copy.id).put("user_id", copy.userId)
                .put("ref_picture_directory_path", copy.picture).put("description", copy.description)
                .put("zzgx_rc_id", copy.baseId).put("update_time", copy.updateTime);
    }

    /**
     * The keys of an appliance's remote and the transmitter that sends them (ir_sn "" when its room has none):
     * -2 no such appliance, -3 not in a room, -6 no remote bound, -5 the remote is gone.
     */
    private JSONObject keyList(Map<String, String> form) throws Exception {
        RoomPaths.Appliance appliance = rooms().appliance(number(form, "device_id"));
        if (appliance == null) {
            return AppServer.status(-2);
        }
        if (rooms().room(appliance.roomId) == null) {
            return AppServer.status(-3);
        }
        if (appliance.rcId <= 0) {
            return AppServer.status(-6);
        }
        Remote remote = remote(appliance.rcId);
        if (remote == null) {
            return AppServer.status(-5);
        }
        String sn = rooms().irSnOfRoom(appliance.roomId);
        JSONArray list = new JSONArray();
        for (Key key : remote.keys) {
            list.put(key.json());
        }
        return AppServer.status(1).put("description", remote.description)
                .put("ref_picture_directory_path", remote.picture).put("zzgx_rc_id", remote.baseId)
                .put("user_id", remote.userId).put("update_time", remote.updateTime).put("ir_sn", sn == null ? "" : sn)
                .put("device_type", sn == null ? 0 : rooms().irTypeOf(sn)).put("power_control", "").put("list", list);
    }

    /**
     * Saves the changed keys of a remote (a learned code, a new name or code type); a key not there yet (id -1,
     * a user key learned for the first time) is made. app_set_custom_key_all_more answers each key's id by its
     * property id, app_set_rklist_byrcid the new id of each key sent ("newid").
     */
    private JSONObject saveKeys(Map<String, String> form, boolean byProperty) throws Exception {
        Remote remote = remote(number(form, "rc_id"));
        if (remote == null || remote.userId == 0) {
            return AppServer.status(-2);
        }
        JSONArray sent = new JSONArray(form.get("list"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            int id = item.optInt("id", -1);
            int propertyId = item.optInt("property_id", 0);
            Key key = remote.keyById(id);
            if (key == null) {
                key = remote.key(propertyId);
            }
            if (key == null) {
                key = new Key(ids.incrementAndGet(), remote.id, propertyId);
                remote.keys.add(key);
            }
            key.text = item.optString("text", key.text);
            key.code = item.optString("ir_code", "");
            key.code2 = item.optString("ir_code2", "");
            key.type = item.optInt("type", key.type);
            if (byProperty) {
                list.put(new JSONObject().put("id", key.id).put("property_id", key.propertyId));
            } else {
                list.put(new JSONObject().put("id", id).put("newid", key.id));
            }
        }
        remote.updateTime = now();
        return AppServer.status(1).put("rc_id", remote.id).put("list", list);
    }

    /**
     * A key the user adds to a remote (rc_id, else the remote bound to device_id): it takes the next free user
     * function (-100, -101 ...); -2 no such remote.
     */
    private JSONObject addKey(Map<String, String> form) throws Exception {
        Remote remote = remote(number(form, "rc_id"));
        if (remote == null) {
            remote = remoteOf(number(form, "device_id"));
        }
        if (remote == null || remote.userId == 0) {
            return AppServer.status(-2);
        }
        Key key = addUserKey(remote, text(form, "text"), "");
        key.type = Math.max(0, number(form, "type"));
        return AppServer.status(1).put("key_id", key.id).put("rc_id", remote.id).put("property_id", key.propertyId);
    }

    /** A key's name and code type; a function with no key yet gets one. -2 no such remote. */
    private JSONObject changeKey(Map<String, String> form) throws Exception {
        Remote remote = remote(number(form, "rc_id"));
        if (remote == null || remote.userId == 0) {
            return AppServer.status(-2);
        }
        int function = number(form, "property_id");
        Key key = remote.key(function);
        if (key == null) {
            key = new Key(ids.incrementAndGet(), remote.id, function);
            remote.keys.add(key);
        }
        key.text = text(form, "text");
        key.type = Math.max(0, number(form, "type"));
        remote.updateTime = now();
        return AppServer.status(1).put("key_id", key.id).put("rc_id", remote.id);
    }

    private JSONObject deleteKey(Map<String, String> form) throws Exception {
        int id = number(form, "id");
        for (Remote remote : remotes) {
            Key key = remote.keyById(id);
            if (key != null && remote.userId != 0) {
                remote.keys.remove(key);
                return AppServer.status(1);
            }
        }
        return AppServer.status(-1);
    }
}
