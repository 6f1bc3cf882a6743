/*
 * Keeps fileMap in step with a row's checkbox in the FTP list. Checking adds a FileInfo keyed by
 * the remote path, unchecking removes it, and the activity's count is refreshed either way.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.CheckBox;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.StorageCardUtil;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;

class FtpItemCheckListener implements View.OnClickListener {
    final FtpFragment.FileAdapter adapter;
    private final FTPFile file;
    private final int position;

    FtpItemCheckListener(FtpFragment.FileAdapter fileAdapter, FTPFile ftpFile, int position) {
        this.adapter = fileAdapter;
        this.file = ftpFile;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Built the same way as in FtpFileClickListener, so both listeners use the same map key.
        String filePath = (this.adapter.fragment.currentPath + File.separator + this.file.getName()).replace("//", "/");
        boolean isChecked = ((CheckBox) v).isChecked();
        Log.println("===pos===" + this.position + "===path=22222==" + filePath + "==isChecked=" + isChecked);
        if (isChecked) {
            // The second path is the directory from StorageCardUtil plus the file name. The
            // directory flag follows ftp4j type 1, and the new entry starts unmarked.
            String diskFile = StorageCardUtil.getFtpDirectory(this.adapter.fragment.getActivity()).replaceAll("//", "/") + File.separator + this.file.getName();
            this.adapter.fragment.fileMap.put(filePath, new FileInfo(filePath, filePath, diskFile, this.file.getType() == 1, this.file.getSize(), 0L, "", -1));
            this.adapter.fragment.fileMap.get(filePath).setMarked(false);
        } else {
            this.adapter.fragment.fileMap.remove(filePath);
        }
        this.adapter.fragment.updateActivityCount();
    }
}
