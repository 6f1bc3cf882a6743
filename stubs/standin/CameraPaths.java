// Stand-in app server paths for ipc: the family's cameras are devices of RoomPaths (types 225/226, listed and
// deleted there); here each gets a running camera (IpCamera), and sxt_get_ipdk tells the app where a camera
// of the user's family is: its address inside the home and outside (both this machine), dk1 its video port
// and dk2 its control port (the ones the camera last reported, whether it is on the network now or not).
package standin;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class CameraPaths {

    private final AppServer server;

    public CameraPaths(AppServer server) {
        this.server = server;
        IpCamera.stopAll(); // the cameras of the previous run's records
        server.path("sxt_get_ipdk", this::address);
    }

    /** A camera of the family, listed in the room (0: none) under that name, and switched on. */
    public IpCamera addCamera(int familyId, int roomId, String sn, String name) throws IOException {
        server.part(RoomPaths.class).addDevice(familyId, roomId, sn, name);
        return IpCamera.start(sn);
    }

    private JSONObject address(Map<String, String> form) throws Exception {
        String sn = form.get("sn") == null ? "" : form.get("sn").trim();
        int userId;
        try {
            userId = Integer.parseInt(form.get("user_id").trim());
        } catch (RuntimeException e) {
            userId = 0;
        }
        RoomPaths rooms = server.part(RoomPaths.class);
        RoomPaths.Device device = rooms.device(sn);
        if (device == null || !device.registered || device.familyId != rooms.familyOf(userId)) {
            return AppServer.status(0); // not a camera of this user's family
        }
        IpCamera camera = IpCamera.bySerial(sn);
        if (camera == null) {
            return AppServer.status(-1); // the camera never reported its address
        }
        return AppServer.status(1).put("ip_inside", AccountPaths.HOST).put("ip_outside", AccountPaths.HOST)
                .put("dk1", camera.videoPort()).put("dk2", camera.controlPort());
    }
}
