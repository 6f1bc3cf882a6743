/*
 * Holds one action of a profile group as a mutable record of ints and strings, carries it across
 * Android Parcels and decides whether two actions count as the same. The Parcel constructor and
 * writeToParcel share one fixed field order that ends with a length-prefixed byte payload, so a
 * field added to one must be added at the same spot in the other. matches chooses which fields to
 * compare from this object's own actionType, and isSameAs delegates to it. copy, which clone also
 * returns, builds a new instance field by field. The alias getters and setters below read and
 * write the same few fields under other names.
 */
package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ProfilesAction implements Parcelable {
    /**
     * Android's Parcelable contract requires this public static field named CREATOR to rebuild
     * instances read from a Parcel.
     */
    public static final Creator<ProfilesAction> CREATOR = new ProfilesActionCreator();

    @Override
    public Object clone() {
        // The class does not implement Cloneable, so this returns copy() instead of calling
        // super.clone(), which would throw CloneNotSupportedException; the result is the same
        // shallow copy that copy gives.
        return copy();
    }

    /**
     * Leaves every int field 0 and every reference null except irType, which keeps its -32
     * default; pickerChecked is 0 and every boolean flag is false.
     */
    public ProfilesAction() {
    }

    /**
     * Leaves addition2, addition3 and data null and pickerChecked 0; only irType is set, replacing
     * its -32 default.
     */
    public ProfilesAction(int id, int groupId, int actionType, int deviceId, int action, int addition0, String addition1, int relativeTime, String deviceName, String actionName,
                          int relativeTime1, int relativeTime2, int irType) {
        this.id = id;
        this.groupId = groupId;
        this.actionType = actionType;
        this.deviceId = deviceId;
        this.action = action;
        this.addition0 = addition0;
        this.addition1 = addition1;
        this.relativeTime = relativeTime;
        this.deviceName = deviceName;
        this.actionName = actionName;
        this.relativeTime1 = relativeTime1;
        this.relativeTime2 = relativeTime2;
        this.irType = irType;
    }

    /**
     * Like the 13-argument form but also sets addition2 and addition3; data stays null,
     * pickerChecked stays 0 and every flag stays false.
     */
    public ProfilesAction(int id, int groupId, int actionType, int deviceId, int action, int addition0, String addition1, int relativeTime, String deviceName, String actionName,
                          int relativeTime1, int relativeTime2, int irType, String addition2, String addition3) {
        this.id = id;
        this.groupId = groupId;
        this.actionType = actionType;
        this.deviceId = deviceId;
        this.action = action;
        this.addition0 = addition0;
        this.addition1 = addition1;
        this.relativeTime = relativeTime;
        this.deviceName = deviceName;
        this.actionName = actionName;
        this.relativeTime1 = relativeTime1;
        this.relativeTime2 = relativeTime2;
        this.irType = irType;
        this.addition2 = addition2;
        this.addition3 = addition3;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change in order or type on
     * one side shifts every later read and corrupts the object. checked, fromServer, newlyAdded
     * and deleted are not in the stream, so they always come back false.
     */
    public ProfilesAction(Parcel proxy) {
        this.id = proxy.readInt();
        groupId = proxy.readInt();
        this.actionType = proxy.readInt();
        this.deviceId = proxy.readInt();
        this.action = proxy.readInt();
        this.addition0 = proxy.readInt();
        this.addition1 = proxy.readString();
        this.relativeTime = proxy.readInt();
        // pickerChecked sits between relativeTime and deviceName in the stream, not with the trailing fields.
        pickerChecked = proxy.readByte();
        this.deviceName = proxy.readString();
        this.actionName = proxy.readString();
        this.relativeTime1 = proxy.readInt();
        this.relativeTime2 = proxy.readInt();
        this.irType = proxy.readInt();

        this.addition2 = proxy.readString();
        this.addition3 = proxy.readString();
        // writeToParcel puts its own int length ahead of the payload. A length of 0 means no bytes
        // follow and data stays null, so an empty array written out comes back as null, not as a
        // zero-length array.
        int len = proxy.readInt();
        if (len > 0) {
            data = new byte[len];
            // Android's readByteArray reads the length that writeByteArray stored and throws if it
            // differs from data.length. Both lengths come from the same array, so sizing data from
            // len keeps them equal.
            proxy.readByteArray(data);
        }

    }

    /**
     * Returns false for null. Otherwise the switch on this action's own actionType picks which
     * fields must be equal, so a.matches(b) can differ from b.matches(a) when the types differ:
     * this type 253 against another of type 1 compares only deviceId, while the reverse call fails
     * the type test. Each branch compares types by their low eight bits only, so this type 1 and
     * another type 257 pass, because 257 & 0xFF is 1.
     */
    public boolean matches(ProfilesAction otherAction) {
        if (otherAction == null) {
            return false;
        }
        switch (actionType) {
            case 0:
                // Type 0 runs the same seven-field test as default. TextUtils.equals is null-safe,
                // so two null addition1 values count as equal.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction() && addition0 == otherAction.getAddition0()
                        && TextUtils.equals(addition1, otherAction.getAddition1()) && relativeTime1 == otherAction.getRelativeTime1() && relativeTime2 == otherAction.getRelativeTime2()) {
                    return true;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                // These types compare type and deviceId, action and addition0 but ignore addition1,
                // relativeTime1 and relativeTime2.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction() && addition0 == otherAction.getAddition0()) {
                    return true;
                }
                break;
            case 33:
            case 34:
            case 35:
                // Compares relativeTime1 in place of addition0.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction() && relativeTime1 == otherAction.getRelativeTime1()) {
                    return true;
                }
                break;
            case 49:
                // Types 49, 51, 57, 89 and 90 each compare only type, deviceId and action, in
                // separate but identical branches.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction()) {
                    return true;
                }
                break;
            case 51:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction()) {
                    return true;
                }
                break;
            case 57:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction()) {
                    return true;
                }
                break;
            case 80:
            case 81:
            case 82:
                // Compares addition1 and relativeTime2 but not addition0 or relativeTime1.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction() && TextUtils.equals(addition1, otherAction.getAddition1()) && relativeTime2 == otherAction.getRelativeTime2()) {
                    return true;
                }
                break;
            case 89:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction()) {
                    return true;
                }
                break;
            case 90:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction()) {
                    return true;
                }
                break;
            case 91:
                // Type 91 compares the same four fields as types 1 to 12 and 65 to 72.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction() && addition0 == otherAction.getAddition0()) {
                    return true;
                }
                break;
            case 225:
            case 226:
                // relativeTime1 values 100 and 101 compare only relativeTime1 beyond deviceId. Any
                // other value compares action and addition0 instead. For example, two actions with
                // relativeTime1 100 and different action still match.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        ((relativeTime1 == 100 || relativeTime1 == 101) && relativeTime1 == otherAction.getRelativeTime1() || relativeTime1 != 100 && relativeTime1 != 101 && action == otherAction.getAction()
                                && addition0 == otherAction.getAddition0())) {
                    return true;
                }
                break;
            case 253:
                // Only deviceId is compared. The other action's type is not checked at all.
                return deviceId == otherAction.getDeviceId();
            default:
                // Unlisted types land here, including negative values and values above 255. For
                // example, this type 300 and another type 44 pass the type test, because 300 &
                // 0xFF is 44.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && deviceId == otherAction.getDeviceId() &&
                        action == otherAction.getAction() && addition0 == otherAction.getAddition0()
                        && TextUtils.equals(addition1, otherAction.getAddition1()) && relativeTime1 == otherAction.getRelativeTime1() && relativeTime2 == otherAction.getRelativeTime2()) {
                    return true;
                }
                break;
        }

        // Reached when the chosen branch's test fails; case 253 is the only branch that returns
        // its comparison directly.
        return false;
    }

    public boolean isChecked() {
        // isSelected reads this same flag. It is separate from pickerChecked, which is the one
        // that travels through the Parcel.
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAddition0() {
        return addition0;
    }

    public void setAddition0(int addition0) {
        this.addition0 = addition0;
    }

    public String getAddition1() {
        return addition1;
    }

    public void setAddition1(String addition1) {
        this.addition1 = addition1;
    }

    public int getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public byte getPickerChecked() {
        // Unlike checked, this byte is parcelled, but copy does not carry it over.
        return pickerChecked;
    }

    public void setPickerChecked(byte pickerChecked) {
        this.pickerChecked = pickerChecked;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getRelativeTime1() {
        return relativeTime1;
    }

    public void setRelativeTime1(int relativeTime1) {
        this.relativeTime1 = relativeTime1;
    }

    public int getRelativeTime2() {
        return relativeTime2;
    }

    public void setRelativeTime2(int relativeTime2) {
        this.relativeTime2 = relativeTime2;
    }

    public int getIrType() {
        return irType;
    }

    public void setIrType(int irType) {
        this.irType = irType;
    }

    public String getAddition2() {
        return addition2;
    }

    public void setAddition2(String addition2) {
        this.addition2 = addition2;
    }

    public String getAddition3() {
        return addition3;
    }

    public void setAddition3(String addition3) {
        this.addition3 = addition3;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel proxy, int flags) {
        // The write order is the stream format and must match the Parcel constructor read for
        // read, including pickerChecked's place after relativeTime. Null strings are allowed,
        // because writeString records null and readString returns it.
        proxy.writeInt(id);
        proxy.writeInt(groupId);
        proxy.writeInt(actionType);
        proxy.writeInt(deviceId);
        proxy.writeInt(action);
        proxy.writeInt(addition0);
        proxy.writeString(addition1);
        proxy.writeInt(relativeTime);
        proxy.writeByte(pickerChecked);
        proxy.writeString(deviceName);
        proxy.writeString(actionName);
        proxy.writeInt(relativeTime1);
        proxy.writeInt(relativeTime2);
        proxy.writeInt(irType);
        proxy.writeString(addition2);
        proxy.writeString(addition3);

        // Null data and zero-length data both write a length of 0 and no bytes, so the reader
        // leaves data null.
        int len = 0;
        if (data != null && data.length > 0) {
            len = data.length;
        }
        proxy.writeInt(len);

        if (len > 0) {
            // writeByteArray stores its own length before the bytes, so the stream holds the
            // length twice; the reader uses the first to size the array and the second to check
            // it.
            proxy.writeByteArray(data);
        }
    }

    /**
     * Field-by-field shallow copy: the strings and the data array are shared with the source, so
     * changing bytes inside data shows in both. pickerChecked, checked, fromServer, newlyAdded and
     * deleted are not copied and keep their 0 or false start values in the result.
     */
    public ProfilesAction copy() {
        ProfilesAction dst = new ProfilesAction();

        dst.id = this.id;
        dst.groupId = this.groupId;
        dst.actionType = this.actionType;
        dst.deviceId = this.deviceId;
        dst.action = this.action;
        dst.addition0 = this.addition0;
        dst.addition1 = this.addition1;
        dst.relativeTime = this.relativeTime;
        dst.deviceName = this.deviceName;
        dst.actionName = this.actionName;
        dst.relativeTime1 = this.relativeTime1;
        dst.relativeTime2 = this.relativeTime2;
        dst.irType = this.irType;
        dst.data = this.data;
        dst.addition2 = this.addition2;
        dst.addition3 = this.addition3;
        return dst;
    }

    // ------------------------------------------------------------------------------------------
    // Names the callers use for the fields above. The fields follow tb_profiles_action (see
    // CProfiles): id = action_id, groupId = profiles_id, actionType = device_type, the others
    // by their column names; addition1 mostly holds the device's serial number, and pickerChecked
    // is the selected flag of the action pickers. In the scene command (SceneParcel)
    // relative_time, relative_time_1 and relative_time_2 are the first, second and third lid.

    public int getActionId() {
        return id;
    }

    public void setActionId(int id) {
        this.id = id;
    }

    public int getProfilesId() {
        return groupId;
    }

    public void setProfilesId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * getProfilesId, getProfileId, setSceneId and setRouteId all read or write groupId, so one
     * instance cannot hold a scene id and a route id at once.
     */
    public int getProfileId() {
        return groupId;
    }

    public void setProfileId(int groupId) {
        this.groupId = groupId;
    }

    public void setSceneId(int groupId) {
        this.groupId = groupId;
    }

    public void setRouteId(int groupId) {
        this.groupId = groupId;
    }

    public int getDeviceType() {
        return actionType;
    }

    public void setDeviceType(int actionType) {
        this.actionType = actionType;
    }

    public int getType() {
        // getDeviceType, getType, getAppliancesType, getSwitchCount and getChannelCount all return
        // actionType, the value matches switches on.
        return actionType;
    }

    public int getAppliancesType() {
        return actionType;
    }

    public int getSwitchCount() {
        return actionType;
    }

    public int getChannelCount() {
        return actionType;
    }

    public void setDoorId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getValue() {
        // Value, action value, switch state, status, command and fuzzy power all map onto action,
        // which matches compares in most branches.
        return action;
    }

    public void setValue(int action) {
        this.action = action;
    }

    public int getActionValue() {
        return action;
    }

    public int getSwitchState() {
        return action;
    }

    public void setStatus(int action) {
        this.action = action;
    }

    public void setCommand(int action) {
        this.action = action;
    }

    public void setFuzzyPower(int action) {
        this.action = action;
    }

    public int getVerticalValue() {
        // getVerticalValue, getSecondValue, getSubValue and setSceneNumber share addition0.
        return addition0;
    }

    public int getSecondValue() {
        return addition0;
    }

    public int getSubValue() {
        return addition0;
    }

    public void setSceneNumber(int addition0) {
        this.addition0 = addition0;
    }

    public String getSn() {
        // Every serial, address and MAC name reads or writes addition1, which matches compares
        // with TextUtils.equals for types 0, 80 to 82 and unlisted types.
        return addition1;
    }

    public String getSerialNumber() {
        return addition1;
    }

    public void setSerialNumber(String addition1) {
        this.addition1 = addition1;
    }

    public String getSerial() {
        return addition1;
    }

    public String getDeviceSn() {
        return addition1;
    }

    public void setDeviceSn(String addition1) {
        this.addition1 = addition1;
    }

    public String getAddress() {
        return addition1;
    }

    public void setDeviceMac(String addition1) {
        this.addition1 = addition1;
    }

    public int getLid() {
        // getLid, getSequence, setDelay and setFirstTime share relativeTime, which matches never
        // compares.
        return relativeTime;
    }

    public int getSequence() {
        return relativeTime;
    }

    public void setDelay(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public void setFirstTime(int relativeTime) {
        this.relativeTime = relativeTime;
    }

    public int getSecondLid() {
        // relativeTime1 backs second lid, sub type, mode, action code, alarm level and second
        // time; for types 225 and 226, its values 100 and 101 change which fields matches
        // compares.
        return relativeTime1;
    }

    public int getSubType() {
        return relativeTime1;
    }

    public int getMode() {
        return relativeTime1;
    }

    public int getActionCode() {
        return relativeTime1;
    }

    public void setAlarmLevel(int relativeTime1) {
        this.relativeTime1 = relativeTime1;
    }

    public void setSecondTime(int relativeTime1) {
        this.relativeTime1 = relativeTime1;
    }

    public int getThirdLid() {
        // relativeTime2 backs third lid, steps, toggle mode, flag and action flag.
        return relativeTime2;
    }

    public int getSteps() {
        return relativeTime2;
    }

    public int getToggleMode() {
        return relativeTime2;
    }

    public int getFlag() {
        return relativeTime2;
    }

    public int getActionFlag() {
        return relativeTime2;
    }

    public void setThirdTime(int relativeTime2) {
        this.relativeTime2 = relativeTime2;
    }

    public boolean isSelected() {
        // Reads checked, not pickerChecked.
        return checked;
    }

    public boolean isSameAs(ProfilesAction otherAction) {
        // Gives the same result as matches, including false for null.
        return matches(otherAction);
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public void setNewlyAdded(boolean newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** Loaded from the server (not parcelled). */
    boolean fromServer;

    /** Added in this session and not yet saved (not parcelled). */
    boolean newlyAdded;

    /** Marked for removal from its list (not parcelled). */
    boolean deleted;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * UI selection flag behind isChecked and isSelected; it is neither parcelled nor copied.
     */
    boolean checked;

    int id;


    int groupId;


    int actionType;


    int deviceId;

    int action;


    int addition0;


    String addition1;

    int relativeTime;


    String deviceName;


    String actionName;


    int relativeTime1;

    int relativeTime2;


    /**
     * The no-arg constructor keeps this -32; every other constructor, copy and setIrType overwrite
     * it.
     */
    int irType = -32;


    /**
     * Optional raw payload, parcelled after addition3 with a length prefix; it may be null.
     */
    byte[] data;


    String addition2;

    String addition3;


    /**
     * Parcelled as a single byte between relativeTime and deviceName; it defaults to 0.
     */
    byte pickerChecked;
}
