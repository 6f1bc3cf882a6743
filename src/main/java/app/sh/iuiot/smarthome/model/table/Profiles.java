package app.sh.iuiot.smarthome.model.table;

/**
 * A scene (profile) of a family, as stored in tb_profiles: id, name, icon name (column ico), the
 * timer time (column time, "HH:mm") and week mask (column week), the family id and the status
 * byte (bit 0x01 enabled, bit 0x02 switched by the control centre itself). The checked flag marks
 * the default (or selected) scene in the lists and is not stored.
 */
public class Profiles {
    int id;
    String name;
    String icon;
    String time;
    int week;
    int familyId;
    byte status;
    boolean checked;

    public Profiles() {
    }

    public Profiles(int id, String name, String icon, String time, int week, int familyId, byte status) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.time = time;
        this.week = week;
        this.familyId = familyId;
        this.status = status;
    }

    /**
     * A new object with the same field values.
     */
    public Profiles copy() {
        Profiles dst = new Profiles(id, name, icon, time, week, familyId, status);
        dst.checked = checked;
        return dst;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getFamilyId() {
        return familyId;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
