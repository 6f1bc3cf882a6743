/*
 * Holds a role's id and name with a selection flag, and its second names forward to the same
 * accessors. Names read back as "" when the stored value is null or empty.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.text.TextUtils;

public class Role {
    boolean selected;
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // The names the role screens call.
    public int getRoleId() {
        return getId();
    }

    public void setRoleId(int id) {
        setId(id);
    }

    public String getRoleName() {
        return getName();
    }

    public void setRoleName(String name) {
        setName(name);
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public Role() {

    }

    /**
     * Reads id, then name; selected stays false.
     */
    public Role(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public Role(int id, String name) {
        this.id = id;
        this.name = name == null ? "" : name;
    }

    public Role(int id, int type, String name) {
        this.id = id;
        this.name = name == null ? "" : name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // TextUtils.isEmpty covers both null and "", so this never returns null.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        String info = "";
        info += "\nid=" + id;
        // Prints the stored name, so a null name shows as "null" even though getName returns "".
        info += "\n name=" + name;

        return info;
    }

    private int id;
    private String name;

}
