/*
 * Hosts the router's WAN settings as three swipeable pages, static, DHCP and PPPoE, in a ViewPager
 * backed by the fragments list. Each list index (0, 1, 2) is also a tab index. cancelLockTimer
 * builds the fragments, adapter and tab listeners, and selectTab moves the highlight and the pager
 * together. A query reply (14) hands the same WanParcel to all three fragments. Saving calls the
 * current fragment's saveParcel before showing a confirmation. onSaveCancelled sends that page's
 * parcel as a modify request (15), and its reply (16) shows success or failure.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.WanParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

/**
 * 功能描述：路由器上网设置控制页面，包含静态上网，自动拨号，PPPoE 三个模块分页显示
 * */
public class RouterWanActivity2 extends RouterBaseActivity
{
	TextView staticTab,dhcpTab,pppoeTab;
	private ViewPager viewPager;
	ImageView focusItem;
	int tabWidth;
	StaticFragment staticFragment;
	DHCPFragment dhcpFragment;
	PPPOEFragment pppoeFragment;
	/**
	 * The order is fixed: static at 0, DHCP at 1, PPPoE at 2. The casts in onRightButtonClick,
	 * onParcelLoaded and onSaveCancelled rely on it.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * With a limit of 3 and only three pages, the pager keeps every fragment alive instead of
	 * destroying the ones off screen.
	 */
	int offscreenLimit = 3;
	/**
	 * Index of the visible tab, 0 to 2. It picks both the pager page and the fragment that saves
	 * or sends.
	 */
	int currentTab = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		layoutId = R.layout.router_wan_activity1;
		super.onCreate(savedInstanceState);
	}

	/**
	 * 控件初始化及监听
	 * */
	@Override
	public void cancelLockTimer()
	{
		super.cancelLockTimer();
		staticTab = (TextView)findViewById(R.id.txt_static_router);
		dhcpTab = (TextView)findViewById(R.id.txt_dynamic_router);
		pppoeTab = (TextView)findViewById(R.id.txt_pppoe_router);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		focusItem = (ImageView) findViewById(R.id.focus_item);
		titleView.setText(getString(R.string.router_wan_mang_setting));//标题
		staticFragment = new StaticFragment();
		dhcpFragment = new DHCPFragment();
		pppoeFragment = new PPPOEFragment();
		fragments.add(staticFragment);
		fragments.add(dhcpFragment);
		fragments.add(pppoeFragment);
		// The adapter is set after the list is filled, because it reads the list for its pages and
		// count.
		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		viewPager.setOffscreenPageLimit(offscreenLimit);
		viewPager.setOnPageChangeListener(new RouterWanPageChangeListener(this));
		bindTabs();

	}

	/**
	 * 构造静态，DHCP,PPPOE，控件监听
	 * */
	public void bindTabs()
	{
		LinearLayout itemLayout = (LinearLayout) findViewById(R.id.layout_item);
		itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WanLayoutListener(this,itemLayout));
		staticTab.setOnClickListener(tabClickListener);
		dhcpTab.setOnClickListener(tabClickListener);
		pppoeTab.setOnClickListener(tabClickListener);
		// The back title shares tabClickListener with the three tabs.
		backTitleView.setOnClickListener(tabClickListener);
	}
	//右侧保存按钮
	@Override
	public void onRightButtonClick()
	{
		// Fragments are read back from the list by position, matching the fixed order above.
		staticFragment = (StaticFragment)fragments.get(0);
		dhcpFragment = (DHCPFragment)fragments.get(1);
		pppoeFragment = (PPPOEFragment)fragments.get(2);
		int result = 0;
		if(currentTab == 0)
		{
			result = staticFragment.saveParcel();
		}else if(currentTab == 1)
		{
			result = dhcpFragment.saveParcel();
		}else if(currentTab == 2)
		{
			result = pppoeFragment.saveParcel();
		}

		// A negative result from saveParcel skips the confirmation; 0 or above shows it.
		if(result >= 0)
		{
			showSaveConfirm();
		}
	}
	//选定静态，DHCP,PPPOE
	public void selectTab()
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)focusItem.getLayoutParams();
		// The indicator's offset is tab width times index: a width of 240 on tab 2 gives a left
		// margin of 480. While tabWidth is still 0, the indicator stays at the left edge.
		layoutParams.leftMargin = tabWidth * currentTab;
		focusItem.setLayoutParams(layoutParams);
		switch(currentTab)
		{
			case 0:
				staticTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				dhcpTab.setTextColor(getResources().getColor(R.color.text_color2));
				pppoeTab.setTextColor(getResources().getColor(R.color.text_color2));
				break;
			case 1:
				staticTab.setTextColor(getResources().getColor(R.color.text_color2));
				dhcpTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				pppoeTab.setTextColor(getResources().getColor(R.color.text_color2));
				break;
			case 2:
				staticTab.setTextColor(getResources().getColor(R.color.text_color2));
				dhcpTab.setTextColor(getResources().getColor(R.color.text_color2));
				pppoeTab.setTextColor(getResources().getColor(R.color.file_sharing_item_focus_txt));
				break;
			default:
				break;
		}
		// Moving the pager here keeps the visible page in step with the highlighted tab.
		viewPager.setCurrentItem(currentTab);
	}
	//退出当前界面
	public void exitActivity()
	{
		Utils.startActivity(this,MyRouter.class,2);
		finish();
	}
	//按下返回键
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)//按下返回键
		{
			exitActivity();
			// Returning true consumes the key so only exitActivity handles back.
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
	//命令类型
	@Override
	public void initCmdTypes()
	{
		// onResponse compares replies against these fields rather than literals, so changing a
		// code here is enough.
		requestCmdType = 13;//查询WAN口
		extraRequestCmdType = 15;//修改WAN口设置
		responseCmdType = 14;//查询WAN口返回 解析
		extraResponseCmdType = 16;//修改WAN口设置返回
	}
	/**
	 * 加载查询WAN口返回
	 * */
	@Override
	public void onParcelLoaded(BaseParcel baseParcel)
	{
		super.onParcelLoaded(baseParcel);
		staticFragment = (StaticFragment)fragments.get(0);
		dhcpFragment = (DHCPFragment)fragments.get(1);
		pppoeFragment = (PPPOEFragment)fragments.get(2);
		// All three fragments get the same WanParcel object, so a change one fragment makes to it
		// is visible to the other two.
		staticFragment.parcel = (WanParcel)baseParcel;
		dhcpFragment.wanParcel = (WanParcel)baseParcel;
		pppoeFragment.wanParcel = (WanParcel)baseParcel;

		// The static page is filled by showParcel, while the other two use refreshView.
		staticFragment.showParcel();
		dhcpFragment.refreshView();
		pppoeFragment.refreshView();

	}
	/**
	 *当前动作响应
	 * */
	@Override
	public void onResponse(BaseParcel baseParcel)
	{
		try
		{
			Log.println("baseParcel.getCmdType()==="+baseParcel.getCmdType());
			if(baseParcel.getCmdType() == responseCmdType)//查询获取WAN口返回
			{
				if(baseParcel.result == -1)
				{
					onLoadFailed();
				}else
				{
					onParcelLoaded(baseParcel);
				}
			}else if(baseParcel.getCmdType() == extraResponseCmdType)//修改WAN口设置返回
			{
				Log.println("baseParcel.getCmdType()=22222=="+baseParcel.getCmdType());
				// Only result 0 counts as success; any other value shows the failure message.
				if(baseParcel.result == 0)//更新成功
				{
					showWarningDialog(getString(R.string.set_success));
				}else
				{
					showWarningDialog(getString(R.string.set_faild));
				}
			}
		}catch(Exception e)
		{
			// Exceptions are printed and otherwise ignored, so a bad reply shows no dialog.
			e.printStackTrace();
		}
	}
	/**
	 * 发送当前分页的修改请求
	 * */
	@Override
	public void onSaveCancelled()
	{
		// Sends the current tab's parcel as a modify request (extraRequestCmdType).
		staticFragment = (StaticFragment)fragments.get(0);
		dhcpFragment = (DHCPFragment)fragments.get(1);
		pppoeFragment = (PPPOEFragment)fragments.get(2);
		Intent intent = new Intent();
		//设置发送的parcel命令类型
		if(currentTab == 0)
		{
			// setCmdType changes the shared parcel in place, from the query reply type to 15,
			// before it goes into the intent under "router_request_parcel". The other fragments'
			// references see the same new type.
			staticFragment.parcel.setCmdType(extraRequestCmdType);
			intent.putExtra("router_request_parcel", staticFragment.parcel);
		}else if(currentTab == 1)
		{
			dhcpFragment.wanParcel.setCmdType(extraRequestCmdType);
			intent.putExtra("router_request_parcel", dhcpFragment.wanParcel);	
		}else if(currentTab == 2)
		{
			pppoeFragment.wanParcel.setCmdType(extraRequestCmdType);
			intent.putExtra("router_request_parcel", pppoeFragment.wanParcel);	
		}
		sendRouterRequest(intent);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	/*****************************************静态，dhcp,pppoeTab********************************************/
	View.OnClickListener tabClickListener = new RouterWanActivity2ClickListener(this) ;
	public class PageAdapter extends FragmentPagerAdapter
	{
		public PageAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position)
		{
			// Pages come straight from the list, so position n is always fragments.get(n).
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}
	}
}
