package app.sh.iuiot.app;

/**
 * Capture filter of ViewCaptureFolderClick: the same test as ImageFileFilter (plain files of media
 * type 1), so the capture it picks is one that ImageViewActivity lists.
 */
class CaptureFileFilter3 extends ImageFileFilter {
	final ViewCaptureFolderClick owner;

	CaptureFileFilter3(ViewCaptureFolderClick owner) {
		super(null);
		this.owner = owner;
	}
}
