/*
 * Shows captured files as a four-column grid with sticky date headers. CapturedFileScanner loads
 * the files in the background and hands them to PicListCallback. Toggling the operation button
 * switches edit mode, which shows a delete button and, when turned off, clears the selection. On
 * resume, a list left by the preview screen under HCPicPreview's key replaces `items` and redraws
 * the grid.
 */
package app.sh.iuiot.app.playback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.sh.iuiot.R;
import app.sh.iuiot.app.BaseActivity;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.utils.Utils;
import app.sh.iuiot.utils.ViewUtil;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 室外摄像机抓拍图片列表
 */
public class HCPicList extends BaseActivity {
	StickyGridHeadersGridView gridView;
	ImageButton deleteButton;
	CapturedFileScanner loader;
	HCPicAdapter gridAdapter;
	boolean editMode;
	List<HCPicItem> items = new ArrayList<HCPicItem>();
	/**
	 * Reset to 0 whenever edit mode turns off.
	 */
	int selectedCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hc_pic_list);
		initViews();
	}

	public void updateEditMode() {
		Drawable top;
		if (editMode) {
			top = getResources().getDrawable(R.drawable.ic_hc_pic_cancel);
			backTitle.setVisibility(View.INVISIBLE);
			this.deleteButton.setVisibility(View.VISIBLE);
		} else {
			top = getResources().getDrawable(R.drawable.ic_sweeper_editer);
			backTitle.setVisibility(View.VISIBLE);
			this.deleteButton.setVisibility(View.GONE);
			// updateEditMode first runs from initViews before the adapter exists, which is why
			// this null check is needed.
			if (gridAdapter != null) {
				gridAdapter.clearSelection();
			}
			selectedCount = 0;
		}
		// setCompoundDrawables draws with the drawable's current bounds, so bounds are set to its
		// intrinsic minimum size first.
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		operationBtn.setCompoundDrawables(top, null, null, null);
	}

	@Override
	public void onOperationClick() {
		editMode = !editMode;
		updateEditMode();
	}

	@Override
	public void initViews() {
		super.initViews();
		titleName.setText("图片管理");
		this.deleteButton = (ImageButton) findViewById(R.id.btn_del);
		updateEditMode();
		
		gridView = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
		// Each column is a quarter of the screen. For example, 1080 px gives w = 270 and h = 360,
		// and h is only printed.
		float wd = ViewUtil.getScreenWidth(this) / 4.0F;
		int w = (int) wd;
		int h =(int) (w * 4 / 3f);
		System.out.println("w===========" + w + ";h======" + h);
		gridView.setNumColumns(4);
		gridView.setColumnWidth(w);
		showLoading("正在加载...");
		loader = new CapturedFileScanner(this);
		// Loading is shown before the scan starts. The callback receives the results
		// asynchronously.
		loader.startScan(this, new PicListCallback(this));
		gridView.setOnItemClickListener(new PicItemClickListener(this));
		bindClickListeners();
		deleteButton.setOnClickListener(new DeleteClickListener(this));
	}

	public boolean isActivityGone() {
		return !(this != null && !isFinishing());
	}

	public List<HCPicItem> assignSectionNumbers(List<HCPicItem> items) {
		// Numbers sections from 1 in order of each date's first appearance, so dates A, B, A get
		// sections 1, 2, 1 even when they are not adjacent. Items are updated in place and the
		// same list is returned.
		if (Utils.sizeOfList(items) >= 1) {
			Map<String, Integer> sections = new HashMap<String, Integer>();
			int sectionNo = 1;
			String ymd;
			for (ListIterator<HCPicItem> iterator = items.listIterator(); iterator
					.hasNext();) {
				HCPicItem picInfo = iterator.next();
				ymd = picInfo.getDateText();
				if (sections.containsKey(ymd)) {
					picInfo.setSection(sections.get(ymd));
				} else {
					System.out.println("ymd======"+ymd);
					picInfo.setSection(sectionNo);
					sections.put(ymd, sectionNo);
					sectionNo++;
				}
			}
		}
		return items;
	}

	public void onEmptyStatus(int errorCode) {
		showStatusCode(errorCode, null);
	}

	public void showStatusCode(int errorCode, String message) {
		// Only code 0, meaning no captured files, shows a page message. Other codes leave the page
		// unchanged.
		switch (errorCode) {
			case 0:
				showPageInfo("没有抓拍记录", -1);
				break;
			default:
				break;
		}
	}

	public void refreshGrid() {
		// Empty: the grid is hidden, the empty prompt shown, and an existing adapter notified.
		if (Utils.sizeOfList(items) < 1) {
			onEmptyStatus(0);
			this.gridView.setVisibility(View.GONE);
			if (this.gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		} else {
			hidePageInfo();
			this.gridView.setVisibility(View.VISIBLE);
			// The adapter is created once, on the first non-empty list, with the list current at
			// that moment.
			if (gridAdapter == null) {
				gridAdapter = new HCPicAdapter(this, items, gridView);
				this.gridView.setAdapter(this.gridAdapter);
			} else {
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			Object obj = application.getAttribute(HCPicPreview.class
					.getName());
			if (obj != null) {
				// Unchecked cast: the preview screen is expected to store a List<HCPicItem> under
				// its own class name. The attribute is removed afterwards so it is applied only
				// once.
				items = (List<HCPicItem>) obj;
				refreshGrid();
			}
			application.removeAttribute(HCPicPreview.class.getName());
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
