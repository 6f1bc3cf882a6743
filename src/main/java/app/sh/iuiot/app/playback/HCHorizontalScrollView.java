/*
 * Swipes horizontally between two page views that take turns showing a wrapping sequence of
 * dataCount items. Touches move the current page by its left margin and park the other page just
 * beyond the side being dragged toward; on release, a drag of at least half pageWidth advances
 * slot and data index, stops the preview on the old page and refreshes the new one. setPagePair
 * must supply both pages before any touch or bindData call.
 */
package app.sh.iuiot.app.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

//自定义控件继承自RalativeLayout
public class HCHorizontalScrollView extends RelativeLayout implements View.OnTouchListener{
	int slotCount = 2;
	HCRelativeLayout2[] pages;
	int currentSlot = 0;//当前页面为第一页即pages中第0条数据
	int dataIndex;
	int dataCount;
	float startX;
	float lastX;
	/**
	 * -1 until the current page leaves the visible range during a drag; then 1 for left and 2 for
	 * right, so the other page is repositioned once per change of direction.
	 */
	int lastDirection = -1;
	int pageWidth;
	
	String label;
	int pageSize;
	int baseOffset;
    int offsetIndex;
    int dataSize;
	
	public HCHorizontalScrollView(Context context) {
		super(context);
		this.init();
	}

	public HCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public HCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}
	public void init() {
		this.pages = new HCRelativeLayout2[this.slotCount];
		this.currentSlot = 0;
		this.setOnTouchListener(this);
	}
	
	/**
	 * Resets to slot 0 so firstPage is the one shown.
	 */
	public void setPagePair(int f, HCRelativeLayout2 firstPage, HCRelativeLayout2 secondPage) {
		this.currentSlot = 0;
		this.pages[0] = firstPage;
		this.pages[1] = secondPage;
	}
	
	/**
	 * Stops the current page before replacing its parameters. offsetIndex is index plus
	 * baseOffset: index 2 with baseOffset 8 gives 10.
	 */
	public void bindData(int index, String label, int baseOffset, int dataCount, int pageSize, int dataSize) {
		this.releaseCurrent();//首先释放当前页
		this.dataIndex = index;
		this.baseOffset = baseOffset;
		this.offsetIndex = this.dataIndex + baseOffset;
		this.dataCount = dataCount;
		this.pageSize = pageSize;
		this.dataSize = dataSize;
		this.label = label;
		this.refreshPage();
	}
	
	public void refreshPage() {//设置当前页的播放参数并刷新
		HCRelativeLayout2 page = this.pages[this.currentSlot];
		// The second argument is baseOffset plus dataCount, e.g. 8 + 4 = 12.
		page.setPlayParams(this.dataIndex, this.baseOffset + this.dataCount, this.label, this.pageSize, this.offsetIndex, this.dataSize);
		page.refreshSurface();//刷新hcrelativelayout2的surface
	}
	
	public void releaseCurrent() {//释放当前页面视频
		this.releasePage(this.currentSlot, this.dataIndex);
	}

	public void releasePage(int slot, int index) {
		this.pages[slot].stopPreview();
	}
	
	public void onPageChanged(int index) {//释放上一页面后，刷新播放当前页面
		this.refreshPage();//先初始化，然后再刷新
	}

	/**
	 * Moves both pages by the change since the last event. Example with pageWidth 1000: current
	 * margin 0 and dx -30 give -30, which is out of range, so the other page jumps to 1000 and
	 * then shifts to 970.
	 */
	public void moveBy(float x) {
		float dx = x - lastX;
		int slot = this.currentSlot;
		int action = -1;//当前页移出可见区域时的拖动方向，-1表示未移出
		RelativeLayout.LayoutParams params = (LayoutParams) this.pages[slot].getLayoutParams();
		params.leftMargin = (int) (params.leftMargin + dx);//向右图片移动则ｄｘ为正，反之向左移动为负
		this.pages[slot].setLayoutParams(params);
		if (params.leftMargin < 0 || params.leftMargin > this.pageWidth) {
			action = (dx < 0) ? 1 : 2;//1向左移，2向右移
		}
		params = (LayoutParams) this.pages[(slot + 1) % this.slotCount].getLayoutParams();
		if (action > 0 && action != lastDirection) {
			lastDirection = action;
			if (action == 1) {//当拖向左移
				params.leftMargin = this.pageWidth;//另一页放在右侧
			} else {
				params.leftMargin = -this.pageWidth;//另一页放在左侧
			}
		}
		params.leftMargin = (int) (params.leftMargin + dx);
		this.pages[(slot + 1) % this.slotCount].setLayoutParams(params);
		this.lastX = x;
	}
	
	/**
	 * Uses the total drag from startX; the threshold is pageWidth / 2 in integer arithmetic. With
	 * two slots, stepping back or forward lands on the same other slot, while dataIndex wraps:
	 * index 0 with dataCount 4 dragged left gives 3. dataCount must be positive here.
	 */
	public void settle(float x) {
		float dx = x - startX;
		float distance = Math.abs(dx);
		int origCurrentSlot = this.currentSlot;
		int origDataIndex = this.dataIndex;
		boolean changed = false;
		if (distance >= this.pageWidth / 2) {
			if (dx < 0) {
				this.currentSlot = (this.currentSlot - 1 + this.slotCount) % this.slotCount;
				this.dataIndex = (this.dataIndex - 1 + this.dataCount) % this.dataCount;//上一个页面
			} else {
				this.currentSlot = (this.currentSlot + 1) % this.slotCount;
				this.dataIndex = (this.dataIndex + 1) % this.dataCount;//下一个页面
			}
			changed = true;
		}
		// When no change happened, currentSlot equals the original slot, so the margin set here is
		// overwritten by 0 just below and the page snaps back.
		RelativeLayout.LayoutParams params = (LayoutParams) this.pages[origCurrentSlot].getLayoutParams();
		params.leftMargin = (dx < 0) ? -this.pageWidth : this.pageWidth;
		this.pages[origCurrentSlot].setLayoutParams(params);
		params = (LayoutParams) this.pages[this.currentSlot].getLayoutParams();
		params.leftMargin = 0;
		this.pages[this.currentSlot].setLayoutParams(params);
		if (changed) {
			// The old page is stopped before the new one is refreshed.
			this.releasePage(origCurrentSlot, origDataIndex);
			this.onPageChanged(this.dataIndex);//切换后初始化并播放当前页
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		switch(e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastDirection = -1;
			// Raw screen coordinates are used because the view's own margins change during the
			// drag.
			this.startX = e.getRawX();//getRawX()获取相对于屏幕的ｘ坐标
			this.lastX = this.startX;
			break;
		case MotionEvent.ACTION_MOVE:
			this.moveBy(e.getRawX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.settle(e.getRawX());
			this.lastDirection = -1;
			break;
		}
		// Returns false, so this listener does not consume the event.
		return false;
	}
	
}
