// Stand-in app server paths for devices: outlets' daily power history and maximum-power thresholds, the timed
// on/off schedules of outlet, switch, curtain and door-sensor routes, curtain settings (type, mirror direction,
// open percentage), scene-panel key bindings and the sweeper's anti-theft status, in memory. The devices
// themselves are RoomPaths' records (found through server.part(RoomPaths.class)).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevicePaths {

    /** A timed single scene of one route: at time, on the days of the week mask, switch on (action 1) or off (0). */
    public static final class Schedule {
        public final int id;
        public final int deviceId;
        public final int route;
        public final int action;
        public volatile int status;
        public volatile int week;
        public volatile String time = "";
        public volatile int addition0;
        public volatile String addition1 = "";

        Schedule(int id, int deviceId, int route, int action) {
            this.id = id;
            this.deviceId = deviceId;
            this.route = route;
            this.action = action;
        }
    }

    /** A scene bound to a key of a scene panel. */
    public static final class BoardKey {
        public final int sbId;
        public final String sn;
        public final int pos;
        public final int sceneId;
        public final String name, ico;

        BoardKey(int sbId, String sn, int pos, int sceneId, String name, String ico) {
            this.sbId = sbId;
            this.sn = sn;
            this.pos = pos;
            this.sceneId = sceneId;
            this.name = name;
            this.ico = ico;
        }
    }

    /** The highest threshold an outlet route takes, in watts. */
    public static final int MAX_THRESHOLD = 2000;

    private final AppServer server;
    private final AtomicInteger boardIds = new AtomicInteger(500);
    /** sn (lower case) + "/" + route (1 based) -> day "yyyy-MM-dd" -> power used that day, in hundredths. */
    private final Map<String, TreeMap<String, Integer>> power = new ConcurrentHashMap<String, TreeMap<String, Integer>>();
    /** device id + "/" + route -> threshold in watts. */
    private final Map<String, Integer> thresholds = new ConcurrentHashMap<String, Integer>();
    private final List<Schedule> schedules = new CopyOnWriteArrayList<Schedule>();
    private final List<BoardKey> boardKeys = new CopyOnWriteArrayList<BoardKey>();

    public DevicePaths(AppServer server) {
        this.server = server;
        server.path("app_get_device_electricity", this::electricity);
        server.path("app_set_deviceelectmax", this::setThreshold);
        server.path("app_clear_deviceelect", this::clearHistory);
        server.path("app_addupdate_single_scene", this::saveSchedule);
        server.path("app_get_simple_scene_list", this::routeSchedules);
        server.path("app_get_curtain_info", this::curtainInfo);
        server.path("app_set_curtain_type", this::curtainType);
        server.path("app_set_curtain_direction", this::curtainDirection);
        server.path("app_set_curtain_value", this::curtainValue);
        server.path("get_sb_allpos_scene_bysn", this::boardKeysPath);
        server.path("delete_sb_by_pos", this::deleteBoardKey);
        server.path("sdj_status", this::sweeperStatus);
    }

    // ---- for other parts and tests ----

    /** Records the power an outlet route used on a day (route 1 based, day "yyyy-MM-dd", hundredths of a kWh). */
    public void addPower(String sn, int route, String day, int hundredths) {
        history(sn, route).put(day, hundredths);
    }

    /** A schedule the server holds already (for tests: saved before; route 1 based, action 1 the on side). */
    public Schedule addSchedule(int deviceId, int route, int action, int addition0) {
        Schedule schedule = new Schedule(server.part(ScenePaths.class).newProfileId(), deviceId, route, action);
        schedule.addition0 = addition0;
        schedules.add(schedule);
        return schedule;
    }

    /** The route's days with their power, oldest first (empty once cleared). */
    public Map<String, Integer> powerHistory(String sn, int route) {
        return new TreeMap<String, Integer>(history(sn, route));
    }

    /** The threshold set for a route (route 1 based), 0 when none was set. */
    public int threshold(int deviceId, int route) {
        Integer value = thresholds.get(deviceId + "/" + route);
        return value == null ? 0 : value;
    }

    /** The schedule of a route (route 1 based) for switching on (action 1) or off (0), or null. */
    public Schedule schedule(int deviceId, int route, int action) {
        for (Schedule schedule : schedules) {
            if (schedule.deviceId == deviceId && schedule.route == route && schedule.action == action) {
                return schedule;
            }
        }
        return null;
    }

    public Schedule schedule(int id) {
        for (Schedule schedule : schedules) {
            if (schedule.id == id) {
                return schedule;
            }
        }
        return null;
    }

    /** Binds a scene to a key of a scene panel (pos 1 based), as add_sceneboard does. */
    public BoardKey bindBoardKey(String sn, int pos, int sceneId, String sceneName, String ico) {
        BoardKey key = new BoardKey(boardIds.incrementAndGet(), sn, pos, sceneId, sceneName, ico == null ? "" : ico);
        boardKeys.add(key);
        return key;
    }

    /** The scenes bound to a key of a panel (pos 1 based). */
    public List<BoardKey> boardKeys(String sn, int pos) {
        List<BoardKey> found = new ArrayList<BoardKey>();
        for (BoardKey key : boardKeys) {
            if (key.sn.equalsIgnoreCase(sn) && key.pos == pos) {
                found.add(key);
            }
        }
        return found;
    }

    public void unbindBoardKeys(String sn, int pos) {
        boardKeys.removeAll(boardKeys(sn, pos));
    }

    // ---- the paths ----

    private RoomPaths rooms() {
        return server.part(RoomPaths.class);
    }

    private TreeMap<String, Integer> history(String sn, int route) {
        return power.computeIfAbsent(sn.trim().toLowerCase() + "/" + route, k -> new TreeMap<String, Integer>());
    }

    private static int number(Map<String, String> form, String name, int otherwise) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String text(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    private JSONArray profiles(int deviceId, int route) throws Exception {
        JSONArray list = new JSONArray();
        for (Schedule schedule : schedules) {
            if (schedule.deviceId == deviceId && schedule.route == route) {
                list.put(new JSONObject().put("id", schedule.id).put("action", schedule.action)
                        .put("status", schedule.status).put("time", schedule.time).put("week", schedule.week)
                        .put("addition_0", schedule.addition0).put("addition_1", schedule.addition1));
            }
        }
        return list;
    }

    /** The month of power history of an outlet route (time "yyyy-MM-dd" names the month), its state and threshold. */
    private JSONObject electricity(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(text(form, "sn"));
        int route = number(form, "router_pos", 0);
        String time = text(form, "time");
        if (device == null || route < 1 || route > device.channels || time.length() < 7) {
            return AppServer.status(0);
        }
        String month = time.substring(0, 7);
        JSONArray list = new JSONArray();
        int monthTotal = 0;
        int allTime = 0;
        for (Map.Entry<String, Integer> day : history(device.sn, route).entrySet()) {
            allTime += day.getValue();
            if (day.getKey().startsWith(month)) {
                monthTotal += day.getValue();
                list.put(new JSONObject().put("update_time", day.getKey()).put("power", day.getValue()));
            }
        }
        return AppServer.status(1).put("power_control", "").put("router_power", allTime)
                .put("router_status", device.status[route - 1]).put("total_power", monthTotal)
                .put("max_power", threshold(device.id, route)).put("list", list).put("profiles", profiles(device.id, route));
    }

    /** A route's threshold, 1 to 2000 W; any other value is refused. */
    private JSONObject setThreshold(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "device_id", 0));
        int route = number(form, "route_pos", 0);
        int value = number(form, "value", -1);
        if (device == null || route < 1 || route > device.channels) {
            return AppServer.status(0);
        }
        if (value < 1 || value > MAX_THRESHOLD) {
            return AppServer.status(-1);
        }
        thresholds.put(device.id + "/" + route, value);
        return AppServer.status(1);
    }

    private JSONObject clearHistory(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(text(form, "sn"));
        int route = number(form, "route_pos", 0);
        if (device == null || route < 1 || route > device.channels) {
            return AppServer.status(0);
        }
        history(device.sn, route).clear();
        return AppServer.status(1);
    }

    /**
     * Adds (id -1) or updates a route's timed scene. Refused: an unknown device or route, an action other than
     * 0/1, a week mask outside the seven day bits (0-127), enabling without a time, a time that isn't HH:mm,
     * and an id that isn't this route's.
     */
    private JSONObject saveSchedule(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "device_id", 0));
        int route = number(form, "route_pos", 0);
        int action = number(form, "route_action", -1);
        int status = number(form, "status", 0);
        int week = number(form, "week", -1);
        String time = text(form, "time");
        int id = number(form, "id", -1);
        if (device == null || route < 1 || route > Math.max(1, device.channels) || (action != 0 && action != 1)) {
            return AppServer.status(0).put("id", -1);
        }
        if (week < 0 || week > 0x7f || (status == 1 && time.isEmpty())
                || (!time.isEmpty() && !time.matches("([01]\\d|2[0-3]):[0-5]\\d"))) {
            return AppServer.status(-1).put("id", -1);
        }
        Schedule schedule = id > 0 ? schedule(id) : schedule(device.id, route, action);
        if (schedule == null && id > 0 || schedule != null
                && (schedule.deviceId != device.id || schedule.route != route || schedule.action != action)) {
            return AppServer.status(-2).put("id", -1);
        }
        if (schedule == null) {
            schedule = new Schedule(server.part(ScenePaths.class).newProfileId(), device.id, route, action);
            schedules.add(schedule);
        }
        schedule.status = status == 1 ? 1 : 0;
        schedule.week = week;
        schedule.time = time;
        schedule.addition0 = number(form, "addition_0", 0);
        schedule.addition1 = text(form, "addition_1");
        return AppServer.status(1).put("id", schedule.id);
    }

    private JSONObject routeSchedules(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "device_id", 0));
        if (device == null) {
            return AppServer.status(0);
        }
        return AppServer.status(1).put("power_control", "")
                .put("profiles", profiles(device.id, number(form, "router_pos", 1)));
    }

    /** A curtain's record (status_1 type, status_2 open percentage, status_3 mirrored) and its two schedules. */
    private JSONObject curtainInfo(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "id", 0));
        if (device == null) {
            return AppServer.status(0);
        }
        JSONObject curtain = new JSONObject().put("name", device.name).put("name_2", device.name2)
                .put("name_3", device.name3).put("room_id", device.roomId);
        for (int i = 0; i < 8; i++) {
            curtain.put("status_" + (i + 1), device.status[i]);
        }
        return AppServer.status(1).put("power_control", "").put("curtain", curtain).put("profiles", profiles(device.id, 1));
    }

    /** Curtain type: 0 both sides, 1 left, 2 right. */
    private JSONObject curtainType(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "id", 0));
        int type = number(form, "type", -1);
        if (device == null) {
            return AppServer.status(0);
        }
        if (type < 0 || type > 2) {
            return AppServer.status(-1);
        }
        device.status[0] = type;
        return AppServer.status(1);
    }

    /** Mirrored curtain: 1 on, 0 off. */
    private JSONObject curtainDirection(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "id", 0));
        int value = number(form, "value", -1);
        if (device == null) {
            return AppServer.status(0);
        }
        if (value != 0 && value != 1) {
            return AppServer.status(-1);
        }
        device.status[2] = value;
        return AppServer.status(1);
    }

    /** The curtain's open percentage, 0-100. */
    private JSONObject curtainValue(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(number(form, "id", 0));
        int value = number(form, "value", -1);
        if (device == null) {
            return AppServer.status(0);
        }
        if (value < 0 || value > 100) {
            return AppServer.status(-1);
        }
        device.status[1] = value;
        return AppServer.status(1);
    }

    /** A scene panel's keys: pos_name_N and the scenes bound to key N (scene_list_pos_N), status_2 the battery. */
    private JSONObject boardKeysPath(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(text(form, "sn"));
        if (device == null) {
            return AppServer.status(0);
        }
        JSONObject reply = AppServer.status(1).put("status_2", device.status[1]);
        int keys = Math.max(device.channels, device.channelNames.length);
        for (int pos = 1; pos <= keys; pos++) {
            JSONArray scenes = new JSONArray();
            for (BoardKey key : boardKeys(device.sn, pos)) {
                scenes.put(new JSONObject().put("scene_id", key.sceneId).put("sb_id", key.sbId).put("name", key.name)
                        .put("ico", key.ico));
            }
            reply.put("pos_name_" + pos, pos <= device.channelNames.length ? device.channelNames[pos - 1] : "");
            reply.put("scene_list_pos_" + pos, scenes);
        }
        return reply;
    }

    private JSONObject deleteBoardKey(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(text(form, "sn"));
        int pos = number(form, "pos", 0);
        if (device == null || pos < 1) {
            return AppServer.status(0);
        }
        unbindBoardKeys(device.sn, pos);
        return AppServer.status(1);
    }

    /** The sweeper's anti-theft mode (status_1): 1 on, 0 off. */
    private JSONObject sweeperStatus(Map<String, String> form) throws Exception {
        RoomPaths.Device device = rooms().device(text(form, "device_sn"));
        int status = number(form, "status", -1);
        if (device == null) {
            return AppServer.status(0);
        }
        if (status != 0 && status != 1) {
            return AppServer.status(-1);
        }
        device.status[0] = status;
        return AppServer.status(1);
    }
}
