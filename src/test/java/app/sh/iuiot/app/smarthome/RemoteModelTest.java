package app.sh.iuiot.app.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sh.iuiot.Accounts;
import app.sh.iuiot.AppRun;
import app.sh.iuiot.R;
import app.sh.iuiot.app.DeviceActivity;
import standin.IrPaths;
import standin.RoomPaths;

/** An appliance without a remote: its type's system remotes listed, one chosen and bound, its remote opens. */
@RunWith(RobolectricTestRunner.class)
public class RemoteModelTest {

    @Before
    public void standIns() throws Exception {
        AppRun.startStandIns();
    }

    @After
    public void stop() {
        IrRun.stop();
    }

    @Test
    public void aSystemRemoteIsChosenAndBound() throws Exception {
        IrRun.logIn();
        RoomPaths.Room living = IrRun.room("Living", true);
        RoomPaths.Appliance tv = IrRun.rooms().addAppliance(IrRun.user.familyId, living.id, 2, "Big TV");
        DeviceActivity appliances = IrRun.openAppliances();
        ListView list = (ListView) appliances.findViewById(android.R.id.list);
        IrRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(),
                "the appliance listed");
        IrRun.tap(list, list.getHeaderViewsCount());
        // Confirming the offer to choose a remote leads to the model list.
        Accounts.confirm(IrRun.dialog());

        DeviceModelActivity models = Accounts.follow(DeviceModelActivity.class, 20000);
        assertNotNull("the remote models open", models);
        // Four models are expected, fetched by type; the server receives the type id as the string
        // "2".
        IrRun.waitFor(() -> models.adapter != null && models.adapter.getCount() == 4, "the TV models listed");
        assertEquals("2", AppRun.server.callsTo("app_getdevicelist_bytypeid").get(0).get("type_id"));
        IrPaths.Model chosen = IrRun.ir().models(2).get(1);
        assertEquals(chosen.number, models.adapter.devices.get(1).getModelNo());
        ListView modelList = models.listView;
        IrRun.tap(modelList, modelList.getHeaderViewsCount() + 1);
        Accounts.confirm(IrRun.dialog());
        // The bind is done once a dialog with the bind_success text shows; confirming it opens the
        // TV remote.
        IrRun.waitFor(() -> IrRun.dialog() != null && IrRun.dialogMessage().equals(models.getString(R.string.bind_success)),
                "the bind succeeds");
        Accounts.confirm(IrRun.dialog());

        RCTVActivity remote = Accounts.follow(RCTVActivity.class, 20000);
        assertNotNull("the TV remote opens", remote);
        assertTrue(tv.rcId > 0);
        assertEquals("the appliance got a copy of the chosen model's remote", chosen.remote.id,
                IrRun.ir().remote(tv.rcId).baseId);
        // The remote reads its ids from the rc_params bundle, which must hold the new remote's id
        // and the appliance's id.
        assertEquals(tv.rcId, remote.getIntent().getBundleExtra("rc_params").getInt("rc_id"));
        assertEquals(tv.id, remote.getIntent().getBundleExtra("rc_params").getInt("device_id"));
    }
}
