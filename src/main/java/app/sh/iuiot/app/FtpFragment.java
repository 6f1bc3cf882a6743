/*
 * Browses a remote FTP directory in a ListView and runs rename, delete, size and download
 * operations on its entries. Each server call is wrapped in a Task built by TaskFactory and run on
 * the shared ThreadPoolManager pool, so no FTP work happens on the UI thread. Tasks report back
 * through handler with the msg* codes, and ListTask also posts the new listing to the UI thread.
 * The shared state is files (the current listing), currentPath, rootPath, fileMap (selections
 * keyed by full remote path) and selectedPosition (the row the context menu acts on). onCreateView
 * must configure ftpUtils and find the views before initList creates taskFactory and handler,
 * because every request depends on all of them.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.sh.iuiot.R;
import app.sh.iuiot.control.ThreadPoolManager;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.model.TaskState;
import app.sh.iuiot.performance.FtpImageLoader;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class FtpFragment extends BaseFileFragment {
	final int codeZero = 0;
	final int codeOne = 1;
	final int codeTwo = 2;
	final int codeEleven = 11;
	final int codeFive = 5;
	final int codeSix = 6;

	/**
	 * The connection settings are copied once, when the fragment is constructed, so later changes
	 * to the static UserInfo and AppSettings values do not reach this instance.
	 */
	private final String ftpUser = UserInfo.routerSn;
	private final String ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
	private final String ftpHost = UserInfo.routerAddr;
	int ftpPort = app.sh.iuiot.model.AppSettings.ftpPort;
	/**
	 * Shared manager instance. It gets its server settings from setServer in onCreateView or
	 * connectFtp before any task uses it.
	 */
	FtpTransferManager ftpUtils;
	/**
	 * Codes that background tasks send to handler. Each operation has its own done and failed
	 * code, so one handler can tell the outcomes apart.
	 */
	final int msgListLoaded = 3;
	final int msgListFailed = 4;
	final int msgRenameDone = 7;
	final int msgRenameFailed = 8;
	final int msgDeleteDone = 9;
	final int msgDeleteFailed = 10;
	final int msgSizeDone = 11;
	final int msgSizeFailed = 12;
	final int codeThirteen = 13;
	/**
	 * Top of the browsable tree, copied from FtpTransferManager.currentDir in initList. Navigation
	 * never goes above it, and ListTask uses it when asked for an empty path.
	 */
	String rootPath;
	ThreadPoolManager taskRunner;
	/**
	 * Directory of the last successful listing. ListTask sets it only on the UI thread, together
	 * with files.
	 */
	String currentPath;
	/**
	 * Context-menu ids, all in group 30. onContextItemSelected switches on these values.
	 */
	final int menuGroup = 30;
	final int menuOpenProperty = 31;
	final int menuRename = 32;
	final int menuDelete = 33;
	final int menuProperty = 34;
	FileAdapter adapter;
	FtpImageLoader imageLoader;
	ListView listView;
	private static final int pageDelay = 2000;
	/**
	 * Index into files of the row that the context menu acts on. onContextItemSelected checks its
	 * range before any menu action reads files with it.
	 */
	int selectedPosition;
	LinearLayout statusLayout;
	TextView statusText;
	Handler handler;
	private boolean busy = false;
	TaskFactory taskFactory;
	AlertDialog.Builder dialogBuilder;
	AlertDialog renameDialog;
	TextView sizeText;
	/**
	 * files is replaced as a whole by each listing. fileMap maps full remote paths to selection
	 * entries and is cleared whenever the listing changes.
	 */
	protected List<FTPFile> files = new ArrayList<FTPFile>();
	TreeMap<String, FileInfo> fileMap = new TreeMap<String, FileInfo>();
	final int codeForty = 40;
	final int codeFortyOne = 41;
	final int codeFortyTwo = 42;
	final int codeFortyThree = 43;
	final int codeFortyFour = 44;
	final int codeFortyFive = 45;
	final int codeHundred = 100;
	Comparator<FTPFile> fileComparator = new FtpFileComparator(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflate = LayoutInflater.from(getActivity());
		View view = inflate.inflate(R.layout.listview, null);
		listView = (ListView) view.findViewById(R.id.listView);
		statusLayout = (LinearLayout) view.findViewById(R.id.layout_page_status);
		statusText = (TextView) view.findViewById(R.id.status);
		// The manager is configured only once per fragment instance. The views must be looked up
		// before initList runs, because initList calls showStatus, which touches them.
		if (ftpUtils == null) {
			ftpUtils = FtpTransferManager.getInstance();
			ftpUtils.setServer(ftpHost, ftpPort, ftpUser, ftpPassword);
		}
		initList();
		return view;
	}

	public void initList() {
		listView.setOnItemLongClickListener(new FtpItemLongClickListener(this));
		registerForContextMenu(listView);
		if (taskRunner == null) {
			taskRunner = ThreadPoolManager.getDefault();
		}
		// taskFactory and handler must exist before the first request: executeListRequest needs
		// taskFactory, and every task reports through handler.
		taskFactory = new TaskFactory();
		createHandler();
		showStatus("正在加载数据....");
		rootPath = FtpTransferManager.currentDir;
		Log.println("==ROOT===" + rootPath);
		imageLoader = FtpImageLoader.getInstance(getActivity().getApplicationContext());
		boolean isNetwork = NetUtils.isNetworkAvailable(getActivity());
		if (isNetwork) {
			// An empty rootPath means the root is not known yet, so it is fetched first. Otherwise
			// the root is listed directly, because ListTask turns the null path into rootPath.
			if (TextUtils.isEmpty(rootPath)) {
				connectFtp();
			} else {
				executeListRequest(null, codeZero);
			}
		} else {
			showStatus("当前网络不可用");
		}
	}

	public void connectFtp() {
		if (taskRunner == null) {
			taskRunner = ThreadPoolManager.getDefault();
		}
		if (ftpUtils == null) {
			ftpUtils = FtpTransferManager.getInstance();
			Log.println("==mFtpHost==" + ftpHost + "=mFtpUserName==" + ftpUser);
			ftpUtils.setServer(ftpHost, ftpPort, ftpUser, ftpPassword);
		}
		Log.println("==get_root_path==00000000==");
		// The root lookup runs on its own thread rather than on taskRunner.
		FtpRootPathThread ftpThread = new FtpRootPathThread(this);
		ftpThread.start();
	}
	
	public void createHandler() {
		handler = new FtpMessageHandler(this);
	}

	/**
	 * Re-lists currentPath only when nothing is shown. When currentPath is still empty, ListTask
	 * falls back to rootPath.
	 */
	public void refreshIfEmpty() {
		if (files == null || files.size() == 0) {
			executeListRequest(currentPath, codeZero);
		}
	}

	public void showStatus(String text) {
		statusLayout.setVisibility(View.VISIBLE);
		statusText.setText(text);
		listView.setVisibility(View.GONE);
	}

	public void showList() {
		statusLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies a new listing. It clears selections, because old paths no longer match, and reports
	 * the new count to the activity. It then shows the empty-folder status, or sorts the files and
	 * binds them. The adapter and the item click listener are created on the first non-empty
	 * listing and reused after that.
	 */
	public void refreshList() {
		// A null listing is treated as an empty folder, which keeps files non-null for the
		// adapter.
		if (files == null) {
			files = new ArrayList<FTPFile>();
		}
		fileMap.clear();
		updateActivityCount();
		if (files.size() == 0) {
			showStatus("文件夹为空");
		} else {
			showList();
			Collections.sort(files, fileComparator);
			if (adapter == null) {
				adapter = new FileAdapter();
				listView.setVerticalScrollBarEnabled(false);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new FtpFileClickListener(this));
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void showStatus(String text, int movingCode) {
		boolean isNull = TextUtils.isEmpty(currentPath);
		if (!isNull && !currentPath.equals(rootPath)) {
			// 返回上一级目录
			String last_path = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
			System.out.println("===go_back===last_path==" + last_path);
			if (last_path == null || last_path.length() < rootPath.length()) {
				last_path = rootPath;
			}
			System.out.println("===go_back===last_path=2222=" + last_path);
			openPath(last_path, codeZero);
		}
	}

	@Override
	public void showStatusBar(String text, int kind) {
		super.showStatusBar(text, kind);
	}

	@Override
	public int getFileCount() {
		// The count is the number of selection entries, not the number of listed files.
		return fileMap != null ? fileMap.size() : codeZero;
	}
	
	public void updateActivityCount() {
		// Returns silently when the fragment is detached and getActivity is null.
		FileSharingActivity3 activity = (FileSharingActivity3) getActivity();
		if (activity != null) {
			activity.updateCount(2, getFileCount());
		}
	}

	@Override
	public TreeMap<String, FileInfo> getFileMap() {
		return fileMap;
	}

	public void showToast(String msg) {
		// Empty messages are ignored, and so is a call after detach, when there is no context to
		// show a toast in.
		boolean empty = TextUtils.isEmpty(msg);
		if (!empty) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		System.out.println("====v.id===" + v.getId() + "======listView.id==" + R.id.listView + "===isequal==" + (v.getId() == R.id.listView));
		// Items are added only for the file list, so other registered views get an empty menu.
		if (v.getId() == R.id.listView) {
			menu.add(menuGroup, menuRename, 0, "重命名");
			menu.add(menuGroup, menuDelete, 0, "删除");
			menu.add(menuGroup, menuProperty, 0, "属性");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		// Rejects a position that is no longer valid, for example after a refresh shrank the list.
		// It returns false so the menu event is not consumed.
		if (selectedPosition < 0 || selectedPosition > files.size() - 1) {
			return false;
		}
		
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case menuOpenProperty:
			onFileClicked(files.get(selectedPosition).getName(),
					files.get(selectedPosition).getSize(),
					files.get(selectedPosition).getType() == FTPFile.TYPE_DIRECTORY);
			break;
		case menuRename:
			showRenameDialog();
			break;
		case menuDelete:
			showDeleteDialog();
			break;
		case menuProperty:
			showProperties();
			break;
		default:
			break;
		}
		return handled;
	}
	
	/**
	 * Fills a properties dialog for files[selectedPosition]. A file's size is formatted at once. A
	 * directory shows a placeholder and starts executeSizeRequest, whose task later sends
	 * msgSizeDone with the byte count under the key "size", or msgSizeFailed.
	 */
	public void showProperties() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.app_smarthome_file_sharing_property, null);
		TextView nameView = (TextView) dialogView.findViewById(R.id.name);
		TextView pathView = (TextView) dialogView.findViewById(R.id.path);
		TextView typeView = (TextView) dialogView.findViewById(R.id.type);
		sizeText = (TextView) dialogView.findViewById(R.id.size);
		TextView dateView = (TextView) dialogView.findViewById(R.id.date);
		String name = files.get(selectedPosition).getName();
		nameView.setText(name);
		// Path rule shared by the row actions: with currentPath "/" and name "a.txt", the join
		// gives "//a.txt", which collapses to "/a.txt". With an empty currentPath, the name is
		// appended straight to rootPath, so a separator appears between them only if rootPath ends
		// with one.
		String filePath = (TextUtils.isEmpty(currentPath) ? rootPath + name : currentPath + File.separator + name).replace("//", "/");
		pathView.setText(filePath);
		String fileType = (files.get(selectedPosition).getType() == FTPFile.TYPE_DIRECTORY ? "文件夹" : "文件");
		typeView.setText(fileType);
		if (files.get(selectedPosition).getType() == FTPFile.TYPE_DIRECTORY) {
			sizeText.setText("正在计算大小...");
			executeSizeRequest(filePath);
		} else {
			sizeText.setText(Utils.formatFileSize(files.get(selectedPosition).getSize()));
		}
		dateView.setText(DateFormat.format("yyyy-MM-dd", files.get(selectedPosition).getModifiedDate()));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		AlertDialog dialog = builder.setTitle("属性").setView(dialogView)
        		.setPositiveButton("知道了", new FtpDialogResetListener(this)).create();
        dialog.show();
	}
	
	public void showDeleteDialog() {
		String name = files.get(selectedPosition).getName();
		Log.println("===show_delete_dialog===name====" + name);
		// The path and directory flag are captured now. The confirm listener therefore acts on
		// this entry even if selectedPosition changes before the user answers.
		String path = (TextUtils.isEmpty(currentPath) ? rootPath + name : currentPath + File.separator + name).replace("//", "/");
		boolean isDirectory = files.get(selectedPosition).getType() == FTPFile.TYPE_DIRECTORY;
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("删除")
		        .setMessage("是否确定删除选中的文件？")
		        .setPositiveButton(getResources().getText(R.string.sure), new FtpConfirmDialogListener(this, path, isDirectory))
		        .setNegativeButton(getResources().getText(R.string.cancel), new FtpDialogDismissListener(this))
		        .create();
		dialog.show();
	}
	
	/**
	 * Shows the rename dialog with the current name filled in. The confirm listener receives the
	 * input field, the error view and the full old path. The dialog is kept in renameDialog so
	 * that dismissRenameDialog can close it later.
	 */
	public void showRenameDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.dialog_view_input2, null);
		Button sure = (Button) dialogView.findViewById(R.id.sure);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		EditText editText = (EditText) dialogView.findViewById(R.id.dialog_input);
		TextView hint = (TextView) dialogView.findViewById(R.id.input_hint);
		TextView error = (TextView) dialogView.findViewById(R.id.input_err);
		hint.setVisibility(View.GONE);
		String name = files.get(selectedPosition).getName();
		editText.setText(name);
		Log.println("===executeCmdRename===name====" + name);
		String path = (TextUtils.isEmpty(currentPath) ? rootPath + name : currentPath + File.separator + name).replace("//", "/");
		dialogBuilder = new AlertDialog.Builder(getActivity());
		title.setText("重命名");
		dialogBuilder.setView(dialogView);
		cancel.setOnClickListener(new FtpNewFolderClickListener(this, editText));
		sure.setOnClickListener(new FtpNameConfirmListener(this, editText, error, path));
		renameDialog = dialogBuilder.create();
		renameDialog.setCancelable(true);
		renameDialog.show();
	}

	public void dismissRenameDialog() {
		// Does nothing if no rename dialog has been created yet.
		if (renameDialog != null) {
			renameDialog.dismiss();
			Utils.setDialogShowing(renameDialog);
		}
	}
	
	@Override
	public void onDestroy() {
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
	 * movingCode is only logged. Every request becomes a Task run on the shared pool, so this
	 * method returns before the server answers.
	 */
	public void executeListRequest(String path,int movingCode) {
		Log.println("executeListRequest====action==" + movingCode);
		Log.println("executeListRequest====action=2222=" + movingCode);
		
		Task task = taskFactory.createListTask(path);
		taskRunner.execute(task);
	}

	public void openPath(String path, int movingCode) {
		executeListRequest(path,movingCode);
	}
	
	public void executeSizeRequest(String path) {
		Task task = taskFactory.createSizeTask(path);
		taskRunner.execute(task);
	}

	public void executeRenameRequest(String path, String newName) {
		Task task = taskFactory.createRenameTask(path, newName);
		taskRunner.execute(task);
	}

	public void executeDeleteRequest(String path, boolean isDirectory) {
		Log.println("===executeDeleteRequest===name====" + path);
		Task task = taskFactory.createDeleteTask(path, isDirectory);
		taskRunner.execute(task);
	}

	public void onFileClicked(String name, long size, boolean isFolder) {
		String path = (TextUtils.isEmpty(currentPath) ? rootPath + name : currentPath + File.separator + name).replace("//", "/");
		synchronized (FileSharingActivity3.class) {
		}
	}

	/**
	 * A path counts as selected only when fileMap holds a non-null entry for that exact full-path
	 * key.
	 */
	public boolean isSelected(String path) {
		return fileMap.get(path) != null;
	}

	/**
	 * Returns true as soon as any key maps to a non-null entry. An empty map, or one holding only
	 * nulls, gives false.
	 */
	public boolean hasSelection() {
		boolean hasSelection = false;
		Set<String> fileSet =fileMap.keySet();
		for (String key : fileSet) {
			FileInfo fileTask = fileMap.get(key);
			if (fileTask != null) {
				hasSelection = true;
				break;
			}
		}
		return hasSelection;
	}

	/**
	 * Builds one Runnable per operation. Each task keeps its own arguments but reads ftpUtils and
	 * handler from the fragment when it runs.
	 */
	public class TaskFactory {
		public Task createListTask(String path) {
			return new ListTask(path);
		}

		public Task createSizeTask(String path) {
			return new SizeTask(path);
		}

		public Task createRenameTask(String path, String newName) {
			return new RenameTask(path, newName);
		}

		public Task createDeleteTask(String path, boolean isFolder) {
			return new DeleteTask(path, isFolder);
		}

		public Task createDownloadTask(HashMap<String, TaskState> fileMap) {
			return new DownloadTask(fileMap);
		}
	}

	public abstract class Task implements Runnable {
		@Override
		public abstract void run();
	}

	public class ListTask extends Task {
		String path;

		public ListTask(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				// Path normalization and the UI-thread update below lock the same class object, so
				// these two steps do not overlap across tasks.
				synchronized (FileSharingActivity3.class) {
					if (TextUtils.isEmpty(path)) {
						path = rootPath;
					}
					Log.println("=====ROOT====" + rootPath);
					// The pattern "//" has no regex metacharacters, so each pair becomes one
					// separator. For example "/a//b" becomes "/a/b", while "///" becomes "//".
					path = path.replaceAll("//", "/");
				}
				System.out.println("===currPath===" + path);
				final List<FTPFile> listed = ftpUtils.listRemote(path);
				// Copies the normalized path so the posted runnable records the directory that was
				// actually listed.
				final String listedPath = path;
				// files, fileMap and currentPath change only inside this posted runnable, on the
				// UI thread. msgListLoaded is sent only after they are consistent. If listRemote
				// throws, nothing changes and msgListFailed is sent instead.
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (FileSharingActivity3.class) {
							files = listed;
							fileMap.clear();
							currentPath = listedPath;
							handler.sendEmptyMessage(msgListLoaded);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgListFailed);
			}
		}
	}

	public class SizeTask extends Task {
		String path;

		public SizeTask(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
					// The message carries the total byte count under the key "size". Any exception
					// from getRemoteSize turns into an empty msgSizeFailed.
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					long sizeSum = ftpUtils.getRemoteSize(path);
					Log.println("==CmdGetSize==size==" + sizeSum);
					data.putLong("size", sizeSum);
					msg.setData(data);
					msg.what = msgSizeDone;
					handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgSizeFailed);
			}
		}
	}

	public class RenameTask extends Task {
		String newName;
		String path;

		public RenameTask(String path, String newName) {
			this.newName = newName;
			this.path = path;
		}

		@Override
		public void run() {
			try {
				// The result is reported only as a code. The new name is passed exactly as the
				// user typed it.
				ftpUtils.renameRemote(path, newName);
				handler.sendEmptyMessage(msgRenameDone);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgRenameFailed);
			}
		}
	}

	public class DeleteTask extends Task {
		String path;
		boolean isFolder;

		/**
		 * The Boolean argument is unboxed into isFolder. createDeleteTask passes a primitive, so
		 * it is never null from there.
		 */
		public DeleteTask(String path, Boolean isFolder) {
			this.path = path;
			this.isFolder = isFolder;
			Log.println("======\tftpUtils.delete(path,isFolder);path===========" + path);
		}

		@Override
		public void run() {
			try {
				ftpUtils.deleteRemote(path, isFolder);
				Log.println("======\tftpUtils.delete(path,isFolder);path===========");
				handler.sendEmptyMessage(msgDeleteDone);
			} catch (Exception e) {
				e.printStackTrace();
				Log.println("========e=="+e.getMessage());
				handler.sendEmptyMessage(msgDeleteFailed);
			}
		}
	}
	
	public class DownloadTask extends Task {
		HashMap<String, TaskState> fileMap;

		public DownloadTask(HashMap<String, TaskState> fileMap) {
			this.fileMap = fileMap;
		}

		@Override
		public void run() {
			// Downloads go into an "FTP" folder under the external storage root, which is created
			// if it is missing. Exceptions are only printed and no message is sent, so the UI gets
			// no result from this task.
			File folderFile = Environment.getExternalStorageDirectory();
			String localFolder = folderFile.getAbsolutePath() + File.separator + "FTP";
			folderFile = new File(localFolder);
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}
			try {
				ftpUtils.downloadBatch(folderFile.getAbsolutePath(), fileMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class FileAdapter extends BaseAdapter {
		final FtpFragment fragment = FtpFragment.this;

		@Override
		public int getCount() {
			// Reads files directly. refreshList replaces a null listing with an empty list before
			// the adapter is created.
			return files.size();
		}

		@Override
		public Object getItem(int index) {
			return files.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		class ViewHolder {
			ImageView icon;
			TextView nameText;
			TextView dateText;
			ImageView rightIcon;
			CheckBox checkBox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated, and its holder stored as the tag, only when
			// convertView is null. Otherwise the stored holder replaces the one created here.
			ViewHolder holder = new ViewHolder();
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.app_smarthome_file_sharing_file_item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.icon = (ImageView) convertView.findViewById(R.id.ico);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				holder.rightIcon = (ImageView) convertView.findViewById(R.id.ic_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (files != null && files.size() != 0) {
				if (position <= files.size() - 1) {
					FTPFile file = files.get(position);
					if (null == file) {
						return convertView;
					}
					// Builds the same full-path key that fileMap uses, so the checkbox shows the
					// selection state. Every part of the row is set below, so nothing carries over
					// from the item that last used a recycled row.
					String path = (currentPath + File.separator + file.getName()).replace("//", "/");
					boolean selected = isSelected(path);
					if (selected) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					// The icon is tagged with its row position, and FtpImageLoadListener receives
					// the same position.
					holder.icon.setTag(position);
					if (file.getType() == FTPFile.TYPE_DIRECTORY) {
						holder.icon.setImageResource(R.drawable.ic_folder);
						holder.rightIcon.setVisibility(View.VISIBLE);
					} else {
						String fileName = file.getName();
						int mediaType = Utils.getMediaType(fileName);
						switch (mediaType) {
						case 0://文本文件
							holder.icon.setImageResource(R.drawable.ic_file_txt);
							break;
						case 1:// 图片
							// The generic picture icon is set before the loader is asked for this
							// path's image.
							holder.icon.setImageResource(R.drawable.ic_picture);
							imageLoader.display(path, holder.icon, new FtpImageLoadListener(this, position));
							break;
						case 2://音频
							holder.icon.setImageResource(R.drawable.ic_music);
							break;
						case 3://视频
							holder.icon.setImageResource(R.drawable.ic_video);
							break;
						default:
							holder.icon.setImageResource(R.drawable.ic_file_unkown_type);
							break;
						}
						holder.rightIcon.setVisibility(View.GONE);
					}
					holder.nameText.setText(file.getName());
					String dateTime = DateFormat.format("yyyy-MM-dd", file.getModifiedDate()).toString();
					holder.dateText.setText(dateTime);
					// A new listener is attached on each bind, so it always refers to the file now
					// shown in this row, not to the row's previous item.
					holder.checkBox.setOnClickListener(new FtpItemCheckListener(this, file, position));
				}
			}
			return convertView;
		}
	}

}
