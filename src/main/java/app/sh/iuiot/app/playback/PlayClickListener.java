package app.sh.iuiot.app.playback;

import android.view.View;
import android.widget.ImageButton;

class PlayClickListener implements View.OnClickListener{


	final HCPicPreview.PicPagerAdapter holder;
    private final int position;
    private final ImageButton btn;

    PlayClickListener(HCPicPreview.PicPagerAdapter holder, ImageButton btn, int position) {
		this.holder=holder;
		this.btn = btn;
		this.position = position;
	}

	@Override
    public void onClick(View v) {
        // The play button hides at once, and startPlayback receives it along with the item
        // position.
        btn.setVisibility(View.GONE);
        holder.preview.startPlayback(btn, position);

    }
}
