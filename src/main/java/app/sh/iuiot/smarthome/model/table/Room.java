/*
 * Mutable room record with a selection flag and an IR serial, plus second names that forward to
 * the main accessors. copy, which clone also returns, duplicates all six fields into a new
 * instance.
 */
package app.sh.iuiot.smarthome.model.table;

public class Room {
    public Room() {
    }

    @Override
    public Object clone() {
        // The class does not implement Cloneable, so this returns copy() and avoids the
        // CloneNotSupportedException that super.clone() would throw.
        return copy();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    String icon;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean selected;

    public boolean hasIrSn() {
        // True only for a serial that is non-null, not blank after trimming and not the text null
        // in any letter case: "AB12" gives true, while "  " and "NULL" give false.
        return irSn != null && irSn.trim().length() > 0 && !irSn.equalsIgnoreCase("null");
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

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getIrSn() {
        return irSn;
    }

    public void setIrSn(String irSn) {
        this.irSn = irSn;
    }

    // Second names the room screens and tables call: ico is the icon's column (tb_room.ico; the
    // server sends it as "icon").
    public int getRoomId() {
        return getId();
    }

    public String getRoomName() {
        return getName();
    }

    public void setRoomName(String name) {
        setName(name);
    }

    public String getIco() {
        return getIcon();
    }

    public void setIco(String icon) {
        setIcon(icon);
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    @Override
    public String toString() {
        String info = "";
        // Prints raw fields, so a null name or serial appears as "null".
        info += "id====" + id;
        info += "===name===" + name;
        info += "===family_id==" + familyId;
        info += "==ir_sn=" + irSn;

        return info;
    }

    public Room copy() {
        // Goes through the setters. Every field is an int, a boolean or a string, so the copy
        // shares only immutable strings and edits to either object stay separate.
        Room dst = new Room();

        dst.setId(this.id);
        dst.setFamilyId(this.familyId);
        dst.setSelected(this.selected);
        dst.setIcon(this.icon);
        dst.setIrSn(this.irSn);
        dst.setName(this.name);

        return dst;

    }

    int id;
    String name;
    int familyId;
    String irSn;

}
