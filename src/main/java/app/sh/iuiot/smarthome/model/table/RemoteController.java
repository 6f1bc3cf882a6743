package app.sh.iuiot.smarthome.model.table;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keys are held both as a list (setKeyList) and as a map keyed by Integer (getKeyMap/setKeyMap).
 * The setters store the given collection as is, and nothing here keeps the two in step.
 */
public class RemoteController {
    private HashMap<Integer, Key> keyMap;

    private ArrayList<Key> keys;

    /** The keys by id: every caller reads and writes the map. */
    public HashMap<Integer, Key> getKeyMap() {
        return keyMap;
    }

    public void setKeyMap(HashMap<Integer, Key> keyMap) {
        this.keyMap = keyMap;
    }

    private int id;
    private int type;

    private String name;
    private String pic;
    private int roomId;


    private String sn;
    private int familyId;


    private int state;

    private String irCode;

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

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns the first key in the map whose property type equals proptype, or null if the map is
     * null, empty or has no match. HashMap iteration order is unspecified, so when several keys
     * share a property type, which one is returned is not defined.
     */
    public Key findKeyByPropertyType(int proptype) {
        if (keyMap != null && keyMap.size() > 0) {
            for (Integer id : keyMap.keySet()) {
                if (keyMap.get(id).getPropertyType() == proptype) {
                    return keyMap.get(id);
                }
            }
        }
        return null;
    }

    /**
     * Same result and same rules as findKeyByPropertyType.
     */
    public Key lookupKeyByPropertyType(int proptype)
    {
        if (keyMap != null && keyMap.size() > 0)
        {
            for (Integer id : keyMap.keySet())
            {
                if (keyMap.get(id).getPropertyType() == proptype)
                {
                    return keyMap.get(id);
                }
            }
        }
        return null;
    }

    public String getIrCode() {
        return irCode;
    }

    public void setIrCode(String irCode) {
        this.irCode = irCode;
    }

    private int pages;
    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    // Stored with the remote (CRemoteController: user_id, update_time, original_rc_id); the
    // server's zzgx_rc_id is kept as the original id.
    private int userId;
    private String updateTime;
    private int originalRcId;
    private int oldId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getOriginalRcId() {
        return originalRcId;
    }

    public void setOriginalRcId(int originalRcId) {
        this.originalRcId = originalRcId;
    }

    public void setServerRcId(int serverRcId) {
        setOriginalRcId(serverRcId);
    }

    public void setZzgxRcId(int serverRcId) {
        setOriginalRcId(serverRcId);
    }

    /** The local id the remote had before the server gave it a new one. */
    public int getOldId() {
        return oldId;
    }

    public void setOldId(int oldId) {
        this.oldId = oldId;
    }

    // The names the screens and the sync call: the rc id is the id, the description the name,
    // ir_sn the serial, device_type the type.
    public int getRcId() {
        return getId();
    }

    public void setRcId(int rcId) {
        setId(rcId);
    }

    public void setPicturePath(String path) {
        setPic(path);
    }

    public void setRefPictureDirectoryPath(String path) {
        setPic(path);
    }

    public void setDescription(String description) {
        setName(description);
    }

    public String getIrSn() {
        return getSn();
    }

    public void setIrSn(String irSn) {
        setSn(irSn);
    }

    public int getIrType() {
        return getType();
    }

    public void setDeviceType(int deviceType) {
        setType(deviceType);
    }

    public void setKeyList(ArrayList<Key> keys) {
        this.keys = keys;
    }

    public void setStatus(int status) {
        setState(status);
    }
}
