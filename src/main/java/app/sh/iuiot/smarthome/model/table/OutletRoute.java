package app.sh.iuiot.smarthome.model.table;

import java.util.ArrayList;

/**
 * One route (channel) of an outlet, switch, curtain or door sensor with its two timed scenes: the
 * "enable" (on) scene and the "disable" (off) scene, each with a scene id, an enabled flag, a time
 * (HH:mm), a week mask (bit 0 = first day) and the server's addition_0/addition_1 values; plus the
 * route's switch status and, for outlets, its power readings and the month of power history shown.
 *
 * The screens call some fields by a second name: enable_time = onTime, disable_time = offTime,
 * enable_week = onWeek, disable_week = offWeek, enable_scene_id = onSceneId/onId,
 * disable_scene_id = offSceneId/offId, enable = onEnabled, disable = offEnabled,
 * route_pos = routeIndex, status = switchState, power_list = powers. The enable and disable
 * values and additions are the scenes' addition_0 and addition_1.
 */
public class OutletRoute {
    int routePos;
    String name;
    byte status;
    String irCode;
    int outletId;

    int enableSceneId;
    boolean enable;
    String enableTime;
    byte enableWeek;
    int enableValue;
    String enableAddition;

    int disableSceneId;
    boolean disable;
    String disableTime;
    byte disableWeek;
    int disableValue;
    String disableAddition;

    float power;
    float currPower;
    float currV;
    char currAm;
    int maxPower;
    float powerTotal;
    ArrayList<OutletPower> powerList;
    int year;
    int month;
    boolean loaded;

    public OutletRoute() {
    }

    // ---- route position
    public int get_route_pos() {
        return routePos;
    }

    public void set_route_pos(int routePos) {
        this.routePos = routePos;
    }

    public void setRouteIndex(int routePos) {
        this.routePos = routePos;
    }

    // ---- the route's own name
    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }

    // ---- switch status
    public byte get_status() {
        return status;
    }

    public void set_status(int status) {
        this.status = (byte) status;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = (byte) status;
    }

    public byte getSwitchState() {
        return status;
    }

    public String getIrCode() {
        return irCode;
    }

    public void setIrCode(String irCode) {
        this.irCode = irCode;
    }

    public int getOutletId() {
        return outletId;
    }

    public void setOutletId(int outletId) {
        this.outletId = outletId;
    }

    // ---- enable (on) scene
    public int get_enable_scene_id() {
        return enableSceneId;
    }

    public void set_enable_scene_id(int id) {
        this.enableSceneId = id;
    }

    public int getOnSceneId() {
        return enableSceneId;
    }

    public void setOnId(int id) {
        this.enableSceneId = id;
    }

    public boolean is_enable() {
        return enable;
    }

    public void set_enable(boolean enable) {
        this.enable = enable;
    }

    public boolean isOnEnabled() {
        return enable;
    }

    public void setOnEnabled(boolean enable) {
        this.enable = enable;
    }

    public String get_enable_time() {
        return enableTime;
    }

    public void set_enable_time(String time) {
        this.enableTime = time;
    }

    public String getOnTime() {
        return enableTime;
    }

    public void setOnTime(String time) {
        this.enableTime = time;
    }

    public byte get_enable_week() {
        return enableWeek;
    }

    public void set_enable_week(byte week) {
        this.enableWeek = week;
    }

    public byte getOnWeek() {
        return enableWeek;
    }

    public void setOnWeek(byte week) {
        this.enableWeek = week;
    }

    public int getEnableValue() {
        return enableValue;
    }

    public void setEnableValue(int value) {
        this.enableValue = value;
    }

    public String getEnableAddition() {
        return enableAddition;
    }

    public void setEnableAddition(String addition) {
        this.enableAddition = addition;
    }

    // ---- disable (off) scene
    public int get_disable_scene_id() {
        return disableSceneId;
    }

    public void set_disable_scene_id(int id) {
        this.disableSceneId = id;
    }

    public int getOffSceneId() {
        return disableSceneId;
    }

    public void setOffId(int id) {
        this.disableSceneId = id;
    }

    public boolean is_disable() {
        return disable;
    }

    public void set_disable(boolean disable) {
        this.disable = disable;
    }

    public boolean isOffEnabled() {
        return disable;
    }

    public void setOffEnabled(boolean disable) {
        this.disable = disable;
    }

    public String get_disable_time() {
        return disableTime;
    }

    public void set_disable_time(String time) {
        this.disableTime = time;
    }

    public String getOffTime() {
        return disableTime;
    }

    public void setOffTime(String time) {
        this.disableTime = time;
    }

    public byte get_disable_week() {
        return disableWeek;
    }

    public void set_disable_week(byte week) {
        this.disableWeek = week;
    }

    public byte getOffWeek() {
        return disableWeek;
    }

    public void setOffWeek(byte week) {
        this.disableWeek = week;
    }

    public int getDisableValue() {
        return disableValue;
    }

    public void setDisableValue(int value) {
        this.disableValue = value;
    }

    public String getDisableAddition() {
        return disableAddition;
    }

    public void setDisableAddition(String addition) {
        this.disableAddition = addition;
    }

    // ---- power readings
    public float get_power() {
        return power;
    }

    public void set_power(float power) {
        this.power = power;
    }

    public float get_curr_power() {
        return currPower;
    }

    public void set_curr_power(float currPower) {
        this.currPower = currPower;
    }

    public float get_curr_v() {
        return currV;
    }

    public void set_curr_v(float currV) {
        this.currV = currV;
    }

    public int get_curr_am() {
        return currAm;
    }

    public void set_curr_am(char currAm) {
        this.currAm = currAm;
    }

    public int get_max_power() {
        return maxPower;
    }

    public void set_max_power(int maxPower) {
        this.maxPower = maxPower;
    }

    public float get_power_total() {
        return powerTotal;
    }

    public void set_power_total(float powerTotal) {
        this.powerTotal = powerTotal;
    }

    public ArrayList<OutletPower> get_power_list() {
        return powerList;
    }

    public void set_power_list(ArrayList<OutletPower> powerList) {
        this.powerList = powerList;
    }

    public ArrayList<OutletPower> getPowers() {
        return powerList;
    }

    public void setPowers(ArrayList<OutletPower> powerList) {
        this.powerList = powerList;
    }

    // ---- month of power history shown (month is 0-based, as Calendar gives it)
    public int get_year() {
        return year;
    }

    public void set_year(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int get_month() {
        return month;
    }

    public void set_month(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    // ---- whether the route's scenes have been loaded from the server
    public boolean is_loaded() {
        return loaded;
    }

    public void set_loaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
