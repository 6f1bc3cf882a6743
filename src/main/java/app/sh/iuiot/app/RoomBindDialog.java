/*
 * Shows a dialog where the user picks one room for a door device, and requestBindRoom sends a
 * chosen room to the server. Rooms come from a RoomListLoader whose results return through
 * RoomCallbackImpl, which calls refreshSelection and then refreshView to reload the list and mark
 * the door's current room. bindRoom must run first, since it builds the views and the adapter that
 * the other methods check for. Row taps go to the adapter's selectRoom. release cancels the
 * request, closes the loader and dismisses the dialog.
 */
package app.sh.iuiot.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class RoomBindDialog {
    AlertDialog.Builder dialogBuilder;

    AlertDialog dialog;

    Button addButton;

    RoomListAdapter adapter;

    Context context;

    LayoutInflater inflater;

    ListView listView;

    NetClient netClient;

    /**
     * Receives the loader's results; the constructor binds it to a RoomCallbackImpl for this
     * dialog.
     */
    DataCallback<Room> roomCallback;

    Door door;

    final byte code = 105;

    LinearLayout infoLayout;

    /**
     * When true and no rooms are held, bindRoom shows the no-room tip and add button instead of
     * starting a load.
     */
    boolean noRoomFlag;

    DbOperator dbOperator;

    /**
     * Current room list, shared by reference with the adapter until refreshSelection replaces it;
     * after that, setRooms must be called to keep the two in step.
     */
    ArrayList<Room> rooms = new ArrayList();

    HashMap<String, Integer> roomIdMap;

    RoomListLoader roomLoader;

    /**
     * Outside listener; in this class only the add button reports to it, through onItemAdded.
     */
    ListCallback callback;

    /**
     * Set only in bindRoom, so refreshView shows no tip before the dialog has been built.
     */
    TextView tipText;
    public RoomBindDialog(Context context, DbOperator
            dbOperator, ListCallback callback) {
        this.roomIdMap = new HashMap();
        this.roomCallback = new RoomCallbackImpl(this);
        this.context = context;

        this.callback = callback;
        this.roomLoader = new RoomListLoader(context, dbOperator, this.roomCallback);
    }

    /**
     * Starts a room load through the loader, and the results arrive later through roomCallback. It
     * cannot be used after release, which sets roomLoader to null.
     */
    public void setRefreshing(boolean refreshing) {
        this.roomLoader.loadRooms(refreshing);
    }

    /**
     * An empty or null list shows the info layout with the no-room tip and the add button;
     * otherwise the layout is hidden. A null list is replaced with an empty one, so the adapter
     * never gets null.
     */
    public void refreshView() {
        if(this.rooms != null && this.rooms.size() != 0) {
            if(this.infoLayout != null) {
                this.infoLayout.setVisibility(View.GONE);
            }
        } else {
            // The tip branch needs the views made by bindRoom; before that, only the list is fixed
            // up.
            if (tipText != null) {
                infoLayout.setVisibility(View.VISIBLE);
                tipText.setText("没有可以放入或者替换的房间，请到房间中添加房间");
                addButton.setVisibility(View.VISIBLE);
            }

        }

        if(this.rooms == null) {
            this.rooms = new ArrayList(0);
        }

        // The adapter also exists only after bindRoom, so earlier calls just keep rooms up to
        // date.
        if(this.adapter != null) {
            this.adapter.setRooms(this.rooms);
        }

    }

    public void bindRoom(final Door door) {
        this.door = door;
        Log.println("===bindROom=====sn===" + door.getSerialNumber());
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        this.inflater = LayoutInflater.from(this.context);
        View view = this.inflater.inflate(R.layout.smart_home_operation_list, null);
        this.listView = (ListView) view.findViewById(R.id.listview);
        ((Button) view.findViewById(R.id.cancel)).setVisibility(View.GONE);
        tipText = (TextView)view.findViewById(R.id.loading);
        infoLayout = (LinearLayout)view.findViewById(R.id.layout_info);
        addButton = (Button)view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new AddRoomClickListener(this));
        this.dialogBuilder.setTitle(this.context.getString(R.string
                .binded_title));
        this.dialogBuilder.setView(view);
        // The adapter holds the current rooms list by reference.
        this.adapter = new RoomBindDialog.RoomListAdapter(this.rooms);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new RoomItemClickListener
                (this));
        this.dialogBuilder.setPositiveButton(this.context.getString(R
                .string.sure), new BindRoomClickListener(this, door));
        this.dialogBuilder.setNegativeButton(this.context.getString(R
                .string.cancel), new DismissDialogClickListener(this));

        this.dialog = this.dialogBuilder.create();
        this.dialogBuilder.setCancelable(false);
        // With no rooms, a first load is started and a loading tip is shown; noRoomFlag skips the
        // load and offers the add button instead.
        if(this.rooms == null || this.rooms.size() == 0) {
            this.infoLayout.setVisibility(View.VISIBLE);
            if(!this.noRoomFlag) {
                this.setRefreshing(false);
                tipText.setText("正在加载...");
                addButton.setVisibility(View.GONE);
            } else {
                tipText.setText("没有可以放入或者替换的房间，请到房间中添加房间");
                addButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.infoLayout.setVisibility(View.GONE);
            // refreshSelection puts a fresh list from the loader into rooms, so the adapter is
            // given that list below. The load started here later calls refreshSelection and
            // refreshView again through the callback.
            this.refreshSelection();
            this.setRefreshing(false);
            if(this.adapter != null) {
                this.adapter.setRooms(this.rooms);
            }
        }

        // rooms is now whatever the loader returned, so it is guarded against null before the
        // dialog is shown.
        if(this.rooms == null) {
            this.rooms = new ArrayList();
        }

        this.dialog.show();
    }

    /**
     * Reloads all of the family's rooms (the query leaves out only id -1) and marks the room whose
     * id equals the door's room id, stopping at the first match. The adapter's selectedId is
     * only set when the adapter exists.
     */
    public void refreshSelection() {
        this.rooms = this.roomLoader.getOtherRooms(-1);
        // Without a door nothing is marked, and no other room's flag is cleared here.
        if(this.door != null) {
            int count = this.rooms.size();

            for(int i = 0; i < count; ++i) {
                if(this.door.getRoomId() == this.rooms.get(i).getId()) {
                    this.rooms.get(i).setSelected(true);
                    if(this.adapter != null) {
                        this.adapter.selectedId = this.door.getRoomId();
                    }
                    break;
                }
            }
        }

    }

    public void requestBindRoom(final Door door, final int roomId) {
        ArrayList params = new ArrayList();
        // The response handler gets the door returned by copy(), not the caller's object.
        final Door doorCopy = door.copy();
        Log.uploadLog(this.context.getApplicationContext(), APPDeviceListActivity.class.getName(), "设备列表界面", "请求绑定房间", "设备序列号：" + doorCopy.getSerialNumber() + ";房间id:" + roomId + ";设备类型：" + Integer.toHexString(door.getType() & 255) + ";用户id:" + UserInfo.userId);
        params.add(new BasicNameValuePair("sn", doorCopy.getSerialNumber()));
        params.add(new BasicNameValuePair("room_id", String.valueOf(roomId)));
        // Only the low 8 bits of the type are sent. For example, a type of 0x1A3 is sent as 163,
        // the value that is also logged above in hex as a3.
        params.add(new BasicNameValuePair("device_type", String.valueOf(door.getType() & 255)));
        params.add(new BasicNameValuePair("user_id", String.valueOf(UserInfo.userId)));
        Log.println("params===" + params);
        // The client is kept in netClient so release can cancel it; the server's reply goes to
        // BindRoomResponseHandler with the door copy and the room id.
        this.netClient = new NetClient(this.context, AppSettings.serverAddress + "app-json/app_set_bind_snroom", new BindRoomResponseHandler(this, doorCopy, roomId), params);
    }

    /**
     * After this, roomLoader is null, so setRefreshing and refreshSelection must not be called
     * again.
     */
    public void release() {
        if(this.netClient != null) {
            this.netClient.cancel();
            this.netClient = null;
        }

        if(this.roomLoader != null) {
            this.roomLoader.close();
            this.roomLoader = null;
        }

        if(this.dialog != null) {
            this.dialog.dismiss();
        }

        this.dbOperator = null;
    }

    /**
     * Lists rooms as radio rows. Each room's selected flag drives its radio button, and selectedId
     * holds the id of the room marked last.
     */
    class RoomListAdapter extends BaseAdapter {
        public int selectedId;

        ArrayList<Room> rooms;

        public RoomListAdapter(ArrayList<Room> rooms) {
            this.rooms = rooms;
        }

        @Override
        public int getCount() {
            return this.rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return this.rooms.get(position);
        }

        public int getSelectedId() {
            return this.selectedId;
        }

        public int getSelectedRoomId() {
            return this.selectedId;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not room ids; use selectedId to get the room.
            return (long)position;
        }

        public void setRooms(ArrayList<Room> rooms) {
            // The adapter takes the passed list itself, so later changes to that list show on the
            // next redraw.
            this.rooms = rooms;
            this.notifyDataSetChanged();
        }

        /**
         * Clears the first other room that is selected and then selects the tapped one. For
         * example, with rooms A (selected), B and C, selectRoom(2) clears A, selects C and sets
         * selectedId to C's id. The loop stops at the first match, so at most one earlier
         * selection is cleared.
         */
        public void selectRoom(int position) {
            boolean flag = false;
            int count = this.getCount();

            for(int i = 0; i < count; ++i) {
                if(((Room)this.getItem(i)).isSelected() && i != position) {
                    ((Room)this.getItem(i)).setSelected(false);
                    flag = true;
                    break;
                }
            }

            ((Room)this.getItem(position)).setSelected(true);
            this.selectedId = ((Room)this.getItem(position)).getId();
            Log.println(String.valueOf(flag) + "========flag=");
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call, but it is replaced by the tagged one when a row
            // view is reused.
            RoomBindDialog.RoomListAdapter.RoomViewHolder holder = new RoomBindDialog.RoomListAdapter.RoomViewHolder();
            if(convertView == null) {
                convertView = RoomBindDialog.this.inflater.inflate(R.layout.app_bind_room_list, null);
                holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.layout_item);
                holder.radioButton = (RadioButton)convertView.findViewById(R.id.radio);
                holder.nameText = (TextView)convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (RoomBindDialog.RoomListAdapter.RoomViewHolder)convertView.getTag();
            }

            if(position < this.getCount()) {
                Room room = (Room)this.getItem(position);
                if(room != null) {
                    holder.nameText.setText(room.getName());
                    // Both branches set the radio because a reused row keeps its previous check
                    // state.
                    if(room.isSelected()) {
                        holder.radioButton.setChecked(true);
                    } else {
                        holder.radioButton.setChecked(false);
                    }
                }
            }

            return convertView;
        }

        class RoomViewHolder {
            RelativeLayout rowLayout;

            RadioButton radioButton;

            TextView nameText;
        }
    }

    /**
     * Reports the outcome of a bind request with a status, a message and the door involved.
     */
    public interface OnBindResultListener {
        void onBindResult(int status, String message, Door door);
    }
}
