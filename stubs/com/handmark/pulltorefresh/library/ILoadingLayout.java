// Stand-in for the pull-to-refresh library (the served apklib can't fit the callers): a small
// working replacement written from the app's calls. ILoadingLayout: the labels of the pull header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	/** The last-updated label (short name the app calls). */
	void a(String label);

	/** The pull label. */
	void b(String label);

	/** The refreshing label. */
	void c(String label);

	/** The release label. */
	void d(String label);
}
