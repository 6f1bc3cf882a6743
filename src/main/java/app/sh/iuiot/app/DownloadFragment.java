/*
 * Lists download tasks and lets the user check and remove them. onCreateView binds the views.
 * initView then shows a loading message, creates a DownloadHandler, starts a StorageCheckThread
 * and registers a DownloadProgressListener on the FtpTransferManager instance. transferItems holds
 * the FileInfo tasks that TransferAdapter draws, and refreshList switches between a status message
 * and the list. Each item's checked state is its locked flag. selectedCount and selectAll are kept
 * alongside it by hand and reported to the FileSharingManager host through updateCount.
 * DownloadRunnable passes a map of files to downloadAll, and onDestroy clears the download
 * listener.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import app.sh.iuiot.performance.BitmapCache;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NumberUtil;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;
import java.util.TreeMap;

public class DownloadFragment extends Fragment
{
    FtpTransferManager ftpUtils;
    LinearLayout statusLayout;
    ListView listView;
    TextView statusText;
    TransferAdapter adapter;
    Handler handler;
    ThreadPoolManager controller;
    /**
     * Bitmap cache from the application context; getView reads picture thumbnails from it.
     */
    BitmapCache bitmapCache;
    /**
     * Select-all state. toggleSelectAll flips it, and cancelSelection and exitSelection reset it.
     */
    boolean selectAll;
    /**
     * Number of locked (checked) items. It is kept by hand and never recomputed from
     * transferItems, so every change to locked flags has to adjust it to match.
     */
    int selectedCount;
    ArrayList<FileInfo> transferItems;
    final int requestCodeStart = 1000;
    final int requestCodeDone = 1002;

    public DownloadFragment()
    {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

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
        initView();
        return v;
    }

    public void loadInBackground(int delay)
    {
        // Each call starts a new thread and passes delay to it unchanged.
        StorageCheckThread thread = new StorageCheckThread(this, delay);
        thread.start();
    }

    public void initView()
    {
        // The loading message hides the list until refreshList shows it.
        showStatus("正在加载数据...");
        handler = new DownloadHandler(this);
        listView.setOnItemClickListener(new DownloadItemClickListener(this));
        bitmapCache = BitmapCache.getInstance(getActivity().getApplicationContext());
        loadInBackground(0);
        controller = ThreadPoolManager.getDefault();
        ftpUtils = FtpTransferManager.getInstance();
        // The listener goes on the instance returned by getInstance; onDestroy clears it again.
        ftpUtils.setDownloadListener(new DownloadProgressListener(this));
    }

    public void showToast(String text)
    {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showStatus(String text)
    {
        // Shows text in the status area and hides the list; showList does the reverse.
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(text);
        listView.setVisibility(View.GONE);
    }

    public void showList()
    {
        statusLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void refreshList()
    {
        // A null list becomes an empty one, so the empty branch below runs.
        if (transferItems == null)
        {
            transferItems = new ArrayList<FileInfo>();
        }
        if (transferItems.size() == 0)
        {
            // With no tasks, the empty message shows, and an existing adapter is still notified so
            // it drops its old rows.
            showStatus("没有下载任务");
            if (adapter != null)
            {
                // Notifications lock on UploadFragment.class, the same lock setAllChecked uses.
                synchronized (UploadFragment.class)
                {
                    Log.println("====UploadFragment=======");
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else
        {
            showList();
            // On the first non-empty list a new adapter is attached, which reads transferItems
            // directly; later calls only notify it.
            if (adapter == null)
            {
                adapter = new TransferAdapter();
                listView.setAdapter(adapter);
            }
            else
            {
                synchronized (UploadFragment.class)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes every locked item, decrements selectedCount once per removal, then reports the count
     * and refreshes. Example: with [A locked, B, C locked] and a count of 2, A goes at index 0 and
     * i stays 0; B is kept and i becomes 1; C goes. The list ends as [B] and the count as 0.
     */
    public void removeSelected()
    {
        synchronized (DownloadFragment.class)
        {
            if (transferItems == null || transferItems.size() == 0)
            {
                return;
            }
            int i = 0, count = transferItems.size();
            // i advances only when nothing is removed, because a removal shifts the next item into
            // slot i. count is re-read after each removal so the bound stays correct.
            for (; i < count;)
            {
                if (transferItems.get(i).isLocked())
                {
                    transferItems.remove(i);
                    count = transferItems.size();
                    selectedCount--;
                }
                else
                {
                    i++;
                }
            }
            updateCount();
            refreshList();
        }
    }

    /**
     * Sets the locked flag on every item. It changes neither selectedCount nor the view, so
     * callers update those.
     */
    public void setAllChecked(boolean check)
    {
        synchronized (UploadFragment.class)
        {
            if (transferItems == null || transferItems.size() == 0)
            {
                return;
            }
            int i = 0, count = transferItems.size();
            for (; i < count; i++)
            {
                transferItems.get(i).setLocked(check);
            }
        }
    }

    /**
     * Clears every check and both counters, then refreshes the list; updateCount is not called
     * here.
     */
    public void cancelSelection()
    {
        setAllChecked(false);
        selectAll = false;
        selectedCount = 0;
        refreshList();
    }

    /**
     * Same steps as cancelSelection.
     */
    public void exitSelection()
    {
        setAllChecked(false);
        selectAll = false;
        selectedCount = 0;
        refreshList();
    }

    /**
     * Flips selectAll and applies it to all items, then returns the new state. selectedCount
     * becomes the item count when select-all is on (0 for a null list) and 0 when it is off.
     * Example: with 5 items, turning it on gives a count of 5.
     */
    public boolean toggleSelectAll()
    {
        selectAll = !selectAll;
        setAllChecked(selectAll);
        if (selectAll)
        {
            selectedCount = transferItems != null ? transferItems.size() : 0;
        }
        else
        {
            selectedCount = 0;
        }
        updateCount();
        refreshList();
        return selectAll;
    }

    public void updateCount()
    {
        // The host must be a FileSharingManager, or the cast throws; nothing is reported while the
        // fragment is detached.
        FileSharingManager activity = (FileSharingManager) getActivity();
        if (activity != null)
        {
            activity.updateDeleteCount(1,
                    selectedCount);
        }
    }

    public boolean isSelectAll()
    {
        return selectAll;
    }

    public int getSelectedCount()
    {
        return selectedCount;
    }

    /**
     * Returns the source paths of locked items, in list order, or an empty array when there are no
     * items. The array is sized by selectedCount, so that count must equal the number of locked
     * items.
     */
    public String[] getSelectedPaths()
    {
        synchronized (DownloadFragment.class)
        {
            if (transferItems == null || transferItems.size() == 0)
            {
                return new String[0];
            }
            String[] paths = new String[selectedCount];
            if (transferItems != null && transferItems.size() > 0)
            {
                int j = 0;
                for (int i = 0, count = transferItems.size(); i < count; i++)
                {
                    if (transferItems.get(i).isLocked())
                    {
                        paths[j] = transferItems.get(i).getSourcePath();
                        j++;
                    }
                }
            }
            return paths;
        }
    }

    /**
     * Draws transferItems. getCount expects the list to be non-null, which refreshList ensures
     * before attaching the adapter.
     */
    class TransferAdapter extends BaseAdapter
    {
        final DownloadFragment fragment = DownloadFragment.this;

        @Override
        public int getCount()
        {
            return transferItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return transferItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The new holder is discarded when a recycled row brings its own tagged holder.
            TransferItemHolder holder = new TransferItemHolder();
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.app_smarthome_file_sharing_manage_transfer_item,
                                null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.icon = (ImageView) convertView.findViewById(R.id.ico);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.statusText = (TextView) convertView.findViewById(R.id.name1);
                holder.sizeText = (TextView) convertView.findViewById(R.id.name2);
                holder.progressBar = (TransferProgressBar) convertView.findViewById(R.id.progressbar);
                convertView.setTag(holder);
            }
            else
            {
                holder = (TransferItemHolder) convertView.getTag();
            }
            // Skips binding for a position that is no longer in the list.
            if (position < transferItems.size())
            {
                FileInfo item = transferItems.get(position);
                if (item != null)
                {
                    FileSharingManager activity = (FileSharingManager) getActivity();
                    if (activity != null)
                    {
                        // Checkboxes show only in the host's edit mode and mirror the locked flag.
                        // Each bind sets a new listener tied to this item, because the row view is
                        // reused for other items.
                        if (activity.isEditMode())
                        {
                            holder.checkBox.setVisibility(View.VISIBLE);
                            holder.checkBox.setChecked(item.isLocked());
                            holder.checkBox.setOnClickListener(new DownloadCheckListener(this,
                                    item));
                        }
                        else
                        {
                            holder.checkBox.setVisibility(View.GONE);
                        }
                    }
                    holder.icon.setTag(position);
                    if (item.isFolder())
                    {
                        holder.icon.setImageResource(R.drawable.ic_folder);
                    }
                    else
                    {
                        // The type comes from the target path, and each code picks its icon below.
                        // For pictures, a cached bitmap for that path is used when present.
                        int type = Utils.getMediaType(item.getTargetPath());
                        switch (type)
                        {
                            case 1:
                                ImageView iconView = holder.icon;
                                // Only the cache is read; on a miss the placeholder shows, and
                                // nothing here loads the bitmap.
                                Bitmap iconBitmap = bitmapCache.get(item.getTargetPath());
                                if (iconBitmap != null)
                                {
                                    holder.icon.setImageBitmap(iconBitmap);
                                }
                                else
                                {
                                    holder.icon.setImageResource(R.drawable.ic_picture);
                                }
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
                    }

                    holder.nameText.setText(item.getSourcePath());
                    // Progress is getModified() over getSize(), capped at 1. With a size of 0 or
                    // less, folders show 0 and files show 1. Example: 250 of 1000 gives 0.25, and
                    // 25.0 goes to formatTwoDecimals.
                    float progress = 0.0f;
                    if (item.getSize() <= 0)
                    {
                        progress = item.isFolder() ? 0 : 1;
                    }
                    else
                    {
                        progress = (float) item.getModified()
                                / (float) item.getSize();
                    }
                    if (progress >= 1.0f)
                    {
                        progress = 1.0f;
                    }
                    holder.progressBar.setProgress(progress, item.getKind());
                    // At 1 or more the text is a fixed 100 instead of a formatted value.
                    String processValueText = progress >= 1.0f ? "100"
                            : NumberUtil.formatTwoDecimals(progress * 100.0f);
                    holder.statusText.setTextColor(getResources().getColor(R.color.file_sharing_transfer_item_color));
                    // A folder with no known size shows only the label, with no percentage.
                    if (item.getSize() <= 0 && item.isFolder())
                    {
                        holder.statusText.setText("已下载：");
                    }
                    else
                    {
                        // Kind 3 turns the text red and adds a failure note, and kind 4 adds a
                        // cancelled note; 1, 2 and any other value show only the percentage.
                        switch (item.getKind())
                        {
                            case 1:
                                holder.statusText.setText("已下载："
                                        + processValueText
                                        + "%");
                                break;
                            case 2:
                                holder.statusText.setText("已下载："
                                        + processValueText
                                        + "%");
                                break;
                            case 3:
                                // Every bind resets the color first, so a reused row that showed a
                                // failure returns to the normal color.
                                holder.statusText.setTextColor(getResources().getColor(R.color.red));
                                holder.statusText.setText("已下载："
                                        + processValueText
                                        + "%,下载失败");
                                break;
                            case 4:
                                holder.statusText.setText("已下载："
                                        + processValueText
                                        + "%,已取消");
                                break;
                            default:
                                holder.statusText.setText("已下载："
                                        + processValueText
                                        + "%");
                                break;
                        }
                    }
                    // A negative size shows a connecting message instead of a size; a size of zero
                    // is formatted normally.
                    holder.sizeText.setText(item.getSize() < 0 ? "正在连接资源"
                            : Utils.formatFileSize(item.getSize()));
                }
            }
            return convertView;
        }

        class TransferItemHolder
        {
            TextView nameText;
            TextView statusText;
            TextView sizeText;
            TransferProgressBar progressBar;
            CheckBox checkBox;
            ImageView icon;
        }
    }

    @Override
    public void onDestroy()
    {
        // The handler is dropped, and the download listener is cleared so the manager stops
        // holding this fragment's listener.
        handler = null;
        if (ftpUtils != null)
        {
            ftpUtils.clearDownloadListener();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Runs one batch download on whichever thread executes it. A null or empty map does nothing,
     * and so does a null ftpUtils. mode goes to downloadAll unchanged.
     */
    public class DownloadRunnable implements Runnable
    {
        TreeMap<String, FileInfo> files;
        int mode = 0;

        public DownloadRunnable(TreeMap<String, FileInfo> files, int mode)
        {
            this.files = files;
            this.mode = mode;
        }

        @Override
        public void run()
        {
            Log.println("==UploadRunnable=====000===");
            if (files == null || files.size() == 0)
            {
                return;
            }
            Log.println("==UploadRunnable=====11111=ftpUtils==" + ftpUtils);
            if (ftpUtils != null)
            {
                ftpUtils.downloadAll(files, mode);
            }
        }
    }
}
