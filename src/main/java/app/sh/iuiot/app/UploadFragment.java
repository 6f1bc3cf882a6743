/*
 * Shows the upload transfer list in a Fragment and swaps between the list and a status panel when
 * data is loading or empty. onCreateView inflates the layout and calls init, which installs the
 * handler and click listener, builds image options, starts a record loader and registers a
 * progress listener on the shared FtpTransferManager; onDestroy clears that listener. Selection is
 * kept as each FileInfo's locked flag plus the checkedCount total. Removal, bulk selection and
 * path collection lock on UploadFragment.class. TransferAdapter draws each item's icon, progress
 * and status, and UploadRunnable passes a map of items to the transfer manager.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ThreadPoolManager;
import app.sh.iuiot.custom.TransferProgressBar;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 上传
 */
public class UploadFragment extends Fragment {
	int pendingCount;
	ListView listView;
	LinearLayout pageStatusLayout;
	TextView statusView;
	/**
	 * Backs the adapter; refreshList turns null into an empty list, so getCount is only reached
	 * once it is non-null.
	 */
	ArrayList<FileInfo> uploadItems;

	TransferAdapter adapter;
	Handler handler;
	ThreadPoolManager transferControl;

	FtpTransferManager ftpUtils;

	/**
	 * 图片异步加载类
	 */
	ImageLoader imageLoader;
	/**
	 * 图片异步加载的显示参数
	 */
	DisplayImageOptions displayOptions;

	/**
	 * 是否编辑模式
	 */
	boolean selectMode;
	/**
	 * 选中项数
	 */
	int checkedCount;
	final int MSG_PROGRESS = 1000;
	final int MSG_DONE = 1001;
	final int MSG_ERROR = 1002;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the fields below must be assigned before init,
		// because showStatus uses them.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		pageStatusLayout = (LinearLayout) view
				.findViewById(R.id.layout_page_status);
		statusView = (TextView) view.findViewById(R.id.status);

		init();
		return view;
	}

	/**
	 * 加载数据
	 */
	public void loadTransfers(int status) {
		UploadRecordLoader loader = new UploadRecordLoader(this,status);
		loader.start();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// The status panel is shown first so that the list stays hidden until the loader supplies
		// data.
		showStatus("正在加载数据...");
		handler = new UploadFragmentHandler(this);
		listView.setOnItemClickListener(new UploadItemClickListener(
				this));

		// 设置图片加载参数
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_picture)
				.showImageForEmptyUri(R.drawable.ic_picture_err)
				.showImageOnFail(R.drawable.ic_picture_err).cacheInMemory(true)
				.cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		// The loader is started before the thread pool and transfer manager are fetched below.
		loadTransfers(0);
		transferControl=ThreadPoolManager.getDefault();
		ftpUtils = FtpTransferManager.getInstance();
		// The manager is a singleton, so this listener stays registered until onDestroy calls
		// clearUploadListener.
		ftpUtils.setUploadListener(new UploadProgressListener(this));
		

	}

	/**
	 * 显示状态
	 * 
	 * @param content
	 */
	public void showStatus(String content) {
		pageStatusLayout.setVisibility(View.VISIBLE);
		statusView.setText(content);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 显示列表
	 */
	public void showList() {
		pageStatusLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

	}

	/**
	 * 刷新上传列表
	 */
	public void refreshList() {
		if (uploadItems == null) {
			uploadItems = new ArrayList<FileInfo>();
		}
		// An empty list shows the status text. The adapter is only created on the first refresh
		// that has items; later refreshes just notify it.
		if (uploadItems.size() == 0) {
			showStatus("没有上传任务");
		} else {
			showList();
			if (adapter == null) {
				adapter = new TransferAdapter();
				listView.setAdapter(adapter);
			} else {
				// The notify takes the same class lock as removeCompleted and setAllChecked, so
				// rows are not redrawn while the list is changing.
				synchronized (UploadFragment.class) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 删除选中项
	 */
	public void removeCompleted() {
		synchronized (UploadFragment.class) {
			if (uploadItems == null || uploadItems.size() == 0) {
				return;
			}
			// 删除后下标不前进，以免跳过下一项
			for (int i = 0, len = uploadItems.size(); i < len; ) {
				if (uploadItems.get(i).isLocked()) {
					uploadItems.remove(i);
					len = uploadItems.size();
					checkedCount--;
				} else {
					i++;
				}
			}
			// 更新菜单操作按钮的个数状态
			updateActivityCount();
			refreshList();
		}
	}

	/**
	 * 更新删除按钮的选中项数
	 */
	public void updateActivityCount() {
		// The host must be a FileSharingManager, or the cast throws. After detach getActivity is
		// null and the count is not pushed.
		FileSharingManager activity = (FileSharingManager) getActivity();
		if (activity != null) {
			activity.updateDeleteCount(0, checkedCount);
		}
	}

	/**
	 * 设置全选/全不选
	 * 
	 * @param selected
	 */
	public void setAllChecked(boolean selected) {
		synchronized (UploadFragment.class) {
			if (uploadItems == null || uploadItems.size() == 0) {
				return;
			}
			// Only the flags change here. Callers must set checkedCount and refresh the list
			// themselves.
			for (int i = 0, len = uploadItems.size(); i < len; i++) {
				uploadItems.get(i).setLocked(selected);

			}
		}
	}

	/**
	 * 清除所有选中
	 */
	public void clearSelection() {
		// Same steps as resetSelection. Neither one calls updateActivityCount, so the host's count
		// is left as it was.
		setAllChecked(false);
		selectMode = false;
		checkedCount = 0;
		refreshList();
	}

	
	/**
	 * 重置所有选中控件
	 */
	public void resetSelection() {
		this.setAllChecked(false);
		selectMode = false;
		checkedCount = 0;
		refreshList();
	}
	
	/**
	 * 切换编辑模式
	 * 
	 */
	public boolean toggleSelectMode() {
		selectMode = !selectMode;
		// 设置复选框
		setAllChecked(selectMode);
		if (selectMode) {
			// Turning the mode on checks every item, so the count equals the list size.
			checkedCount = uploadItems != null ? uploadItems.size() : 0;
		} else {
			checkedCount = 0;
		}
		// 更新菜单操作按钮的个数状态
		updateActivityCount();
		refreshList();
		return selectMode;
	}

	/**
	 * 是否处于选择模式
	 * 
	 * @return
	 */
	public boolean isSelectMode() {
		return selectMode;
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	/**
	 * 获取所有选中文件的路径
	 */
	public String[] getCheckedPaths() {
		synchronized (UploadFragment.class) {
			String[] paths = null;
			if (uploadItems == null || uploadItems.size() == 0) {
				return new String[0];
			}
			// The array is sized by checkedCount, so that count must match the number of locked
			// items. If fewer items are locked, the trailing slots stay null.
			paths = new String[checkedCount];
			if (uploadItems != null && uploadItems.size() > 0) {
				for (int i = 0, len = uploadItems.size(), index = 0; i < len; i++) {
					if (uploadItems.get(i).isLocked()) {
						paths[index] = uploadItems.get(i).getSourcePath();
						index++;
					}
				}
			}
			return paths;
		}
	}

	@Override
	public void onDestroy() {
		// The listener is cleared before super.onDestroy, so the manager no longer reports to this
		// fragment.
		handler = null;
		if (ftpUtils != null) {
			ftpUtils.clearUploadListener();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 显示提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		if(!TextUtils.isEmpty(msg)){
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
		
	}
	

	class TransferAdapter extends BaseAdapter {
		final UploadFragment fragment = UploadFragment.this;
		@Override
		public int getCount() {
			return uploadItems.size();
		}

		@Override
		public Object getItem(int position) {
			return uploadItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call but is replaced by the tagged one when a row is
			// recycled.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.app_smarthome_file_sharing_manage_transfer_item, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.name1);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.name2);
				holder.progressBar = (TransferProgressBar) convertView
						.findViewById(R.id.progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// This bound check covers a list that shrank between getCount and this call.
			if (position < uploadItems.size()) {
				FileInfo info = uploadItems.get(position);
				if (info == null) {
					return convertView;
				}

				// Checkbox visibility follows the host activity's edit mode, not this fragment's
				// selectMode. The click listener is set again on each bind because a recycled row
				// would still carry another item's listener.
				FileSharingManager activity = (FileSharingManager) getActivity();
				if (activity != null) {
					// 显示或隐藏复选框
					if (activity.isEditMode()) {
						holder.checkBox.setVisibility(View.VISIBLE);
						// 设置选中状态
						holder.checkBox.setChecked(info.isLocked());
						// 重置复选框的点击事件监听器
						holder.checkBox.setOnClickListener(new UploadCheckListener(
								this, info));
					} else {
						holder.checkBox.setVisibility(View.GONE);
					}
				}

				/**
				 * 设置文件图标
				 */
				holder.icon.setTag(position);
				if (info.isFolder()) {
					holder.icon.setImageResource(R.drawable.ic_folder);
				} else {
					// Media type 0 gets the text icon, 2 music, 3 video, and any other value the
					// unknown-type icon.
					switch (Utils.getMediaType(info.getTargetPath())) {
					case 0:
						holder.icon.setImageResource(R.drawable.ic_file_txt);
						break;
					case 1:
						final ImageView iconView = holder.icon;
						// 先显示默认图标，再异步加载图片显示
						holder.icon.setImageResource(R.drawable.ic_picture);
						imageLoader.displayImage("file://"
								+ info.getTargetPath(), holder.icon,
								displayOptions, new ImageLoadListener(this,
										iconView, position));
						break;
					case 2:
						holder.icon.setImageResource(R.drawable.ic_music);
						break;
					case 3:
						holder.icon.setImageResource(R.drawable.ic_video);
						break;
					default:
						holder.icon.setImageResource(R.drawable.ic_file_unkown_type);
						break;
					}

				}
				//设置上传文件名
				holder.nameText.setText(info.getSourcePath());
				
				
				/**
				 * 没有大小时，文件夹进度为0，文件视为已完成
				 */
				float progress = 0;
				// A size of zero or less means 0 for a folder and 1 (shown as 100) for a file.
				// Otherwise the transferred amount is divided by size: size 200 with 50
				// transferred gives 0.25, formatted from 25. Values above 1 are clamped to 1.
				if (info.getSize() <= 0) {
					progress = info.isFolder() ? 0 : 1;
				} else {
					progress = (float) info.getModified() / info.getSize();
				}
				progress = progress >= 1.0f ? 1.0f : progress;
				holder.progressBar.setProgress(progress,
						info.getKind());
				String percentage = progress >= 1.0f ? "100"
						: NumberUtil.formatTwoDecimals(progress * 100);
				holder.statusText.setTextColor(getResources().getColor(
						R.color.file_sharing_transfer_item_color));
				// A folder with no size gets the label without any percentage.
				if (info.getSize() <= 0 && info.isFolder()) {
					
					holder.statusText.setText("已上传：");
					
				} else {
					// Kind 3 shows red text with a failure note, kind 4 a cancelled note, and 1, 2
					// or any other value only the percentage.
					switch (info.getKind()) {
					case 1:
						holder.statusText.setText("已上传：" + percentage
								+ "%");
						break;
					case 3:
						holder.statusText.setTextColor(getResources()
								.getColor(R.color.red));
						holder.statusText.setText("已上传：" + percentage
								+ "%,上传失败");
						break;
					case 4:
						holder.statusText.setText("已上传：" + percentage
								+ "%,已取消");
						break;
					case 2:
					default:
						holder.statusText.setText("已上传：" + percentage
								+ "%");
						break;
					}
				}
				// A negative size shows the connecting text. Zero is formatted like any other
				// size.
				String sizeSource = info.getSize() < 0 ? "正在连接资源" : Utils.formatFileSize(info
						.getSize());
				holder.sizeText.setText(sizeSource);

			}
			return convertView;
		}

		class ViewHolder {
			CheckBox checkBox;
			ImageView icon;
			TextView nameText;
			TextView statusText;
			TextView sizeText;
			TransferProgressBar progressBar;
		}

	}
	
	/**
	 * Running it hands the whole map and mode to uploadAll. A null or empty map returns at once.
	 */
	public class UploadRunnable implements Runnable{
		TreeMap<String, FileInfo> items;
		int mode = 0;

		public UploadRunnable(TreeMap<String, FileInfo> items, int mode){
			this.items = items;
			this.mode = mode;
		}

		@Override
		public void run() {
			
			Log.println("==UploadRunnable=====000===");
			if(items==null || items.size()==0){
				return;
			}
			Log.println("==UploadRunnable=====11111=ftpUtils=="+ftpUtils);
			// ftpUtils is assigned in init, so a run before init uploads nothing.
			if(ftpUtils!=null){
				ftpUtils.uploadAll(items, mode);
			}
		}
	}
}
