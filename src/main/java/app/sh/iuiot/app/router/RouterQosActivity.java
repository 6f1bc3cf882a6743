/*
 * Shows the router's QoS device table in a drag-and-drop list, fetches it with command '5' and
 * saves priority changes with command '3'. After the lock timer ends, cancelLockTimer wires the
 * title buttons and the list. Replies arrive in onResponse, which sends '6' replies to
 * onParcelLoaded and turns '4' replies into a success or failure dialog. qosParcel is the state
 * QosAdapter reads, and changeCount decides whether save and back ask for confirmation. Pressing
 * back sets exitAfterSave, so the next '4' reply also returns to the router page.
 */
package app.sh.iuiot.app.router;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.app.MyRouter;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.QosList;
import app.sh.iuiot.control.router.QosParcel;
import app.sh.iuiot.custom.DragAndDropListView;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

/**
 * 功能描述：宽带保障管理下QoS模块
 * */
public class RouterQosActivity extends RouterBaseActivity
{
	TextView saveTitleView,warnTitleView;
	DragAndDropListView dragListView;//可拖拽,可删除的列表
	QosAdapter qosAdapter;
	/**
	 * Starts as a fresh parcel so the adapter has an object to read before the first reply;
	 * onParcelLoaded replaces it.
	 */
	QosParcel qosParcel = new QosParcel();
	boolean loading = false;
	/**
	 * Set by handleBack; when true, the next '4' reply calls returnToRouter and then clears it.
	 */
	boolean exitAfterSave = false;
	/**
	 * Counts unsaved priority changes. It is reset to 0 only after a successful '4' reply, and any
	 * value above 0 makes back and save ask for confirmation first.
	 */
	int changeCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		layoutId = R.layout.router_qos_activity;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initCmdTypes()
	{
		// onResponse checks the literal '6' and '4' rather than these fields, so changing a code
		// here means changing it there too.
		requestCmdType = '5';//获取QOS信息
		extraRequestCmdType = '3';//修改QOS 优先级
		responseCmdType = '6';//获取QOS表返回
		extraResponseCmdType = '4';//修改QOSstateparcel返回
	}
	
	@Override
	public void cancelLockTimer()
	{
		super.cancelLockTimer();
		
		rightTitleButton.setVisibility(View.VISIBLE);
		
		// Views are looked up here, after super.cancelLockTimer, because initListeners at the end
		// needs dragListView already found.
		dragListView = (DragAndDropListView)findViewById(R.id.content_view_box);
		
		backTitleView.setOnClickListener(clickListener);
		rightTitleButton.setOnClickListener(clickListener);
		
		titleLayout = (LinearLayout) findViewById(R.id.title_layout_box);
		titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new QosLayoutListener(this));
		
		
		initListeners();
	}

	@Override
	public void initListeners()
	{
		// The adapter is created only once, so later calls rebind the same adapter instead of
		// replacing it.
		if(qosAdapter==null)
		{
			qosAdapter = new QosAdapter(this);
		}
		titleView.setText(getString(R.string.qos_broadband_essure));
		
		dragListView.setCacheColorHint(0);
		// dragStartListener receives drops and dragEndListener receives removals.
		dragListView.setDropListener(dragStartListener);
		dragListView.setRemoveListener(dragEndListener);
		dragListView.setAdapter(qosAdapter);//设置数据源即可生成listView
	}

	@Override
	public void onParcelLoaded(BaseParcel baseParcel)
	{
		super.onParcelLoaded(baseParcel);
		// The new parcel replaces the one the adapter reads, so notifyDataSetChanged redraws the
		// list from the new table.
		qosParcel = (QosParcel)baseParcel;
		LinearLayout loadBox = (LinearLayout)findViewById(R.id.layout_load_box);
		loadBox.setVisibility(View.GONE);
		// The null check covers a reply that lands before initListeners has created the adapter.
		if(qosAdapter!=null)
			qosAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResponse(BaseParcel baseParcel)
	{
		if(baseParcel.getCmdType()=='6')//获取QOS表返回		
		{
			// A result of -1 marks a failed query; any other value is treated as a loaded table.
			if(baseParcel.result==-1)
			{
				onLoadFailed();
			}else
			{
				onParcelLoaded(baseParcel);
			}
		}else if(baseParcel.getCmdType()=='4')//修改QOSstateparcel返回
		{
			// Only result 0 counts as success and clears the pending changes. Any other value
			// keeps changeCount, so save and back still ask for confirmation.
			if(baseParcel.result == 0)
			{
				showWarningDialog(getString(R.string.set_success));
				changeCount = 0;
			}else
			{
				showWarningDialog(getString(R.string.set_faild));
			}
			// This runs after success and failure alike, so a save started from a back press
			// leaves the page whatever the outcome.
			if(exitAfterSave)
			{
				returnToRouter();
				exitAfterSave = false;
			}
		}
	}
	//有Back标签返回，或退出程序返回
	public void returnToRouter()
	{
		Utils.startActivity(this,MyRouter.class,2);
		finish();
	}

	public void handleBack()
	{
		// Set before the changeCount check. With no changes the page exits at once; with changes
		// the flag waits for the '4' reply.
		exitAfterSave = true;
		if(changeCount > 0)
		{
			// Any open dialog is dismissed before alertDialog is replaced, so no earlier dialog is
			// left showing.
			if(alertDialog != null)
				alertDialog.dismiss();
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getString(R.string.warm_prompt));
			alertBuilder.setMessage(getString(R.string.router_qos_ensure_exit_save));
			alertBuilder.setPositiveButton(getString(R.string.sure), new QosSendConfirmListener(this));
			alertBuilder.setNegativeButton(getString(R.string.cancel), new QosCancelRefreshListener(this));
			alertDialog = alertBuilder.create();
			alertDialog.show();
		}else//未改变优先级直接返回
		{
			returnToRouter();
		}
	}
	//单击事件
	@Override
	public void doOnClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back_title:
				handleBack();
				
				break;
			case R.id.right_title_btn://保存当前QOS配置
				onRightButtonClick();
				break;
			default:
				break;
		}
	}
	//提示用户是否保存当前优先级设置
	public void showSaveDialog()
	{
		if(alertDialog != null)
			alertDialog.dismiss();
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.warm_prompt));
		alertBuilder.setMessage(getString(R.string.router_qos_ensure_change_prority));
		// Unlike handleBack, this path does not set exitAfterSave, so the page stays open after
		// the reply.
		alertBuilder.setPositiveButton(getString(R.string.sure), new QosSendListener(this));
		alertBuilder.setNegativeButton(getString(R.string.cancel), new QosDismissListener(this));
		alertDialog = alertBuilder.create();
		alertDialog.show();
	}
	//右侧按钮点击事件，保存QOS优先级设置
	@Override
	public void onRightButtonClick()
	{
		Log.println("chgFlag=="+changeCount);
		if(changeCount > 0)//有改变优先级
		{
			showSaveDialog();//提示是否保存用户设置
		}else//用户未对优先级进行设置，不提交
			showWarningDialog(getString(R.string.router_qos_no_change));
	}
	
	/**
	 * Each listener is built with this activity at construction time; initListeners attaches the
	 * drop and remove listeners.
	 */
	private DragAndDropListView.OnDropListener dragStartListener = new QosDragMoveListener(this);
	private DragAndDropListView.OnMoveListener dragRemoveListener = new QosDragStartListener(this);
	private DragAndDropListView.OnRemoveListener dragEndListener = new QosRemoveListener(this);
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)//按下返回键
		{
			handleBack();
			// Returning true consumes the key, so the system does not also run its own back
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	class QosAdapter extends BaseAdapter
	{
		LayoutInflater inflater;
		
		public QosAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			// The size is read straight from qosParcel.qosLists, so the list follows whichever
			// parcel was loaded last.
			return qosParcel.qosLists.size();
		}

		@Override
		public Object getItem(int position)
		{
			return qosParcel.qosLists.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are positions, so an id changes whenever rows are reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// New rows inflate the item layout and cache their TextViews in a ViewHolder tag;
			// recycled rows reuse that tag instead of calling findViewById again.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.list_router_qos_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView)convertView.findViewById(R.id.name);
				holder.priorityView = (TextView)convertView.findViewById(R.id.priority);
				holder.ipView = (TextView)convertView.findViewById(R.id.ip);
				holder.macView = (TextView)convertView.findViewById(R.id.mac);
				holder.priorityNameView=(TextView)convertView.findViewById(R.id.priority_name);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			QosList qosList = qosParcel.qosLists.get(position);
			if(qosList != null)
			{
				holder.nameView.setText(qosList.getName());
				holder.priorityView.setText(qosList.getPriority()+"");
				holder.ipView.setText(qosList.getIp());
				holder.macView.setText(qosList.getMac());
				// Priority picks one color for both the number and its label: 0 red, 1 the
				// title-bar color, 2 pink, 3 blue, anything else the main text color. For example,
				// priority 2 draws both in pink.
				if(qosList.getPriority()==0)
				{
					holder.priorityNameView.setTextColor(getResources().getColor(R.color.red));
					holder.priorityView.setTextColor(getResources().getColor(R.color.red));
				}else if(qosList.getPriority()==1)
				{
					holder.priorityNameView.setTextColor(getResources().getColor(R.color.title_bg_color));
					holder.priorityView.setTextColor(getResources().getColor(R.color.title_bg_color));
				}else if(qosList.getPriority()==2)
				{
					holder.priorityNameView.setTextColor(getResources().getColor(R.color.pink));
					holder.priorityView.setTextColor(getResources().getColor(R.color.pink));
				}else if(qosList.getPriority()==3)
				{
					holder.priorityNameView.setTextColor(getResources().getColor(R.color.blue));
					holder.priorityView.setTextColor(getResources().getColor(R.color.blue));
				}else
				{
					holder.priorityNameView.setTextColor(getResources().getColor(R.color.main_text_color));
					holder.priorityView.setTextColor(getResources().getColor(R.color.main_text_color));
				}
			}
			return convertView;
		}
		
		class ViewHolder
		{
			TextView nameView,priorityNameView;//priorityNameView==优先级文字描述
			TextView priorityView;//priorityView==优先级
			TextView ipView;
			TextView macView;
		}
	}
}
