/*
 * Shows a three-page content filter screen for the router, with a pager holding web, URL and
 * keyword fragments that are switched by tab labels or swipes. sendInitRequest broadcasts three
 * fetch requests. onResponse routes each reply by its command character into the shared
 * filterParcel and the matching fragment. Once three fetch replies have been counted in
 * responseCount, the loading box is hidden. updateTabs moves the focus bar, recolors the labels
 * and, on the URL and keyword pages, points the title's right button at that page's delete
 * handler.
 */
package app.sh.iuiot.app.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.ContentFilterParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class RouterContentFilterActivity2 extends RouterBaseActivity {
	/**
	 * Holds the items of all three filters as last received; onResponse writes filters[0], [1] and
	 * [2], and the delete branches remove checked items from it.
	 */
	ContentFilterParcel filterParcel;
	TextView webTab,urlTab,keyTab;
	ViewPager viewPager;
	ImageView focusItem;
	/**
	 * Index order is fixed by initViews as 0 web, 1 URL, 2 keyword; onResponse and updateTabs cast
	 * entries by these indexes.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	int pageLimit = 3;
	/**
	 * Width of one tab; updateTabs multiplies it by currentTab to place the focus bar. While it is
	 * 0 the bar sits at the left edge for every tab.
	 */
	int itemWidth;
	int currentTab = 0;
	/**
	 * Counts fetch replies ('&', '*' and '0') since the last sendInitRequest; reaching 3 hides the
	 * loading box.
	 */
	int responseCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both are set ahead of super.onCreate, so they are in place by the time the base onCreate
		// runs.
		filterParcel = new ContentFilterParcel();
		layoutId = R.layout.router_content_filter_activity2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		webTab = (TextView) findViewById(R.id.txt_web_filter);
		urlTab = ((TextView) findViewById(R.id.txt_url_filter));
		keyTab = ((TextView) findViewById(R.id.txt_key_filter));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		focusItem = ((ImageView) findViewById(R.id.focus_item));
		viewPager = ((ViewPager) findViewById(R.id.viewPager));
		titleView.setText(getString(R.string.content_filter));
		WebFragment wf = new WebFragment();
		UrlFragment uf = new UrlFragment();
		KeyFragment kf = new KeyFragment();
		fragments.add(wf);
		fragments.add(uf);
		fragments.add(kf);
		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		// With three pages, a limit of 3 keeps every fragment alive off screen, so onResponse can
		// update a page the user is not viewing.
		viewPager.setOffscreenPageLimit(pageLimit);
		viewPager.setOnPageChangeListener(new FilterPageChangeListener(this));
		setupTabListeners();
	}
	
	public void setupTabListeners() {
		LinearLayout layoutItems = (LinearLayout) findViewById(R.id.layout_item);
		ViewTreeObserver vto = layoutItems.getViewTreeObserver();
		// rightTitleButton gets the shared clickListener here; updateTabs later replaces it with a
		// delete listener on tabs 1 and 2.
		vto.addOnGlobalLayoutListener(new FilterLayoutWidthListener(this,layoutItems));
		webTab.setOnClickListener(clickListener);
		urlTab.setOnClickListener(clickListener);
		keyTab.setOnClickListener(clickListener);
		backTitleView.setOnClickListener(clickListener);
		rightTitleButton.setOnClickListener(clickListener);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void initCmdTypes() {
		super.initCmdTypes();
	}
	
	@Override
	public void sendInitRequest() {
		//获取网页过滤设置（使用%）
		//获取URL过滤设置（使用)）
		//获取关键字过滤设置（使用/）
		responseCount = 0;
		Intent intent = new Intent();
		// One parcel and one intent are reused; only the command character changes between the
		// three broadcasts.
		BaseParcel parcel = new BaseParcel();
		parcel.setCmdType('%');
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
		
		parcel.setCmdType(')');
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
		
		parcel.setCmdType('/');
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", parcel);
		sendBroadcast(intent);
	}
	
	
	@Override
	public
	void onParcelLoaded(BaseParcel parcel) {
		// Beyond the base call, the only effect is hiding the loading box; callers in this class
		// pass null.
		super.onParcelLoaded(parcel);
		((LinearLayout) findViewById(R.id.layout_load_box)).setVisibility(View.GONE);
	}
	
	public void checkAllResponses() {
		// Uses >= rather than ==, so a fourth or later fetch reply calls onParcelLoaded again.
		if (responseCount >= 3) {
			onParcelLoaded(null);
		}
	}

	@Override
	public void onResponse(BaseParcel baseParcel) {
		Log.println("baseParcel.getCmdType()==="+baseParcel.getCmdType());
		switch (baseParcel.getCmdType()) {
		case '&':
			responseCount++;
			// The count is checked before the reply's data is stored, so the loading box can be
			// hidden just before the third list is filled in.
			checkAllResponses();
			// Web items are copied into both the activity's parcel and the WebFragment's; the
			// fragment's adapter is cleared before reload.
			filterParcel.filters[0].items = (((ContentFilterParcel) baseParcel).filters[0].items);
			((WebFragment)fragments.get(0)).filterParcel.filters[0].items = filterParcel.filters[0].items;
			((WebFragment)fragments.get(0)).adapter = null;
			((WebFragment)fragments.get(0)).reload();
			break;
		case '$':
			String str = null;
			// A result of 0 means success here and in every add and delete branch below.
			if(((ContentFilterParcel) baseParcel).result == 0){
				str = getString(R.string.set_success);
			}else{
				str = getString(R.string.set_faild);
			}
			showWarningDialog(str);
			break;
		case '(':
			String addStr = (((ContentFilterParcel) baseParcel).result == 0) ? 
					getString(R.string.add_success) : getString(R.string.add_faild);
			// A successful add only hides the loading box; the list is not fetched again here.
			if(((ContentFilterParcel) baseParcel).result == 0){
				onParcelLoaded(null);
			}
			showWarningDialog(addStr);
			break;
		case '*':
			responseCount++;
			checkAllResponses();
			// A code of -1 marks a failed fetch. The stored items and the fragment are then left
			// unchanged and only a warning is shown.
			if(((ContentFilterParcel) baseParcel).filters[1].code == -1){
				showWarningDialog(getString(R.string.router_content_filter_faild_get_url));
			}else{
				filterParcel.filters[1].items = (((ContentFilterParcel) baseParcel).filters[1].items);
				((UrlFragment)fragments.get(1)).setFilterItems(filterParcel.filters[1].items);
			}
			break;
		case ',':
			String deleteStr = (((ContentFilterParcel) baseParcel).result == 0) ? 
					getString(R.string.delete_success) : getString(R.string.delete_faild);
			if(((ContentFilterParcel) baseParcel).result == 0){
				// On success, checked items are dropped locally instead of being fetched again,
				// and the page's adapter, if already built, is told to redraw.
				filterParcel.filters[1].removeCheckedItems();
				UrlFragment f = (UrlFragment)fragments.get(1);
				if(f.adapter != null){
					f.adapter.notifyDataSetChanged();
				}
			}
			showWarningDialog(deleteStr);
			break;
		case '.':
			addStr = (((ContentFilterParcel) baseParcel).result == 0) ? 
					getString(R.string.add_success) : getString(R.string.add_faild);
			if(((ContentFilterParcel) baseParcel).result == 0){
				onParcelLoaded(null);
			}
			showWarningDialog(addStr);
			break;
		case '0':
			responseCount++;
			checkAllResponses();
			// As in the URL branch, a code of -1 leaves the stored keyword items and the fragment
			// unchanged.
			if(((ContentFilterParcel) baseParcel).filters[2].code == -1){
				showWarningDialog(getString(R.string.router_content_filter_faild_get_keyword));
			}else {
				filterParcel.filters[2].items = (((ContentFilterParcel) baseParcel).filters[2].items);
				((KeyFragment)fragments.get(2)).showItems(filterParcel.filters[2].items);
			}
			break;
		case '2':
			deleteStr = (((ContentFilterParcel) baseParcel).result == 0) ? 
					getString(R.string.delete_success) : getString(R.string.delete_faild);
			if(((ContentFilterParcel) baseParcel).result == 0){
				filterParcel.filters[2].removeCheckedItems();
				KeyFragment keyFragment = (KeyFragment)fragments.get(2);
				if(keyFragment.adapter != null){
					keyFragment.adapter.notifyDataSetChanged();
				}
			}
			showWarningDialog(deleteStr);
			break;
		}
	}
	
	public void updateTabs() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusItem
				.getLayoutParams();
		// Example: itemWidth 240 and currentTab 2 give a left margin of 480 pixels.
		layoutParams.leftMargin = itemWidth * currentTab;
		focusItem.setLayoutParams(layoutParams);
		switch (currentTab) {
		case 0:
			webTab.setTextColor(getResources().getColor(
					R.color.file_sharing_item_focus_txt));
			urlTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			keyTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			// The web page has no delete action, so the right button is hidden.
			rightTitleButton.setVisibility(View.GONE);
			break;
		case 1:
			webTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			urlTab.setTextColor(getResources().getColor(
					R.color.file_sharing_item_focus_txt));
			keyTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			rightTitleButton.setText(R.string.delete);
			rightTitleButton.setVisibility(View.VISIBLE);
			UrlFragment u = (UrlFragment)fragments.get(1);
			// A new listener is made on every switch to this tab, replacing the shared
			// clickListener set in setupTabListeners.
			rightTitleButton.setOnClickListener(new UrlFragmentDeleteClickListener(this, u));
			break;
		case 2:
			webTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			urlTab.setTextColor(getResources().getColor(
					R.color.text_color2));
			keyTab.setTextColor(getResources().getColor(
					R.color.file_sharing_item_focus_txt));
			rightTitleButton.setText(R.string.delete);
			rightTitleButton.setVisibility(View.VISIBLE);
			KeyFragment k = (KeyFragment)fragments.get(2);
			rightTitleButton.setOnClickListener(new KeyFragmentDeleteClickListener(this, k));
			break;
		}
		viewPager.setCurrentItem(currentTab);
	}
	
	public class PageAdapter extends FragmentPagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Returns the instances made in initViews, so the activity keeps direct references to
			// the pages it updates.
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void doOnClick(View view) {
		super.doOnClick(view);
		// Each tab id sets currentTab to its fragment index before calling updateTabs.
		switch (view.getId()) {
		case R.id.back_title:
			exitPage();
			break;
		case R.id.txt_web_filter:
			currentTab = 0;
			updateTabs();
			break;
		case R.id.txt_url_filter:
			currentTab = 1;
			updateTabs();
			break;
		case R.id.txt_key_filter:
			currentTab = 2;
			updateTabs();
			break;
		}
	}
	
	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
	}

	public void exitPage() {
		// Starts MyRouter with request code 2, then finishes this screen.
		Utils.startActivityForResult(this, MyRouter.class, 2);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so exitPage runs in place of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
