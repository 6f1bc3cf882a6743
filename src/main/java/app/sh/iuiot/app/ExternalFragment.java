/*
 * Browses the storage volume given through setStorageInfo and lets the user check files.
 * onCreateView binds the views and calls loadStorage. loadStorage takes the image loader, display
 * options and counts from the FileSharingActivity3 host, lists the mount point's top level and
 * calls refreshFiles. refreshFiles sorts files with FileNameComparator and shows them through
 * FileAdapter, or shows an empty-folder message. Checked items live in selectedItems, keyed by
 * absolute path, and updateCount reports their number to the host. storageInfo must be set before
 * the view is created, or loadStorage shows only the unrecognised-storage message.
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
import java.util.TreeMap;

public class ExternalFragment extends BaseFileFragment
{
    ListView listView;
    LinearLayout statusLayout;// statusBar
    TextView statusText;
    StorageInfo storageInfo;
    ArrayList<File> files;
    FileAdapter adapter;
    int[] counts;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    /**
     * Sort order for files, applied on every refreshFiles call.
     */
    Comparator<File> fileComparator = new FileNameComparator(this);
    String rootPath;
    /**
     * Checked entries keyed by absolute path. The map itself is never replaced, but entries may
     * hold null values. Such entries count as unchecked in isSelected and hasSelection, yet they
     * still count in getFileCount.
     */
    TreeMap<String, FileInfo> selectedItems = new TreeMap<String, FileInfo>();

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.listview,
                null);
        listView = (ListView) v.findViewById(R.id.listView);
        statusLayout = (LinearLayout) v.findViewById(R.id.layout_page_status);
        statusText = (TextView) v.findViewById(R.id.status);
        System.out.println("=====externalFrame onCreateView====");
        loadStorage();
        return v;
    }

    public void loadStorage()
    {
        // The host must be a FileSharingActivity3. These three values are fetched before the
        // storage checks, so they are set even when storage is missing.
        counts = ((FileSharingActivity3) getActivity()).getFolderIconSizes();
        imageLoader = ((FileSharingActivity3) getActivity()).getImageLoader();
        displayOptions = ((FileSharingActivity3) getActivity()).getDisplayOptions();
        // Missing storage info and an unmounted volume show the same message and leave files
        // unchanged.
        if (storageInfo == null)
        {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText("无法识别手机内存");
            listView.setVisibility(View.GONE);
            return;
        }
        if (storageInfo.isMounted())
        {
            statusLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText("无法识别手机内存");
            listView.setVisibility(View.GONE);
            return;
        }
        // Only the mount point's direct children are listed.
        File file = new File(storageInfo.getMountPoint());
        File[] list = file.listFiles();
        showStatusBar(file.getAbsolutePath(), 1);
        // listFiles returns null when the directory can't be read. files then stays as it was, and
        // refreshFiles shows what it holds or the empty-folder message.
        if (list != null)
        {
            files = new ArrayList<File>();
            files.addAll(Arrays.asList(list));
        }
        refreshFiles(false);
    }

    /**
     * Writes path into the hash field of every non-null selected entry. It does nothing for an
     * empty path or an empty selection.
     */
    public void notifyCheckedPath(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0)
        {
            return;
        }
        for (String key : selectedItems.keySet())
        {
            if (selectedItems.get(key) != null)
            {
                selectedItems.get(key).setHash(path);
            }
        }
    }

    public void showEmptyFolder()
    {
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText("文件夹为空");
        listView.setVisibility(View.GONE);
    }

    public void refreshFiles(boolean clearChecked)
    {
        if (files == null)
        {
            files = new ArrayList<File>();
        }
        // clearChecked drops every selection; showStatus passes true when the shown folder
        // changes.
        if (clearChecked)
        {
            selectedItems.clear();
            System.out.println("=====externalFrame onCreateView==22222==");
        }
        // The count goes to the host before the empty check, so it updates even for an empty
        // folder.
        updateCount();
        if (files.size() == 0)
        {
            showEmptyFolder();
        }
        else
        {
            // files is sorted in place on each refresh, so adapter positions follow the sorted
            // order.
            Collections.sort(files, fileComparator);
            statusLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (adapter == null)
            {
                adapter = new FileAdapter();
                listView.setVerticalScrollBarEnabled(false);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ExternalItemClickListener(this));
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the listing up to the parent of path. Nothing changes if storage is missing or
     * unmounted, or if path doesn't exist.
     */
    @Override
    public void showStatus(String path, int source)
    {
        if (storageInfo == null || !storageInfo.isMounted())
        {
            return;
        }
        File file = new File(path);
        if (!file.exists())
        {
            return;
        }
        // A parent path shorter than the mount point is refused; this compares lengths, not
        // prefixes. Example: with mount /mnt/a, path /mnt/a/x/y shows /mnt/a/x, and /mnt/a/x shows
        // /mnt/a, which has equal length. Path /mnt/a itself gives /mnt, which is refused.
        String parentPath = file.getParent();
        if (parentPath.length() < storageInfo.getMountPoint().length())
        {
            return;
        }
        file = new File(parentPath);
        File[] list = file.listFiles();
        super.showStatus(file.getAbsolutePath(), source);
        if (list != null)
        {
            // files is refilled in place, so the attached adapter sees the new folder; an
            // unreadable folder keeps the old entries.
            files.clear();
            files.addAll(Arrays.asList(list));
        }
        // Changing folder clears the selection.
        refreshFiles(true);
    }

    public StorageInfo getStorageInfo()
    {
        return storageInfo;
    }

    public void setStorageInfo(StorageInfo storageInfo)
    {
        this.storageInfo = storageInfo;
    }

    @Override
    public int getFileCount()
    {
        // Counts every map entry, including those with null values.
        return selectedItems != null ? selectedItems.size() : 0;
    }

    public void updateCount()
    {
        // The host must be a FileSharingActivity3; nothing is reported while the fragment is
        // detached.
        FileSharingActivity3 activity = (FileSharingActivity3) getActivity();
        if (activity != null)
        {
            activity.updateCount(1,
                    getFileCount());
        }
    }

    @Override
    public TreeMap<String, FileInfo> getFileMap()
    {
        return selectedItems;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the adapter makes refreshFiles attach a new one to the next ListView that is
        // created.
        adapter = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * 是否选中了该路径的item
     * 
     * @param path item的路径
     */
    public boolean isSelected(String path)
    {
        return selectedItems.get(path) != null;
    }

    /**
     * 判断是否有item被选中
     */
    public boolean hasSelection()
    {
        boolean isSelected = false;
        for (String key : selectedItems.keySet())
        {
            if (selectedItems.get(key) != null)
            {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Reads files directly. getCount expects files to be non-null, which refreshFiles ensures
     * before attaching the adapter.
     */
    public class FileAdapter extends BaseAdapter
    {
        final ExternalFragment fragment = ExternalFragment.this;

        @Override
        public int getCount()
        {
            return files.size();
        }

        @Override
        public Object getItem(int position)
        {
            return files.get(position);
        }

        @Override
        public long getItemId(int id)
        {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FileItemHolder holder = new FileItemHolder();
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.app_smarthome_file_sharing_file_item,
                                null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.icon = (ImageView) convertView.findViewById(R.id.ico);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.dateText = (TextView) convertView.findViewById(R.id.date);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ic_right);
                convertView.setTag(holder);
            }
            else
            {
                holder = (FileItemHolder) convertView.getTag();
            }
            File file = files.get(position);
            if (file != null)
            {
                // The checked state comes from selectedItems by absolute path. It is set on every
                // bind because rows are reused.
                if (isSelected(file.getAbsolutePath()))
                {
                    holder.checkBox.setChecked(true);
                }
                else
                {
                    holder.checkBox.setChecked(false);
                }
                holder.icon.setTag(position);
                if (file.isDirectory())
                {
                    holder.icon.setImageResource(R.drawable.ic_folder);
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Here the media type is taken from the file name, and each code picks its
                    // icon below.
                    int type = Utils.getMediaType(file.getName());
                    switch (type)
                    {
                        case 1:
                            ImageView iconView = holder.icon;
                            holder.icon.setImageResource(R.drawable.ic_picture);
                            imageLoader.displayImage("file://"
                                    + file.getAbsolutePath(), holder.icon, displayOptions, new ImageLoadListener(this, iconView, position));
                            break;
                        case 2:
                            holder.icon.setImageResource(R.drawable.ic_music);
                            break;
                        case 3:
                            holder.icon.setImageResource(R.drawable.ic_video);
                            break;
                        case 0:
                            holder.icon.setImageResource(R.drawable.ic_file_txt);
                            break;
                        default:
                            holder.icon.setImageResource(R.drawable.ic_file_unkown_type);
                            break;
                    }
                    holder.arrowIcon.setVisibility(View.GONE);
                }
                holder.nameText.setText(file.getName());
                // The last-modified time is shown as year-month-day.
                holder.dateText.setText(DateFormat.format("yyyy-MM-dd",
                        file.lastModified()));
                // Each bind sets a new listener carrying this row's file and position.
                holder.checkBox.setOnClickListener(new ExternalCheckListener(this,
                        file,
                        position));
            }
            return convertView;
        }

        /**
         * Caches one row's child views in its tag, so reused rows skip findViewById.
         */
        class FileItemHolder
        {
            ImageView icon;
            TextView nameText;
            TextView dateText;
            CheckBox checkBox;
            ImageView arrowIcon;
        }
    }
}
