/*
 * A plain value holder whose clone returns copy(): a new instance with each of the five fields set
 * through the setters. The strings are shared references, not duplicated, so the copy can be
 * edited without touching the source.
 */
package app.sh.iuiot.app;

/**
 * Data holder for one authorized account, with user id, profile fields and an enabled
 * flag.
 */
public class AuthorizatedItem {
    private int userId;
    private String account;
    private String nickname;
    private String avatarUrl;
    private boolean enabled;

    /**
     * Overrides Object.clone without calling super or implementing Cloneable, so it never throws
     * CloneNotSupportedException and simply returns copy().
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies the fields one by one through the setters. If a field is added, it must also be added
     * here, or copies will leave it at its default.
     */
    public AuthorizatedItem copy() {
        AuthorizatedItem item = new AuthorizatedItem();
        item.setEnabled(this.enabled);
        item.setAvatarUrl(this.avatarUrl);
        item.setNickname(this.nickname);
        item.setUserId(this.userId);
        item.setAccount(this.account);
        return item;
    }
}
