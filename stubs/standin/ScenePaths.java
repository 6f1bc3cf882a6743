// Stand-in app server paths for scenes: the family's scenes (profiles) and their actions, the linkages
// ("ganged": a trigger device's position and state with the actions it sets off, an active time window and
// weekdays), and the scene-panel keys linked to scenes; all in memory. Devices and rooms are RoomPaths',
// IR appliances and transmitters IrPaths'; users and families AccountPaths'.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each path registered in the constructor receives the request form as a map of strings and
 * returns a JSON status object, with -2, -1 or 0 for a refusal and 1 with data for success. Most
 * handlers first resolve the caller's family through AccountPaths from user_id and act only on
 * scenes, linkages and library actions of that family. Scenes, linkages and library actions are
 * kept in maps guarded by this object's lock, and action ids come from one shared counter. Key
 * bindings are kept by DevicePaths, and devices, rooms and transmitters by RoomPaths.
 */
public class ScenePaths {

    /** Status bits of a scene: enabled, and stored on the control centre. */
    public static final int ENABLED = 0x01, ON_CC = 0x02;

    private static final Pattern TIME = Pattern.compile("([01]?\\d|2[0-3]):[0-5]\\d");

    /** A scene of a family (a row of tb_profiles on the server). */
    public static final class Scene {
        public final int id;
        public final int familyId;
        public String name, ico;
        public String time = "";
        public int week;
        public int status;
        public final List<Action> actions = new ArrayList<Action>();

        Scene(int id, int familyId, String name, String ico) {
            this.id = id;
            this.familyId = familyId;
            this.name = name;
            this.ico = ico;
        }
    }

    /** An action of a scene or of a linkage: what to set on which device. */
    public static final class Action {
        public final int id;
        public int ownerId;
        public int deviceType, deviceId, action, addition0, relativeTime, relativeTime1, relativeTime2, irType;
        public String addition1 = "", addition2 = "", addition3 = "", deviceName = "", actionName = "";

        Action(int id) {
            this.id = id;
        }

        JSONObject json(String idKey, String ownerKey) throws Exception {
            JSONObject o = new JSONObject();
            o.put(idKey, id);
            if (ownerKey != null) {
                o.put(ownerKey, ownerId);
            }
            o.put("device_type", deviceType);
            o.put("device_id", deviceId);
            o.put("action", action);
            o.put("addition_0", addition0);
            o.put("addition_1", addition1);
            o.put("addition_2", addition2);
            o.put("addition_3", addition3);
            o.put("relative_time", relativeTime);
            o.put("relative_time_1", relativeTime1);
            o.put("relative_time_2", relativeTime2);
            o.put("device_name", deviceName);
            o.put("action_name", actionName);
            o.put("ir_type", irType);
            return o;
        }
    }

    /** A linkage: when the trigger device (sn, position) reports the state (action), its actions run. */
    public static final class Linkage {
        public final int id;
        public final int familyId;
        public final String sn;
        public final int action, routePos;
        public String time1 = "", time2 = "";
        public int week;
        public int allowPush;
        public final List<Action> actions = new ArrayList<Action>();

        Linkage(int id, int familyId, String sn, int action, int routePos) {
            this.id = id;
            this.familyId = familyId;
            this.sn = sn;
            this.action = action;
            this.routePos = routePos;
        }
    }

    private final AppServer server;
    private final Map<Integer, Scene> scenes = new LinkedHashMap<Integer, Scene>();
    private final Map<Integer, Linkage> linkages = new LinkedHashMap<Integer, Linkage>();
    /** The older screens' library of linkage actions, by family: a linkage picks its actions from it. */
    private final Map<Integer, List<Action>> library = new LinkedHashMap<Integer, List<Action>>();
    private int nextProfile = 1, nextAction = 1, nextLinkage = 1;

    public ScenePaths(AppServer server) {
        this.server = server;
        server.path("get_scene_profiles", this::listScenes);
        server.path("add_scene_profiles", this::addScene);
        server.path("update_scene_profiles", this::renameScene);
        server.path("delete_scene_profiles", this::deleteScene);
        server.path("set_profile_action_value", this::setValue);
        server.path("get_paction_list", this::listActions);
        server.path("add_profile_action", this::addActions);
        server.path("del_profile_action", this::deleteAction);
        server.path("get_family_sb_scene_bysnpos", this::boardScenes);
        server.path("add_sceneboard", this::linkBoard);
        server.path("appv2_ganged_addganged", form -> saveLinkage(form, false));
        server.path("appv2_ganged_addganged_keepold", form -> saveLinkage(form, true));
        server.path("appv2_ganged_deleteganged", this::deleteLinkage);
        server.path("appv2_ganged_updatetime", this::linkageTime);
        server.path("appv3_ganged_getdevicelist", this::triggers);
        server.path("appv3_ganged_getdevicegangedbysn", this::triggerLinkage);
        server.path("appv3_ganged_getAllListByFamilyId", this::familyTargets);
        server.path("app_getnew_irsn_bysn", this::transmitterOf);
        // the older linkage screens: a library of actions, linkages picking from it
        server.path("get_gangedlist_byfamilyid", this::libraryList);
        server.path("get_gangedlist_byfamilyid_devicetype", this::libraryList);
        server.path("app_ganged_addaction", this::libraryAdd);
        server.path("app_ganged_deleteaction", this::libraryDelete);
        server.path("app_ganged_addganged", this::linkLibraryActions);
        server.path("app_get_gangedinfo", this::linkageInfo);
        server.path("app_ganged_updatetime", this::linkageTimeById);
        server.path("app_ganged_deleteganged", this::deleteLinkageById);
        server.path("app_ganged_deletegangedrelation", this::unlinkAction);
    }

    // ---- for tests and other parts

    /** A new profile id (scenes and the devices' schedules are profiles of the server: one id space). */
    public synchronized int newProfileId() {
        return nextProfile++;
    }

    public synchronized Scene addScene(int familyId, String name, String ico) {
        Scene scene = new Scene(newProfileId(), familyId, name, ico);
        scenes.put(scene.id, scene);
        return scene;
    }

    /** Adds an action to a scene (for tests: a scene with actions set up beforehand). */
    public synchronized Action addAction(Scene scene, int deviceType, String sn, int deviceId, int value, String deviceName) {
        Action a = new Action(nextAction++);
        a.ownerId = scene.id;
        a.deviceType = deviceType;
        a.addition1 = sn;
        a.deviceId = deviceId;
        a.action = value;
        a.deviceName = deviceName;
        a.irType = 224;
        scene.actions.add(a);
        return a;
    }

    /** A linkage of the trigger (sn, state, position) set up beforehand (for tests). */
    public synchronized Linkage addLinkage(int familyId, String sn, int action, int routePos) {
        return linkageFor(familyId, sn, action, routePos);
    }

    public synchronized Action addAction(Linkage linkage, int deviceType, String sn, int deviceId, int value,
            String deviceName) {
        Action a = new Action(nextAction++);
        a.ownerId = linkage.id;
        a.deviceType = deviceType;
        a.addition1 = sn;
        a.deviceId = deviceId;
        a.action = value;
        a.deviceName = deviceName;
        a.irType = 224;
        linkage.actions.add(a);
        return a;
    }

    /** Adds an action to the family's library of the older linkage screens (for tests). */
    public synchronized Action addLibraryAction(int familyId, int deviceType, String sn, int deviceId, int value,
            String deviceName) {
        Action a = new Action(nextAction++);
        a.deviceType = deviceType;
        a.addition1 = sn;
        a.deviceId = deviceId;
        a.action = value;
        a.deviceName = deviceName;
        a.irType = 224;
        library(familyId).add(a);
        return a;
    }

    public synchronized Scene scene(int id) {
        return scenes.get(id);
    }

    public synchronized Scene scene(int familyId, String name) {
        for (Scene scene : scenes.values()) {
            if (scene.familyId == familyId && scene.name.equals(name)) {
                return scene;
            }
        }
        return null;
    }

    public synchronized List<Scene> scenes(int familyId) {
        List<Scene> found = new ArrayList<Scene>();
        for (Scene scene : scenes.values()) {
            if (scene.familyId == familyId) {
                found.add(scene);
            }
        }
        return found;
    }

    public synchronized Linkage linkage(int id) {
        return linkages.get(id);
    }

    /** The linkage of the trigger (sn, state, position) in the family, or null. */
    public synchronized Linkage linkage(int familyId, String sn, int action, int routePos) {
        for (Linkage l : linkages.values()) {
            if (l.familyId == familyId && l.sn.equalsIgnoreCase(sn) && l.action == action && l.routePos == routePos) {
                return l;
            }
        }
        return null;
    }

    /** The scene ids linked to a scene-panel key (position counted from 1); DevicePaths keeps the keys. */
    public List<Integer> boardScenes(String sn, int pos) {
        List<Integer> ids = new ArrayList<Integer>();
        for (DevicePaths.BoardKey key : server.part(DevicePaths.class).boardKeys(sn, pos)) {
            ids.add(key.sceneId);
        }
        return ids;
    }

    /**
     * True while a scene action, a linkage (as trigger or action) or a library action uses the device: an RF device by its sn,
     * an IR appliance by its id in text ("12").
     */
    public synchronized boolean usesDevice(String snOrApplianceId) {
        if (snOrApplianceId == null) {
            return false;
        }
        String key = snOrApplianceId.trim();
        for (Scene scene : scenes.values()) {
            if (uses(scene.actions, key)) {
                return true;
            }
        }
        for (Linkage l : linkages.values()) {
            if (key.equalsIgnoreCase(l.sn) || uses(l.actions, key)) {
                return true;
            }
        }
        for (List<Action> actions : library.values()) {
            if (uses(actions, key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean uses(List<Action> actions, String key) {
        for (Action a : actions) {
            if (key.equalsIgnoreCase(a.addition1) || a.deviceType == 0 && key.equals(String.valueOf(a.deviceId))) {
                return true;
            }
        }
        return false;
    }

    // ---- scenes

    private int familyOf(Map<String, String> form) {
        AccountPaths.User user = server.part(AccountPaths.class).user(num(form, "user_id", -1));
        return user == null ? -1 : user.familyId;
    }

    /** The scene named by profile_id when it belongs to the user's family, or null. */
    private Scene ownScene(Map<String, String> form) {
        Scene scene = scenes.get(num(form, "profile_id", -1));
        return scene != null && scene.familyId == familyOf(form) ? scene : null;
    }

    private synchronized JSONObject listScenes(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        if (family <= 0 || family != num(form, "family_id", -1)) {
            return AppServer.status(-1);
        }
        JSONArray list = new JSONArray();
        for (Scene scene : scenes(family)) {
            list.put(new JSONObject().put("id", scene.id).put("name", scene.name).put("ico", scene.ico)
                    .put("time", scene.time).put("week", scene.week).put("status", scene.status));
        }
        return AppServer.status(1).put("power_control", "").put("list", list);
    }

    private synchronized JSONObject addScene(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        String name = form.get("profile_name");
        if (family <= 0 || family != num(form, "family_id", -1)) {
            return AppServer.status(-2);
        }
        if (name == null || name.trim().isEmpty()) {
            return AppServer.status(0);
        }
        Scene scene = addScene(family, name.trim(), str(form, "ico"));
        return AppServer.status(1).put("profile_id", scene.id);
    }

    private synchronized JSONObject renameScene(Map<String, String> form) throws Exception {
        Scene scene = ownScene(form);
        String name = form.get("profile_name");
        if (scene == null || name == null || name.trim().isEmpty()) {
            return AppServer.status(0);
        }
        scene.name = name.trim();
        if (form.get("ico") != null && !form.get("ico").isEmpty()) {
            scene.ico = form.get("ico");
        }
        return AppServer.status(1);
    }

    private synchronized JSONObject deleteScene(Map<String, String> form) throws Exception {
        Scene scene = ownScene(form);
        if (scene == null) {
            return AppServer.status(0);
        }
        scenes.remove(scene.id);
        return AppServer.status(1);
    }

    /**
     * type 0 the scene's time ("HH:mm"), 1 its weekdays (bit 0 Sunday .. bit 6 Saturday), 2 its status;
     * 3..6 a field of one action (action_id): its value, relative_time, relative_time_1, relative_time_2.
     */
    private synchronized JSONObject setValue(Map<String, String> form) throws Exception {
        Scene scene = ownScene(form);
        if (scene == null) {
            return AppServer.status(-2);
        }
        String value = str(form, "value");
        int type = num(form, "type", -1);
        switch (type) {
        case 0:
            if (!TIME.matcher(value).matches()) {
                return AppServer.status(0);
            }
            scene.time = value;
            return AppServer.status(1);
        case 1:
            int week = num(form, "value", -1);
            if (week < 0 || week > 0x7f) {
                return AppServer.status(0);
            }
            scene.week = week;
            return AppServer.status(1);
        case 2:
            scene.status = num(form, "value", 0) & 0xff;
            return AppServer.status(1);
        case 3:
        case 4:
        case 5:
        case 6:
            Action a = find(scene.actions, num(form, "action_id", -1));
            if (a == null || !value.matches("-?\\d+")) {
                return AppServer.status(0);
            }
            int v = Integer.parseInt(value);
            if (type == 3) {
                a.action = v;
            } else if (type == 4) {
                a.relativeTime = v;
            } else if (type == 5) {
                a.relativeTime1 = v;
            } else {
                a.relativeTime2 = v;
            }
            return AppServer.status(1);
        default:
            return AppServer.status(0);
        }
    }

    private synchronized JSONObject listActions(Map<String, String> form) throws Exception {
        Scene scene = ownScene(form);
        if (scene == null) {
            return AppServer.status(-2);
        }
        JSONArray list = new JSONArray();
        for (Action a : scene.actions) {
            list.put(a.json("id", null));
        }
        return AppServer.status(1).put("power_control", "").put("week", scene.week).put("time", scene.time)
                .put("list", list);
    }

    /** Adds the actions in "list" (or "lists") to the scene; the reply gives their ids in the same order. */
    private synchronized JSONObject addActions(Map<String, String> form) throws Exception {
        Scene scene = ownScene(form);
        if (scene == null) {
            return AppServer.status(-2);
        }
        String key = form.containsKey("lists") ? "lists" : "list";
        List<Action> added = parseActions(form.get(key), scene.id);
        if (added == null || added.isEmpty()) {
            return AppServer.status(0);
        }
        scene.actions.addAll(added);
        return AppServer.status(1).put(key, ids(added));
    }

    private synchronized JSONObject deleteAction(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        int id = num(form, "action_id", -1);
        for (Scene scene : scenes.values()) {
            if (scene.familyId == family && scene.actions.remove(find(scene.actions, id))) {
                return AppServer.status(1);
            }
        }
        for (Linkage l : linkages.values()) {
            if (l.familyId == family && l.actions.remove(find(l.actions, id))) {
                return AppServer.status(1);
            }
        }
        return AppServer.status(0);
    }

    // ---- scene-panel keys

    /** The family's enabled scenes, those linked to the key (sn, pos) checked. */
    private synchronized JSONObject boardScenes(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        if (family <= 0) {
            return AppServer.status(-1);
        }
        List<Integer> linked = boardScenes(str(form, "sn"), num(form, "pos", 0));
        JSONArray list = new JSONArray();
        for (Scene scene : scenes(family)) {
            if ((scene.status & ENABLED) != 0) {
                list.put(new JSONObject().put("scene_id", scene.id).put("name", scene.name).put("ico", scene.ico)
                        .put("checked", linked.contains(scene.id) ? 1 : 0));
            }
        }
        return AppServer.status(1).put("scene_list", list);
    }

    private synchronized JSONObject linkBoard(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        String sn = str(form, "sn");
        int pos = num(form, "pos", 0);
        String idText = str(form, "scene_id_str").replace("[", "").replace("]", "").trim();
        if (family <= 0 || sn.isEmpty() || pos < 1 || idText.isEmpty()) {
            return AppServer.status(0);
        }
        List<Scene> linked = new ArrayList<Scene>();
        for (String part : idText.split(",")) {
            Scene scene = scenes.get(parse(part.trim(), -1));
            if (scene == null || scene.familyId != family) {
                return AppServer.status(-2);
            }
            linked.add(scene);
        }
        DevicePaths keys = server.part(DevicePaths.class);
        keys.unbindBoardKeys(sn, pos);
        for (Scene scene : linked) {
            keys.bindBoardKey(sn, pos, scene.id, scene.name, scene.ico);
        }
        return AppServer.status(1);
    }

    // ---- linkages

    /**
     * Saves the linkage of the trigger (device_sn, action, route_pos): its time window, weekdays and the
     * actions in "lists", which replace the old ones (or, keepold, are added to them).
     */
    private synchronized JSONObject saveLinkage(Map<String, String> form, boolean keepOld) throws Exception {
        int family = familyOf(form);
        String sn = str(form, "device_sn");
        if (family <= 0 || sn.isEmpty()) {
            return AppServer.status(-1);
        }
        String time1 = str(form, "time1"), time2 = str(form, "time2");
        if (!time1.isEmpty() && !TIME.matcher(time1).matches() || !time2.isEmpty() && !TIME.matcher(time2).matches()) {
            return AppServer.status(0);
        }
        Linkage l = linkageFor(family, sn, num(form, "action", 0), num(form, "route_pos", 1));
        List<Action> actions = parseActions(form.get("lists"), l.id);
        if (actions == null) {
            return AppServer.status(0);
        }
        if (!keepOld) {
            l.actions.clear();
        }
        l.actions.addAll(actions);
        l.time1 = time1;
        l.time2 = time2;
        l.week = num(form, "week", 0) & 0x7f;
        return AppServer.status(1).put("ganged_id", l.id);
    }

    private synchronized JSONObject deleteLinkage(Map<String, String> form) throws Exception {
        Linkage l = linkage(familyOf(form), str(form, "sn"), num(form, "action", 0), num(form, "route_pos", 1));
        if (l == null) {
            return AppServer.status(-2);
        }
        linkages.remove(l.id);
        return AppServer.status(1);
    }

    /** The active time window (time1 to time2), weekdays and push flag of the trigger's linkage. */
    private synchronized JSONObject linkageTime(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        String sn = str(form, "sn");
        String time1 = str(form, "time1"), time2 = str(form, "time2");
        int week = num(form, "week", -1);
        if (family <= 0 || sn.isEmpty()) {
            return AppServer.status(-1);
        }
        if (!TIME.matcher(time1).matches() || !TIME.matcher(time2).matches() || week < 0 || week > 0x7f) {
            return AppServer.status(0);
        }
        Linkage l = linkageFor(family, sn, num(form, "action", 0), num(form, "route_pos", 1));
        l.time1 = time1;
        l.time2 = time2;
        l.week = week;
        l.allowPush = num(form, "allow_push", 0);
        return AppServer.status(1).put("ganged_id", l.id);
    }

    /**
     * The family's devices that can trigger a linkage, of one kind: switches (1) and outlets (65) channel by
     * channel (type_device_dpnlist), the others one row each (device_list); with the first one's linkage.
     */
    private synchronized JSONObject triggers(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        int kind = num(form, "device_type", -1);
        int action = num(form, "action", 0);
        if (family <= 0) {
            return AppServer.status(-1);
        }
        JSONArray rows = new JSONArray();
        String firstSn = null;
        int firstPos = 1;
        RoomPaths.Device first = null;
        for (RoomPaths.Device d : rooms().devices(family)) {
            if (!d.registered) {
                continue;
            }
            if (kind == 1 && d.type >= 1 && d.type <= 12 || kind == 65 && d.type >= 65 && d.type <= 72) {
                for (int i = 0; i < d.channels; i++) {
                    rows.put(new JSONObject().put("id", d.id).put("device_type", d.type).put("pos_index", i + 1)
                            .put("device_sn", d.sn).put("pos_name", d.channelNames[i]));
                }
            } else if (kind != 1 && kind != 65 && d.type == kind) {
                rows.put(new JSONObject().put("id", d.id).put("device_type", d.type).put("name", d.name).put("sn", d.sn));
            } else {
                continue;
            }
            if (first == null) {
                first = d;
            }
        }
        if (first == null) {
            return AppServer.status(-2);
        }
        JSONObject reply = AppServer.status(1).put(kind == 1 || kind == 65 ? "type_device_dpnlist" : "device_list", rows);
        return linkageFields(reply, family, first, action, kind == 1 || kind == 65 ? firstPos : num(form, "route_pos", 1));
    }

    /** The linkage of one trigger (sn, action, route_pos): stored actions, or the actions its room offers. */
    private synchronized JSONObject triggerLinkage(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        RoomPaths.Device device = rooms().device(str(form, "sn"));
        if (family <= 0 || device == null || device.familyId != family) {
            return AppServer.status(-2);
        }
        return linkageFields(AppServer.status(1), family, device, num(form, "action", 0), num(form, "route_pos", 1));
    }

    private JSONObject linkageFields(JSONObject reply, int family, RoomPaths.Device trigger, int action, int routePos)
            throws Exception {
        Linkage l = linkage(family, trigger.sn, action, routePos);
        if (l != null) {
            JSONArray actions = new JSONArray();
            for (Action a : l.actions) {
                actions.put(a.json("action_id", null));
            }
            return reply.put("have_ganged", 1).put("ganged_id", l.id).put("time1", l.time1).put("time2", l.time2)
                    .put("week", l.week).put("allow_push", l.allowPush).put("action_lists", actions);
        }
        reply.put("have_ganged", 0).put("ganged_id", 0).put("time1", "").put("time2", "").put("week", 0)
                .put("allow_push", 0);
        return targets(reply, family, trigger.roomId);
    }

    /** Everything of the family a linkage or a scene can set: appliances, devices, channels and scenes. */
    private synchronized JSONObject familyTargets(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        if (family <= 0 || family != num(form, "family_id", -1)) {
            return AppServer.status(-1);
        }
        return targets(AppServer.status(1), family, -1);
    }

    /** The lists of targets in one room (roomId -1: the whole family). */
    private JSONObject targets(JSONObject reply, int family, int roomId) throws Exception {
        RoomPaths rooms = rooms();
        JSONArray appliances = new JSONArray(), devices = new JSONArray(), channels = new JSONArray();
        for (RoomPaths.Appliance a : rooms.appliances(family)) {
            if (roomId >= 0 && a.roomId != roomId) {
                continue;
            }
            String zfSn = transmitter(a.roomId);
            // its remote's power key: the on key, and the off key too when it holds an on and an off code
            int onKey = 0, offKey = 0;
            IrPaths.Remote remote = server.part(IrPaths.class).remoteOf(a.id);
            for (IrPaths.Key key : remote == null ? new ArrayList<IrPaths.Key>() : remote.keys) {
                if (key.type == 1 && onKey == 0) {
                    onKey = key.id;
                    offKey = key.code2.isEmpty() ? 0 : key.id;
                }
            }
            appliances.put(new JSONObject().put("id", a.id).put("type_id", a.typeId).put("rc_id", a.rcId)
                    .put("room_id", a.roomId).put("description", a.name).put("on_key_id", onKey)
                    .put("off_key_id", offKey).put("zf_sn", zfSn).put("zf_type", typeOf(zfSn)));
        }
        for (RoomPaths.Device d : rooms.devices(family)) {
            if (!d.registered || roomId >= 0 && d.roomId != roomId) {
                continue;
            }
            if (RoomPaths.byChannel(d.type)) {
                for (int i = 0; i < d.channels; i++) {
                    channels.put(new JSONObject().put("id", d.id).put("device_type", d.type).put("room_id", d.roomId)
                            .put("pos_name", d.channelNames[i]).put("name2", d.channelCodes[i])
                            .put("device_status", d.status[i]).put("device_sn", d.sn).put("pos_index", i + 1)
                            .put("ir_sn", d.type >= 80 && d.type <= 82 ? transmitter(d.roomId) : ""));
                }
            } else {
                JSONObject row = new JSONObject().put("id", d.id).put("device_type", d.type).put("room_id", d.roomId)
                        .put("name", d.name).put("name_2", d.name2).put("name_3", d.name3).put("sn", d.sn);
                for (int i = 0; i < 8; i++) {
                    row.put("status_" + (i + 1), d.status[i]);
                }
                devices.put(row);
            }
        }
        JSONArray sceneList = new JSONArray();
        for (Scene scene : scenes(family)) {
            sceneList.put(new JSONObject().put("id", scene.id).put("name", scene.name).put("ico", scene.ico)
                    .put("status", scene.status));
        }
        return reply.put("room_appliances_list", appliances).put("room_device_list", devices)
                .put("room_dpnlist", channels).put("scene_list", sceneList);
    }

    // ---- the older linkage screens

    public synchronized List<Action> library(int familyId) {
        List<Action> actions = library.get(familyId);
        if (actions == null) {
            actions = new ArrayList<Action>();
            library.put(familyId, actions);
        }
        return actions;
    }

    /** The family's library actions, all or those of the device types in device_type ("0", "49", "1,2,3"). */
    private synchronized JSONObject libraryList(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        if (family <= 0 || family != num(form, "family_id", -1)) {
            return AppServer.status(-1);
        }
        List<String> types = form.containsKey("device_type")
                ? java.util.Arrays.asList(str(form, "device_type").split("\\s*,\\s*")) : null;
        JSONArray lists = new JSONArray();
        for (Action a : library(family)) {
            if (types == null || types.contains(String.valueOf(a.deviceType))) {
                lists.put(a.json("action_id", "profile_id").put("profiles_id", a.ownerId));
            }
        }
        return AppServer.status(1).put("power_control", "").put("lists", lists);
    }

    private synchronized JSONObject libraryAdd(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        String key = form.containsKey("lists") ? "lists" : "list";
        List<Action> added = parseActions(form.get(key), num(form, "profile_id", 0));
        if (family <= 0 || added == null || added.isEmpty()) {
            return AppServer.status(0);
        }
        library(family).addAll(added);
        return AppServer.status(1).put(key, ids(added));
    }

    private synchronized JSONObject libraryDelete(Map<String, String> form) throws Exception {
        List<Action> actions = library(familyOf(form));
        return AppServer.status(actions.remove(find(actions, num(form, "action_id", -1))) ? 1 : 0);
    }

    /** The library actions named in action_lists ([{"id":"5"}]) join the trigger's linkage. */
    private synchronized JSONObject linkLibraryActions(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        String sn = str(form, "device_sn");
        JSONArray picked;
        try {
            picked = new JSONArray(str(form, "action_lists"));
        } catch (Exception notJson) {
            return AppServer.status(0);
        }
        if (family <= 0 || sn.isEmpty() || picked.length() == 0) {
            return AppServer.status(0);
        }
        Linkage l = linkageFor(family, sn, num(form, "action", 0), num(form, "route_pos", 1));
        for (int i = 0; i < picked.length(); i++) {
            Action source = find(library(family), parse(picked.optJSONObject(i).optString("id"), -1));
            if (source == null) {
                return AppServer.status(-2);
            }
            Action a = new Action(nextAction++);
            a.ownerId = l.id;
            a.deviceType = source.deviceType;
            a.deviceId = source.deviceId;
            a.action = source.action;
            a.addition0 = source.addition0;
            a.addition1 = source.addition1;
            a.addition2 = source.addition2;
            a.addition3 = source.addition3;
            a.relativeTime = source.relativeTime;
            a.relativeTime1 = source.relativeTime1;
            a.relativeTime2 = source.relativeTime2;
            a.deviceName = source.deviceName;
            a.actionName = source.actionName;
            a.irType = source.irType;
            l.actions.add(a);
        }
        if (TIME.matcher(str(form, "time1")).matches() && TIME.matcher(str(form, "time2")).matches()) {
            l.time1 = str(form, "time1");
            l.time2 = str(form, "time2");
        }
        if (num(form, "week", -1) >= 0) {
            l.week = num(form, "week", 0) & 0x7f;
        }
        return AppServer.status(1).put("ganged_id", l.id);
    }

    /** The trigger's linkage (ganged_id 0 and no actions while there is none). */
    private synchronized JSONObject linkageInfo(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        if (family <= 0) {
            return AppServer.status(-1);
        }
        Linkage l = linkage(family, str(form, "device_sn"), num(form, "action", 0), num(form, "route_pos", 1));
        JSONArray actions = new JSONArray();
        if (l != null) {
            for (Action a : l.actions) {
                actions.put(a.json("action_id", "profile_id"));
            }
        }
        return AppServer.status(1).put("power_control", "").put("ganged_id", l == null ? 0 : l.id)
                .put("week", l == null ? 0 : l.week).put("time1", l == null ? "" : l.time1)
                .put("time2", l == null ? "" : l.time2).put("action_lists", actions);
    }

    private synchronized JSONObject linkageTimeById(Map<String, String> form) throws Exception {
        Linkage l = linkages.get(num(form, "ganged_id", -1));
        String time1 = str(form, "time1"), time2 = str(form, "time2");
        int week = num(form, "week", -1);
        if (l == null) {
            return AppServer.status(-2);
        }
        if (!time1.isEmpty() && !TIME.matcher(time1).matches() || !time2.isEmpty() && !TIME.matcher(time2).matches()
                || week < 0 || week > 0x7f) {
            return AppServer.status(0);
        }
        l.time1 = time1;
        l.time2 = time2;
        l.week = week;
        return AppServer.status(1);
    }

    private synchronized JSONObject deleteLinkageById(Map<String, String> form) throws Exception {
        Linkage l = linkages.get(num(form, "ganged_id", -1));
        if (l == null || l.familyId != familyOf(form)) {
            return AppServer.status(-2);
        }
        linkages.remove(l.id);
        return AppServer.status(1);
    }

    private synchronized JSONObject unlinkAction(Map<String, String> form) throws Exception {
        Linkage l = linkages.get(num(form, "ganged_id", -1));
        if (l == null || l.familyId != familyOf(form)) {
            return AppServer.status(-2);
        }
        return AppServer.status(l.actions.remove(find(l.actions, num(form, "action_id", -1))) ? 1 : 0);
    }

    /** The IR transmitter that works a device's appliances: the one of its room. */
    private synchronized JSONObject transmitterOf(Map<String, String> form) throws Exception {
        int family = familyOf(form);
        RoomPaths.Device device = rooms().device(str(form, "sn"));
        if (family <= 0 || device == null || device.familyId != family) {
            return AppServer.status(-2);
        }
        String sn = transmitter(device.roomId);
        if (sn.isEmpty()) {
            return AppServer.status(-1);
        }
        return AppServer.status(1).put("ir_sn", sn).put("device_type", typeOf(sn));
    }

    private RoomPaths rooms() {
        return server.part(RoomPaths.class);
    }

    private String transmitter(int roomId) {
        String sn = rooms().irSnOfRoom(roomId);
        return sn == null ? "" : sn;
    }

    /** A transmitter's type (E0, 47, 58, 5C: the transmitter device's, or its sn's first byte). */
    private int typeOf(String sn) {
        return sn.isEmpty() ? 0 : rooms().irTypeOf(sn);
    }

    private Linkage linkageFor(int family, String sn, int action, int routePos) {
        Linkage l = linkage(family, sn, action, routePos);
        if (l == null) {
            l = new Linkage(nextLinkage++, family, sn.toUpperCase(Locale.US), action, routePos);
            linkages.put(l.id, l);
        }
        return l;
    }

    // ---- helpers

    /** The actions of a JSON array text as the app writes them, or null when it isn't one. */
    private List<Action> parseActions(String text, int ownerId) {
        JSONArray array;
        try {
            array = new JSONArray(text == null ? "" : text);
        } catch (Exception notJson) {
            return null;
        }
        List<Action> found = new ArrayList<Action>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                return null;
            }
            Action a = new Action(nextAction++);
            a.ownerId = ownerId;
            a.deviceType = parse(o.optString("device_type"), 0);
            a.deviceId = parse(o.optString("device_id"), 0);
            a.action = parse(o.optString("action"), 0);
            a.addition0 = parse(o.optString("addition_0"), 0);
            a.addition1 = o.optString("addition_1", "");
            a.addition2 = o.optString("addition_2", "");
            a.addition3 = o.optString("addition_3", "");
            a.relativeTime = parse(o.optString("relative_time"), 0);
            a.relativeTime1 = parse(o.optString("relative_time_1"), 0);
            a.relativeTime2 = parse(o.optString("relative_time_2"), 0);
            a.deviceName = o.optString("device_name", "");
            a.actionName = o.optString("action_name", "");
            a.irType = parse(o.optString("ir_type"), 0);
            found.add(a);
        }
        return found;
    }

    private static JSONArray ids(List<Action> actions) throws Exception {
        JSONArray list = new JSONArray();
        for (Action a : actions) {
            list.put(new JSONObject().put("id", a.id));
        }
        return list;
    }

    private static Action find(List<Action> actions, int id) {
        for (Iterator<Action> it = actions.iterator(); it.hasNext(); ) {
            Action a = it.next();
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    static String str(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    static int num(Map<String, String> form, String key, int absent) {
        return parse(form.get(key), absent);
    }

    static int parse(String text, int absent) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return absent;
        }
    }
}
