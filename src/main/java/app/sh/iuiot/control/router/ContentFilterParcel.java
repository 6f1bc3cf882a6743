/*
 * Holds the content-filter state for three filters and converts it between socket bytes and
 * Android parcels. The three filters are a WebFilter with four fixed items, a URL list and a
 * keyword list. Outgoing data goes through buildSocketData, which uses the target's command char
 * to pick one of three encoders: the base encoder, encodeSpecial (a set request built from the
 * filter at filterIndex using keyword) or buildDeleteBytes (the marked items of that filter).
 * Replies go through handleResponse, which sends list data to the matching filter's parseData or
 * keeps a one-byte status in result. Delete requests read the items' marked flags, so items must
 * be marked before a delete request is built.
 */
package app.sh.iuiot.control.router;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.sh.iuiot.control.ProtocolConstants;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ContentFilterParcel extends BaseParcel {
    public static final Parcelable.Creator<ContentFilterParcel> CREATOR = new ContentFilterParcelCreator();
    /**
     * The order is fixed as Web, URL, HostName. Indexes 0, 1 and 2 are what parseData's command
     * switch, filterIndex and the parcel read and write loops all rely on. restore fills these
     * existing instances rather than creating new ones.
     */
    public BaseFilter[] filters = new BaseFilter[]{new WebFilter(), new URLFilter(), new HostNameFilter()};
    /**
     * Selects which of the three filters encodeSpecial, buildDeleteBytes and addFilterItem act on.
     * It must be 0 to 2, or the array access throws.
     */
    public int filterIndex = 0;
    public int flags = 0;
    /**
     * Text that encodeSpecial passes to the selected filter's set request; WebFilter ignores it.
     */
    public String keyword = "";

    /**
     * Base for the three filters. It holds the items and a status code, parcels itself field by
     * field, and supplies empty parse and request builders that the subclasses override.
     */
    public class BaseFilter implements Parcelable {
        final ContentFilterParcel owner = ContentFilterParcel.this;
        public final Parcelable.Creator<BaseFilter> creator = new BaseFilterCreator(this);
        /**
         * Status byte that URLFilter and HostNameFilter set when the reply carries no list; it is
         * also parceled.
         */
        public byte code = (byte) 0;
        public ArrayList<FilterItem> items = new ArrayList<>();
        String name = "";
        boolean checked;
        boolean enabled;

        public BaseFilter() {
        }

        public FilterItem createItem() {
            return new FilterItem();
        }

        /**
         * Runs the no-arg constructor first so every field is initialised before the parcel
         * overwrites it.
         */
        public BaseFilter(Parcel in) {
            this();
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order code, enabled, checked, name, items must match readFromParcel
            // exactly, because a Parcel is read back in sequence with no field tags.
            dest.writeByte(this.code);
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
            dest.writeTypedList(this.items);
        }

        public void readFromParcel(Parcel in) {
            this.code = in.readByte();
            this.enabled = in.readByte() == (byte) 1;
            this.checked = in.readByte() == (byte) 1;
            this.name = in.readString();
            // readTypedList makes items match the parcelled list, so the default items added by a
            // subclass constructor are replaced. createItem is used here only to obtain a creator.
            in.readTypedList(this.items, createItem().getCreator());
        }

        public void parseData(byte[] datas) {
        }

        public byte[] buildSetRequest(String str) {
            return new byte[0];
        }

        public byte[] buildDeleteRequest() {
            return new byte[0];
        }

        /**
         * Sets the filter's own flag and the selected flag of every item; it leaves marked flags
         * unchanged.
         */
        public void setAllChecked(boolean flag) {
            this.checked = flag;
            int len = this.items.size();
            for (int i = 0; i < len; i++) {
                this.items.get(i).setSelected(flag);
            }
        }

        public void setItemChecked(int index, boolean flag) {
            this.items.get(index).setSelected(flag);
        }

        public boolean isItemChecked(int index) {
            return this.items.get(index).isSelected();
        }

        public String getName() {
            return this.name;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return this.checked;
        }

        /**
         * Copies each item's selected flag into its marked flag, so a later buildDeleteRequest or
         * removeCheckedItems acts on exactly the selected items.
         */
        public void normalizeItems() {
            int len = this.items.size();
            for (int i = 0; i < len; i++) {
                if (this.items.get(i).isSelected()) {
                    this.items.get(i).setMarked(true);
                } else {
                    this.items.get(i).setMarked(false);
                }
            }
        }

        /**
         * Marks only the item at index and unmarks the rest. An index outside 0..size-1 leaves
         * every item unmarked.
         */
        public void setOnlyItemChecked(int index) {
            int len = this.items.size();
            for (int i = 0; i < len; i++) {
                if (i != index) {
                    this.items.get(i).setMarked(false);
                } else {
                    this.items.get(i).setMarked(true);
                }
            }
        }

        /**
         * Removes marked items in place. Call it after buildDeleteRequest, which reports marked
         * items by their current positions. Example: marks [F,T,T,F] leave the first and last
         * items.
         */
        public void removeCheckedItems() {
            if (this.items.size() > 0) {
                int i = 0;
                while (i < this.items.size()) {
                    if (this.items.get(i).isMarked()) {
                        this.items.remove(i);
                    } else {
                        // i advances only when nothing was removed, because a removal shifts the
                        // next item into slot i.
                        i++;
                    }
                }
            }
        }
    }

    /**
     * One list entry: text and value strings, a type byte that WebFilter uses as the option's
     * state, and two flags. selected is set from the filter's checked setters; marked is what the
     * delete path reads.
     */
    public class FilterItem implements Parcelable {
        final ContentFilterParcel owner = ContentFilterParcel.this;
        public Parcelable.Creator<FilterItem> creator = new FilterItemCreator(this);
        boolean marked;
        boolean selected;
        String text;
        byte type;
        String value;

        public FilterItem() {
            this.text = "";
            this.value = "";
            this.type = (byte) 0;
            this.selected = false;
            this.marked = false;
        }

        public FilterItem(String text, String value) {
            this.text = text;
            this.value = value;
            this.type = (byte) 0;
            this.selected = false;
            this.marked = false;
        }

        public FilterItem(String text, byte type) {
            this.text = text;
            this.value = "";
            this.type = type;
            this.selected = false;
            this.marked = false;
        }

        /**
         * Field initializers run first, then the parcel overwrites every field.
         */
        public FilterItem(Parcel in) {
            readFromParcel(in);
        }

        public Parcelable.Creator<FilterItem> getCreator() {
            return this.creator;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        /**
         * setChecked/isChecked, getName and getStatus/setState are aliases for selected, text and
         * type.
         */
        public void setChecked(boolean checked) {
            setSelected(checked);
        }

        public boolean isChecked() {
            return isSelected();
        }

        public String getName() {
            return getText();
        }

        public byte getStatus() {
            return getType();
        }

        public void setState(byte state) {
            setType(state);
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }

        public boolean isMarked() {
            return this.marked;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public byte getType() {
            return this.type;
        }

        public void setType(byte type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order selected, marked, text, value, type must mirror readFromParcel.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.marked ? (byte) 1 : (byte) 0);
            dest.writeString(this.text);
            dest.writeString(this.value);
            dest.writeByte(this.type);
        }

        public void readFromParcel(Parcel in) {
            // Any byte other than 1 reads as false for both flags.
            boolean readBoolean = true;
            boolean readSelected;
            if (in.readByte() == (byte) 1) {
                readSelected = true;
            } else {
                readSelected = false;
            }
            this.selected = readSelected;
            if (in.readByte() != (byte) 1) {
                readBoolean = false;
            }
            this.marked = readBoolean;
            this.text = in.readString();
            this.value = in.readString();
            this.type = in.readByte();
        }
    }

    /**
     * Four fixed options whose type bytes are received and sent as a comma-separated list. Item
     * positions 0 to 3 are the field positions in parseData and buildSetRequest.
     */
    public class WebFilter extends BaseFilter {
        public final Parcelable.Creator<WebFilter> webFilterCreator = new WebFilterCreator(this);

        public WebFilter() {
            super();
            this.items.add(new FilterItem("代理过滤", (byte) 0));
            this.items.add(new FilterItem("java过滤", (byte) 0));
            this.items.add(new FilterItem("ActiveX过滤", (byte) 0));
            this.items.add(new FilterItem("Cookie过滤", (byte) 0));
            this.name = "Web过滤";
        }

        public WebFilter(Parcel in) {
            this();
            readFromParcel(in);
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        /**
         * Zeroes the type of every selected item; unselected items keep their type.
         */
        public void resetSelectedTypes() {
            for (FilterItem item : this.items) {
                if (item.isSelected()) {
                    item.setType((byte) 0);
                }
            }
        }

        @Override
        public void parseData(byte[] datas) {
            try {
                // Decodes with the platform default charset. Limit -1 keeps trailing empty fields,
                // so "1,0,1,0," yields five fields and the fifth is ignored.
                String[] arr = new String(datas).split(",", -1);
                // Example: "1,0,1,0" sets the types to 1, 0, 1, 0. A reply with fewer than four
                // fields, or with a field that is not a number from -128 to 127, throws. The catch
                // prints the exception, and types set before the failure keep their new values.
                if (arr.length > 0) {
                    this.items.get(0).setType(Byte.valueOf(arr[0]).byteValue());
                    this.items.get(1).setType(Byte.valueOf(arr[1]).byteValue());
                    this.items.get(2).setType(Byte.valueOf(arr[2]).byteValue());
                    this.items.get(3).setType(Byte.valueOf(arr[3]).byteValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public byte[] buildSetRequest(String str) {
            // Ignores str and sends the four types in item order, each encoded by
            // StringUtil.byteToBytes and followed by the separator. The result is t0 C t1 C t2 C
            // t3 C, and the array length is the sum of exactly these eight pieces.
            int j = 0;
            int pos = ProtocolConstants.COMMA_BYTES_LENGTH;
            byte[] comma = ProtocolConstants.COMMA_BYTES;
            byte[] proxy = StringUtil.byteToBytes(this.items.get(0).getType());
            byte[] java = StringUtil.byteToBytes(this.items.get(1).getType());
            byte[] actx = StringUtil.byteToBytes(this.items.get(2).getType());
            byte[] cook = StringUtil.byteToBytes(this.items.get(3).getType());
            byte[]
             data = new byte[proxy.length + 0 + pos + java.length + pos + actx.length + pos + cook.length + pos];
            System.arraycopy(proxy, 0, data, 0, proxy.length);
            // j is the write offset; each copy advances it by the length just written.
            j = proxy.length + 0;
            System.arraycopy(comma, 0, data, j, pos);
            j += pos;
            System.arraycopy(java, 0, data, j, java.length);
            j += java.length;
            System.arraycopy(comma, 0, data, j, pos);
            j += pos;
            System.arraycopy(actx, 0, data, j, actx.length);
            j += actx.length;
            System.arraycopy(comma, 0, data, j, pos);
            j += pos;
            System.arraycopy(cook, 0, data, j, cook.length);
            j += cook.length;
            System.arraycopy(comma, 0, data, j, pos);
            return data;
        }

        @Override
        public byte[] buildDeleteRequest() {
            return new byte[0];
        }
    }

    /**
     * A list of URL entries. A set request adds one entry from the keyword, and a delete request
     * names the marked entries by position.
     */
    public class URLFilter extends BaseFilter {
        public final Parcelable.Creator<URLFilter> urlFilterCreator = new UrlFilterCreator(this);

        public URLFilter() {
            super();
            this.name = "URL过滤";
        }

        public URLFilter(Parcel in) {
            this();
            readFromParcel(in);
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        @Override
        public void parseData(byte[] datas) {
            // A reply shorter than three bytes carries no list: items are emptied and the first
            // byte is kept as the status code.
            if (datas.length < 3) {
                this.items = new ArrayList<>();
                this.code = datas[0];
                return;
            }
            // Entries are separated by ';' and replace the old list. The last entry loses its
            // final character whenever it contains a comma anywhere. Example: "a.com;b.com," gives
            // the items a.com and b.com.
            String[] arr = new String(datas).split(";", -1);
            int len = arr.length;
            if (len > 0) {
                this.items = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    Log.println("i===" + i + "==splits==" + arr[i]);
                    if (i == len - 1) {
                        if (arr[i] == null || arr[i].trim().lastIndexOf(",") <= -1) {
                            this.items.add(new FilterItem("", arr[i]));
                        } else {
                            this.items.add(new FilterItem("", arr[i].substring(0, arr[i].length() - 1)));
                        }
                    } else {
                        this.items.add(new FilterItem("", arr[i]));
                    }
                }
            }
        }

        @Override
        public byte[] buildSetRequest(String str) {
            Log.println("str===onRequestSet====" + str);
            int pos = 0;
            int len = ProtocolConstants.COMMA_BYTES_LENGTH;
            byte[] comma = ProtocolConstants.COMMA_BYTES;
            // The payload is the keyword's bytes in the default charset followed by one separator.
            // Example: "abc" gives 3 + COMMA_BYTES_LENGTH bytes.
            byte[] addValBs = str.getBytes();
            byte[] data = new byte[((addValBs.length + 0) + len)];
            Log.println("len===" + data.length + "===addval==.len==" + addValBs.length);
            System.arraycopy(addValBs, 0, data, 0, addValBs.length);
            pos = 0 + addValBs.length;
            System.arraycopy(comma, 0, data, pos, comma.length);
            Log.println("data======" + Arrays.toString(data));
            return data;
        }

        @Override
        public byte[] buildDeleteRequest() {
            // Joins the positions of the marked items with commas. The positions are current list
            // indexes, so this must run before removeCheckedItems shifts them.
            String deleteStr = "";
            int j = 0;
            int delcount = 0;
            for (FilterItem item : this.items) {
                if (item.isMarked()) {
                    delcount++;
                    deleteStr = deleteStr + j + ",";
                }
                j++;
            }
            // Drops the trailing comma; with nothing marked the string stays empty.
            if (deleteStr.lastIndexOf(",") > -1) {
                deleteStr = deleteStr.substring(0, deleteStr.length() - 1);
            }
            Log.println("===dellen==" + delcount + "==delstr==" + deleteStr);
            int pos = 0;
            int len = ProtocolConstants.COMMA_BYTES_LENGTH;
            byte[] comma = ProtocolConstants.COMMA_BYTES;
            // The frame is count, separator, positions, separator. Example: five items with 1 and
            // 3 marked give intToBytes(2), C, "1,3", C. With none marked the frame is
            // intToBytes(0), C, C.
            byte[] deleteC = StringUtil.intToBytes(delcount);
            byte[] deleteStrBs = deleteStr.getBytes();
            byte[]
             data = new byte[(((deleteC.length + 0) + len) + deleteStrBs.length + len)];
            System.arraycopy(deleteC, 0, data, 0, deleteC.length);
            pos = 0 + deleteC.length;
            System.arraycopy(comma, 0, data, pos, len);
            pos += len;
            System.arraycopy(deleteStrBs, 0, data, pos, deleteStrBs.length);
            pos += deleteStrBs.length;
            System.arraycopy(comma, 0, data, pos, len);
            return data;
        }
    }

    /**
     * Keyword list. Its reply either starts with a status byte or is a ';'-separated list whose
     * first entry has a prefix.
     */
    public class HostNameFilter extends BaseFilter {
        public final Parcelable.Creator<HostNameFilter> hostNameFilterCreator = new HostNameFilterCreator(this);

        public HostNameFilter() {
            super();
            this.name = "关键字过滤";
        }

        public HostNameFilter(Parcel in) {
            this();
            readFromParcel(in);
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        @Override
        public void parseData(byte[] datas) {
            // datas must hold at least one byte, because this log and the checks below read
            // datas[0].
            Log.println("data=====" + new String(datas) + "===data[0]==0===" + (datas[0] == (byte) 0) + "===data[0]==" + datas[0]);
            this.items = new ArrayList<>();
            // A first byte of 0 or ASCII '0' means an empty list with code 0, and -1 gives code
            // -1. In both cases items were already emptied above.
            if (datas[0] == (byte) 0 || datas[0] == 48) {
                this.code = (byte) 0;
                return;
            }
            if (datas[0] == (byte) -1) {
                this.code = (byte) -1;
                return;
            }
            // Example: "2,a;b" gives the items a and b. A first entry with no comma is kept whole,
            // because indexOf returns -1 and the substring then starts at 0.
            String[] arr = new String(datas).split(";", -1);
            int len = arr.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        // the first entry carries a prefix up to the first comma
                        this.items.add(new FilterItem("", arr[i].substring(arr[i].indexOf(",") + 1)));
                    } else {
                        this.items.add(new FilterItem("", arr[i]));
                    }
                }
            }
        }

        @Override
        public byte[] buildSetRequest(String str) {
            // The same frame as URLFilter: the keyword's bytes, then one separator.
            byte[] data = new byte[(ProtocolConstants.COMMA_BYTES_LENGTH + (0 + str.getBytes().length))];
            System.arraycopy(str.getBytes(), 0, data, 0, str.getBytes().length);
            System.arraycopy(ProtocolConstants.COMMA_BYTES, 0, data, 0 + str.getBytes().length, ProtocolConstants.COMMA_BYTES.length);
            return data;
        }

        @Override
        public byte[] buildDeleteRequest() {
            // The same delete frame as URLFilter.buildDeleteRequest: the marked positions are
            // counted and comma-joined, then sent as count, separator, positions, separator.
            String deleteStr = "";
            int j = 0;
            int delcount = 0;
            for (FilterItem item : this.items) {
                if (item.isMarked()) {
                    delcount++;
                    deleteStr = deleteStr + j + ",";
                }
                j++;
            }
            if (deleteStr.lastIndexOf(",") > -1) {
                deleteStr = deleteStr.substring(0, deleteStr.length() - 1);
            }
            int pos = 0;
            int len = ProtocolConstants.COMMA_BYTES_LENGTH;
            byte[] comma = ProtocolConstants.COMMA_BYTES;
            byte[] deleteC = StringUtil.intToBytes(delcount);
            byte[] deleteStrBs = deleteStr.getBytes();
            byte[]
             data = new byte[(((deleteC.length + 0) + len) + deleteStrBs.length + len)];
            System.arraycopy(deleteC, 0, data, 0, deleteC.length);
            pos = 0 + deleteC.length;
            System.arraycopy(comma, 0, data, pos, len);
            pos += len;
            System.arraycopy(deleteStrBs, 0, data, pos, deleteStrBs.length);
            pos += deleteStrBs.length;
            System.arraycopy(comma, 0, data, pos, len);
            Log.println("=====data====" + Arrays.toString(data));
            return data;
        }
    }

    public ContentFilterParcel() {
    }

    /**
     * Field initializers build the three filters before restore fills them from the parcel.
     */
    public ContentFilterParcel(Parcel in) {
        this();
        restore(in);
    }

    public ContentFilterParcel(Context context, char cmdType) {
        super(context, cmdType);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public BaseParcel handleResponse(byte[] bs) {
        // Dispatches on this parcel's command. '&', '*' and '0' carry list data for the web, URL
        // and keyword filters. '$', '(', ',', '.' and '2' carry only a status byte. Any other
        // command goes to the base handler.
        if (getCmdType() == '&') {
            return parseData(bs);
        }
        if (getCmdType() == '$') {
            return parseSpecial(bs);
        }
        if (getCmdType() == '*') {
            return parseData(bs);
        }
        if (getCmdType() == '(') {
            return parseSpecial(bs);
        }
        if (getCmdType() == ',') {
            return parseSpecial(bs);
        }
        if (getCmdType() == '0') {
            return parseData(bs);
        }
        if (getCmdType() == '.') {
            return parseSpecial(bs);
        }
        if (getCmdType() == '2') {
            return parseSpecial(bs);
        }
        return super.handleResponse(bs);
    }

    @Override
    public BaseParcel parseSpecial(byte[] bs) {
        // Keeps the first byte as the result status, so bs must hold at least one byte.
        this.result = bs[0];
        return this;
    }

    @Override
    public BaseParcel parseData(byte[] bs) {
        Log.println("cmdType===" + this.cmdType);
        // Maps each list command to its filter index. Other commands leave every filter untouched.
        switch (this.cmdType) {
            case '&':
                this.filters[0].parseData(bs);
                break;
            case '*':
                this.filters[1].parseData(bs);
                break;
            case '0':
                this.filters[2].parseData(bs);
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public byte[] encodeSpecial(BaseParcel target) {
        // Uses the target's filterIndex and keyword, not this instance's.
        ContentFilterParcel p = (ContentFilterParcel) target;
        return p.filters[p.filterIndex].buildSetRequest(p.keyword);
    }

    public void addFilterItem(String text, String value) {
        // Appends to whichever filter filterIndex currently selects.
        this.filters[this.filterIndex].items.add(new FilterItem(text, value));
    }

    public void addFilterItem(String text, byte code) {
        this.filters[this.filterIndex].items.add(new FilterItem(text, code));
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public byte[] buildDeleteBytes(BaseParcel target) {
        ContentFilterParcel p = (ContentFilterParcel) target;
        // Items must be marked first, for example through normalizeItems or setOnlyItemChecked, or
        // the frame carries a zero count.
        return p.filters[p.filterIndex].buildDeleteRequest();
    }

    @Override
    public byte[] buildSocketData(BaseParcel target) {
        Log.println("cmdType=====" + this.cmdType + "==ROUTER_REQUEST_DELETE_KEYWORD_FILTER===" + '1');
        // Chosen by the target's command. '#', the apostrophe and '-' send a set request; '+' and
        // '1' send a delete request. '%', ')', '/' and any other command go to the base encoder.
        if (target.getCmdType() == '%') {
            return super.buildSocketData(target);
        }
        if (target.getCmdType() == '#') {
            return encodeSpecial(target);
        }
        if (target.getCmdType() == ')') {
            return super.buildSocketData(target);
        }
        if (target.getCmdType() == '\'') {
            return encodeSpecial(target);
        }
        if (target.getCmdType() == '+') {
            return buildDeleteBytes(target);
        }
        if (target.getCmdType() == '/') {
            return super.buildSocketData(target);
        }
        if (target.getCmdType() == '-') {
            return encodeSpecial(target);
        }
        if (target.getCmdType() == '1') {
            return buildDeleteBytes(target);
        }
        return super.buildSocketData(target);
    }

    @Override
    public void restore(Parcel in) {
        // The read order (base fields, filterIndex, flags, keyword, then each filter in array
        // order) must mirror writeToParcel. Filter types are not written, so each slot keeps the
        // subclass the field initializer built.
        super.restore(in);
        this.filterIndex = in.readInt();
        this.flags = in.readInt();
        this.keyword = in.readString();
        int len = this.filters.length;
        for (int i = 0; i < len; i++) {
            this.filters[i].readFromParcel(in);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.filterIndex);
        dest.writeInt(this.flags);
        dest.writeString(this.keyword);
        int len = this.filters.length;
        for (int i = 0; i < len; i++) {
            // Each filter writes its own fields in the same order its readFromParcel expects.
            this.filters[i].writeToParcel(dest, flags);
        }
    }
}
