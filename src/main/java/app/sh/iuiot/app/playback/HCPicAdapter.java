/*
 * Feeds the captured-media grid, which has sticky date headers. Each cell shows a thumbnail sized
 * to a quarter of the screen width at a 4:3 ratio. A check mark shows when the item is selected
 * and a video icon when it is a video. Image files load asynchronously through the image loader,
 * and video items keep the placeholder. Headers are grouped by each item's section number and
 * labelled with its date text.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class HCPicAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private LayoutInflater inflater;
    private List<HCPicItem> items;
    /**
     * Options are shared by every cell: they set the placeholder and error images, cache in memory
     * but not on disc, and decode to RGB_565, which uses half the memory of ARGB_8888.
     */
    DisplayImageOptions displayOptions;
    /**
     * The thumbnail size is computed once in the constructor and applied when each new cell is
     * inflated.
     */
    int itemWidth;
    int itemHeight;
    private GridView gridView;
    ImageLoader imageLoader;

    public HCPicAdapter(Context context, List<HCPicItem> items, GridView gridView) {
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.items = items;

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_rss)
                .showImageForEmptyUri(R.drawable.ic_picture_err)
                .showImageOnFail(R.drawable.ic_picture_err)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Four cells fit across the display. For example, 1080 px gives 270 px per cell.
        itemWidth = (int) (ViewUtil.getDisplayWidth(context) / (float) 4);

        // The height is three quarters of the width. With a 270 px width, 810 / 4 = 202.5 is
        // truncated to 202.
        itemHeight = (int) (itemWidth * 3 / (float) 4);
        System.out.println("w===========" + itemWidth + ";h======" + itemHeight);
    }

    private Point tempPoint = new Point(0, 0);

    @Override
    public int getCount() {
        // The count comes from the item list that was passed in. The picture list also modifies
        // that same list when it deletes items.
        return Utils.sizeOfList(items);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the selection flags are cleared. Nothing here redraws the grid, so the caller must
     * refresh it for the check marks to disappear.
     */
    public void clearSelection() {
        int count = getCount();
        HCPicItem item;
        for (int i = 0; i < count; i++) {
            item = items.get(i);
            if (item != null) {
                item.setSelected(false);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // New cells get their thumbnail size here. Recycled cells reuse the holder stored in the
        // view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hc_pic_list, null);
            holder = new ItemHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imgView);
            holder.videoIcon = (ImageView) convertView
                    .findViewById(R.id.imgVideo);
            holder.checkBox = (ImageView) convertView
                    .findViewById(R.id.checkBox);
            RelativeLayout.LayoutParams ly = (RelativeLayout.LayoutParams) holder.imageView
                    .getLayoutParams();
            ly.width = itemWidth;
            ly.height = itemHeight;
            holder.imageView.setLayoutParams(ly);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // A recycled cell may still be loading an image for its old position, so that load is
        // cancelled before the cell is reused.
        imageLoader.cancelDisplayTask(holder.imageView);
        // Positions past the end get the placeholder with no check mark.
        if (position >= getCount()) {
            holder.imageView.setImageResource(R.drawable.img_rss);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            HCPicItem item = (HCPicItem) getItem(position);
            if (item == null) {
                holder.imageView.setImageResource(R.drawable.img_rss);
                holder.checkBox.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                if (item.isSelected()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                // Without a file name there is nothing to load, so the cell keeps the placeholder.
                if (TextUtils.isEmpty(item.getFileName())) {
                    holder.imageView.setImageResource(R.drawable.img_rss);
                    holder.videoIcon.setVisibility(View.GONE);
                } else {
                    // Videos are not decoded into thumbnails. They show the placeholder with the
                    // video icon on top.
                    if (item.getMediaType() == HCPicItem.TYPE_VIDEO) {
                        holder.imageView.setImageResource(R.drawable.img_rss);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.videoIcon.setVisibility(View.GONE);
                        // The position tag marks which item this image view currently belongs to.
                        holder.imageView.setTag(position);
                        final ImageView imageView = holder.imageView;
                        imageLoader.displayImage("file://" + item.getFileName(), holder.imageView, displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                imageView.setTag(null);
                                imageView.setTag(position);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                // A failed decode falls back to the loading placeholder instead of
                                // the error image from the options.
                                imageView.setImageResource(R.drawable.img_rss);
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items with the same section number share one header. The date sort done before
        // refreshing is what keeps each section contiguous.
        return items.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.item_hc_pic_list_header,
                    null);
            headerHolder.textView = (TextView) convertView
                    .findViewById(R.id.textView);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        // Any error while binding the header is caught and printed, so the header is left as it
        // was.
        try {
            if (position >= getCount()) {
                headerHolder.textView.setText("");
            } else {
                HCPicItem item = (HCPicItem) getItem(position);
                // A missing item or an empty date text gives a blank header.
                if (item == null || TextUtils.isEmpty(item.getDateText())) {
                    headerHolder.textView.setText("");
                } else {
                    System.out.println("position=" + position + ";count=" + getCount() + ";headerHolder.textView=" + headerHolder.textView + ";time=" + item.getDateText());
                    headerHolder.textView.setText(item.getDateText());
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
        return convertView;
    }

    class HeaderHolder {
        TextView textView;
    }

    class ItemHolder {
        ImageView imageView;
        ImageView videoIcon;
        ImageView checkBox;
    }
}
