// Stand-in app server paths for router: the cloud's firmware release list (get_cc_verrsion), the newest
// firmware version published for each control centre serial number.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RouterPaths {

    /** The newest firmware version published for each control centre serial number. */
    public final Map<String, String> releases = new ConcurrentHashMap<String, String>();

    public RouterPaths(AppServer server) {
        server.path("get_cc_verrsion", form -> {
            String version = releases.get(String.valueOf(form.get("router_serialNumber")));
            if (version == null) {
                return AppServer.status(0).put("info", "no firmware published for this serial number");
            }
            return AppServer.status(1).put("s_version", version);
        });
    }

    /** A firmware release comes out for the control centre with this serial number. */
    public void publish(String serial, String version) {
        releases.put(serial, version);
    }
}
