// Stand-in app server paths for hc (outdoor cameras): a family's cameras (family_cameras), the one used last
// (get_recent_camera_info), adding, editing and deleting them (add_update_camera, delete_camera) and the channel
// count a log-in found (update_channel_nums), in memory. Camera addresses are on this machine (127.0.0.1); the
// stand-in camera SDK's registry (com.hikvision.netsdk.StandInCamera) holds the devices themselves.
package standin;

import com.hikvision.netsdk.StandInCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutdoorCameraPaths {

    public static final String HOST = "127.0.0.1";

    /** A camera saved for a family, as the app's forms send it. */
    public static final class Camera {
        public final int id;
        public final int familyId;
        public String name;
        public int type = 1;
        public String ip;
        public int port;
        public String loginName;
        public String loginPwd;
        public int channelNums;
        public int frameFlag;
        /** When it was last saved or logged in to (the recent camera is the family's latest). */
        long touched;

        Camera(int id, int familyId) {
            this.id = id;
            this.familyId = familyId;
        }

        JSONObject toJson() throws Exception {
            JSONArray channels = new JSONArray();
            for (int i = 0; i < channelNums; i++) {
                channels.put(new JSONObject().put("id", id * 100 + i + 1).put("channel_no", i + 1)
                        .put("name", "Channel " + (i + 1)));
            }
            return new JSONObject().put("id", id).put("name", name).put("type", type).put("ip", ip).put("port", port)
                    .put("loginName", loginName).put("loginPwd", loginPwd).put("channelNums", channelNums)
                    .put("frameFlag", frameFlag).put("channels", channels);
        }
    }

    private final AppServer server;
    private final List<Camera> cameras = new ArrayList<Camera>();
    private int nextId = 1;
    private long clock;

    public OutdoorCameraPaths(AppServer server) {
        this.server = server;
        // the devices on the network go with the server's data (a new test starts with none)
        StandInCamera.clear();
        server.path("family_cameras", form -> {
            int familyId = familyOf(form);
            if (familyId < 0) {
                return AppServer.status(0).put("info", "no such user");
            }
            JSONArray lists = new JSONArray();
            for (Camera camera : cameras(familyId)) {
                lists.put(camera.toJson());
            }
            return AppServer.status(1).put("lists", lists);
        });
        server.path("get_recent_camera_info", form -> {
            int familyId = familyOf(form);
            Camera recent = null;
            for (Camera camera : cameras(familyId)) {
                if (recent == null || camera.touched > recent.touched) {
                    recent = camera;
                }
            }
            if (recent == null) {
                return AppServer.status(0).put("info", "no camera added");
            }
            return recent.toJson().put("status", 1);
        });
        server.path("update_channel_nums", form -> {
            Camera camera = owned(form);
            if (camera == null) {
                return AppServer.status(0).put("info", "no such camera");
            }
            synchronized (this) {
                camera.channelNums = Integer.parseInt(form.get("channelNums"));
                camera.touched = ++clock;
            }
            return AppServer.status(1);
        });
        server.path("add_update_camera", form -> {
            int familyId = familyOf(form);
            if (familyId < 0) {
                return AppServer.status(0).put("info", "no such user");
            }
            Camera camera;
            if (form.containsKey("id")) {
                camera = owned(form);
                if (camera == null) {
                    return AppServer.status(0).put("info", "no such camera");
                }
            } else {
                synchronized (this) {
                    camera = new Camera(nextId++, familyId);
                    cameras.add(camera);
                }
            }
            synchronized (this) {
                camera.name = form.get("name");
                camera.type = Integer.parseInt(form.get("type"));
                camera.ip = form.get("ip");
                camera.port = Integer.parseInt(form.get("port"));
                camera.loginName = form.get("login_name");
                camera.loginPwd = form.get("login_pwd");
                camera.channelNums = Integer.parseInt(form.get("channel_nums"));
                camera.frameFlag = Integer.parseInt(form.get("frame_flag"));
                camera.touched = ++clock;
            }
            return AppServer.status(1).put("id", camera.id);
        });
        server.path("delete_camera", form -> {
            Camera camera = owned(form);
            if (camera == null) {
                return AppServer.status(0).put("info", "no such camera");
            }
            synchronized (this) {
                cameras.remove(camera);
            }
            return AppServer.status(1);
        });
    }

    /**
     * A camera on this machine's network (at HOST and the given port, with its user, password and channels) that
     * the family has saved: the app server lists it and the stand-in SDK lets that user log in to it.
     */
    public synchronized Camera addCamera(int familyId, String name, int port, String user, String password,
            int channels) {
        StandInCamera.add(HOST, port, user, password, channels);
        Camera camera = new Camera(nextId++, familyId);
        camera.name = name;
        camera.ip = HOST;
        camera.port = port;
        camera.loginName = user;
        camera.loginPwd = password;
        camera.channelNums = channels;
        camera.touched = ++clock;
        cameras.add(camera);
        return camera;
    }

    /** The family's cameras, oldest first. */
    public synchronized List<Camera> cameras(int familyId) {
        List<Camera> found = new ArrayList<Camera>();
        for (Camera camera : cameras) {
            if (camera.familyId == familyId) {
                found.add(camera);
            }
        }
        return found;
    }

    public synchronized Camera camera(int id) {
        for (Camera camera : cameras) {
            if (camera.id == id) {
                return camera;
            }
        }
        return null;
    }

    /** The family of the user the form names (user_id), or -1. */
    private int familyOf(Map<String, String> form) {
        AccountPaths.User user;
        try {
            user = server.part(AccountPaths.class).user(Integer.parseInt(form.get("user_id")));
        } catch (NumberFormatException e) {
            return -1;
        }
        return user == null ? -1 : user.familyId;
    }

    /** The camera the form names (id), when it belongs to the family of the form's user; else null. */
    private Camera owned(Map<String, String> form) {
        int familyId = familyOf(form);
        Camera camera;
        try {
            camera = camera(Integer.parseInt(form.get("id")));
        } catch (NumberFormatException e) {
            return null;
        }
        return camera != null && familyId >= 0 && camera.familyId == familyId ? camera : null;
    }
}
