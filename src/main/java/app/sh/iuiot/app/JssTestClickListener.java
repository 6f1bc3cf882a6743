/*
 * Click listener for one JSSTest row: a click passes that test's getSn() value to checkBinding on
 * the owner held by the TestItemViewBuilder that made the row.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.smarthome.model.table.JSSTest;

class JssTestClickListener implements View.OnClickListener {
    final TestItemViewBuilder owner;
    private final JSSTest test;

    JssTestClickListener(TestItemViewBuilder _owner, JSSTest _test) {
        owner = _owner;
        test = _test;
    }

    @Override
    public void onClick(View view) {
        owner.owner.checkBinding(test.getSn());
    }
}
