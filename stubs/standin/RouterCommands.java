// Stand-in relay commands for the router part: the control centre's router as the app's router parcels
// (control/router/*Parcel, control/smarthome/RebootDeviceParcel) talk to it over the relay. The router state is
// held in memory: what a save command stores is what the next read returns, the admin login checks the stored
// name and password, factory reset brings back the defaults. Requests carry comma fields (flags as ASCII digits
// or, where the parcel writes them so, as raw bytes); set replies carry a raw result byte (0 = done); an empty
// list is answered with the single byte 0, as the list parsers read it.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RouterCommands {

    /** One device on the router's network. */
    public static class Client {
        public String name, mac, ip, connectTime;
        public int sessions;
        public float upRate, downRate, upFlow, downFlow;
    }

    /** One MAC filter rule. days[i] for Sun..Sat. */
    public static class MacRule {
        public boolean enabled, blocked;
        public String mac = "", comment = "", start = "00:00", end = "00:00";
        public boolean[] days = new boolean[7];
    }

    /** One wireless network (the router has six slots). */
    public static class Ssid {
        public String name = "", password = "";
        public int hide, isolation, encryption, algorithm;
        public long keyUpdateTime = 3600;
    }

    static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    static final int MAX_MAC_RULES = 32;

    // device (serial: the factory one; the router reports the control centre's, see serial())
    public String model = "CC-R1", serial = "CC00-0000-0000-0001", firmware = "1.0.3";
    /** The firmware the router can upgrade to (null: none newer is out). */
    public String availableFirmware;
    public boolean autoUpgrade;
    public final long bootTime = System.currentTimeMillis();
    /** The reboot types asked for, oldest first (1 control centre, 2 repeater, 3 all devices). */
    public final List<Integer> reboots = new ArrayList<Integer>();
    public int factoryResets;

    // admin account
    public String adminName, adminPassword;

    // WAN: mode 0 static, 1 DHCP, 2 PPPoE; each mode keeps its own settings
    public int wanMode;
    public int staticIpType, staticClone;
    public String staticIp, staticMask, staticGateway, staticDns, staticDns2, staticMac;
    public int dhcpIpType, dhcpClone;
    public String dhcpHost, dhcpMac;
    public String pppoeUser, pppoePassword, pppoeService, pppoeMac;
    public int pppoeConnectMode, pppoeIdle, pppoeHold, pppoeClone;
    /** The address the provider gives the WAN port in DHCP and PPPoE mode. */
    public String providerAddress = "100.64.0.2";

    // LAN
    public String lanHost, lanIp, lanMask, dhcpStart, dhcpEnd, dhcpMask, dhcpDns, dhcpDns2, dhcpGateway, leaseTime;
    public int lanDhcp, upnp;

    // Wi-Fi
    public int radioMode, channelMode, channel;
    public final Ssid[] ssids = new Ssid[6];

    // clients, QoS (priority by client address), MAC filter
    public final List<Client> clients = new ArrayList<Client>();
    public final Map<String, Integer> qos = new LinkedHashMap<String, Integer>();
    public int macFilterEnabled, macFilterDeny;
    public final List<MacRule> macRules = new ArrayList<MacRule>();

    // content filter: web categories proxy, java, ActiveX, cookie; blocked URLs; blocked keywords
    public final int[] webFilter = new int[4];
    public final List<String> urls = new ArrayList<String>();
    public final List<String> keywords = new ArrayList<String>();

    // time
    /** Time zone as the app's timezone.xml numbers it: hours from GMT plus 12. */
    public int timezone;
    public String ntpServer;
    public int syncHours;

    private final Relay relay;

    public RouterCommands(Relay relay) {
        this.relay = relay;
        factoryDefaults();
        relay.command('\u0001', (s, c, p) -> s.send('\u0002', new byte[] { login(p) }));
        relay.command('\u0003', (s, c, p) -> s.send('\u0004', utf8(status())));
        relay.command('\u0005', (s, c, p) -> s.send('\u0006', listReply(clientList())));
        relay.command('\u0007', (s, c, p) -> s.send('\u0008', result(setRadio(p, true))));
        relay.command('\u0009', (s, c, p) -> s.send('\n', result(setRadio(p, false))));
        relay.command('\u000b', (s, c, p) -> s.send('\u000c', result(setAccount(p))));
        relay.command(';', (s, c, p) -> s.send('<', utf8(account())));
        relay.command('\r', (s, c, p) -> s.send('\u000e', utf8(wan())));
        relay.command('\u000f', (s, c, p) -> s.send('\u0010', result(setWan(p))));
        relay.command('\u0011', (s, c, p) -> s.send('\u0012', utf8(lan())));
        relay.command('\u0013', (s, c, p) -> s.send('\u0014', result(setLan(p))));
        relay.command('\u0015', (s, c, p) -> s.send('\u0016', result(setMacFilter(p))));
        relay.command('\u0017', (s, c, p) -> s.send('\u0018', utf8(macFilter())));
        relay.command('\u0019', (s, c, p) -> s.send('\u001a', result(addMacRule(p))));
        relay.command('\u001b', (s, c, p) -> s.send('\u001c', listReply(macRuleList())));
        relay.command('\u001d', (s, c, p) -> s.send('\u001e', result(deleteIndexes(macRules, p))));
        relay.command('\u001f', (s, c, p) -> s.send(' ', utf8(setTime(p))));
        relay.command('=', (s, c, p) -> s.send('>', utf8(time())));
        relay.command('!', (s, c, p) -> {
            s.send('"', new byte[] { 0 });
            factoryReset();
        });
        relay.command('#', (s, c, p) -> s.send('$', result(setWebFilter(p))));
        relay.command('%', (s, c, p) -> s.send('&', utf8(webFilter())));
        relay.command('\'', (s, c, p) -> s.send('(', result(addTo(urls, p))));
        relay.command(')', (s, c, p) -> s.send('*', listReply(urlList())));
        relay.command('+', (s, c, p) -> s.send(',', result(deleteIndexes(urls, p))));
        relay.command('-', (s, c, p) -> s.send('.', result(addTo(keywords, p))));
        relay.command('/', (s, c, p) -> s.send('0', listReply(keywordList())));
        relay.command('1', (s, c, p) -> s.send('2', result(deleteIndexes(keywords, p))));
        relay.command('3', (s, c, p) -> s.send('4', result(setQos(p))));
        relay.command('5', (s, c, p) -> s.send('6', listReply(qosList())));
        relay.command('7', (s, c, p) -> s.send('8', result(setWifi(p))));
        relay.command('9', (s, c, p) -> s.send(':', utf8(wifi())));
        relay.command('?', (s, c, p) -> s.send('@', new byte[] { upgrade(p) }));
        relay.command('A', (s, c, p) -> s.send('B', reboot(p)));
    }

    /** The router's settings as they leave the factory. */
    public synchronized void factoryDefaults() {
        adminName = "admin";
        adminPassword = "admin";
        wanMode = 1;
        staticIpType = 0;
        staticClone = 0;
        staticIp = "";
        staticMask = "";
        staticGateway = "";
        staticDns = "";
        staticDns2 = "";
        staticMac = "";
        dhcpIpType = 0;
        dhcpClone = 0;
        dhcpHost = model;
        dhcpMac = "";
        pppoeUser = "";
        pppoePassword = "";
        pppoeService = "";
        pppoeMac = "";
        pppoeConnectMode = 0;
        pppoeIdle = 60;
        pppoeHold = 5;
        pppoeClone = 0;
        lanHost = "router";
        lanIp = "192.168.1.1";
        lanMask = "255.255.255.0";
        lanDhcp = 1;
        dhcpStart = "192.168.1.100";
        dhcpEnd = "192.168.1.200";
        dhcpMask = "255.255.255.0";
        dhcpDns = "192.168.1.1";
        dhcpDns2 = "8.8.8.8";
        dhcpGateway = "192.168.1.1";
        leaseTime = "86400";
        upnp = 0;
        radioMode = 1;
        channelMode = 1;
        channel = 0;
        for (int i = 0; i < ssids.length; i++) {
            ssids[i] = new Ssid();
        }
        ssids[0].name = "CC-" + serial.substring(serial.length() - 4);
        ssids[0].encryption = 6;
        ssids[0].algorithm = 2;
        ssids[0].password = "12345678";
        qos.clear();
        macFilterEnabled = 0;
        macFilterDeny = 0;
        macRules.clear();
        for (int i = 0; i < webFilter.length; i++) {
            webFilter[i] = 0;
        }
        urls.clear();
        keywords.clear();
        timezone = 20;
        ntpServer = "ntp.sjtu.edu.cn";
        syncHours = 24;
        autoUpgrade = false;
    }

    synchronized void factoryReset() {
        factoryResets++;
        factoryDefaults();
    }

    /** A device joins the router's network (as a phone or laptop would), with its traffic so far. */
    public synchronized Client addClient(String name, String mac, String ip, float upRate, float downRate) {
        Client c = new Client();
        c.name = name;
        c.mac = mac;
        c.ip = ip;
        c.connectTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        c.sessions = 1;
        c.upRate = upRate;
        c.downRate = downRate;
        clients.add(c);
        return c;
    }

    /** Traffic seen from a client since the last read (what the router's counters show). */
    public synchronized void traffic(String mac, float upRate, float downRate, float upMb, float downMb) {
        for (Client c : clients) {
            if (c.mac.equalsIgnoreCase(mac)) {
                c.upRate = upRate;
                c.downRate = downRate;
                c.upFlow += upMb;
                c.downFlow += downMb;
            }
        }
    }

    // ---- commands

    synchronized byte login(byte[] p) {
        List<String> f = texts(p, ',');
        String name = f.size() > 0 ? f.get(0) : "";
        String pwd = f.size() > 1 ? f.get(1) : "";
        if (!name.equals(adminName)) {
            return 1;
        }
        return (byte) (pwd.equals(adminPassword) ? 0 : 2);
    }

    synchronized String status() {
        long up = (System.currentTimeMillis() - bootTime) / 1000;
        String runtime = String.format("%dd %02d:%02d:%02d", up / 86400, up / 3600 % 24, up / 60 % 60, up % 60);
        int used = 18432 + 512 * clients.size();
        String wanIp = wanMode == 0 ? staticIp : providerAddress;
        return model + "," + serial() + "," + firmware + "," + runtime + "," + used + "," + (65536 - used) + ","
                + (8.5f + clients.size()) + "," + wanIp + "," + runtime;
    }

    /** The serial number of the control centre the app connected to through the relay, else the factory one. */
    public String serial() {
        String sn = relay.part(AccountCommands.class).lastSn;
        return sn == null || sn.isEmpty() ? serial : sn;
    }

    synchronized String account() {
        return adminName + "," + adminPassword;
    }

    synchronized int setAccount(byte[] p) {
        List<String> f = texts(p, ',');
        if (f.size() < 2 || f.get(0).isEmpty() || f.get(1).isEmpty()) {
            return 1;
        }
        adminName = f.get(0);
        adminPassword = f.get(1);
        return 0;
    }

    /** 0x07 switches the wireless on or off, 0x09 the radio mode; one raw byte each. */
    synchronized int setRadio(byte[] p, boolean onOff) {
        if (p.length < 1) {
            return 1;
        }
        if (onOff) {
            channelMode = p[0];
        } else {
            radioMode = p[0];
        }
        return 0;
    }

    synchronized String wan() {
        if (wanMode == 0) {
            return "0," + staticIpType + "," + staticIp + "," + staticMask + "," + staticGateway + "," + staticDns + ","
                    + staticDns2 + "," + staticClone + "," + (staticClone == 1 ? staticMac + "," : "");
        }
        if (wanMode == 1) {
            return "1," + dhcpIpType + "," + dhcpHost + "," + dhcpClone + "," + (dhcpClone == 1 ? dhcpMac + "," : "");
        }
        String time = pppoeConnectMode == 0 ? pppoeIdle + "," : pppoeConnectMode == 1 ? pppoeHold + "," : "";
        return "2," + pppoeUser + "," + pppoePassword + "," + pppoeService + "," + pppoeConnectMode + "," + time
                + pppoeClone + "," + (pppoeClone == 1 ? pppoeMac + "," : "");
    }

    synchronized int setWan(byte[] p) {
        List<byte[]> f = fields(p, ',');
        try {
            int mode = flag(f.get(0));
            if (mode == 0) {
                int clone = flag(f.get(7));
                String ip = text(f.get(2));
                if (!isIpv4(ip) && flag(f.get(1)) == 0) {
                    return 1;
                }
                staticIpType = flag(f.get(1));
                staticIp = ip;
                staticMask = text(f.get(3));
                staticGateway = text(f.get(4));
                staticDns = text(f.get(5));
                staticDns2 = text(f.get(6));
                staticClone = clone;
                staticMac = clone == 1 ? text(f.get(8)) : staticMac;
            } else if (mode == 1) {
                int clone = flag(f.get(3));
                dhcpIpType = flag(f.get(1));
                dhcpHost = text(f.get(2));
                dhcpClone = clone;
                dhcpMac = clone == 1 ? text(f.get(4)) : dhcpMac;
            } else if (mode == 2) {
                pppoeUser = text(f.get(1));
                pppoePassword = text(f.get(2));
                pppoeService = text(f.get(3));
                pppoeConnectMode = flag(f.get(4));
                int at = 5;
                if (pppoeConnectMode == 0) {
                    pppoeIdle = Integer.parseInt(text(f.get(at++)));
                } else if (pppoeConnectMode == 1) {
                    pppoeHold = Integer.parseInt(text(f.get(at++)));
                }
                pppoeClone = flag(f.get(at++));
                pppoeMac = pppoeClone == 1 ? text(f.get(at)) : pppoeMac;
            } else {
                return 1;
            }
            wanMode = mode;
            return 0;
        } catch (RuntimeException bad) {
            return 1;
        }
    }

    synchronized String lan() {
        if (lanDhcp == 0) {
            return lanHost + "," + lanIp + "," + lanMask + ",0," + upnp;
        }
        return lanHost + "," + lanIp + "," + lanMask + "," + lanDhcp + "," + dhcpStart + "," + dhcpEnd + "," + dhcpMask + ","
                + dhcpDns + "," + dhcpDns2 + "," + dhcpGateway + "," + leaseTime + "," + upnp;
    }

    synchronized int setLan(byte[] p) {
        List<String> f = texts(p, ',');
        try {
            if (!isIpv4(f.get(1)) || !isIpv4(f.get(2))) {
                return 1;
            }
            int dhcp = Integer.parseInt(f.get(3));
            if (dhcp != 0) {
                if (!isIpv4(f.get(4)) || !isIpv4(f.get(5)) || ipValue(f.get(4)) > ipValue(f.get(5))) {
                    return 1;
                }
                dhcpStart = f.get(4);
                dhcpEnd = f.get(5);
                dhcpMask = f.get(6);
                dhcpDns = f.get(7);
                dhcpDns2 = f.get(8);
                dhcpGateway = f.get(9);
                leaseTime = f.get(10);
                upnp = Integer.parseInt(f.get(11));
            } else {
                upnp = Integer.parseInt(f.get(4));
            }
            lanHost = f.get(0);
            lanIp = f.get(1);
            lanMask = f.get(2);
            lanDhcp = dhcp;
            return 0;
        } catch (RuntimeException bad) {
            return 1;
        }
    }

    synchronized String macFilter() {
        return macFilterEnabled + "," + macFilterDeny;
    }

    synchronized int setMacFilter(byte[] p) {
        List<String> f = texts(p, ',');
        try {
            int enabled = Integer.parseInt(f.get(0));
            int deny = Integer.parseInt(f.get(1));
            macFilterEnabled = enabled;
            macFilterDeny = deny;
            return 0;
        } catch (RuntimeException bad) {
            return 1;
        }
    }

    synchronized List<String> macRuleList() {
        List<String> lines = new ArrayList<String>();
        for (MacRule r : macRules) {
            StringBuilder days = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (r.days[i]) {
                    days.append(days.length() > 0 ? ":" : "").append(DAYS[i]);
                }
            }
            lines.add((r.enabled ? 1 : 0) + "," + (r.blocked ? 1 : 0) + "," + r.mac + "," + r.comment + "," + r.start
                    + "," + r.end + "," + days + ",");
        }
        return lines;
    }

    /** enabled,blocked,mac,comment,d0..d6 (Sun..Sat),start hour,start minute,end hour,end minute, */
    synchronized int addMacRule(byte[] p) {
        List<String> f = texts(p, ',');
        try {
            if (macRules.size() >= MAX_MAC_RULES || !f.get(2).matches("[0-9a-fA-F]{2}(:[0-9a-fA-F]{2}){5}")) {
                return 1;
            }
            MacRule r = new MacRule();
            r.enabled = Integer.parseInt(f.get(0)) == 1;
            r.blocked = Integer.parseInt(f.get(1)) == 1;
            r.mac = f.get(2);
            r.comment = f.get(3);
            for (int i = 0; i < 7; i++) {
                r.days[i] = Integer.parseInt(f.get(4 + i)) == 1;
            }
            r.start = f.get(11) + ":" + f.get(12);
            r.end = f.get(13) + ":" + f.get(14);
            if (r.start.compareTo(r.end) > 0) {
                return 1;
            }
            macRules.add(r);
            return 0;
        } catch (RuntimeException bad) {
            return 1;
        }
    }

    synchronized String time() {
        return routerTime() + "," + timezone + "," + ntpServer + "," + syncHours;
    }

    /** timezone,ntp server,hours between syncs, -> the router's time after the change, or -1. */
    synchronized String setTime(byte[] p) {
        List<String> f = texts(p, ',');
        try {
            int zone = Integer.parseInt(f.get(0));
            int hours = Integer.parseInt(f.get(2));
            if (zone < 0 || zone > 24 || hours < 1 || f.get(1).isEmpty()) {
                return "-1";
            }
            timezone = zone;
            ntpServer = f.get(1);
            syncHours = hours;
            return routerTime();
        } catch (RuntimeException bad) {
            return "-1";
        }
    }

    String routerTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(String.format("GMT%+03d:00", timezone - 12)));
        return format.format(new Date());
    }

    synchronized String webFilter() {
        return webFilter[0] + "," + webFilter[1] + "," + webFilter[2] + "," + webFilter[3];
    }

    synchronized int setWebFilter(byte[] p) {
        List<String> f = texts(p, ',');
        try {
            int[] values = new int[4];
            for (int i = 0; i < 4; i++) {
                values[i] = Integer.parseInt(f.get(i));
            }
            System.arraycopy(values, 0, webFilter, 0, 4);
            return 0;
        } catch (RuntimeException bad) {
            return 1;
        }
    }

    synchronized List<String> urlList() {
        List<String> lines = new ArrayList<String>(urls);
        if (!lines.isEmpty()) {
            lines.set(lines.size() - 1, lines.get(lines.size() - 1) + ",");
        }
        return lines;
    }

    synchronized List<String> keywordList() {
        List<String> lines = new ArrayList<String>(keywords);
        if (!lines.isEmpty()) {
            lines.set(0, keywords.size() + "," + lines.get(0));
        }
        return lines;
    }

    /** One entry followed by a comma. */
    synchronized int addTo(List<String> list, byte[] p) {
        List<String> f = texts(p, ',');
        if (f.isEmpty() || f.get(0).trim().isEmpty() || list.contains(f.get(0))) {
            return 1;
        }
        list.add(f.get(0));
        return 0;
    }

    /** count,index,index..., : the entries at those places go. */
    synchronized int deleteIndexes(List<?> list, byte[] p) {
        List<String> f = texts(p, ',');
        try {
            int count = Integer.parseInt(f.get(0));
            List<Integer> gone = new ArrayList<Integer>();
            for (int i = 1; i <= count; i++) {
                int index = Integer.parseInt(f.get(i));
                if (index < 0 || index >= list.size()) {
                    return 1;
                }
                gone.add(index);
            }
            gone.sort(null);
            for (int i = gone.size() - 1; i >= 0; i--) {
                list.remove((int) gone.get(i));
            }
            return 0;
        } catch (RuntimeException bad) {
            return 1;
        }
    }

    /** priority,address for each client, in the router's order. */
    synchronized List<String> qosList() {
        List<String> lines = new ArrayList<String>();
        for (Client c : clients) {
            lines.add(priority(c.ip) + "," + c.ip);
        }
        return lines;
    }

    /** The QoS priority of a client address (3 until one is saved). */
    public synchronized int priority(String ip) {
        Integer p = qos.get(ip);
        return p == null ? 3 : p;
    }

    /** priority,address; for each entry. */
    synchronized int setQos(byte[] p) {
        Map<String, Integer> set = new LinkedHashMap<String, Integer>();
        for (String entry : new String(p, StandardCharsets.UTF_8).split(";")) {
            if (entry.isEmpty()) {
                continue;
            }
            String[] f = entry.split(",", -1);
            try {
                set.put(f[1], Integer.parseInt(f[0]));
            } catch (RuntimeException bad) {
                return 1;
            }
        }
        qos.putAll(set);
        return 0;
    }

    /** radio,switch,number,name,hide,isolation,encryption[,algorithm,key,key time],channel;number,name...
     *  (slot 1 always has a name: a save without one is refused). */
    synchronized String wifi() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ssids.length; i++) {
            Ssid s = ssids[i];
            if (s.name.isEmpty()) {
                continue;
            }
            if (out.length() == 0) {
                out.append(radioMode).append(',').append(channelMode).append(',');
            } else {
                out.append(';');
            }
            out.append(i + 1).append(',').append(s.name).append(',').append(s.hide).append(',').append(s.isolation)
                    .append(',').append(s.encryption);
            if (s.encryption != 0) {
                out.append(',').append(s.algorithm).append(',').append(s.password).append(',').append(s.keyUpdateTime);
            }
            out.append(',').append(channel);
        }
        return out.toString();
    }

    /** For each of the six slots: number,name,hide,isolation,encryption[,algorithm,key,key time],channel, */
    synchronized int setWifi(byte[] p) {
        Ssid[] set = new Ssid[ssids.length];
        int chosenChannel = channel;
        for (String entry : new String(p, StandardCharsets.UTF_8).split(";")) {
            String[] f = entry.split(",", -1);
            try {
                int slot = Integer.parseInt(f[0]) - 1;
                Ssid s = new Ssid();
                s.name = f[1];
                s.hide = Integer.parseInt(f[2]);
                s.isolation = Integer.parseInt(f[3]);
                s.encryption = Integer.parseInt(f[4]);
                int at = 5;
                if (s.encryption != 0) {
                    s.algorithm = Integer.parseInt(f[at++]);
                    s.password = f[at++];
                    s.keyUpdateTime = Long.parseLong(f[at++]);
                    if (s.password.length() < 8) {
                        return 1;
                    }
                }
                if (slot == 0) {
                    chosenChannel = Integer.parseInt(f[at]) & 0xff;
                }
                set[slot] = s;
            } catch (RuntimeException bad) {
                return 1;
            }
        }
        if (set[0] == null || set[0].name.isEmpty()) {
            return 1;
        }
        for (int i = 0; i < ssids.length; i++) {
            ssids[i] = set[i] == null ? new Ssid() : set[i];
        }
        channel = chosenChannel;
        return 0;
    }

    /** 1, turns automatic upgrade on and upgrades now when a newer firmware is out (0), or says it is the newest
     *  (-2); 0, turns it off. */
    synchronized byte upgrade(byte[] p) {
        List<String> f = texts(p, ',');
        if (f.isEmpty()) {
            return -1;
        }
        autoUpgrade = "1".equals(f.get(0));
        if (!autoUpgrade) {
            return 0;
        }
        if (availableFirmware == null || availableFirmware.equals(firmware)) {
            return -2;
        }
        firmware = availableFirmware;
        return 0;
    }

    /** type, -> result,type (the type as an ASCII digit). */
    synchronized byte[] reboot(byte[] p) {
        List<String> f = texts(p, ',');
        int type;
        try {
            type = Integer.parseInt(f.get(0));
        } catch (RuntimeException bad) {
            return new byte[] { 1, ',', '0' };
        }
        if (type < 1 || type > 3) {
            return new byte[] { 1, ',', (byte) ('0' + Math.max(0, Math.min(type, 9))) };
        }
        reboots.add(type);
        return new byte[] { 0, ',', (byte) ('0' + type) };
    }

    synchronized List<String> clientList() {
        List<String> lines = new ArrayList<String>();
        for (Client c : clients) {
            lines.add(c.name + "," + c.mac + "," + c.ip + "," + c.connectTime + "," + c.sessions + "," + c.upRate + ","
                    + c.downRate + "," + c.upFlow + "," + c.downFlow);
        }
        return lines;
    }

    // ---- bytes

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] result(int code) {
        return new byte[] { (byte) code };
    }

    /** Entries joined by ';', or the single byte 0 when there are none. */
    static byte[] listReply(List<String> lines) {
        return lines.isEmpty() ? new byte[] { 0 } : utf8(String.join(";", lines));
    }

    /** The payload cut at each separator byte (a trailing empty field is dropped). */
    static List<byte[]> fields(byte[] p, char separator) {
        List<byte[]> out = new ArrayList<byte[]>();
        ByteArrayOutputStream field = new ByteArrayOutputStream();
        for (byte b : p) {
            if (b == separator) {
                out.add(field.toByteArray());
                field.reset();
            } else {
                field.write(b);
            }
        }
        if (field.size() > 0) {
            out.add(field.toByteArray());
        }
        return out;
    }

    static List<String> texts(byte[] p, char separator) {
        List<String> out = new ArrayList<String>();
        for (byte[] f : fields(p, separator)) {
            out.add(text(f));
        }
        return out;
    }

    static String text(byte[] f) {
        return new String(f, StandardCharsets.UTF_8).trim();
    }

    /** A flag field: one raw byte below '0' as it is, else its ASCII digits. */
    static int flag(byte[] f) {
        if (f.length == 1 && f[0] >= 0 && f[0] < '0') {
            return f[0];
        }
        return Integer.parseInt(text(f));
    }

    static boolean isIpv4(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4 || ip.equals("0.0.0.0")) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    static long ipValue(String ip) {
        long v = 0;
        for (String part : ip.split("\\.")) {
            v = v * 256 + Integer.parseInt(part);
        }
        return v;
    }
}
