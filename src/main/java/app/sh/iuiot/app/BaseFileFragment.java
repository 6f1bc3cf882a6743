/*
 * Base fragment for file-sharing pages. It offers a lazily created loading dialog gated by an
 * active flag and forwards path and status updates to its host, which it casts to
 * FileSharingActivity3. getFileCount and getFileMap return 0 and null here for subclasses to
 * override, and the lifecycle overrides only call super.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.LoadingDialog;

import java.util.TreeMap;

public class BaseFileFragment extends Fragment {
    LoadingDialog loadingDialog;
    /**
     * Starts true and is never cleared in this class, so the dialog methods always act.
     */
    boolean active = true;

    /**
     * Creates the dialog on first use with the host activity, then reuses it and resets the
     * message and cancelability on each call.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (active) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this.getActivity());
            }
            loadingDialog.showWithMessage(msg);
            loadingDialog.setCancelable(cancelable);
        }
    }

    public void dismissLoadingDialog() {
        if (active) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * The host must be a FileSharingActivity3, otherwise the cast throws. The fragment must also
     * be attached, or getActivity has no host to return.
     */
    public void showStatus(String path, int kind) {
        ((FileSharingActivity3) this.getActivity()).setCurrentPath(path, kind);
    }

    public void showStatusBar(String path, int num) {
        ((FileSharingActivity3) this.getActivity()).updatePath(path, num);
    }

    /**
     * Default for pages with no file list. Subclasses override this and getFileMap to expose their
     * contents.
     */
    public int getFileCount() {
        return 0;
    }

    public TreeMap<String, FileInfo> getFileMap() {
        return null;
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
}
