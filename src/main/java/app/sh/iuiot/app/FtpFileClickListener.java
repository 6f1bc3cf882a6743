/*
 * Handles taps on rows of the FTP file list. While any file is selected, a tap can only deselect a
 * row that is already selected. Otherwise a directory opens in place, an image goes to
 * ImageViewActivity, and other files are ignored.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.Utils;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;

class FtpFileClickListener implements AdapterView.OnItemClickListener {
    final FtpFragment fragment;

    FtpFileClickListener(FtpFragment ftpFragment) {
        this.fragment = ftpFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FTPFile entry = fragment.files.get(position);
        if (entry != null) {
            // Joining can double the slash: currentPath "/" and name "a.jpg" give "//a.jpg", which
            // becomes "/a.jpg". FtpItemCheckListener builds its fileMap keys the same way, so both
            // find the same entry.
            String filePath = (fragment.currentPath + File.separator + entry.getName()).replaceAll("//", "/");
            if (fragment.hasSelection()) {
                if (fragment.isSelected(filePath)) {
                    fragment.fileMap.remove(filePath);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.updateActivityCount();
                    return;
                }
                // In selection mode, tapping an unselected row does nothing, so rows cannot be
                // added to the selection here.
                return;
            }
            Intent intent;
            // Type 1 is ftp4j's directory type. Opening it needs the network; without it only a
            // toast is shown.
            if (entry.getType() == 1) {
                if (NetUtils.isNetworkAvailable(fragment.getActivity())) {
                    Log.println("enter path===" + filePath);
                    fragment.openPath(filePath, 0);
                } else {
                    fragment.showToast("当前网络不可用");
                }
            } else if (Utils.getMediaType(entry.getName()) == 1) {
                intent = new Intent();
                intent.setClass(fragment.getActivity(), ImageViewActivity.class);
                intent.putExtra("folder_path", fragment.currentPath);
                intent.putExtra("curr_file_name", entry.getName());
                intent.putExtra("is_ftp", true);
                Utils.startIntentWithAnim(fragment.getActivity(), intent, 1);
            }
        }
    }
}
