/*
 * Handles the delete button on the picture list by checking what can be deleted before asking the
 * user to confirm.
 */
package app.sh.iuiot.app.playback;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final HCPicList list;

    DeleteClickListener(HCPicList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // With no adapter yet there is nothing to check, so the click is ignored silently.
        if (list.gridAdapter != null) {
            // An empty grid shows a "no pictures to delete" toast.
            if (list.gridAdapter.getCount() < 1) {
                list.showToast("没有可删除的图片");
            } else {
                // Pictures exist but none are selected, so the user is asked to select some first.
                if (list.selectedCount < 1) {
                    list.showToast("请选择要删除的图片");
                } else {
                    // Deletion itself waits for the dialog's answer, which arrives in
                    // DeleteConfirmListener.
                    list.showDialog("是否确定要删除选中的图片？", new DeleteConfirmListener(this));
                }
            }
        }
    }
}
