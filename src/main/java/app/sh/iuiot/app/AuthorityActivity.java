/*
 * Hosts a two-page tab screen in which a ViewPager shows a DistributionFragment at index 0 and a
 * ConfigurationFragment at index 1, with two tab labels and a sliding focus image marking the
 * selected page. onCreate inflates the layout and calls initViews. initViews fills the fragment
 * list before it attaches the adapter, finds the title, network-bar and page-info views, and ends
 * with registerListeners. registerListeners hooks tab clicks, a global-layout listener and a
 * MainService value listener. Tab clicks set currentIndex, and updateTabs moves the indicator,
 * recolors the labels and switches the pager. Value callbacks of kind 0 show or hide the network
 * bar.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.ZZGX2;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ValueCallback;
import app.sh.iuiot.utils.LoadingDialog;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class AuthorityActivity extends FragmentActivity implements View.OnClickListener, ValueCallback {
    private ViewPager viewPager;
    /**
     * The list order defines the page index (0 distribution, 1 configuration), and PageAdapter
     * reads from this list, so it must be filled before the adapter is set.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    TextView txtDistribution;
    TextView txtConfiguration;
    ImageView focusItem;
    /**
     * Width of one tab slot. updateTabs multiplies it by currentIndex to place the focus image, so
     * while it is still 0 the indicator stays at the left edge for every tab.
     */
    int itemWidth;
    /**
     * Used both as the ViewPager offscreen limit and as the length of titles. With two pages, a
     * limit of 2 keeps both fragments alive while swiping.
     */
    int pageLimit = 2;
    protected TextView backTitle;
    protected TextView titleName;
    protected TextView operationBtn;
    protected LinearLayout networkBar;
    protected TextView pageStatusView;
    protected TextView delPageStatusBtn;
    protected LinearLayout pageInfoLayout;
    /** page state */
    protected TextView pageStatusInfo;
    protected Button pageStatusInfoBtn;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.app_smarthom_authority_activity);
        initViews();
    }

    /**
     * The selected page: 0 or 1 from the tab clicks. Any other value still reaches setCurrentItem
     * in updateTabs but leaves the label colors unchanged.
     */
    int currentIndex = 0;
    /**
     * Gates the network-bar, page-info, loading-dialog and value-callback methods. It starts true,
     * and nothing in this class clears it.
     */
    protected boolean active = true;
    /**
     * Field initializers run in textual order, and pageLimit is declared earlier, so this array
     * has length 2 rather than 0.
     */
    String[] titles = new String[pageLimit];

    /**
     * Must run after setContentView, because every view lookup depends on the inflated layout. It
     * ends by calling registerListeners, which uses the tab views found here.
     */
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txtDistribution = (TextView) findViewById(R.id.txt_distribution);
        txtConfiguration = (TextView) findViewById(R.id.txt_configuration);
        focusItem = (ImageView) findViewById(R.id.focus_item);
        DistributionFragment distributionFragment = new DistributionFragment();
        ConfigurationFragment configurationFragment = new ConfigurationFragment();
        fragments.add(distributionFragment);
        fragments.add(configurationFragment);

        // The adapter is attached only after both fragments are in the list, so getCount returns 2
        // from the start.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(pageLimit);
        viewPager.setOnPageChangeListener(new AuthorityPageChangeListener(this));

        backTitle = (TextView) findViewById(R.id.back_title);
        titleName = (TextView) findViewById(R.id.title_name);
        operationBtn = (TextView) findViewById(R.id.operation_btn);
        // The included network bar is optional. When it is absent, networkBar, pageStatusView and
        // delPageStatusBtn stay null, which is why the later bar methods and the refresh listener
        // check for null.
        View view = findViewById(R.id.include_network_bar);
        if (view != null) {
            networkBar = (LinearLayout) view;
            pageStatusView = (TextView) view.findViewById(R.id.page_status_view);
            delPageStatusBtn = (TextView) view.findViewById(R.id.del_page_status_btn);
        }
        pageInfoLayout = (LinearLayout) findViewById(R.id.layout_page_info);
        pageStatusInfo = (TextView) findViewById(R.id.page_status_info);
        pageStatusInfoBtn = (Button) findViewById(R.id.page_status_info_btn);

        titleName.setText("权限管理");
        // Clears every compound drawable on the operation button, so it shows no icon on this
        // screen.
        operationBtn.setCompoundDrawables(null, null, null, null);

        if (delPageStatusBtn != null) {
            delPageStatusBtn.setOnClickListener(new AuthorityRefreshClickListener(this));
        }
        registerListeners();

    }

    /**
     * Registers this activity with MainService under its class name, so value changes arrive
     * through onValuesChanged. It then watches layout passes of layout_item, binds the tab and
     * back clicks, and checks connectivity once. It assumes layout_item exists in the inflated
     * layout.
     */
    public void registerListeners() {
        MainService.addListener(AuthorityActivity.class.getName(), this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_item);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new AuthorityLayoutListener(this, layout));

        txtDistribution.setOnClickListener(this);
        txtConfiguration.setOnClickListener(this);
        backTitle.setOnClickListener(this);
        checkNetwork();
    }

    /**
     * Serves pages straight from the outer fragments list: position n returns fragments.get(n),
     * and the page count follows the list size.
     */
    public class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager sfm) {
            super(sfm);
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

    /**
     * Returns the NetUtils availability result and shows a toast when the network is unavailable.
     * The initial true is always overwritten by one of the branches.
     */
    public boolean checkNetwork() {
        boolean network = true;
        if (NetUtils.isNetworkAvailable(this)) {
            network = true;
        } else {
            network = false;
            showToast("当前网络不可用");
        }
        return network;
    }

    /**
     * Places the focus image at itemWidth * currentIndex; for example, itemWidth 200 with
     * currentIndex 1 gives a left margin of 200. It then gives the focus color to the selected
     * label and the plain color to the other, and finally moves the pager to match.
     */
    public void updateTabs() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusItem.getLayoutParams();
        params.leftMargin = itemWidth * currentIndex;
        focusItem.setLayoutParams(params);
        switch (currentIndex) {
        case 0:
            txtDistribution.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
            txtConfiguration.setTextColor(getResources().getColor(R.color.text_color2));
            break;
        case 1:
            txtDistribution.setTextColor(getResources().getColor(R.color.text_color2));
            txtConfiguration.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
            break;
        default:
            break;
        }
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        // Back goes through goBack, and each tab label sets its index before updateTabs repaints
        // the tabs and switches the page.
        switch (v.getId()) {
        case R.id.back_title:
            goBack();
            break;
        case R.id.txt_distribution:
            currentIndex = 0;
            updateTabs();
            break;
        case R.id.txt_configuration:
            currentIndex = 1;
            updateTabs();
            break;
        default:
            break;
        }

    }

    /**
     * Opens ZZGX2 through Utils with request code 2, then finishes this screen so it is not left
     * on the back stack.
     */
    public void goBack() {
        Utils.startActivityForResult(this, ZZGX2.class, 2);
        finish();
    }

    /**
     * The back key is consumed by returning true after goBack, so the default back handling never
     * also runs; all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showPageInfo(String msg) {
        showPageInfo(msg, -1);
    }

    public void showPageInfo(String msg, int kind) {
        showPageInfo(msg, kind, null);
    }

    /**
     * Shows the info panel with a button chosen by kind. Kind 0 uses btnMsg, or the add_now string
     * when btnMsg is null. Kinds 1 and 2 use fixed labels, and any other kind hides the button.
     * The click listener is attached with the kind even when the button is hidden. Nothing happens
     * when the layout has no info panel.
     */
    public void showPageInfo(String msg, int kind, String btnMsg) {
        if (pageInfoLayout != null) {
            pageInfoLayout.setVisibility(View.VISIBLE);
            pageStatusInfo.setText(msg);
            pageStatusInfoBtn.setVisibility(View.VISIBLE);
            /** -1 no button ; 0 add ; 1 open wifi setting ; 2 retry */
            if (kind == 0) {
                if (btnMsg == null) pageStatusInfoBtn.setText(getString(R.string.add_now));
                else pageStatusInfoBtn.setText(btnMsg);
            } else if (kind == 1) {
                pageStatusInfoBtn.setText("去看看");
            } else if (kind == 2) {
                pageStatusInfoBtn.setText("重试");
            } else {
                pageStatusInfoBtn.setVisibility(View.GONE);
            }
            pageStatusInfoBtn.setOnClickListener(new AuthorityTabClickListener(this, kind));
        }
    }

    /**
     * Empty hook reached from onPageInfoAction with kind 0.
     */
    public void onRetry() {
    }

    /**
     * Kind 0 calls onRetry and kind 1 opens the system Wi-Fi settings; kind 2 and every other
     * value do nothing here.
     */
    public void onPageInfoAction(int kind) {
        if (active) {
            switch (kind) {
            case 0:
                onRetry();
                break;
            case 1:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            default:
                break;
            }
        }
    }

    public void hidePageInfo() {
        if (active && pageInfoLayout != null) {
            pageInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar with msg and attaches a new touch listener on each call. It does nothing when
     * the layout has no network bar.
     */
    public void showNetworkBar(String msg) {
        if (active) {
            if (networkBar != null) {
                networkBar.setVisibility(View.VISIBLE);
                pageStatusView.setText(msg);
                networkBar.setOnTouchListener(new AuthorityTouchListener(this));
            }
        }
    }

    public void hideNetworkBar() {
        if (active && networkBar != null) {
            networkBar.setVisibility(View.GONE);
        }
    }

    public void onNetworkConnected(Context context, Intent intent) {
        if (active) hideNetworkBar();
    }

    public void onNetworkDisconnected(Context context, Intent intent) {
        if (active) showNetworkBar(this.getString(R.string.check_network));
    }

    /**
     * Code 1 counts as connected and hides the network bar. Any other code, such as 0, shows it
     * with the check_network text. The null context and intent are never read by the handlers.
     */
    public void onStatusChanged(int code) {
        if (active) {
            if (code == 1) {
                onNetworkConnected(null, null);
            } else {
                onNetworkDisconnected(null, null);
            }
        }
    }

    /**
     * Only kind 0 is handled, as a network status code; every other kind is ignored.
     */
    @Override
    public void onValuesChanged(int kind, int code) {
        if (active) {
            if (kind == 0) {
                onStatusChanged(code);
            }
        }
    }

    /**
     * The dialog is created once on first use and reused afterwards, with its message and
     * cancelability reset on each call.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (active) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.showWithMessage(msg);
            loadingDialog.setCancelable(cancelable);
        }
    }

    public void dismissLoadingDialog() {
        if (active) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Null or empty messages are skipped, so no blank toast appears.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
