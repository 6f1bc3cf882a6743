/*
 * Receives the answer from the delete confirmation dialog. On a yes, it deletes the files behind
 * every selected picture and drops those items from the list. It then resets the selection count
 * and redraws the grid whatever the answer was.
 */
package app.sh.iuiot.app.playback;

import android.text.TextUtils;

import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.utils.Utils;

import java.io.File;

class DeleteConfirmListener implements ResultCallback {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        // The dialog passes a Boolean, and only true starts the deletion.
        if ((boolean) data) {
            HCPicItem item;
            // The index advances only when nothing is removed, because removal shifts the next
            // item into slot i. For example, with [A selected, B selected, C], A and B are each
            // removed at index 0, and then C is kept and i moves to 1.
            for (int i = 0; i < Utils.sizeOfList(owner.list.items); ) {
                item = owner.list.items.get(i);
                if (item != null) {
                    if (item.isSelected()) {
                        // An item with no file name is still removed from the list. A file that is
                        // already gone is skipped without error.
                        if (!TextUtils.isEmpty(item.getFileName())) {
                            File file = new File(item.getFileName());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Removing from the shared list changes what the grid adapter sees on its
                        // next refresh.
                        owner.list.items.remove(i);
                    } else {
                        i++;
                    }
                } else {
                    i++;
                }
            }
        }
        // This runs on both a yes and a no, so cancelling also clears the count.
        owner.list.selectedCount = 0;
        owner.list.refreshGrid();
    }
}
