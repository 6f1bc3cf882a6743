// Stand-in app server paths for account: users, families, control centres (by serial number) and their
// binding, the SMS codes the server sends, and the installer's test records; all in memory.
package standin;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountPaths {

    /** Permission (power) of a family's owner, of a member that joined, and of an installer. */
    public static final int OWNER = 31, MEMBER = 0, INSTALLER = 32;
    /** Where the app finds the relay and the control centre: this machine. */
    public static final String HOST = "127.0.0.1";

    public static final class User {
        public final int id;
        public final String name;
        public String md5;
        public String phone;
        public int familyId;
        public int power;
        public String email = "", notes = "", headIco = "";
        /** 0 unset; the age in years, 0 unset; the user refuses to be authorised to others (notbeauth). */
        public int gender, age;
        public boolean notBeAuth;

        User(int id, String name, String md5, String phone) {
            this.id = id;
            this.name = name;
            this.md5 = md5;
            this.phone = phone;
        }
    }

    public static final class Family {
        public final int id;
        public String name;
        public String sn;
        public final int ownerId;

        Family(int id, String name, String sn, int ownerId) {
            this.id = id;
            this.name = name;
            this.sn = sn;
            this.ownerId = ownerId;
        }
    }

    /** An installer's test of one control centre. */
    public static final class Test {
        public final int id;
        public final int userId;
        public final String sn;
        public int status;
        public String notes = "";
        public String updateTime;

        Test(int id, int userId, String sn) {
            this.id = id;
            this.userId = userId;
            this.sn = sn;
            touch();
        }

        void touch() {
            updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    /** A text message the server sent. */
    public static final class Sms {
        public final String phone, text, code;

        Sms(String phone, String text, String code) {
            this.phone = phone;
            this.text = text;
            this.code = code;
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Family> families = new LinkedHashMap<Integer, Family>();
    /** Control centres made (serial number, upper case) and the family each is bound to (0: none). */
    private final Map<String, Integer> centres = new LinkedHashMap<String, Integer>();
    private final List<Test> tests = new ArrayList<Test>();
    /** The code last sent to each phone number. */
    private final Map<String, String> codes = new LinkedHashMap<String, String>();
    public final List<Sms> sent = new ArrayList<Sms>();
    private final Random random = new Random();
    private int nextUser = 1001, nextFamily = 501, nextTest = 1;

    public AccountPaths(AppServer server) {
        server.path("verify_user_pass_info", this::login);
        server.path("app_send_phone_number", this::sendRegisterCode);
        server.path("app_set_userinfo", this::register);
        server.path("forget_password", this::sendForgetCode);
        server.path("forget_pwd_checkcode", this::checkForgetCode);
        server.path("checkcode_updatepwd", this::resetPassword);
        server.path("app_get_familyid_by_ccsn_userid", this::bindCentre);
        server.path("appv2_checkphone_familyid", this::sendJoinCode);
        server.path("appv2_set_userfamily", this::joinFamily);
        server.path("app_unbind_family_request", this::sendUnbindCode);
        server.path("app_unbind_family_do", this::unbind);
        server.path("app_uc_unfamily", this::leaveFamily);
        server.path("check_hasbind_by_ccsn", this::startTest);
        server.path("get_testrecord_by_userid", this::listTests);
        server.path("set_test_status", this::setTestStatus);
        server.path("set_test_notes", this::setTestNotes);
    }

    // ---- for tests and other parts

    public synchronized User addUser(String name, String password, String phone) {
        User user = new User(nextUser++, name, md5(password), phone);
        users.put(user.id, user);
        return user;
    }

    /** A control centre that left the factory: it can be bound by its serial number. */
    public synchronized void addCentre(String sn) {
        centres.put(sn.toUpperCase(Locale.US), 0);
    }

    /** Binds a (new) control centre to the user, who becomes the owner of a new family; returns it. */
    public synchronized Family bind(User user, String sn) {
        addCentre(sn);
        return newFamily(user, sn.toUpperCase(Locale.US));
    }

    /** The user joins the family as a member (what appv2_set_userfamily does after the owner's code). */
    public synchronized void join(User user, Family family) {
        user.familyId = family.id;
        user.power = MEMBER;
    }

    public synchronized User user(String name) {
        for (User user : users.values()) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized Family family(int id) {
        return families.get(id);
    }

    /** The family the control centre is bound to, or null. */
    public synchronized Family familyOf(String sn) {
        Integer id = centres.get(sn.toUpperCase(Locale.US));
        return id == null ? null : families.get(id);
    }

    /** The members of a family, the owner first. */
    public synchronized List<User> members(int familyId) {
        List<User> found = new ArrayList<User>();
        for (User user : users.values()) {
            if (familyId > 0 && user.familyId == familyId) {
                found.add(user);
            }
        }
        return found;
    }

    /** The code last sent to the phone number, or null. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Test> tests(int userId) {
        List<Test> found = new ArrayList<Test>();
        for (Test test : tests) {
            if (test.userId == userId) {
                found.add(test);
            }
        }
        return found;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the paths

    synchronized JSONObject login(Map<String, String> form) throws Exception {
        User user = user(form.get("username"));
        if (user == null || !user.md5.equalsIgnoreCase(value(form, "password"))) {
            return AppServer.status(0);
        }
        Family family = families.get(user.familyId);
        JSONObject reply = AppServer.status(1)
                .put("user_id", user.id)
                .put("username", user.name)
                .put("family_id", family == null ? "" : String.valueOf(family.id))
                .put("family_name", family == null ? "" : family.name)
                .put("head_ico", user.headIco)
                .put("gender", user.gender == 0 ? "" : String.valueOf(user.gender))
                .put("age", user.age == 0 ? "" : String.valueOf(user.age))
                .put("phone_number", user.phone)
                .put("email", user.email)
                .put("notes", user.notes)
                .put("power", user.power)
                .put("granted", 0)
                .put("notbeauth", user.notBeAuth ? 1 : 0)
                .put("sn", family == null || family.sn == null ? "" : family.sn)
                .put("ip_addr", family == null ? "" : HOST);
        if (family != null || user.power == INSTALLER) {
            reply.put("server_ip", HOST).put("parse_ip", HOST);
        }
        return reply;
    }

    synchronized JSONObject sendRegisterCode(Map<String, String> form) {
        String phone = value(form, "phone_number");
        if (!phone.matches("\\d{11}")) {
            return AppServer.status(-1);
        }
        if (userByPhone(phone) != null) {
            return AppServer.status(-2);
        }
        send(phone);
        return AppServer.status(1);
    }

    synchronized JSONObject register(Map<String, String> form) {
        String phone = value(form, "phone_number");
        String name = value(form, "username");
        if (name.isEmpty() || value(form, "password").isEmpty()) {
            return AppServer.status(-1);
        }
        if (user(name) != null) {
            return AppServer.status(-2);
        }
        if (!takeCode(phone, value(form, "code"))) {
            return AppServer.status(-4);
        }
        User user = new User(nextUser++, name, value(form, "password"), phone);
        users.put(user.id, user);
        return AppServer.status(1);
    }

    synchronized JSONObject sendForgetCode(Map<String, String> form) throws Exception {
        User user = user(value(form, "username"));
        if (user == null) {
            return AppServer.status(-2);
        }
        send(user.phone);
        return AppServer.status(1).put("pnumber", user.phone);
    }

    synchronized JSONObject checkForgetCode(Map<String, String> form) {
        String code = codes.get(value(form, "pnumber"));
        return AppServer.status(code != null && code.equals(value(form, "code")) ? 1 : -2);
    }

    synchronized JSONObject resetPassword(Map<String, String> form) {
        String phone = value(form, "pnumber");
        User user = userByPhone(phone);
        if (user == null || value(form, "password").isEmpty()) {
            return AppServer.status(-1);
        }
        if (!takeCode(phone, value(form, "code"))) {
            return AppServer.status(-2);
        }
        user.md5 = value(form, "password");
        return AppServer.status(1);
    }

    synchronized JSONObject bindCentre(Map<String, String> form) throws Exception {
        User user = user(number(form, "user_id"));
        String sn = value(form, "sn").toUpperCase(Locale.US);
        if (user == null) {
            return AppServer.status(-1);
        }
        Integer bound = centres.get(sn);
        if (bound == null) {
            return AppServer.status(0);
        }
        if (bound > 0) {
            // bound already: the user may join that family (the next step)
            return AppServer.status(-2).put("family_id", String.valueOf(bound));
        }
        return place(AppServer.status(1), newFamily(user, sn));
    }

    synchronized JSONObject sendJoinCode(Map<String, String> form) {
        String phone = value(form, "phone_number");
        User parent = userByPhone(phone);
        if (parent == null || parent.familyId <= 0 || parent.familyId != number(form, "family_id")) {
            return AppServer.status(0);
        }
        send(phone);
        return AppServer.status(1);
    }

    synchronized JSONObject joinFamily(Map<String, String> form) throws Exception {
        User user = user(number(form, "user_id"));
        Family family = families.get(number(form, "family_id"));
        String phone = value(form, "phone_number");
        User parent = userByPhone(phone);
        if (user == null || family == null || parent == null || parent.familyId != family.id) {
            return AppServer.status(-1);
        }
        if (!takeCode(phone, value(form, "code"))) {
            return AppServer.status(-2);
        }
        user.familyId = family.id;
        user.power = MEMBER;
        return place(AppServer.status(1), family);
    }

    synchronized JSONObject sendUnbindCode(Map<String, String> form) {
        Family family = families.get(number(form, "family_id"));
        if (family == null || family.sn == null || !family.sn.equalsIgnoreCase(value(form, "sn"))) {
            return AppServer.status(0);
        }
        send(users.get(family.ownerId).phone);
        return AppServer.status(1);
    }

    synchronized JSONObject unbind(Map<String, String> form) {
        Family family = families.get(number(form, "family_id"));
        if (family == null || family.sn == null || !family.sn.equalsIgnoreCase(value(form, "sn"))) {
            return AppServer.status(-1);
        }
        if (!takeCode(users.get(family.ownerId).phone, value(form, "code"))) {
            return AppServer.status(-2);
        }
        centres.put(family.sn, 0);
        family.sn = null;
        return AppServer.status(1);
    }

    synchronized JSONObject leaveFamily(Map<String, String> form) {
        User user = user(number(form, "user_id"));
        if (user == null || user.familyId <= 0 || user.power == OWNER) {
            return AppServer.status(0);
        }
        user.familyId = 0;
        user.power = MEMBER;
        return AppServer.status(1);
    }

    synchronized JSONObject startTest(Map<String, String> form) throws Exception {
        User user = user(number(form, "user_id"));
        String sn = value(form, "cc_sn").toUpperCase(Locale.US);
        if (user == null || user.power != INSTALLER) {
            return AppServer.status(-1);
        }
        Integer bound = centres.get(sn);
        if (bound == null) {
            return AppServer.status(-2);
        }
        if (bound > 0) {
            return AppServer.status(-3);
        }
        Test test = test(user.id, sn);
        if (test == null) {
            test = new Test(nextTest++, user.id, sn);
            tests.add(test);
        }
        return AppServer.status(1).put("id", test.id).put("server_ip", HOST).put("parse_ip", HOST);
    }

    synchronized JSONObject listTests(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        for (Test test : tests(number(form, "user_id"))) {
            list.put(new JSONObject().put("id", test.id).put("cc_sn", test.sn).put("status", test.status)
                    .put("update_time", test.updateTime).put("notes", test.notes));
        }
        return AppServer.status(1).put("list", list);
    }

    synchronized JSONObject setTestStatus(Map<String, String> form) {
        Test test = test(number(form, "user_id"), value(form, "cc_sn"));
        if (test == null) {
            return AppServer.status(-2);
        }
        test.status = number(form, "status");
        test.touch();
        return AppServer.status(1);
    }

    synchronized JSONObject setTestNotes(Map<String, String> form) {
        Test test = test(number(form, "user_id"), value(form, "cc_sn"));
        if (test == null) {
            return AppServer.status(-2);
        }
        test.notes = value(form, "notes");
        test.touch();
        return AppServer.status(1);
    }

    // ---- inside

    private Family newFamily(User owner, String sn) {
        Family family = new Family(nextFamily++, owner.name + "'s home", sn, owner.id);
        families.put(family.id, family);
        centres.put(sn, family.id);
        owner.familyId = family.id;
        owner.power = OWNER;
        return family;
    }

    private static JSONObject place(JSONObject reply, Family family) throws Exception {
        return reply.put("family_id", family.id).put("family_name", family.name).put("ip_addr", HOST)
                .put("server_ip", HOST).put("parse_ip", HOST);
    }

    private Test test(int userId, String sn) {
        for (Test test : tests) {
            if (test.userId == userId && test.sn.equalsIgnoreCase(sn)) {
                return test;
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** Sends a new six-digit code to the phone (an SMS the test delivers to the app as the phone would); returns it. */
    public synchronized String send(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        sent.add(new Sms(phone, "Your verification code is " + code + ", valid for 10 minutes.", code));
        return code;
    }

    /** A code is good once: the one sent last to that phone. */
    public synchronized boolean takeCode(String phone, String code) {
        String sentCode = codes.get(phone);
        if (sentCode == null || !sentCode.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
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
