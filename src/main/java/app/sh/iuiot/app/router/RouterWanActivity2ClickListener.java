/*
 * Click handler for RouterWanActivity2's title bar. The back view calls exitActivity, and the
 * static, dynamic and PPPoE labels set currentTab to 0, 1 and 2 before calling selectTab. Other
 * view ids are ignored.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

// 点击监听
class RouterWanActivity2ClickListener implements View.OnClickListener {
    final RouterWanActivity2 activity;

    RouterWanActivity2ClickListener(RouterWanActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title:
                activity.exitActivity();
                break;
            case R.id.txt_static_router:
                activity.currentTab = 0;
                activity.selectTab();
                break;
            case R.id.txt_dynamic_router:
                activity.currentTab = 1;
                activity.selectTab();
                break;
            case R.id.txt_pppoe_router:
                activity.currentTab = 2;
                activity.selectTab();
                break;
        }
    }
}
