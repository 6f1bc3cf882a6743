/*
 * Builds each row of the transfer-record list from record.items. A row shows a checkbox only in
 * delete mode, an icon chosen by media type, the source path, the MIME type and the formatted
 * size. Picture rows set a placeholder icon and pass the file to the record's image loader.
 * Checkbox taps go to RecordCheckListener, which keeps selectedCount and the item's locked flag in
 * step.
 */
package app.sh.iuiot.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.utils.Utils;

class RecordAdapter implements CheckedItemAdapter.ItemViewProvider {
    final FileSharingRecord record;

    private final LayoutInflater inflater;

    RecordAdapter(FileSharingRecord record, LayoutInflater inflater) {
        this.record = record;
        this.inflater = inflater;
    }

    @Override
    public View provideView(int position, View cv, ViewGroup parent) {
        FileSharingRecord.ViewHolder holder = record.new ViewHolder();
        if (cv == null) {
            cv = inflater.inflate(R.layout.app_smarthome_file_sharing_manage_transfer_item, null);
            // The progress bar is hidden only when the row is inflated; since nothing here shows
            // it again, recycled rows keep it hidden.
            cv.findViewById(R.id.progressbar).setVisibility(View.GONE);
            holder.checkBox = (CheckBox) cv.findViewById(R.id.checkbox);
            holder.thumbnail = (ImageView) cv.findViewById(R.id.ico);
            holder.titleText = (TextView) cv.findViewById(R.id.name);
            holder.subtitleText = (TextView) cv.findViewById(R.id.name1);
            holder.timeText = (TextView) cv.findViewById(R.id.name2);
            cv.setTag(holder);
        } else {
            holder = (FileSharingRecord.ViewHolder) cv.getTag();
        }
        // A null item leaves a recycled row showing its previous contents.
        FileInfo item = record.items.get(position);
        if (item != null) {
            if (record.deleteMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The item's locked flag serves as its checked-for-deletion state.
                holder.checkBox.setChecked(item.isLocked());
                // A new listener is attached on every bind so it carries this row's current
                // position.
                holder.checkBox.setOnClickListener(new RecordCheckListener(this, position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.thumbnail.setTag(position);
            if (item.isFolder()) {
                holder.thumbnail.setImageResource(R.drawable.ic_folder);
            } else {
                // Each media-type code maps to an icon: 0 text, 1 picture, 2 music, 3 video, and
                // any other value an unknown-type icon.
                switch (Utils.getMediaType(item.getTargetPath())) {
                case 0:
                    holder.thumbnail.setImageResource(R.drawable.ic_file_txt);
                    break;
                case 1:
                    final ImageView image = holder.thumbnail;
                    // The picture icon is set before the load starts, so the row shows a
                    // placeholder instead of a recycled row's old image until the loader finishes.
                    holder.thumbnail.setImageResource(R.drawable.ic_picture);
                    record.imageLoader.displayImage(
                            "file://" + (record.sharingType == 0 ? item.getTargetPath() : item.getHash()),
                            holder.thumbnail, record.displayOptions,
                            new ImageLoadListener(this, image, position));
                    break;
                case 2:
                    holder.thumbnail.setImageResource(R.drawable.ic_music);
                    break;
                case 3:
                    holder.thumbnail.setImageResource(R.drawable.ic_video);
                    break;
                default:
                    holder.thumbnail.setImageResource(R.drawable.ic_file_unkown_type);
                    break;
                }
            }
            holder.titleText.setText(item.getSourcePath());
            // Long paths are cut to a single line that ends in an ellipsis.
            holder.titleText.setSingleLine();
            holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
            holder.subtitleText.setText(item.getMimeType());
            // timeText shows the formatted size.
            holder.timeText.setText(Utils.formatFileSize(item.getSize()));
        }
        return cv;
    }
}
