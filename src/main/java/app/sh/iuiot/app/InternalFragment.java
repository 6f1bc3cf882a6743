/*
 * Lists the files at the root of a mounted storage volume, lets the user step back up toward that
 * root and tracks which entries are checked. loadFiles takes icon sizes, the image loader and
 * display options from the hosting FileSharingActivity3 and reads the mount point's children into
 * `files`. refreshList then sorts that list and binds it through FileListAdapter. checkedItems,
 * keyed by absolute path, is the shared selection state: the adapter reads it to tick checkboxes,
 * notifyCountChanged reports its size to the activity, and notifyCheckedPath stamps a value onto
 * its entries. setStorageInfo has to be called before the view is created, or loadFiles shows the
 * unreadable-card status.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.StorageInfo;
import app.sh.iuiot.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

public class InternalFragment extends BaseFileFragment {

	ListView listView;
	LinearLayout pageStatusLayout;
	TextView statusText;
	StorageInfo storageInfo;
	String currentPath;
	FileListAdapter adapter;
	/**
	 * Children of the folder being shown. It is sorted in place by refreshList and read directly
	 * by FileListAdapter, so list positions and adapter positions always match.
	 */
	ArrayList<File> files;
	/**
	 * Checked entries keyed by absolute path. Entries whose value is null count in getFileCount
	 * but not in isChecked or hasChecked.
	 */
	TreeMap<String, FileInfo> checkedItems = new TreeMap<String, FileInfo>();
	Comparator<File> fileComparator = new FileSortComparator(this);
	int[] activityData;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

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
		LayoutInflater infl = LayoutInflater.from(getActivity());
		View layout = infl.inflate(R.layout.listview, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		pageStatusLayout = (LinearLayout) layout
				.findViewById(R.id.layout_page_status);
		statusText = (TextView) layout.findViewById(R.id.status);
		// Runs only after the three views are found, because loadFiles changes their visibility.
		loadFiles();
		return layout;
	}

	/**
	 * Reads the storage root into the list. A null storageInfo and an unmounted volume both end in
	 * the same status message with the list hidden.
	 */
	public void loadFiles() {
		// Each cast requires the host activity to be a FileSharingActivity3; any other host throws
		// ClassCastException.
		activityData = ((FileSharingActivity3) getActivity()).getFolderIconSizes();
		imageLoader = ((FileSharingActivity3) getActivity()).getImageLoader();
		displayOptions = ((FileSharingActivity3) getActivity()).getDisplayOptions();
		if (storageInfo == null) {
			pageStatusLayout.setVisibility(View.VISIBLE);
			statusText.setText("无法识别SD卡");
			listView.setVisibility(View.GONE);
		} else if (storageInfo.isMounted()) {
			pageStatusLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			File curFolder = new File(storageInfo.getMountPoint());
			// listFiles returns null if the folder cannot be read; then `files` keeps its previous
			// contents, or stays null and refreshList replaces it with an empty list.
			File[] files = curFolder.listFiles();
			showStatusBar(curFolder.getAbsolutePath(), 0);
			if (files != null) {
				this.files = new ArrayList<File>();
				this.files.addAll(Arrays.asList(files));
			}
			refreshList(false);
		} else {
			pageStatusLayout.setVisibility(View.VISIBLE);
			statusText.setText("无法识别SD卡");
			listView.setVisibility(View.GONE);
		}
	}

	public void showEmptyFolder()
	{
		pageStatusLayout.setVisibility(View.VISIBLE);
		statusText.setText("文件夹为空");
		listView.setVisibility(View.GONE);
	}

	/**
	 * applyChecked=true drops the whole selection, which is what folder navigation passes. The
	 * count is reported before the empty check, so the activity shows 0 even when the new folder
	 * is empty.
	 */
	public void refreshList(boolean applyChecked) {
		if (files == null) {
			files = new ArrayList<File>();
		}
		if (applyChecked) {
			checkedItems.clear();
		}
		notifyCountChanged();
		if (files.size() == 0) {
			showEmptyFolder();
		}
		else
		{
			// The sort must happen before the adapter is created or notified, or rows would show
			// in listing order until the next refresh.
			Collections.sort(files, fileComparator);
			pageStatusLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The adapter and the item click listener are installed once; later refreshes only
			// notify the existing adapter.
			if (adapter == null) {
				adapter = new FileListAdapter();
				listView.setVerticalScrollBarEnabled(false);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new InternalFileItemClickListener(this));
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Moves the list to the parent of `path`, but not above the mount point. Example: with mount
	 * point /mnt/sdcard (11 chars), /mnt/sdcard/DCIM/a.jpg gives parent /mnt/sdcard/DCIM (16
	 * chars), which is listed. /mnt/sdcard gives /mnt (4 chars), so the call returns.
	 */
	@Override
	public void showStatus(String path, int position) {
		if (storageInfo != null && storageInfo.isMounted()) {
			File file = new File(path);
			if (file.exists()) {
				String parent = file.getParent();
				// Never go above the storage root
				if (parent.length() < storageInfo.getMountPoint().length())
					return;
				File folder = new File(parent);
				File[] childs = folder.listFiles();
				super.showStatus(folder.getAbsolutePath(), position);
				if (childs != null) {
					files.clear();
					files.addAll(Arrays.asList(childs));
				}
				// Navigating always clears the selection, even when the folder listing failed and
				// `files` was left unchanged.
				refreshList(true);
			}
		}
	}

	public StorageInfo getStorageInfo() {
		return storageInfo;
	}

	public void setStorageInfo(StorageInfo storageInfo) {
		this.storageInfo = storageInfo;
	}

	@Override
	public int getFileCount() {
		return checkedItems != null ? checkedItems.size() : 0;
	}

	public class FileListAdapter extends BaseAdapter {
		final InternalFragment fragment = InternalFragment.this;

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled only for a new row view; recycled views bring back the
			// holder stored in their tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.app_smarthome_file_sharing_file_item, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder.ico = (ImageView) convertView.findViewById(R.id.ico);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.icRight = (ImageView) convertView
						.findViewById(R.id.ic_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			File fileItem = files.get(position);
			if (fileItem == null)
				return convertView;

			// Both branches are needed because recycled rows still carry the checkbox state of the
			// row they showed before.
			if (isChecked(fileItem.getAbsolutePath())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			holder.ico.setTag(Integer.valueOf(position));
			if (fileItem.isDirectory()) {
				holder.ico.setImageResource(R.drawable.ic_folder);
				holder.icRight.setVisibility(View.VISIBLE);
			} else {
				switch (Utils.getMediaType(fileItem.getName())) {
				case 0:
					holder.ico.setImageResource(R.drawable.ic_file_txt);
					break;

				case 1:
					final ImageView iVPicture = holder.ico;
					holder.ico.setImageResource(R.drawable.ic_picture);
					imageLoader.displayImage("file://" + fileItem.getAbsolutePath(), holder.ico, displayOptions,
							new ImageLoadListener(this, iVPicture, position));
					break;

				case 2:
					holder.ico.setImageResource(R.drawable.ic_music);
					break;

				case 3:
					holder.ico.setImageResource(R.drawable.ic_video);
					break;

				default:
					holder.ico.setImageResource(R.drawable.ic_file_unkown_type);
					break;
				}
				holder.icRight.setVisibility(View.GONE);
			}
			holder.name.setText(fileItem.getName());
			holder.date.setText(DateFormat.format("yyyy-MM-dd",
					fileItem.lastModified()));
			// A new listener is bound on every call, so a recycled checkbox always acts on the
			// file and position it currently shows.
			holder.checkBox.setOnClickListener(new FileCheckBoxClickListener(this, fileItem, position));
			return convertView;
		}

		class ViewHolder {
			CheckBox checkBox;
			ImageView ico;
			TextView name;
			TextView date;
			ImageView icRight;
		}
	}

	/**
	 * Does nothing while the fragment is detached, because getActivity() is then null.
	 */
	public void notifyCountChanged() {
		FileSharingActivity3 activity = (FileSharingActivity3) getActivity();
		if (activity != null) {
			activity.updateCount(0, getFileCount());
		}
	}

	@Override
	public TreeMap<String, FileInfo> getFileMap() {
		return checkedItems;
	}

	@Override
	public void onDestroy() {
		if (imageLoader != null)
		{
			imageLoader.clearMemoryCache();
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
	 * Sets the same `path` as the hash on every checked entry that has a value. An empty path or
	 * an empty selection returns at once.
	 */
	public void notifyCheckedPath(String path)
	{
		if (TextUtils.isEmpty(path) || checkedItems == null || checkedItems.size() == 0)
		{
			return;
		}
		Iterator<String> iterator = checkedItems.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			if (checkedItems.get(key) != null)
			{
				checkedItems.get(key).setHash(path);
			}
		}
	}
	
	public boolean isChecked(String path)
	{
		return checkedItems.get(path) != null;
	}
	
	/**
	 * Unlike getFileCount, this skips keys mapped to null, so it can return false while the count
	 * is non-zero.
	 */
	public boolean hasChecked()
	{
		Iterator<String> iterator = checkedItems.keySet().iterator();
		while (iterator.hasNext())
		{
			if (checkedItems.get(iterator.next()) != null)
			{
				return true;
			}
		}
		return false;
	}
}
