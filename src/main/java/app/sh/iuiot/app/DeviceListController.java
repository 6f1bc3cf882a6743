/*
 * Holds the endpoints, message codes and state used to load and change the device list of one room
 * or of the whole family. Both load methods pick the family-wide endpoint with family_id when
 * roomId is -1, and the per-room endpoint with room_id otherwise. They then start a task that
 * reports to the DeviceDataLoader kept in callback. parseDevice turns one JSON entry into a
 * Device. release cancels each pending task and request and closes the database operator, so it
 * has to run once the owner is done with the controller.
 */
package app.sh.iuiot.app;

import android.content.Context;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.ConnectState;
import app.sh.iuiot.control.smarthome.LoadDataTask;
import app.sh.iuiot.control.smarthome.SmartHomeDataSource;
import app.sh.iuiot.control.table.CDevice;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceListController {
    /**
     * Pending network requests are kept in fields so release can cancel them.
     */
    NetClient deleteRequest;
    final String deleteDeviceUrl = AppSettings.serverAddress + "app-json/app_del_device";
    final String setDescriptionUrl = AppSettings.serverAddress + "app-json/app_set_device_description";
    NetClient updateRequest;
    final String addDeviceUrl = AppSettings.serverAddress + "app-json/app_add_device";
    NetClient addRequest;

    LoadDataTask deviceListTask;
    final String deviceListByRoomUrl = AppSettings.serverAddress + "app-json/app_get_devicelist_byroomid";
    final String deviceListByFamilyUrl = AppSettings.serverAddress + "app-json/app_get_devicelist_byfamilyid";

    ConnectState roomDeviceListTask;
    /**
     * These codes match the what values the callbacks send and DeviceResultHandler switches on:
     * 100 for rename, 101 for delete and 104 for add.
     */
    final int whatChange = 100;
    final int whatDelete = 101;
    final int whatRoomList = 102;
    final int whatFamilyList = 103;
    final int whatAdd = 104;
    // -1 means all devices of the family
    int roomId = -1;
    DbOperator deviceTable;
    CDevice deviceCache;
    Context context;
    ArrayList<Device> devices;
    DataCallback<Device> dataHolder;
    /**
     * This is created during field initialization, so it receives this controller before the
     * constructor body has run.
     */
    SmartHomeDataSource callback = new DeviceDataLoader(this);


    public DeviceListController(Context context, DataCallback dataHolder) {
        this.context = context;
        this.dataHolder = dataHolder;
        this.deviceTable = new DbOperator(context);
        this.deviceCache = new CDevice();
    }


    /**
     * Example: with roomId 5 it sends room_id=5 to the per-room endpoint, and with -1 it sends
     * UserInfo.familyId to the family endpoint.
     */
    public void loadDeviceList() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        String uri;
        if (roomId == -1) {
            params.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
            uri = deviceListByFamilyUrl;
        } else {
            params.add(new BasicNameValuePair("room_id", String.valueOf(roomId)));
            uri = deviceListByRoomUrl;
        }
        deviceListTask = new LoadDataTask(context, callback, uri, params);
        deviceListTask.execute();
    }

    /**
     * Makes the same endpoint choice as loadDeviceList but runs a ConnectState task, whose handle
     * release cancels separately.
     */
    public void loadRoomDevices() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String uri;
        if (roomId == -1) {
            params.add(new BasicNameValuePair("family_id", String.valueOf(UserInfo.familyId)));
            uri = deviceListByFamilyUrl;
        } else {
            params.add(new BasicNameValuePair("room_id", String.valueOf(roomId)));
            uri = deviceListByRoomUrl;
        }
        roomDeviceListTask = new ConnectState(context, uri, params, callback);
        roomDeviceListTask.execute();
    }

    /**
     * Server field mapping: description goes to the name.
     */
    public Device parseDevice(JSONObject obj) {
        Device device = new Device();

        device.setId(JSON.getInt(obj, "id"));
        device.setTypeId(JSON.getInt(obj, "type_id"));
        // rc_id is read with plain getInt here, while the add reply is read with a default of -1.
        device.setRcId(JSON.getInt(obj, "rc_id"));
        device.setRoomId(JSON.getInt(obj, "room_id"));
        device.setName(JSON.getString(obj, "description"));
        return device;
    }

    public void release() {
        callback = null;
        // Each task and request is cancelled only if it was ever created, so release also works
        // before any load.
        if (deviceListTask != null) {
            deviceListTask.cancel(true);
        }

        if (roomDeviceListTask != null) {
            roomDeviceListTask.cancel(true);
        }

        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        if (updateRequest != null) {
            updateRequest.cancel();
        }
        if (addRequest != null) {
            addRequest.cancel();
        }
        if (deviceCache != null) {
            deviceCache = null;
        }
        if (deviceTable != null) {
            // The database operator is closed here, so the controller should not touch the store
            // after release.
            deviceTable.close();
        }
        dataHolder = null;
        callback = null;
    }

}
