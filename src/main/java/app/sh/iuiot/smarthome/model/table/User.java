/*
 * Plain data holder for a user's account, login and profile values, with a getter and a setter for
 * every field. It stores values without checking them, and several fields are also public, so
 * callers can read or write those directly. Alongside the data it keeps a SlideView reference.
 */
package app.sh.iuiot.smarthome.model.table;

import app.sh.iuiot.custom.SlideView;

public class User {

    /**
     * Stays -1 until setGroupId is called; getGroupNo reads this same field.
     */
    private int groupId = -1;
    private String iconUrl;
    private int age;
    private int gender;
    private SlideView slideView;
    /**
     * name, account, password, level, status, token and userId are public, so direct writes bypass
     * their setters.
     */
    public String name;
    public String account;
    public String password;
    public int level;
    /**
     * address, nickname, remark, region and city start as empty strings, while province, country,
     * timezone, email and iconUrl start null, so only the latter group needs a null check before
     * use.
     */
    private String address = "";
    /**
     * flag is a byte (-128 to 127) and sortOrder a short (-32768 to 32767); their setters take
     * those types, so an int value has to be cast by the caller, which truncates out-of-range
     * values.
     */
    private byte flag = 0;
    private short sortOrder = 0;
    private String nickname = "";
    private String remark = "";
    private String region = "";
    private String city = "";
    private String province;
    private String country;
    private String timezone;
    private boolean enabled;
    public int status;
    public String token;
    private String email;
    private boolean locked;
    private boolean autoLogin;
    private boolean rememberPassword;
    /**
     * -1 until assigned; this per-instance field is separate from the static UserInfo.userId that
     * UploadRecord filters by.
     */
    public int userId = -1;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public short getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(short sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String toString() {
        // Returns name unchanged, so a user whose name was never set yields null here and prints
        // as "null" in string concatenation.
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Second getter for groupId, returning the same value as getGroupId; it has no matching
     * setter.
     */
    public int getGroupNo() {
        return groupId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    /**
     * Returns whatever SlideView was last set, or null if setSlideView was never called.
     */
    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }
}
