// Stand-in relay commands for scenes and linkages, answered as the control centre would: it stores the
// scenes pushed to it (SceneParcel 0x2000; the devices' schedules are scenes to it too), enables, disables,
// runs and deletes them (0x2001), stores and deletes linkages (0x1026 -> 0x1023, 0x1028 -> 0x1029,
// 0x1027 -> 0x1030) and links scene-panel keys to scenes (SceneSwitchParcel 0x1113 -> 0x1114).
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SceneCommands {

    /** How many scenes and how many linkages the control centre's memory holds. */
    public static final int CAPACITY = 64;
    /** Results: done, and not done (memory full, or the scene is not stored on the centre). */
    public static final byte OK = 0, REFUSED = -2;
    /** Result of linking a key to a scene the centre doesn't hold. */
    public static final byte UNKNOWN = -1;

    /** A scene as the centre keeps it: the request text ("id,week,time,") and its action commands. */
    public static final class StoredScene {
        public final int id;
        public final String head;
        public final byte[] commands;
        public boolean enabled = true;

        StoredScene(int id, String head, byte[] commands) {
            this.id = id;
            this.head = head;
            this.commands = commands;
        }
    }

    /** A linkage as the centre keeps it. */
    public static final class StoredLinkage {
        public final int id;
        public String sn = "";
        public int routePos, action, week;
        public String time1 = "", time2 = "";

        StoredLinkage(int id) {
            this.id = id;
        }
    }

    private final Map<Integer, StoredScene> scenes = new LinkedHashMap<Integer, StoredScene>();
    private final Map<Integer, StoredLinkage> linkages = new LinkedHashMap<Integer, StoredLinkage>();
    private final Map<String, String> boards = new LinkedHashMap<String, String>();
    /** The ids of the scenes run, in order. */
    public final List<Integer> runs = Collections.synchronizedList(new ArrayList<Integer>());

    public SceneCommands(Relay relay) {
        relay.command((char) 0x2000, this::storeScene);
        relay.command((char) 0x2001, this::sceneTask);
        relay.command((char) 0x1026, this::setLinkageOld);
        relay.command((char) 0x1027, this::deleteLinkage);
        relay.command((char) 0x1028, this::setLinkage);
        relay.command((char) 0x1113, this::linkBoard);
    }

    // ---- for tests and other parts

    /** A scene the centre holds already (for tests: pushed to it before). */
    public synchronized StoredScene store(int id, String head, byte[] commands) {
        StoredScene scene = new StoredScene(id, head, commands);
        scenes.put(id, scene);
        return scene;
    }

    public synchronized StoredScene stored(int id) {
        return scenes.get(id);
    }

    public synchronized boolean isEnabled(int id) {
        StoredScene scene = scenes.get(id);
        return scene != null && scene.enabled;
    }

    public synchronized StoredLinkage linkage(int id) {
        return linkages.get(id);
    }

    /** The scene ids ("3,7") linked to a scene-panel key (position from 1), or null. */
    public synchronized String board(String sn, int pos) {
        return boards.get(sn.toUpperCase(Locale.US) + "#" + pos);
    }

    // ---- commands

    /** "id,week,time," then the action commands: stored (replacing a scene of that id) and enabled. */
    private void storeScene(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String text = new String(payload, StandardCharsets.ISO_8859_1);
        String[] head = text.split(",", 4);
        int id = head.length > 3 ? ScenePaths.parse(head[0], -1) : -1;
        byte result;
        synchronized (this) {
            if (id < 1 || !scenes.containsKey(id) && scenes.size() >= CAPACITY) {
                result = REFUSED;
            } else {
                int at = head[0].length() + head[1].length() + head[2].length() + 3;
                byte[] commands = new byte[payload.length - at];
                System.arraycopy(payload, at, commands, 0, commands.length);
                scenes.put(id, new StoredScene(id, text.substring(0, at), commands));
                result = OK;
            }
        }
        session.send(cmd, reply(id + ",1,", result));
    }

    /** "id,task": 0 disable, 1 enable, 2 run now, 3 delete; a scene not stored here is refused. */
    private void sceneTask(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String[] fields = new String(payload, StandardCharsets.ISO_8859_1).split(",");
        int id = ScenePaths.parse(fields[0], -1);
        int task = fields.length > 1 ? ScenePaths.parse(fields[1], -1) : -1;
        byte result = REFUSED;
        synchronized (this) {
            StoredScene scene = scenes.get(id);
            if (scene != null) {
                result = OK;
                switch (task) {
                case 0:
                    scene.enabled = false;
                    break;
                case 1:
                    scene.enabled = true;
                    break;
                case 2:
                    runs.add(id);
                    break;
                case 3:
                    scenes.remove(id);
                    break;
                default:
                    result = REFUSED;
                    break;
                }
            }
        }
        session.send(cmd, reply(id + "," + task + ",", result));
    }

    /** "number,sn,count,flag,time1,time2,week" (count, flag and week as raw bytes) -> 0x1029. */
    private void setLinkage(Relay.Session session, char cmd, byte[] payload) throws Exception {
        int at = 0;
        int comma = indexOf(payload, at);
        int id = ScenePaths.parse(new String(payload, 0, Math.max(comma, 0), StandardCharsets.ISO_8859_1), -1);
        at = comma + 1;
        comma = indexOf(payload, at);
        String sn = new String(payload, at, comma - at, StandardCharsets.ISO_8859_1);
        at = comma + 1;
        byte count = payload[at];
        byte flag = payload[at + 2];
        at += 4;
        comma = indexOf(payload, at);
        String time1 = new String(payload, at, comma - at, StandardCharsets.ISO_8859_1);
        at = comma + 1;
        comma = indexOf(payload, at);
        String time2 = new String(payload, at, comma - at, StandardCharsets.ISO_8859_1);
        byte week = payload[comma + 1];
        byte result;
        synchronized (this) {
            if (id < 1 || !linkages.containsKey(id) && linkages.size() >= CAPACITY) {
                result = REFUSED;
            } else {
                StoredLinkage l = new StoredLinkage(id);
                l.sn = sn;
                l.routePos = count;
                l.action = flag;
                l.time1 = time1;
                l.time2 = time2;
                l.week = week & 0x7f;
                linkages.put(id, l);
                result = OK;
            }
        }
        // result, the sn in 8 bytes, ',', count, ',', flag
        byte[] out = new byte[13];
        out[0] = result;
        byte[] name = sn.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(name, 0, out, 1, Math.min(8, name.length));
        out[9] = ',';
        out[10] = count;
        out[11] = ',';
        out[12] = flag;
        session.send((char) 0x1029, out);
    }

    /** The older form "sn,id": the linkage of that trigger is (re)set -> 0x1023 with the result. */
    private void setLinkageOld(Relay.Session session, char cmd, byte[] payload) throws Exception {
        String[] fields = new String(payload, StandardCharsets.ISO_8859_1).split(",");
        int id = fields.length > 1 ? ScenePaths.parse(fields[1], -1) : -1;
        byte result;
        synchronized (this) {
            if (id < 1 || !linkages.containsKey(id) && linkages.size() >= CAPACITY) {
                result = REFUSED;
            } else {
                StoredLinkage l = linkages.containsKey(id) ? linkages.get(id) : new StoredLinkage(id);
                l.sn = fields[0];
                linkages.put(id, l);
                result = OK;
            }
        }
        session.send((char) 0x1023, new byte[] { result });
    }

    /** "id": the linkage is deleted -> 0x1030 "result,id,". */
    private void deleteLinkage(Relay.Session session, char cmd, byte[] payload) throws Exception {
        int id = ScenePaths.parse(new String(payload, StandardCharsets.ISO_8859_1), -1);
        byte result;
        synchronized (this) {
            result = linkages.remove(id) != null ? OK : REFUSED;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(result);
        out.write((',' + String.valueOf(id) + ',').getBytes(StandardCharsets.ISO_8859_1));
        session.send((char) 0x1030, out.toByteArray());
    }

    /** "sn,pos,ids" (pos a raw byte): the key now runs those scenes, all held here -> 0x1114 "result,sn,pos". */
    private void linkBoard(Relay.Session session, char cmd, byte[] payload) throws Exception {
        int comma = indexOf(payload, 0);
        String sn = new String(payload, 0, comma, StandardCharsets.ISO_8859_1);
        int pos = payload[comma + 1];
        String ids = new String(payload, comma + 3, payload.length - comma - 3, StandardCharsets.ISO_8859_1);
        byte result = OK;
        synchronized (this) {
            for (String id : ids.split(",")) {
                if (!scenes.containsKey(ScenePaths.parse(id, -1))) {
                    result = UNKNOWN;
                }
            }
            if (result == OK) {
                boards.put(sn.toUpperCase(Locale.US) + "#" + pos, ids);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(result);
        out.write((',' + sn + ',').getBytes(StandardCharsets.ISO_8859_1));
        out.write('0' + pos);
        session.send((char) 0x1114, out.toByteArray());
    }

    private static byte[] reply(String text, byte result) {
        byte[] head = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] out = new byte[head.length + 1];
        System.arraycopy(head, 0, out, 0, head.length);
        out[head.length] = result;
        return out;
    }

    private static int indexOf(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == ',') {
                return i;
            }
        }
        return data.length;
    }
}
