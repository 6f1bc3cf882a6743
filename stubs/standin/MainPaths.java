// Stand-in app server paths for main: the user centre (profile fields, avatar upload, phone number, password),
// authorising other accounts and switching to those that authorised me, family members, the family's roles
// with their modules and per-device powers, the password check of the gesture lock, feedback and the latest
// app version; all in memory, on the users and families of AccountPaths.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps an in-memory record of grants between accounts, family roles with their modules and
 * per-module powers, feedback and uploaded files, and answers app requests against the users and
 * families held by AccountPaths. The constructor registers each handler with the AppServer under a
 * path name. A handler reads its form through value (absent fields become an empty string) and
 * number (absent or non-numeric fields become -1), changes the shared maps and returns an
 * AppServer.status code, sometimes with extra fields. Power ids are module * 100 + n, and
 * powerControl reduces a user's roles to the numbers 1..4 for one module.
 */
public class MainPaths {

    /** A role of a family: its modules, and per module the powers it holds (power id to its window). */
    public static final class Role {
        public final int id, familyId;
        public String name;
        public final Set<Integer> models = new LinkedHashSet<Integer>();
        public final Map<Integer, Map<Integer, JSONObject>> powers = new LinkedHashMap<Integer, Map<Integer, JSONObject>>();

        Role(int id, int familyId, String name) {
            this.id = id;
            this.familyId = familyId;
            this.name = name;
        }
    }

    /** A feedback text sent by a user. */
    public static final class Feedback {
        public final int userId;
        public final String text;

        Feedback(int userId, String text) {
            this.userId = userId;
            this.text = text;
        }
    }

    /** The modules of the app a role can be given (id, name), as the server lists them. */
    public static final String[][] MODELS = { { "1", "Rooms" }, { "2", "Scenes" }, { "3", "Appliances" },
            { "4", "Outlets" }, { "5", "Switches" }, { "6", "Security" }, { "7", "Cameras" }, { "8", "Curtains" },
            { "9", "Linkage" }, { "10", "File sharing" }, { "28", "Family administration" } };
    /** The powers of each module (id = module * 100 + n); in family administration (28): see the members, manage
     * roles, rename a role, delete a role. */
    public static final String[] POWERS = { "View", "Operate", "Rename", "Delete" };

    private final AppServer server;
    private final AccountPaths accounts;
    /** Who authorised whom: granter id to the ids of the accounts that may control the granter's home. */
    public final Map<Integer, Set<Integer>> grants = new LinkedHashMap<Integer, Set<Integer>>();
    public final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
    /** The roles of each user. */
    public final Map<Integer, Set<Integer>> userRoles = new LinkedHashMap<Integer, Set<Integer>>();
    public final List<Feedback> feedbacks = new ArrayList<Feedback>();
    /** The uploaded avatars and the app packages, by file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** The latest app version the server offers (0: none) and its package. */
    public int latestVersion;
    public String latestName = "";
    private int nextRole = 1, nextFile = 1;

    public MainPaths(AppServer server) {
        this.server = server;
        this.accounts = server.part(AccountPaths.class);
        server.path("app_update_userinfo", this::updateUserInfo);
        server.path("app_upload_img", this::uploadImage);
        server.path("app_update_phone", this::sendPhoneCode);
        server.path("app_update_phone_do", this::changePhone);
        server.path("app_update_userpwd", this::changePassword);
        server.path("checkuserpwd", this::checkPassword);
        server.path("set_canbeauth_tome", this::setCanBeAuth);
        server.path("get_meauth_list", this::grantedList);
        server.path("set_auth_to_other", this::grant);
        server.path("delete_meauth", this::revoke);
        server.path("get_authme_list", this::grantersList);
        server.path("delete_authmelist", this::dropGranters);
        server.path("app_get_family_userlist", this::familyUsers);
        server.path("app_del_family_user", this::deleteFamilyUser);
        server.path("pc_get_rolelist", this::roleList);
        server.path("pc_create_role", this::createRole);
        server.path("pc_update_role", this::renameRole);
        server.path("pc_delete_role", this::deleteRole);
        server.path("pc_delete_role_determine", this::forceDeleteRole);
        server.path("pc_get_rolelist_byuserid", this::userRoleList);
        server.path("pc_set_user_rolelist", this::setUserRoles);
        server.path("pc_get_modellist", this::modelList);
        server.path("pc_set_role_modellist", this::setRoleModels);
        server.path("pc_get_model_power", this::powerList);
        server.path("pc_set_role_powerlist", this::setRolePowers);
        server.path("app_feedback", this::feedback);
        server.path("get_latest_app_info_flag", this::latestApp);
    }

    // ---- for tests

    /** Offers a newer app version: its number and the bytes of its package. */
    public synchronized void offerVersion(int version, String name, byte[] apk) {
        latestVersion = version;
        latestName = name;
        files.put("app-" + version + ".apk", apk);
    }

    public synchronized Role addRole(int familyId, String name) {
        Role role = new Role(nextRole++, familyId, name);
        roles.put(role.id, role);
        return role;
    }

    public synchronized Set<Integer> rolesOf(int userId) {
        Set<Integer> found = userRoles.get(userId);
        if (found == null) {
            found = new LinkedHashSet<Integer>();
            userRoles.put(userId, found);
        }
        return found;
    }

    public synchronized Set<Integer> grantedBy(int userId) {
        Set<Integer> found = grants.get(userId);
        if (found == null) {
            found = new LinkedHashSet<Integer>();
            grants.put(userId, found);
        }
        return found;
    }

    // ---- user centre

    synchronized JSONObject updateUserInfo(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "id"));
        if (user == null) {
            return AppServer.status(0);
        }
        if (form.containsKey("gender")) {
            user.gender = number(form, "gender");
        }
        if (form.containsKey("age")) {
            int age = number(form, "age");
            if (age < 0) {
                return AppServer.status(0);
            }
            user.age = age;
        }
        if (form.containsKey("email")) {
            user.email = value(form, "email");
        }
        if (form.containsKey("notes")) {
            user.notes = value(form, "notes");
        }
        if (form.containsKey("family_name")) {
            AccountPaths.Family family = accounts.family(user.familyId);
            if (family == null || family.ownerId != user.id) {
                return AppServer.status(0);
            }
            family.name = value(form, "family_name");
        }
        return AppServer.status(1);
    }

    synchronized JSONObject uploadImage(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "id"));
        byte[] image = form.containsKey("upload_img") ? server.upload("upload_img") : null;
        if (user == null || image == null || image.length == 0) {
            return AppServer.status(0);
        }
        String suffix = value(form, "suffix");
        String name = "head_" + user.id + "_" + (nextFile++) + (suffix.startsWith(".") ? suffix : ".png");
        files.put(name, image);
        user.headIco = server.file(name, image, "image/png");
        return AppServer.status(1).put("url", user.headIco);
    }

    synchronized JSONObject sendPhoneCode(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        String oldPhone = value(form, "old_phone_number");
        String newPhone = value(form, "new_phone_number");
        if (user == null || !oldPhone.equals(user.phone)) {
            return AppServer.status(-2);
        }
        if (!newPhone.matches("\\d{11}")) {
            return AppServer.status(-1);
        }
        if (accounts.userByPhone(newPhone) != null) {
            return AppServer.status(-6);
        }
        accounts.send(newPhone);
        return AppServer.status(1);
    }

    synchronized JSONObject changePhone(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        String newPhone = value(form, "new_phone_number");
        if (user == null || !value(form, "old_phone_number").equals(user.phone)) {
            return AppServer.status(-2);
        }
        if (!user.md5.equalsIgnoreCase(value(form, "password"))) {
            return AppServer.status(-5);
        }
        if (accounts.userByPhone(newPhone) != null) {
            return AppServer.status(-6);
        }
        if (!accounts.takeCode(newPhone, value(form, "code"))) {
            return AppServer.status(-4);
        }
        user.phone = newPhone;
        return AppServer.status(1);
    }

    synchronized JSONObject changePassword(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "id"));
        if (user == null) {
            return AppServer.status(0);
        }
        if (!user.md5.equalsIgnoreCase(value(form, "old_password"))) {
            return AppServer.status(-2);
        }
        if (value(form, "password").isEmpty()) {
            return AppServer.status(0);
        }
        user.md5 = value(form, "password");
        return AppServer.status(1);
    }

    synchronized JSONObject checkPassword(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        return AppServer.status(user != null && user.md5.equalsIgnoreCase(value(form, "password")) ? 1 : 0);
    }

    synchronized JSONObject feedback(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        String text = value(form, "feedback");
        if (user == null || text.isEmpty()) {
            return AppServer.status(0);
        }
        feedbacks.add(new Feedback(user.id, text));
        return AppServer.status(1);
    }

    synchronized JSONObject latestApp(Map<String, String> form) throws Exception {
        if (latestVersion <= 0) {
            return AppServer.status(0);
        }
        String name = "app-" + latestVersion + ".apk";
        return AppServer.status(1).put("ver_number", latestVersion).put("ver_name", latestName)
                .put("ver_path", server.file(name, files.get(name), "application/vnd.android.package-archive"));
    }

    // ---- authorising others, and the accounts that authorised me

    synchronized JSONObject setCanBeAuth(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (user == null) {
            return AppServer.status(0);
        }
        user.notBeAuth = "1".equals(value(form, "notbeauth"));
        return AppServer.status(1);
    }

    synchronized JSONObject grantedList(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (user == null) {
            return AppServer.status(0);
        }
        JSONArray list = new JSONArray();
        for (int id : grantedBy(user.id)) {
            AccountPaths.User other = accounts.user(id);
            list.put(new JSONObject().put("id", other.id).put("username", other.name)
                    .put("head_ico", other.headIco).put("notes", other.notes));
        }
        return AppServer.status(1).put("authlist", list);
    }

    synchronized JSONObject grant(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        AccountPaths.User other = accounts.user(value(form, "username"));
        if (user == null || user.familyId <= 0) {
            return AppServer.status(-1);
        }
        if (other == null) {
            return AppServer.status(-2);
        }
        if (other.familyId == user.familyId) {
            return AppServer.status(-3);
        }
        if (other.power == AccountPaths.INSTALLER) {
            return AppServer.status(-4);
        }
        if (other.notBeAuth) {
            return AppServer.status(-6);
        }
        grantedBy(user.id).add(other.id);
        return AppServer.status(1).put("user_id", other.id).put("head_ico", other.headIco).put("notes", other.notes);
    }

    synchronized JSONObject revoke(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (user == null || !grantedBy(user.id).remove(number(form, "userid_target"))) {
            return AppServer.status(-1);
        }
        return AppServer.status(1);
    }

    /** The accounts that authorised the user, each with what the app needs to log in as it. */
    synchronized JSONObject grantersList(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (user == null) {
            return AppServer.status(0);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Set<Integer>> grant : grants.entrySet()) {
            AccountPaths.User granter = accounts.user(grant.getKey());
            if (!grant.getValue().contains(user.id) || granter == null) {
                continue;
            }
            AccountPaths.Family family = accounts.family(granter.familyId);
            list.put(new JSONObject().put("user_id", granter.id).put("username", granter.name)
                    .put("password", granter.md5).put("power", granter.power).put("phone_number", granter.phone)
                    .put("family_id", granter.familyId).put("family_name", family == null ? "" : family.name)
                    .put("sn", family == null || family.sn == null ? "" : family.sn)
                    .put("ip_addr", family == null ? "" : AccountPaths.HOST)
                    .put("server_ip", AccountPaths.HOST).put("parse_ip", AccountPaths.HOST)
                    .put("head_ico", granter.headIco).put("email", granter.email).put("notes", granter.notes)
                    .put("age", granter.age).put("gender", granter.gender));
        }
        return AppServer.status(1).put("authlist", list);
    }

    synchronized JSONObject dropGranters(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (user == null) {
            return AppServer.status(-1);
        }
        JSONArray ids = new JSONArray(value(form, "userid_f_json"));
        int dropped = 0;
        for (int i = 0; i < ids.length(); i++) {
            Object item = ids.get(i);
            int granter = item instanceof JSONObject ? firstInt((JSONObject) item) : Integer.parseInt(String.valueOf(item));
            if (grantedBy(granter).remove(user.id)) {
                dropped++;
            }
        }
        return AppServer.status(dropped > 0 ? 1 : -1);
    }

    // ---- family members

    synchronized JSONObject familyUsers(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        int familyId = number(form, "family_id");
        if (user == null || familyId <= 0 || user.familyId != familyId) {
            return AppServer.status(-1);
        }
        JSONArray list = new JSONArray();
        for (AccountPaths.User member : accounts.members(familyId)) {
            list.put(new JSONObject().put("id", member.id).put("username", member.name).put("head_ico", member.headIco));
        }
        return AppServer.status(1).put("power_control", powerControl(user, number(form, "model_id"))).put("userlist", list);
    }

    synchronized JSONObject deleteFamilyUser(Map<String, String> form) {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        AccountPaths.User member = accounts.user(value(form, "username"));
        AccountPaths.Family family = user == null ? null : accounts.family(user.familyId);
        if (family == null || family.id != number(form, "family_id")) {
            return AppServer.status(-1);
        }
        if (family.ownerId != user.id) {
            return AppServer.status(-2);
        }
        if (member == null || member.familyId != family.id || member.id == user.id) {
            return AppServer.status(-1);
        }
        member.familyId = 0;
        rolesOf(member.id).clear();
        return AppServer.status(1);
    }

    // ---- roles

    synchronized JSONObject roleList(Map<String, String> form) throws Exception {
        int familyId = number(form, "family_id");
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (accounts.family(familyId) == null || user == null || user.familyId != familyId) {
            return AppServer.status(-1);
        }
        return AppServer.status(1).put("power_control", powerControl(user, number(form, "model_id")))
                .put("rolelist", rolesJson(familyId));
    }

    synchronized JSONObject createRole(Map<String, String> form) throws Exception {
        int familyId = number(form, "family_id");
        String name = value(form, "name");
        if (accounts.family(familyId) == null || name.isEmpty() || roleNamed(familyId, name) != null) {
            return AppServer.status(-1);
        }
        return AppServer.status(1).put("role_id", addRole(familyId, name).id);
    }

    synchronized JSONObject renameRole(Map<String, String> form) {
        Role role = role(form);
        String name = value(form, "name");
        if (role == null || name.isEmpty()) {
            return AppServer.status(-1);
        }
        Role same = roleNamed(role.familyId, name);
        if (same != null && same != role) {
            return AppServer.status(-1);
        }
        role.name = name;
        return AppServer.status(1);
    }

    /** Deletes a role nobody holds; -2 when users hold it (the app then asks to force it). */
    synchronized JSONObject deleteRole(Map<String, String> form) {
        Role role = role(form);
        if (role == null) {
            return AppServer.status(-1);
        }
        for (Set<Integer> held : userRoles.values()) {
            if (held.contains(role.id)) {
                return AppServer.status(-2);
            }
        }
        roles.remove(role.id);
        return AppServer.status(1);
    }

    synchronized JSONObject forceDeleteRole(Map<String, String> form) {
        Role role = role(form);
        if (role == null) {
            return AppServer.status(-1);
        }
        for (Set<Integer> held : userRoles.values()) {
            held.remove(role.id);
        }
        roles.remove(role.id);
        return AppServer.status(1);
    }

    synchronized JSONObject userRoleList(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        int familyId = number(form, "family_id");
        if (user == null || accounts.family(familyId) == null) {
            return AppServer.status(-1);
        }
        JSONArray held = new JSONArray();
        for (int id : rolesOf(user.id)) {
            held.put(new JSONObject().put("role_id", id));
        }
        return AppServer.status(1).put("power_control", "").put("familyrolelist", rolesJson(familyId))
                .put("userrolelist", held);
    }

    synchronized JSONObject setUserRoles(Map<String, String> form) throws Exception {
        AccountPaths.User user = accounts.user(number(form, "user_id"));
        if (user == null) {
            return AppServer.status(-1);
        }
        JSONArray list = new JSONArray(value(form, "roles"));
        Set<Integer> chosen = new LinkedHashSet<Integer>();
        for (int i = 0; i < list.length(); i++) {
            Role role = roles.get(Integer.parseInt(list.getJSONObject(i).getString("role_id")));
            if (role == null || role.familyId != user.familyId) {
                return AppServer.status(-1);
            }
            chosen.add(role.id);
        }
        rolesOf(user.id).clear();
        rolesOf(user.id).addAll(chosen);
        return AppServer.status(1);
    }

    synchronized JSONObject modelList(Map<String, String> form) throws Exception {
        Role role = role(form);
        if (role == null) {
            return AppServer.status(-1);
        }
        JSONArray all = new JSONArray();
        JSONArray held = new JSONArray();
        for (String[] model : MODELS) {
            all.put(new JSONObject().put("id", Integer.parseInt(model[0])).put("name", model[1]));
        }
        for (int id : role.models) {
            held.put(new JSONObject().put("id", id));
        }
        return AppServer.status(1).put("power_control", "").put("modellist", all).put("rolemodellist", held);
    }

    synchronized JSONObject setRoleModels(Map<String, String> form) throws Exception {
        Role role = role(form);
        if (role == null) {
            return AppServer.status(-1);
        }
        JSONArray list = new JSONArray(value(form, "models"));
        Set<Integer> chosen = new LinkedHashSet<Integer>();
        for (int i = 0; i < list.length(); i++) {
            int id = Integer.parseInt(list.getJSONObject(i).getString("id"));
            if (modelName(id) == null) {
                return AppServer.status(-1);
            }
            chosen.add(id);
        }
        role.models.clear();
        role.models.addAll(chosen);
        return AppServer.status(1);
    }

    synchronized JSONObject powerList(Map<String, String> form) throws Exception {
        Role role = role(form);
        int model = number(form, "model_id");
        if (role == null || modelName(model) == null) {
            return AppServer.status(-1);
        }
        JSONArray all = new JSONArray();
        for (int n = 0; n < POWERS.length; n++) {
            all.put(new JSONObject().put("id", model * 100 + n + 1).put("power_name", modelName(model) + " " + POWERS[n]));
        }
        JSONArray held = new JSONArray();
        Map<Integer, JSONObject> powers = role.powers.get(model);
        if (powers != null) {
            for (JSONObject power : powers.values()) {
                held.put(power);
            }
        }
        return AppServer.status(1).put("power_control", "").put("syspowerlist", all).put("rolepowerlist", held);
    }

    synchronized JSONObject setRolePowers(Map<String, String> form) throws Exception {
        Role role = role(form);
        int model = number(form, "model_id");
        if (role == null || modelName(model) == null) {
            return AppServer.status(-1);
        }
        JSONArray list = new JSONArray(value(form, "powers"));
        Map<Integer, JSONObject> chosen = new LinkedHashMap<Integer, JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            int id = Integer.parseInt(item.getString("power_id"));
            if (id / 100 != model || id % 100 < 1 || id % 100 > POWERS.length) {
                return AppServer.status(-1);
            }
            chosen.put(id, new JSONObject().put("id", id).put("time1", item.optString("time1"))
                    .put("time2", item.optString("time2")).put("week", item.optString("week"))
                    .put("invalid", Integer.parseInt(item.optString("invalid", "0"))));
        }
        role.powers.put(model, chosen);
        return AppServer.status(1);
    }

    // ---- helpers

    /**
     * The powers (their numbers 1..4, comma separated) the user holds in the module: all for the family's
     * owner, else those of the user's roles that hold the module.
     */
    public synchronized String powerControl(AccountPaths.User user, int model) {
        Set<Integer> held = new java.util.TreeSet<Integer>();
        AccountPaths.Family family = accounts.family(user.familyId);
        for (int n = 1; n <= POWERS.length; n++) {
            if (family != null && family.ownerId == user.id) {
                held.add(n);
            }
        }
        for (int id : rolesOf(user.id)) {
            Role role = roles.get(id);
            Map<Integer, JSONObject> powers = role == null || !role.models.contains(model) ? null : role.powers.get(model);
            if (powers != null) {
                for (int power : powers.keySet()) {
                    held.add(power % 100);
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (int n : held) {
            text.append(text.length() == 0 ? "" : ",").append(n);
        }
        return text.toString();
    }


    private Role role(Map<String, String> form) {
        Role role = roles.get(number(form, "role_id"));
        if (role == null || (form.containsKey("family_id") && role.familyId != number(form, "family_id"))) {
            return null;
        }
        return role;
    }

    private Role roleNamed(int familyId, String name) {
        for (Role role : roles.values()) {
            if (role.familyId == familyId && role.name.equals(name)) {
                return role;
            }
        }
        return null;
    }

    private JSONArray rolesJson(int familyId) throws Exception {
        JSONArray list = new JSONArray();
        for (Role role : roles.values()) {
            if (role.familyId == familyId) {
                list.put(new JSONObject().put("id", role.id).put("name", role.name));
            }
        }
        return list;
    }

    private static String modelName(int id) {
        for (String[] model : MODELS) {
            if (Integer.parseInt(model[0]) == id) {
                return model[1];
            }
        }
        return null;
    }

    private static int firstInt(JSONObject item) throws Exception {
        return Integer.parseInt(String.valueOf(item.get(item.keys().next())));
    }

    private static String value(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    private static int number(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(value(form, name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
