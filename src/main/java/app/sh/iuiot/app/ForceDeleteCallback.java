/*
 * Acts on the answer to the force-delete confirmation. A true result asks the fragment's
 * dataLoader to delete the door captured at construction.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.Door;

class ForceDeleteCallback implements ResultCallback {

    final DoorAdapterListener adapter;
    private final Door demo;

    ForceDeleteCallback(DoorAdapterListener adapter, Door demo) {
        this.adapter = adapter;
        this.demo = demo;
    }

    @Override
    public void onResult(Object obj) {
        // obj must be a non-null Boolean. A false answer does nothing.
        if ((Boolean) obj) {
            adapter.fragment.dataLoader.requestDelete(demo);
        }
    }
}
