/*
 * Receives the page count and the zero-based current page after a paging scroll; snapshot returns
 * another PageChangeListener.
 */
package app.sh.iuiot.custom.smarthome;

public interface PageChangeListener {
	void onPageChanged(int pageCount, int pageIdx);
	
	PageChangeListener snapshot();
}
