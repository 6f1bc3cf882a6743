/*
 * Builds each row of the record list from recordList.records for CheckedItemAdapter. When a row is
 * first inflated, its child views are looked up once and cached in a RecordItemHolder stored as
 * the view's tag; a recycled view hands back that cached holder. Each bound row shows the file
 * name, the formatted size and a fixed video icon, and shows the checkbox only while
 * resultsPending is set.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.custom.TransferProgressBar;
import app.sh.iuiot.smarthome.model.table.IPCVideoRecord;
import app.sh.iuiot.utils.Utils;

class IPCRecordListAdapter implements CheckedItemAdapter.ItemViewProvider {
    final IPCRecordList recordList;

    IPCRecordListAdapter(IPCRecordList list) {
        recordList = list;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {

        // This holder is only kept when a view is inflated; for a recycled convertView it is
        // replaced by the holder from the view's tag.
        IPCRecordList.RecordItemHolder itemHolder = recordList.new RecordItemHolder();
        if (convertView == null) {
            convertView = recordList.inflater.inflate(R.layout.app_ipc_record_list_item, null);

            itemHolder.timeText = (TextView) convertView
                    .findViewById(R.id.name);
            itemHolder.sizeText = (TextView) convertView
                    .findViewById(R.id.name1);
            itemHolder.statusText = ((TextView) convertView
                    .findViewById(R.id.name2));

            itemHolder.nameText = (TextView) convertView
                    .findViewById(R.id.dbtn);

            itemHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox);

            itemHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.ico);
            itemHolder.progressBar = (TransferProgressBar) convertView
                    .findViewById(R.id.progressbar);
            itemHolder.container = (LinearLayout) convertView
                    .findViewById(R.id.layout_downaload_bar);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (IPCRecordList.RecordItemHolder) convertView.getTag();
        }

        // The test amounts to position < size. With an empty list nothing is bound and the view is
        // returned unchanged, so a recycled view keeps the previous row's text.
        if (position <= recordList.records.size() - 1) {
            IPCVideoRecord record = recordList.records.get(position);
            if (record != null) {
                try {
                    if (recordList.resultsPending) {
                        itemHolder.checkBox.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.checkBox.setVisibility(View.GONE);
                    }

                    // The size goes after a fixed label into the dbtn text view, and the file name
                    // goes into the name view.
                    itemHolder.nameText.setText("大小：" + Utils.formatFileSize(record.getFileSize()));
                    int resourceId;
                    resourceId = R.drawable.ic_video;
                    itemHolder.thumbnail.setImageResource(resourceId);
                    itemHolder.timeText.setText(record.getFileName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }
}
