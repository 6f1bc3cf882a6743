package app.sh.iuiot.smarthome.model.table;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keys are held both as a list and as a map keyed by Integer. Both setters store the given
 * collection as is, and nothing here keeps the two in step.
 */
public class RemoteController {
    private HashMap<Integer, Key> keyMap;

    public ArrayList<Key> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<Key> keys) {
        this.keys = keys;
    }

    private ArrayList<Key> keys;

    public HashMap<Integer, Key> getKeyMap() {
        return keyMap;
    }

    public void setKeyMap(HashMap<Integer, Key> keyMap) {
        this.keyMap = keyMap;
    }

    private int id;
    private int type;

    private String name;
    private String icon;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    private int count;
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
