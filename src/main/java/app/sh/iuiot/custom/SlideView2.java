/*
 * A list row that inflates a content area, an operation area and delete controls, and shows or
 * hides its delete menu with a 200 ms slide of deleteUpButton. Whether the menu counts as open is
 * read from the visibility of listOperation, which starts GONE. openMenu and closeMenu set
 * isAnimating before starting their animation. Nothing in this class itself clears that flag or
 * hides listOperation again; the animation and layout listeners receive this view.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;

public class SlideView2 extends LinearLayout {
	LayoutInflater inflater;
	LinearLayout contentLayout;
	FrameLayout operationLayout;
	TextView deleteButton;
	TextView deleteUpButton;
	LinearLayout timeLayout;
	int contentWidth = -100;
	int menuWidth = -100;
	boolean isAnimating;
	FrameLayout listOperation;

	public SlideView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideView2(Context context) {
		this(context, null);
	}

	public void init() {
		this.inflater = LayoutInflater.from(getContext());
		setOrientation(HORIZONTAL);
		this.setBackgroundColor(getResources().getColor(R.color.scene_page_bg));
		View view = inflater.inflate(R.layout.app_scene_set_list_item, this);
		this.contentLayout = (LinearLayout) view.findViewById(R.id.contentView);
		this.operationLayout = (FrameLayout) view.findViewById(R.id.layout_operation);
		this.deleteButton = (TextView) view.findViewById(R.id.delete);
		this.deleteUpButton = (TextView) view.findViewById(R.id.delete_up);

		this.timeLayout = (LinearLayout) view.findViewById(R.id.layout_time);
		this.listOperation = (FrameLayout) view.findViewById(R.id.list_operation);
		this.listOperation.setVisibility(GONE);
		// contentWidth still holds its initial -100 here, so every instance registers the layout
		// listener.
		if (contentWidth == -100) {
			operationLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SlideLayoutListener(this));
		}
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	public void addContentView(View view) {
		contentLayout.addView(view);
	}

	public void addOperationView(View view) {
		operationLayout.addView(view);
	}

	public boolean isMenuOpen() {
		// SlideListView2 uses this to decide whether a touch should close the menu instead of
		// starting a new swipe.
		return listOperation.getVisibility() == VISIBLE;
	}

	public void closeMenu() {
		// Slides from one button width to the left back to the resting position; openMenu runs the
		// reverse path.
		TranslateAnimation translateAnimation = new TranslateAnimation(-deleteUpButton.getWidth(), 0f, 0f, 0f);
		translateAnimation.setDuration(200);
		isAnimating = true;
		translateAnimation.setAnimationListener(new SlideOpenAnimListener(this));
		deleteUpButton.startAnimation(translateAnimation);
	}

	public void openMenu() {
		isAnimating = true;
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, -deleteUpButton.getWidth(), 0f, 0f);
		translateAnimation.setDuration(200);
		// listOperation becomes visible before the animation starts, so isMenuOpen reports true at
		// once.
		listOperation.setVisibility(VISIBLE);
		translateAnimation.setAnimationListener(new SlideCloseAnimListener(this));
		deleteUpButton.startAnimation(translateAnimation);
	}

	public boolean isAnimating() {
		return isAnimating;
	}
}
