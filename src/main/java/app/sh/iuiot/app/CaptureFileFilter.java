package app.sh.iuiot.app;

import android.view.View;

/**
 * The camera screens' capture filter: the same test as ImageFileFilter (plain files of media type
 * 1), so the capture they pick is one that ImageViewActivity lists.
 */
class CaptureFileFilter extends ImageFileFilter {
	final View.OnClickListener owner;

	CaptureFileFilter(View.OnClickListener owner) {
		super(null);
		this.owner = owner;
	}
}
