package app.sh.iuiot.smarthome.model.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable action record. The Parcel constructor and writeToParcel must keep the same field
 * order, or every later field is read from the wrong place. The checked flag is not parcelled, so
 * an action read from a Parcel always has it false.
 */
public class ProfilesAction implements Parcelable {
    public static final Creator<ProfilesAction> CREATOR = new ProfilesActionCreator();

    @Override
    public Object clone() {
        // Delegates to copy() rather than Object.clone(), so the result has exactly the fields
        // copy() sets.
        return copy();
    }

    public ProfilesAction() {
    }

    /**
     * Leaves text4, text5 and data null and byteValue 0; only extra is set, replacing its -32
     * default.
     */
    public ProfilesAction(int id, int groupId, int actionType, int param1, int param2, int param3, String text, int number, String text2, String text3,
                          int code, int subCode, int extra) {
        this.id = id;
        this.groupId = groupId;
        this.actionType = actionType;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.text = text;
        this.number = number;
        this.text2 = text2;
        this.text3 = text3;
        this.code = code;
        this.subCode = subCode;
        this.extra = extra;
    }

    public ProfilesAction(int id, int groupId, int actionType, int param1, int param2, int param3, String text, int number, String text2, String text3,
                          int code, int subCode, int extra, String text4, String text5) {
        this.id = id;
        this.groupId = groupId;
        this.actionType = actionType;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.text = text;
        this.number = number;
        this.text2 = text2;
        this.text3 = text3;
        this.code = code;
        this.subCode = subCode;
        this.extra = extra;
        this.text4 = text4;
        this.text5 = text5;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods.
     */
    public ProfilesAction(Parcel proxy) {
        this.id = proxy.readInt();
        groupId = proxy.readInt();
        this.actionType = proxy.readInt();
        this.param1 = proxy.readInt();
        this.param2 = proxy.readInt();
        this.param3 = proxy.readInt();
        this.text = proxy.readString();
        this.number = proxy.readInt();
        // byteValue sits between number and text2 in the stream, not with the trailing fields.
        byteValue = proxy.readByte();
        this.text2 = proxy.readString();
        this.text3 = proxy.readString();
        this.code = proxy.readInt();
        this.subCode = proxy.readInt();
        this.extra = proxy.readInt();

        this.text4 = proxy.readString();
        this.text5 = proxy.readString();
        // A length of 0 means no array follows, and data stays null. An empty array written out
        // therefore comes back as null. The explicit length lets the array be allocated before
        // readByteArray fills it.
        int len = proxy.readInt();
        if (len > 0) {
            data = new byte[len];
            proxy.readByteArray(data);
        }

    }

    /**
     * Compares only the fields that matter for this object's action type, so a.matches(b) can
     * differ from b.matches(a) when the two types differ. The other action's type is masked to its
     * low 8 bits: a type of 257 on the other side matches type 1 here.
     */
    public boolean matches(ProfilesAction otherAction) {
        if (otherAction == null) {
            return false;
        }
        switch (actionType) {
            case 0:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2() && param3 == otherAction.getParam3()
                        && TextUtils.equals(text, otherAction.getText()) && code == otherAction.getCode() && subCode == otherAction.getSubCode()) {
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
                // These types compare type and param1 to param3 but ignore text, code and subCode.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2() && param3 == otherAction.getParam3()) {
                    return true;
                }
                break;
            case 33:
            case 34:
            case 35:
                // Compares code in place of param3.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2() && code == otherAction.getCode()) {
                    return true;
                }
                break;
            case 49:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2()) {
                    return true;
                }
                break;
            case 51:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2()) {
                    return true;
                }
                break;
            case 57:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2()) {
                    return true;
                }
                break;
            case 80:
            case 81:
            case 82:
                // Compares text and subCode but not param3 or code.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2() && TextUtils.equals(text, otherAction.getText()) && subCode == otherAction.getSubCode()) {
                    return true;
                }
                break;
            case 89:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2()) {
                    return true;
                }
                break;
            case 90:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2()) {
                    return true;
                }
                break;
            case 91:
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2() && param3 == otherAction.getParam3()) {
                    return true;
                }
                break;
            case 225:
            case 226:
                // Codes 100 and 101 compare only code beyond param1. Any other code compares
                // param2 and param3 instead. For example, two actions with code 100 and different
                // param2 still match.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        ((code == 100 || code == 101) && code == otherAction.getCode() || code != 100 && code != 101 && param2 == otherAction.getParam2()
                                && param3 == otherAction.getParam3())) {
                    return true;
                }
                break;
            case 253:
                // Only param1 is compared. The other action's type is not checked at all.
                return param1 == otherAction.getParam1();
            default:
                // Unlisted types compare the same full field set as type 0.
                if ((actionType & 0xFF) == (otherAction.getActionType() & 0xFF) && param1 == otherAction.getParam1() &&
                        param2 == otherAction.getParam2() && param3 == otherAction.getParam3()
                        && TextUtils.equals(text, otherAction.getText()) && code == otherAction.getCode() && subCode == otherAction.getSubCode()) {
                    return true;
                }
                break;
        }

        return false;
    }

    public boolean isChecked() {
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

    public int getParam1() {
        return param1;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public int getParam2() {
        return param2;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    public int getParam3() {
        return param3;
    }

    public void setParam3(int param3) {
        this.param3 = param3;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public byte getByteValue() {
        return byteValue;
    }

    public void setByteValue(byte byteValue) {
        this.byteValue = byteValue;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel proxy, int flags) {
        proxy.writeInt(id);
        proxy.writeInt(groupId);
        proxy.writeInt(actionType);
        proxy.writeInt(param1);
        proxy.writeInt(param2);
        proxy.writeInt(param3);
        proxy.writeString(text);
        proxy.writeInt(number);
        proxy.writeByte(byteValue);
        proxy.writeString(text2);
        proxy.writeString(text3);
        proxy.writeInt(code);
        proxy.writeInt(subCode);
        proxy.writeInt(extra);
        proxy.writeString(text4);
        proxy.writeString(text5);

        // Null and empty arrays both write length 0 and no bytes after it.
        int len = 0;
        if (data != null && data.length > 0) {
            len = data.length;
        }
        proxy.writeInt(len);

        if (len > 0) {
            proxy.writeByteArray(data);
        }
    }

    /**
     * The result shares the data array with this object, so later writes into the array show in
     * both.
     */
    public ProfilesAction copy() {
        ProfilesAction dst = new ProfilesAction();

        dst.id = this.id;
        dst.groupId = this.groupId;
        dst.actionType = this.actionType;
        dst.param1 = this.param1;
        dst.param2 = this.param2;
        dst.param3 = this.param3;
        dst.text = this.text;
        dst.number = this.number;
        dst.text2 = this.text2;
        dst.text3 = this.text3;
        dst.code = this.code;
        dst.subCode = this.subCode;
        dst.extra = this.extra;
        dst.data = this.data;
        dst.text4 = this.text4;
        dst.text5 = this.text5;
        return dst;
    }

    // ------------------------------------------------------------------------------------------
    // Names the callers use for the fields above. The fields follow tb_profiles_action (see
    // CProfiles): id = action_id, groupId = profiles_id, actionType = device_type,
    // param1 = device_id, param2 = action, param3 = addition_0, text = addition_1 (the device's
    // serial number), number = relative_time, text2 = device_name, text3 = action_name,
    // code = relative_time_1, subCode = relative_time_2, extra = ir_type, text4 = addition_2,
    // text5 = addition_3; byteValue is the selected flag of the action pickers. In the scene
    // command (SceneParcel) relative_time, relative_time_1 and relative_time_2 are the first,
    // second and third lid. The one-letter names are the short names some callers use.

    public int getActionId() {
        return id;
    }

    public void setActionId(int id) {
        this.id = id;
    }

    public void a(int id) {
        this.id = id;
    }

    public int getProfilesId() {
        return groupId;
    }

    public void setProfilesId(int profilesId) {
        this.groupId = profilesId;
    }

    public int getProfileId() {
        return groupId;
    }

    public void setProfileId(int profilesId) {
        this.groupId = profilesId;
    }

    public void setSceneId(int profilesId) {
        this.groupId = profilesId;
    }

    public void setRouteId(int profilesId) {
        this.groupId = profilesId;
    }

    public void b(int profilesId) {
        this.groupId = profilesId;
    }

    public int getDeviceType() {
        return actionType;
    }

    public void setDeviceType(int deviceType) {
        this.actionType = deviceType;
    }

    public int getType() {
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

    public int d() {
        return actionType;
    }

    public void c(int deviceType) {
        this.actionType = deviceType;
    }

    public int getDeviceId() {
        return param1;
    }

    public void setDeviceId(int deviceId) {
        this.param1 = deviceId;
    }

    public void setDoorId(int deviceId) {
        this.param1 = deviceId;
    }

    public int e() {
        return param1;
    }

    public void d(int deviceId) {
        this.param1 = deviceId;
    }

    public int getAction() {
        return param2;
    }

    public void setAction(int action) {
        this.param2 = action;
    }

    public int getValue() {
        return param2;
    }

    public void setValue(int action) {
        this.param2 = action;
    }

    public int getActionValue() {
        return param2;
    }

    public int getSwitchState() {
        return param2;
    }

    public void setStatus(int action) {
        this.param2 = action;
    }

    public void setCommand(int action) {
        this.param2 = action;
    }

    public void setFuzzyPower(int action) {
        this.param2 = action;
    }

    public int f() {
        return param2;
    }

    public void e(int action) {
        this.param2 = action;
    }

    public int getAddition0() {
        return param3;
    }

    public void setAddition0(int addition0) {
        this.param3 = addition0;
    }

    public int getAction2() {
        return param3;
    }

    public int getVerticalValue() {
        return param3;
    }

    public int getSecondValue() {
        return param3;
    }

    public int getSubValue() {
        return param3;
    }

    public int getParam() {
        return param3;
    }

    public void setSceneNumber(int addition0) {
        this.param3 = addition0;
    }

    public int g() {
        return param3;
    }

    public void f(int addition0) {
        this.param3 = addition0;
    }

    public String getAddition1() {
        return text;
    }

    public void setAddition1(String addition1) {
        this.text = addition1;
    }

    public String getSn() {
        return text;
    }

    public String getSerialNumber() {
        return text;
    }

    public void setSerialNumber(String sn) {
        this.text = sn;
    }

    public String getSerial() {
        return text;
    }

    public String getDeviceSn() {
        return text;
    }

    public void setDeviceSn(String sn) {
        this.text = sn;
    }

    public String getAddress() {
        return text;
    }

    public void setDeviceMac(String sn) {
        this.text = sn;
    }

    public void a(String sn) {
        this.text = sn;
    }

    public int getRelativeTime() {
        return number;
    }

    public void setRelativeTime(int relativeTime) {
        this.number = relativeTime;
    }

    public int getLid() {
        return number;
    }

    public int getSequence() {
        return number;
    }

    public void setDelay(int relativeTime) {
        this.number = relativeTime;
    }

    public void setFirstTime(int relativeTime) {
        this.number = relativeTime;
    }

    public int i() {
        return number;
    }

    public String getDeviceName() {
        return text2;
    }

    public void setDeviceName(String deviceName) {
        this.text2 = deviceName;
    }

    public String getName() {
        return text2;
    }

    public String getActionName() {
        return text3;
    }

    public void setActionName(String actionName) {
        this.text3 = actionName;
    }

    public int getRelativeTime1() {
        return code;
    }

    public void setRelativeTime1(int relativeTime1) {
        this.code = relativeTime1;
    }

    public int getSecondLid() {
        return code;
    }

    public int getSubType() {
        return code;
    }

    public int getMode() {
        return code;
    }

    public int getActionCode() {
        return code;
    }

    public void setAlarmLevel(int relativeTime1) {
        this.code = relativeTime1;
    }

    public void setSecondTime(int relativeTime1) {
        this.code = relativeTime1;
    }

    public int getRelativeTime2() {
        return subCode;
    }

    public void setRelativeTime2(int relativeTime2) {
        this.subCode = relativeTime2;
    }

    public int getThirdLid() {
        return subCode;
    }

    public int getSteps() {
        return subCode;
    }

    public int getToggleMode() {
        return subCode;
    }

    public int getFlag() {
        return subCode;
    }

    public int getActionFlag() {
        return subCode;
    }

    public void setThirdTime(int relativeTime2) {
        this.subCode = relativeTime2;
    }

    public int getIrType() {
        return extra;
    }

    public void setIrType(int irType) {
        this.extra = irType;
    }

    public String getAddition2() {
        return text4;
    }

    public void setAddition2(String addition2) {
        this.text4 = addition2;
    }

    public String getAddition3() {
        return text5;
    }

    public void setAddition3(String addition3) {
        this.text5 = addition3;
    }

    public boolean isSelected() {
        return checked;
    }

    public byte getChecked() {
        return byteValue;
    }

    public boolean isSameAs(ProfilesAction otherAction) {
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

    boolean checked;

    int id;


    int groupId;


    int actionType;


    int param1;

    int param2;


    int param3;


    String text;

    int number;


    String text2;


    String text3;


    int code;

    int subCode;


    /**
     * Only the no-argument constructor keeps this value; every other constructor and copy()
     * overwrite it.
     */
    int extra = -32;


    byte[] data;


    String text4;

    String text5;


    byte byteValue;
}
