/*
 * Lists completed upload or download records, chosen by the "type" extra, with thumbnails loaded
 * through Universal Image Loader. `initData` reads the type, sets the layout and builds the views,
 * then starts `RecordLoadThread`; `onCreateHook` shows either the list or an empty-state message.
 * Delete mode slides a bar with select-all and delete controls in and out, resizing the list to
 * fit. Deletion is confirmed through `RecordConfirmCallback` and runs on `RecordDeleteThread`.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * 由FileSharingManager跳转过来
 */
public class FileSharingRecord extends BaseActivity{
	
	LinearLayout layoutPageStatus;
	TextView statusText;
	
	ListView listView;
	TextView allTxt;
	TextView deleteTxt;
	
	RelativeLayout layoutDelete;
	
	int sharingType;
	
	ArrayList<FileInfo> items;
	Handler recordHandler;
	CheckedItemAdapter<FileInfo> adapter;
	
	boolean deleteMode;
	boolean allSelected;
	int selectedCount;
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	final int pickRequestCode = 100;
	final int deleteRequestCode = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initData() {
		// The type must be read first, because `initViews` sets the title from it.
		loadIntentType();
		setContentView(R.layout.app_smarthome_file_sharing_record);
		initViews();
	}
	
	public void loadIntentType(){
		Intent intent = getIntent();
		if(intent != null){
			sharingType = intent.getIntExtra("type", 0);
		}
	}

	@Override
	public void initViews(){
		super.initViews();
		operationBtn.setCompoundDrawables(null, null, null, null);
		operationBtn.setText(R.string.delete);
		
		// Type 0 shows the uploaded title; any other value shows the downloaded one.
		titleName.setText(sharingType == 0? "已上传完成" : "已下载完成");
		
		layoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);
		deleteTxt = (TextView) findViewById(R.id.delete_txt);
		allTxt = (TextView) findViewById(R.id.all_txt);
		layoutPageStatus = (LinearLayout) findViewById(R.id.layout_page_status);
		statusText = (TextView) findViewById(R.id.status);
		listView = (ListView) findViewById(R.id.listView);

		showStatusText("正在加载数据...");
		
		bindClickListeners();
		
		imageLoader = ImageLoader.getInstance();
		
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_picture) 			// 在开始加载时的默认图片
			.showImageForEmptyUri(R.drawable.ic_picture_err)	//加载图片地址为空时的默认图片
			.showImageOnFail(R.drawable.ic_picture_err)			//图片加载失败时的默认图片
			.cacheInMemory(true)								//缓存至内存
			.cacheOnDisc(false)									//不缓存到手机存储
			.imageScaleType(ImageScaleType.EXACTLY)				//图片缩放到目标尺寸
			.bitmapConfig(Bitmap.Config.RGB_565)				// 图片解码类型
			.displayer(new SimpleBitmapDisplayer())				// 图片显示方式
			.build();											//构建完成
		
		// Starts `RecordLoadThread` to fetch the records; the list stays hidden behind the loading
		// text until then.
		onRouterFailed();
	}
	
	@Override
	public void onRouterFailed() {
		new RecordLoadThread(this).start();
	}
	
	public void showStatusText(String text){
		layoutPageStatus.setVisibility(View.VISIBLE);
		statusText.setText(text);
		listView.setVisibility(View.GONE);
	}
	
	public void showList(){
		layoutPageStatus.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void bindClickListeners(){
		super.bindClickListeners();
		recordHandler = new RecordDeleteHandler(this);
		
		listView.setOnItemClickListener(new RecordItemClickListener(this));
		
		allTxt.setOnClickListener(clickListener);
		deleteTxt.setOnClickListener(clickListener);
	}
	
	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		
		switch (v.getId()) {
		case R.id.all_txt:
			// Flips select-all. Selecting counts every loaded item, so with 5 records the label
			// reads delete(5); deselecting resets the count to 0.
			allSelected = allSelected? false : true;
			if(allSelected){
				selectedCount = items == null? 0 : items.size();
				allTxt.setText("取消全选");
			}else{
				selectedCount = 0;
				allTxt.setText("全选");
			}
			updateDeleteCount();
			// Updates the flag on every item and then gives the list back to the adapter so the
			// rows redraw.
			setAllSelected(allSelected);
			
			if(adapter != null){
				adapter.replaceItems(items);
			}
			
			break;
		case R.id.delete_txt:
			// Deleting needs at least one selection, and confirming in the dialog hands off to
			// `RecordConfirmCallback`.
			if(selectedCount < 1){
				showToast("请选择要删除的选项");
				return;
			}
			
			showDialog("是否确定要删除所选的选项？", new RecordConfirmCallback(this));
			break;
		}
	}
	
	public void updateDeleteCount(){
		// A negative count shows as 0.
		deleteTxt.setText(getString(R.string.delete) + "(" +  (selectedCount < 0? 0 : selectedCount) + ")");
	}
	
	public void reloadData(){
		new RecordDeleteThread(this).start();
	}
	
	public void setAllSelected(boolean flag){
		if(items == null || items.size() < 1){
			return;
		}
		
		// Locks on the class object, so this loop excludes any other code that locks on the same
		// object.
		synchronized (FileSharingRecord.class) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				FileInfo info = items.get(i);
				info.setLocked(flag);
			}
		}
	}
	
	/**
	 * 退出删除模式
	 */
	public void exitDeleteMode(){
		deleteMode = false;
		allSelected = false;
		selectedCount = 0;
		updateDeleteCount();
		operationBtn.setText(R.string.delete);
		
		// The list grows by the bar's height, and the bar slides down by twice that height over
		// 300 ms and stays there because of `setFillAfter`. For example, a list of 800 px with a
		// 100 px bar becomes 900 px, and the bar moves 200 px down.
		int h = layoutDelete.getHeight();
		
		LinearLayout layoutList = (LinearLayout) findViewById(R.id.layout_list);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutList.getLayoutParams();
		lp.height = layoutList.getHeight() + h;
		Log.println("lp===height==" + lp.height);
		
		layoutList.setLayoutParams(lp);
		
		layoutDelete.clearAnimation();
		
		TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, h * 2);
		anim.setDuration(300);
		anim.setFillAfter(true);
		
		setAllSelected(false);
		
		layoutDelete.startAnimation(anim);
		
		if(adapter != null){
			adapter.replaceItems(items);
		}
		allTxt.setText("全选");
	}
	
	/**
	 * 进入删除模式
	 */
	public void enterDeleteMode(){
		// Does nothing when there are no records or no adapter yet, so delete mode can only start
		// once the list is shown.
		if(items == null || items.size() < 1){
			return;
		}
		if(adapter == null){
			return;
		}
		
		deleteMode = true;
		allSelected = false;
		selectedCount = 0;
		updateDeleteCount();
		
		operationBtn.setText(R.string.cancel_label);
		allTxt.setText("全选");
		
		int h = layoutDelete.getHeight();
		// A zero-length animation first places the bar 2h below its spot. The list then shrinks by
		// h (for example 900 − 100 = 800 px), and the second animation, which replaces the first,
		// slides the bar back up over 300 ms.
		TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0f, h * 2);
		anim.setDuration(0);
		anim.setFillAfter(true);
		layoutDelete.startAnimation(anim);
		
		LinearLayout layoutList = (LinearLayout) findViewById(R.id.layout_list);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutList.getLayoutParams();
		lp.height = layoutList.getHeight() - h;
		Log.println("=====lp===height===" + lp.height + "===h====" + h);
		layoutList.setLayoutParams(lp);
		
		TranslateAnimation anim2 = new TranslateAnimation(0f, 0f, h * 2, 0f);
		anim2.setDuration(300);
		anim2.setFillAfter(true);
		layoutDelete.startAnimation(anim2);
		
		adapter.replaceItems(items);
	}
	
	/**
	 * A null list becomes an empty one. An empty list shows the matching no-records text and
	 * leaves delete mode. Otherwise the adapter is built once and later loads only swap its items.
	 */
	@Override
	public void onCreateHook() {
		if(items == null){
			items = new ArrayList<FileInfo>();
		}
		
		if(items.size() == 0){
			String text = "";
			if(sharingType == 0){
				text = "没有已上传完成的记录";
			}else{
				text = "没有已下载完成的记录";
			}
			showStatusText(text);
			exitDeleteMode();
		}else{
			showList();
			
			if(adapter == null){
				//如果adapter为空，则new CheckedItemAdapter
				LayoutInflater inflater = LayoutInflater.from(this);
				adapter = new CheckedItemAdapter<FileInfo>(this, items, new RecordAdapter(this, inflater));
				listView.setAdapter(adapter);
			}else{
				//如果adapter不为空，则调用CheckedItemAdapter的replaceItems()方法
				adapter.replaceItems(items);
			}
		}
	}
	
	@Override
	public void onBack() {
		// Returns to `FileSharingManager` with request code 2 and then closes this screen.
		Utils.startActivityForResult(this,
				FileSharingManager.class, 2);
		finish();
	}
	
	@Override
	public void onOperationClick() {
		//true表示删除模式，否则不是
		if(deleteMode){
			exitDeleteMode();
		}else{
			enterDeleteMode();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ViewHolder{
		CheckBox checkBox;
		ImageView thumbnail;
		TextView titleText;
		TextView subtitleText;
		TextView timeText;
	}
}
