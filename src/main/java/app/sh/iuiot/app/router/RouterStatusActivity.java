/*
 * Shows the router's device status: model, serial number, version, runtime, memory use, CPU usage,
 * WAN IP and dial time. cancelLockTimer looks up the views. Each reply with command 4 goes through
 * onResponse to onParcelLoaded, which stores the parcel, fills the views through initListeners and
 * restarts a one-shot 5-second timer that runs StatusRefreshTask. The memory and CPU panels are
 * finished by GlobalLayoutWatcher, which waits for each panel's layout and then hands the panel to
 * layoutHandler once. onDestroy cancels the timer and drops the parcel.
 */
package app.sh.iuiot.app.router;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.RouterStatusParcel;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import java.util.Timer;

public class RouterStatusActivity extends RouterBaseActivity 
{
	private TextView modelView;
	private TextView serialNumberView;
	private TextView versionView;
	private TextView runtimeView;
	
	/**
	 * These are copied from the parcel on each load; totalMemory above 0 is what allows the panel
	 * watchers to be registered.
	 */
	long totalMemory;
	int usedMemory;
	int freeMemory;
	
	TextView usedBgView,surplusBgView,cpuBgView;
	
	RelativeLayout usedLayout,surplusLayout,cpuLayout;
	private TextView totalMemoryView; 
	private TextView usedMemoryView;
	private TextView surplusMemoryView;
	
	private TextView cpuStatusView,surplusLabelView;
	float cpuUsage;
	
	//WANIP拨号时间
	private TextView wanIpView;
	private TextView dialTimeView;
	
	private Timer refreshTimer;

	/**
	 * Starts as a fresh parcel so an object exists before the first reply. onDestroy sets it to
	 * null, and initListeners then skips all of its work.
	 */
	private RouterStatusParcel statusParcel = new RouterStatusParcel();
	private GlobalLayoutWatcher watcherRef;
	/**
	 * All three watchers share this; StatusBarClickListener receives each panel once its layout is
	 * done.
	 */
	private LayoutCallback layoutHandler = new StatusBarClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		layoutId = R.layout.router_device_status_activity;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initCmdTypes()
	{
		// These are plain ints, and onResponse compares against the literal 4 rather than this
		// field.
		requestCmdType = 3;
		responseCmdType = 4;
	}
	
	@Override
	public void cancelLockTimer()
	{
		super.cancelLockTimer();
		modelView = (TextView) findViewById(R.id.model);
		serialNumberView = (TextView) findViewById(R.id.serialNumber);
		versionView = (TextView) findViewById(R.id.version);
		runtimeView = (TextView) findViewById(R.id.runtime);
		totalMemoryView = (TextView) findViewById(R.id.totalMemory);
		usedMemoryView = (TextView) findViewById(R.id.usedMemory);
		surplusMemoryView = (TextView) findViewById(R.id.surplusMemory);
		usedBgView=(TextView) findViewById(R.id.usedBg);
		surplusBgView=(TextView) findViewById(R.id.surplusBg);
		usedLayout = (RelativeLayout)findViewById(R.id.layout_used);
		surplusLayout=(RelativeLayout)findViewById(R.id.layout_surplus);
		
		cpuStatusView = (TextView)findViewById(R.id.cpu_status);
		cpuBgView = (TextView)findViewById(R.id.cpuBg);
		cpuLayout = (RelativeLayout)findViewById(R.id.layout_cpu);
		
		titleView.setText(getString(R.string.router_device_state_label));
		
		wanIpView = (TextView) findViewById(R.id.wan_ip);
		dialTimeView = (TextView) findViewById(R.id.dial_time);
		
		//单击事件
		rightTitleButton.setVisibility(View.GONE);
		backTitleView.setOnClickListener(clickListener);
	}

	@Override
	public void initListeners()
	{
		if(statusParcel!=null)
		{
			modelView.setText(statusParcel.getModel().trim());
			serialNumberView.setText(statusParcel.getSerialNumber().trim());
			versionView.setText(statusParcel.getVersion().trim());
			runtimeView.setText(statusParcel.getRuntime().trim());
			
			totalMemory = statusParcel.getTotalMemory();
			usedMemory = statusParcel.getUsedMemory();
			freeMemory = statusParcel.getSurplusMemory();
			
			// Each label is a fixed prefix, a line break, then the raw value formatted by
			// NumberUtil.formatFileSize.
			usedMemoryView.setText("已使用\n"+NumberUtil.formatFileSize((double)usedMemory));
			totalMemoryView.setText("总容量\n"+NumberUtil.formatFileSize((double)totalMemory));
			
			surplusMemoryView.setText("剩余\n"+NumberUtil.formatFileSize((double)freeMemory));

			cpuUsage = statusParcel.getCpu();
			TextView cpuTxtView = (TextView)findViewById(R.id.cpuBg);
			
			// Only values strictly above 50 count as busy: 50.0 keeps the safe color and 50.5
			// switches to the danger color.
			if(cpuUsage > 50.0f)
			{
				cpuTxtView.setBackgroundColor(getResources().getColor(R.color.router_status_cpu_danger));
			}else 
			{
				cpuTxtView.setBackgroundColor(getResources().getColor(R.color.router_status_cpu_safe));
			}
			// The float is appended as is, so a usage of 12.5 shows as 12.5%.
			cpuStatusView.setText("CPU使用率\n"+cpuUsage+"%");
			
			/* 观察各个容量面板的尺寸，接到通知后，再绘制面板 */
			if(totalMemory > 0)
			{
				// A new watcher is added per panel on every load. Each removes itself after its
				// first layout pass, so repeated loads do not pile up listeners. With no total
				// memory reported, the panels are never handed to layoutHandler.
				GlobalLayoutWatcher layoutWatcher = new GlobalLayoutWatcher(usedLayout, layoutHandler);
				usedLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
				layoutWatcher = new GlobalLayoutWatcher(surplusLayout, layoutHandler);
				surplusLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
				layoutWatcher = new GlobalLayoutWatcher(cpuLayout, layoutHandler);
				cpuLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
			}
			
			wanIpView.setText(statusParcel.getWan_ip());
			
			dialTimeView.setText(statusParcel.getDial_time());
			
			backTitleView.setOnClickListener(clickListener);
			
		}
	}
	
	public void stopRefresh()
	{
		if(refreshTimer != null)
		{
			// Timer.cancel drops the pending task and ends the timer, so startRefresh has to
			// create a new Timer each time.
			refreshTimer.cancel();
		}
	}
	
	public void startRefresh()
	{
		stopRefresh();
		refreshTimer = new Timer();
		StatusRefreshTask refreshTask = new StatusRefreshTask(this);
		// schedule with a delay and no period runs the task once, 5000 ms later.
		refreshTimer.schedule(refreshTask, 5000);
	}

	@Override
	public void onParcelLoaded(BaseParcel baseParcel)
	{
		super.onParcelLoaded(baseParcel);
		// Store first, then fill the views from it, then restart the timer.
		statusParcel = (RouterStatusParcel)baseParcel;
		initListeners();
		startRefresh();
	}

	@Override
	public void onResponse(BaseParcel baseParcel)
	{
		try
		{
			if(baseParcel.getCmdType() == 4)
			{
				Log.println("baseParcel.result==="+baseParcel.result);
				if(baseParcel.result==-1)
				{
					onLoadFailed();
				}else
				{
					onParcelLoaded(baseParcel);
				}
			}
		}catch(Exception e)
		{
		}
	}

	@Override
	public void doOnClick(View v)
	{
		// The base class handles the click first; only the back title is handled here.
		super.doOnClick(v);
		switch(v.getId())
		{
			case R.id.back_title:
				exitActivity();
				break;
		}
	}

	@Override
	public void onRightButtonClick()
	{
		super.onRightButtonClick();
	}
	
	public void exitActivity()
	{
		Utils.startActivity(this,MyRouter.class,2);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)//按下返回键
		{
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onDestroy()
	{
		// The timer is stopped before super.onDestroy so no refresh task fires during teardown;
		// the null parcel makes initListeners do nothing.
		stopRefresh();
		statusParcel = null;
		
		super.onDestroy();
	}
	
	/**
	 * A callback interface used to notify listener that the layout has done
	 */
	interface LayoutCallback
	{
		/**
		 * Called once per watched view, after its first global layout, when its size is known.
		 */
		public void onLayoutReady(View view);
	}
	
	/**
	 * Global Layout Watcher
	 */
	class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener
	{
		View watchedView;
		LayoutCallback layoutCallback;
		
		public GlobalLayoutWatcher(View view, LayoutCallback layoutCallback)
		{
			this.watchedView = view;
			this.layoutCallback = layoutCallback;
		}
		
		@Override
		public void onGlobalLayout()
		{
			// The listener is removed before the callback so the callback fires only once, even
			// though layout passes repeat.
			watchedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			layoutCallback.onLayoutReady(watchedView);
		}
	}
}
