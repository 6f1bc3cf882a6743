/*
 * Shows a list of door devices and an action popup for one door. onCreateView binds the views and
 * calls init. init creates a CommonDialog and a DeviceManager wired to dataCallback, shows a
 * loading dialog and asks the manager for doors. setDoors replaces doors and calls updateList,
 * which shows either a no-data message or the ListView backed by the inner DoorAdapter.
 * showOperation builds a bottom popup of actions for the current door field. onDestroy releases
 * the loader and dialog, clears the list and drops view references.
 */
package app.sh.iuiot.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListBinder;
import app.sh.iuiot.adapter.ListCallback;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.custom.smarthome.OperationPopup;
import app.sh.iuiot.smarthome.model.table.Door;
import app.sh.iuiot.utils.BatteryView;

import java.util.ArrayList;

public class DoorFragment2 extends BaseFileFragment
{
    ListView listView;
    TextView statusText;
    LinearLayout statusLayout;// statusBar
    LinearLayout pageBox;
    LayoutInflater inflater;
    DoorAdapter adapter;
    OperationPopup operationPopup;
    DeviceManager dataLoader;
    ArrayList<Door> doors;
    /**
     * The door the operation popup acts on; showOperation reads its id, so it must be set before
     * that call.
     */
    Door door;
    CommonDialog commonDialog;
    ListBinder operationAdapter;
    Handler handler;
    boolean refreshing;
    final int requestCodeList = 102;
    final int requestCodeStatus = 103;
    /**
     * Receives picks from the popup's action list; showOperation hands it to ListBinder.
     */
    ListCallback operationCallback = new DoorAdapterListener(this);
    DataCallback dataCallback = new DoorListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.listview,
                null);
        listView = (ListView) v.findViewById(R.id.listView);
        statusLayout = (LinearLayout) v.findViewById(R.id.layout_page_status);
        pageBox = (LinearLayout) v.findViewById(R.id.page_box);
        statusText = (TextView) v.findViewById(R.id.status);
        // init runs only after the four views above are bound, because updateList touches
        // statusLayout, statusText and listView.
        init();
        return v;
    }

    public void init()
    {
        loadDoors();
        createHandler();
    }

    public void loadDoors()
    {
        // showLoading dereferences commonDialog, so it may only be called after loadDoors has
        // run. onDestroy releases whatever dialog is held here.
        commonDialog = new CommonDialog();
        dataLoader = new DeviceManager(getActivity(), dataCallback);
        showLoadingDialog(getString(R.string.request_loading_datas), true);
        dataLoader.loadDoors("49", 21, false, false);
    }

    public void createHandler()
    {
        handler = new DoorHandler2(this);
    }

    public void updateList()
    {
        // inflater is created here because DoorAdapter.getView inflates rows with it, and this
        // method always runs before that adapter is attached.
        if (inflater == null)
        {
            inflater = LayoutInflater.from(getActivity());
        }
        // A null list is treated as empty, so setDoors(null) shows the no-data message.
        if (doors == null)
        {
            doors = new ArrayList<Door>();
        }
        if (doors.size() == 0)
        {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.request_no_data);
            listView.setVisibility(View.GONE);
        }
        else
        {
            statusLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The adapter and both listeners are attached on the first non-empty list of each list
            // view. After that, a refresh only notifies the adapter.
            if (adapter == null || listView.getAdapter() != adapter)
            {
                adapter = new DoorAdapter();
                listView.setVerticalScrollBarEnabled(false);
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new DoorItemClickListener5(this));
                listView.setOnItemLongClickListener(new DoorItemLongClickListener4(this));
            }
            else
            {
                // The adapter reads doors directly, so after setDoors swaps the list a notify is
                // enough to redraw.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setDoors(ArrayList<Door> items)
    {
        setDoors(items, false);
    }

    /**
     * items becomes the backing list itself, not a copy, so later changes to it appear on the next
     * notify.
     */
    public void setDoors(ArrayList<Door> items, boolean append)
    {
        doors = items;
        updateList();
    }

    public void dismissOperation()
    {
        // operationPopup stays null until showOperation runs, so before then this does nothing.
        if (operationPopup != null)
        {
            operationPopup.dismiss();
        }
    }

    public void showOperation()
    {
        // Each call builds a new popup and keeps it in operationPopup, which is the one
        // dismissOperation closes.
        operationPopup = new OperationPopup(getActivity(),
                R.layout.smart_home_operation_list,
                R.id.listview);
        // Anchored to pageBox at the bottom centre of the window, with no offset.
        operationPopup.showAtLocation(pageBox,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0,
                0);
        View contentView = operationPopup.contentView;
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new DoorAddClickListener(this));
        // Holds action labels. Delete is the only action, added only for a positive door id: id 5
        // gives [Delete], while id 0 gives an empty list.
        ArrayList operations = new ArrayList(3);
        if (door.getDoorId() > 0)
        {
            operations.add(getString(R.string.delete));
        }
        // ListBinder fills the popup's ListView with these labels and reports picks to
        // operationCallback.
        operationAdapter = new ListBinder(getActivity(),
                listView,
                operations,
                operationCallback);
    }

    public void showLoading(String tip,
            boolean cancelable,
            boolean showCancel,
            ResultCallback callback)
    {
        // All four arguments go unchanged to the shared CommonDialog.
        commonDialog.show(getActivity(),
                tip,
                cancelable,
                showCancel,
                callback);
    }

    @Override
    public void onDestroy()
    {
        // The null checks cover a fragment destroyed before loadDoors ran.
        if (dataLoader != null)
        {
            dataLoader.release();
        }
        if (commonDialog != null)
        {
            commonDialog.release();
        }
        if (doors != null)
        {
            // This empties the list object itself, which is both the adapter's data and the list
            // the caller passed to setDoors.
            doors.clear();
        }
        dismissOperation();
        // Cleared so the fragment no longer holds the selected door, the list view or the handler.
        door = null;
        listView = null;
        handler = null;
        super.onDestroy();
    }

    /**
     * Reads the outer doors field on every call, so swapping doors and notifying is enough to
     * refresh.
     */
    public class DoorAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // No rows while doors is null.
            return doors != null ? doors.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return doors.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are positions, so an id follows the slot, not the door, across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh holder is made on each call but is replaced by the tagged one when a
            // recycled row is passed in.
            DoorItemHolder holder = new DoorItemHolder();
            if (convertView == null)
            {
                // Uses the fragment's inflater, which updateList sets before attaching this
                // adapter.
                convertView = inflater.inflate(R.layout.app_smarthome_door_item,
                        null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ic_close_door);
                holder.electricityText = (TextView) convertView.findViewById(R.id.text_electricity_status2);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.snText = (TextView) convertView.findViewById(R.id.txt_sn);
                holder.statusText = (TextView) convertView.findViewById(R.id.status);
                holder.batteryView = (BatteryView) convertView.findViewById(R.id.ic_electricity2);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DoorItemHolder) convertView.getTag();
            }

            // A position past the current count returns the row without rebinding it.
            if (position < getCount())
            {
                Door door = doors.get(position);
                DeviceManager.showSerialNumber(holder.snText, door);
                // A status1 of 1 shows the open icon; any other value shows the closed one.
                if (door.getStatus1() == 1)
                {
                    holder.icon.setImageResource(R.drawable.ic_door_open);
                }
                else
                {
                    holder.icon.setImageResource(R.drawable.ic_door_close);
                }
                // status2 is shown at tenth scale: a value of 7 gives the text 70% and
                // setPower(7).
                int battery = door.getStatus2();
                String batteryText = "<font color=\"#c5c5c5\">"
                        + (battery * 10)
                        + "%</font>";
                holder.batteryView.setPower(battery);
                holder.electricityText.setText(Html.fromHtml(batteryText));
                holder.nameText.setText(door.getName());
                // The status text is hidden but keeps its space, because INVISIBLE is used rather
                // than GONE.
                holder.statusText.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Caches one row's child views in the row's tag, so reused rows skip findViewById.
         */
        class DoorItemHolder
        {
            ImageView icon;
            TextView electricityText;
            TextView nameText;
            TextView statusText;
            TextView snText;
            BatteryView batteryView;
        }
    }

    class OperationHolder
    {
        Button button;
    }
}
