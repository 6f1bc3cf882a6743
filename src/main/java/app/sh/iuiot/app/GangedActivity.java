/*
 * Presents three device pages (door, smoke, air detector) in a ViewPager, switched either by
 * swiping or by tapping the three tab labels above it. The tab clicks and the pager listener both
 * meet in currentTab, and updateTabs turns that index into a moved indicator, tab colours and the
 * pager position. MainService sends value changes to this screen through onValuesChanged, and
 * network state drives the network bar. The active flag is shared state, and most UI helpers do
 * nothing once it is false. The screen registers with MainService in initListeners and removes
 * itself in onDestroy.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.BActivity;
import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ValueCallback;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class GangedActivity extends BActivity implements View.OnClickListener, ValueCallback {

    private ViewPager viewPager;
    /**
     * Holds the pages by index: 0 is door, 1 is smoke and 2 is air detector. This order must match
     * the tab indices used in onClick and updateTabs.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    TextView smokeTab, doorTab, airDetectorTab;
    ImageView focusItem;

    //total three tab
    int pageLimit=3;
    /**
     * Index of the page that is selected, from 0 to pageLimit - 1. It starts on the door page.
     */
    int currentTab=0;
    int itemWidth;

    /**
     * Set to false in onDestroy. Every helper that checks it returns early after that, so late
     * callbacks do not touch a destroyed screen.
     */
    protected boolean active=true;

    /**
     * Field initializers run in declaration order, so pageLimit is already 3 here. If this line
     * moved above pageLimit, the array would have length 0.
     */
    String[] tabNames = new String[pageLimit];

    protected TextView backTitle, titleName, operationBtn;
    protected LinearLayout networkBar, pageInfoLayout;
    protected TextView networkStatusView, delNetworkStatusBtn, pageStatusInfo;
    protected Button pageStatusInfoBtn;

    LoadingDialog loadingDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_smarthome_ganged_activity);

        initViews();
    }

    /**
     * Finds the views, builds the pager, and then hands off to initListeners. The fragments list
     * is filled before the adapter is set, so getCount sees all three pages.
     */
    public void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        doorTab = (TextView) findViewById(R.id.txt_door);
        smokeTab = (TextView) findViewById(R.id.txt_smoke);
        airDetectorTab = (TextView) findViewById(R.id.txt_air_detector);
        focusItem = (ImageView) findViewById(R.id.focus_item);


        DoorFragment2 doorFragment = new DoorFragment2();
        SmokeFragment smokeFragment = new SmokeFragment();
        AirDetectorFragment airDetectorFragment = new AirDetectorFragment();
        fragments.add(doorFragment);
        fragments.add(smokeFragment);
        fragments.add(airDetectorFragment);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        // With three pages and a limit of 3, no page is ever outside the limit, so every fragment
        // stays in memory while the user swipes.
        viewPager.setOffscreenPageLimit(pageLimit);
        viewPager.setOnPageChangeListener(new GangedPageChangeListener(this));

        backTitle = (TextView) findViewById(R.id.back_title);

        titleName = (TextView) findViewById(R.id.title_name);
        operationBtn = (TextView) findViewById(R.id.operation_btn);
        View networkBarView = findViewById(R.id.include_network_bar);
        // The network bar is an optional include. If it is absent, networkBar and its two text
        // views stay null, and later code checks for that.
        if (null != networkBarView) {
            networkBar = (LinearLayout) networkBarView;
            networkStatusView = (TextView) networkBarView.findViewById(R.id.page_status_view);
            delNetworkStatusBtn = (TextView) networkBarView.findViewById(R.id.del_page_status_btn);
        }
        pageInfoLayout = (LinearLayout) findViewById(R.id.layout_page_info);
        pageStatusInfo = (TextView) findViewById(R.id.page_status_info);
        pageStatusInfoBtn = (Button) findViewById(R.id.page_status_info_btn);

        titleName.setText(R.string.ganged);
        // Clears all four compound drawables so the operation button shows no icon.
        operationBtn.setCompoundDrawables(null, null, null, null);

        if (null != delNetworkStatusBtn) {
            delNetworkStatusBtn.setOnClickListener(new GangedActionClickListener(this));
        }
        initListeners();
    }

    public void initListeners() {
        // Registered under the class name. onDestroy removes it with the same key.
        MainService.addListener(GangedActivity.class.getName(), this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_item);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new GangedLayoutListener(this, layout));
        smokeTab.setOnClickListener(this);
        doorTab.setOnClickListener(this);
        airDetectorTab.setOnClickListener(this);
        backTitle.setOnClickListener(this);
        // Shows a toast right away if the device is offline. The returned boolean is not used
        // here.
        checkNetwork();
    }

    /**
     * Returns true when NetUtils reports a network. Otherwise it shows a toast and returns false.
     */
    public boolean checkNetwork() {
        if (NetUtils.isNetworkAvailable(this)) {
            return true;
        }
        showToast("当前网络不可用");
        return false;
    }


    /**
     * Slides the focus indicator by one tab width per index, highlights the selected label, greys
     * the other two, and then moves the pager. For example, with itemWidth 120 and currentTab 2,
     * leftMargin becomes 240. An index outside 0..2 moves the indicator but changes no colours.
     */
    public void updateTabs() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusItem.getLayoutParams();
        params.leftMargin = itemWidth * currentTab;
        focusItem.setLayoutParams(params);
        switch (currentTab) {
            case 0:
                doorTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
                smokeTab.setTextColor(getResources().getColor(R.color.text_color2));
                airDetectorTab.setTextColor(getResources().getColor(R.color.text_color2));
                break;
            case 1:
                doorTab.setTextColor(getResources().getColor(R.color.text_color2));
                smokeTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
                airDetectorTab.setTextColor(getResources().getColor(R.color.text_color2));
                break;
            case 2:
                doorTab.setTextColor(getResources().getColor(R.color.text_color2));
                smokeTab.setTextColor(getResources().getColor(R.color.text_color2));
                airDetectorTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
                break;
        }
        viewPager.setCurrentItem(currentTab);
    }


    @Override
    protected void onDestroy() {
        active = false;
        hideLoading();
        MainService.removeListener(GangedActivity.class.getName());
        super.onDestroy();
    }

    /**
     * Serves pages straight from the fragments list, so the page count and order follow that list.
     */
    public class PageAdapter extends FragmentPagerAdapter {


        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public void showPageMessage(String msg) {
        // Type -1 falls to the final branch in showPageMessageWithAction, so the message shows
        // with no button.
        showPageMessageWithMode(msg, -1);
    }

    public void showPageMessageWithMode(String msg, int type) {
        showPageMessageWithAction(msg, type, null);
    }

    /**
     * Shows the info panel with msg. Type 0 labels the button with action, or with the add_now
     * string when action is null. Types 1 and 2 use fixed labels, and any other type hides the
     * button. A click listener is attached for every type, even when the button is hidden.
     */
    public void showPageMessageWithAction(String msg, int type, String action) {
        if (null != pageInfoLayout) {
            pageInfoLayout.setVisibility(View.VISIBLE);
            pageStatusInfo.setText(msg);
            pageStatusInfoBtn.setVisibility(View.VISIBLE);
            if (0 == type) {
                if (null == action)
                    pageStatusInfoBtn.setText(getString(R.string.add_now));
                else
                    pageStatusInfoBtn.setText(action);
            } else if (1 == type) {
                pageStatusInfoBtn.setText("去看看");

            } else if (2 == type) {
                pageStatusInfoBtn.setText("重试");
            } else {
                pageStatusInfoBtn.setVisibility(View.GONE);
            }
            pageStatusInfoBtn.setOnClickListener(new GangedTabClickListener(this,type));
        }
    }

    /**
     * Has an empty body, so a type 0 network action does nothing here.
     */
    public void onRetry() {

    }


    /**
     * Type 0 calls onRetry and type 1 opens the system Wi-Fi settings. Other values are ignored.
     */
    public void handleNetworkAction(int type) {
        if (!active) {
            return;
        }
        switch (type) {
            case 0:
                onRetry();
                break;
            case 1:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }


    public void hidePageMessage() {
        if (!active) {
            return;
        }
        if (null != pageInfoLayout)
            pageInfoLayout.setVisibility(View.GONE);
    }

    public void showNetworkBar(String msg) {
        if (!active) {
            return;
        }
        if (null != networkBar) {
            networkBar.setVisibility(View.VISIBLE);
            networkStatusView.setText(msg);
            // A fresh touch listener is attached each time the bar is shown.
            networkBar.setOnTouchListener(new GangedTouchListener(this));
        }
    }

    public void hideNetworkBar() {
        if (!active) {
            return;
        }
        if (null != networkBar)
            networkBar.setVisibility(View.GONE);
    }

    public void onNetworkConnected(Context context, Intent intent) {
        if (!active) {
            return;
        }
        hideNetworkBar();

    }

    public void onNetworkDisconnected(Context context, Intent intent) {
        if (!active) {
            return;
        }
        showNetworkBar(getString(R.string.check_network));
    }

    /**
     * A state of 1 counts as connected, and any other value as disconnected. The null context and
     * intent are passed on, but neither handler reads them.
     */
    public void onNetworkState(int state) {
        if (!active) {
            return;
        }
        if (1 == state) {
            onNetworkConnected(null, null);
        } else {
            onNetworkDisconnected(null, null);
        }
    }

    @Override
    public void onValuesChanged(int type, int value) {
        if (!active) {
            return;
        }
        // Only type 0 is handled, and it carries the network state as its value. Other types are
        // dropped.
        if (0 == type) {
            onNetworkState(value);
        }
    }
    /**
     * Starts ZZGX2 with request code 2 and then finishes this screen. The back key and the back
     * title both take this path.
     */
    public void goBack() {
        Utils.startActivityForResult(this, ZZGX2.class, 2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handler never runs a second finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                goBack();
                break;
            case R.id.txt_door:
                currentTab = 0;
                updateTabs();
                break;
            case R.id.txt_smoke:
                currentTab = 1;
                updateTabs();
                break;
            case R.id.txt_air_detector:
                currentTab = 2;
                updateTabs();
                break;
        }
    }

    /**
     * The dialog is created on first use and reused after that. cancelable is applied after the
     * message is shown.
     */
    public void showLoading(String content, boolean cancelable) {
        if (!active) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showWithMessage(content);
        loadingDialog.setCancelable(cancelable);
    }

    public void hideLoading() {
        if (!active) {
            return;
        }
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    public void showToast(String msg) {
        // Null or empty messages are skipped, so callers can pass optional text.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }


}
