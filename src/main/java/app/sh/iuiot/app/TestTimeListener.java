/*
 * Sets the owner's polling period from the chosen radio button, 600, 800 or 1000 ms for the three
 * test time options, then restarts polling.
 */
package app.sh.iuiot.app;

import android.widget.RadioGroup;

import app.sh.iuiot.R;

//测试周期切换监听器
class TestTimeListener implements RadioGroup.OnCheckedChangeListener {
    final OutletDetails owner;
    TestTimeListener(OutletDetails owner){
        this.owner = owner;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.test_time_0:
                owner.pollPeriodMs = 600;
                break;
            case R.id.test_time_1:
                owner.pollPeriodMs = 800;
                break;
            case R.id.test_time_2:
                owner.pollPeriodMs = 1000;
                break;
            // An unknown id keeps the previous period, but polling is still restarted.
            default:
                break;
        }

        //再次开始循环轮询
        owner.startPolling();
    }
}
