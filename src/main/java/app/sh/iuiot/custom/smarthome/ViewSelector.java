/*
 * Keeps one selected view among an array and restyles views as the selection changes. When
 * blurResId is set and the position has a matching ImageView, styling swaps image resources in the
 * parallel images array. Otherwise it uses AlphaEffect: focusing fades a view to 0.4 and holds it,
 * and blurring runs the 0.4 to 1.0 fade-in. Every selection goes through setCurrentView, which
 * blurs the previous view, focuses the new one and notifies the callback. The constructors attach
 * one shared click listener to every view.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.utils.Log;

public class ViewSelector {	
	View[] views = null;
	View currentView;
	/**
	 * -1 until findPosition matches a view.
	 */
	int currentPos = -1;
	/**
	 * -1 selects alpha styling instead of image resources.
	 */
	int blurResId = -1;
	int selectedResId = -1;
	int unselectedResId = -1;
	View.OnClickListener clickListener = null;
	View.OnTouchListener touchListener = null; 
	SelectionListener callback = null;
	AlphaEffect alphaEffect = null;
	ImageView[] images = null;
	int viewCount = 0;
	/**
	 * Stays 0 when no image array is given, so image styling is never used.
	 */
	int imageCount = 0;
	boolean enabled = true;
	
	public void bindClickListeners()
	{
		for(int i = 0; i < viewCount; i ++)
		{
			views[i].setOnClickListener(clickListener);
		}
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void notifyCallback(View v, int py)
	{
		if (callback != null)
		{
			callback.onSelected(v, true, currentPos, py);
		}
	}
	
	public void selectView(View v)
	{
		setCurrentView(v, 1);
	}

	public void selectPosition(int pos)
	{
		// A position within range selects that view with py -1; a position at or past viewCount
		// does nothing.
		if (pos >=0) 
		{
			for(int i = 0; i < viewCount; i++)
			{
				if(i == pos)
				{
					setCurrentView(views[i], -1);
					return;
				}
			}
		}
		else	// blur the current view without selecting another
		{
			// Leaves currentView and currentPos unchanged, so a later selection of the same view
			// will not blur it again.
			blurView(currentView, currentPos);
		}
	}
	
	public void findPosition(View v)
	{
		for(int i = 0; i < viewCount; i++)
		{
			// Matches by view id, so views sharing an id resolve to the first one; when no view
			// matches, currentPos keeps its old value.
			if(views[i].getId() == v.getId())
			{
				currentPos = i;
				break;
			}
		}
	}
	
	public void blurView(View v, int pos)
	{
		if (v != null)
		{
			if (blurResId == -1)
			{
				alphaEffect.applyFadeIn(v);
			}
			else if (pos >= 0 && pos < imageCount) {
				images[pos].setImageResource(blurResId);
			}
			else {
				alphaEffect.applyFadeIn(v);
			}
		}
	}
	
	public void focusView(View v)
	{
		if (blurResId == -1)
		{
			alphaEffect.applyFadeOut(v);
		}
		else if (currentPos < imageCount) {
			images[currentPos].setImageResource(selectedResId);
		}
		else {
			alphaEffect.applyFadeIn(v);
		}
	}
	
	public void setCurrentView(View v, int py)
	{
		// Saved before findPosition overwrites it, so the previous view's image slot is the one
		// blurred.
		int oldPos = currentPos;	//old position
		findPosition(v);	//find new position
		// Comparing by id means reselecting the current view skips the blur, but it is still
		// focused again and the callback still fires.
		if (currentView == null || v.getId() != currentView.getId() )
		{
			Log.println("currView=======" + currentView + "===blurId==" + blurResId + "==currPos==" + currentPos + "==alen==" + imageCount);
			if (currentView != null)
				blurView(currentView, oldPos);
			currentView = v;
		}
		focusView(currentView);
		notifyCallback(v, py);
	}
	
	public void onTouchUp(View v)
	{
		// Restyles the stored current view, not the touched view v.
		focusView(currentView);
	}
	
	public ViewSelector(View[] views, SelectionListener callback)
	{
		// All three resource ids default to -1, giving alpha styling.
		this(views, callback, -1, -1, -1);
	}
	
	public ViewSelector(View[] views, SelectionListener callback, int blurResId, int selectedResId)
	{
		this(views, callback, blurResId, selectedResId, -1);
	}
	
	public ViewSelector(View[] views, SelectionListener callback, int blurResId, int selectedResId, int unselectedResId)
	{
		this.views = views;
		this.blurResId = blurResId;
		this.selectedResId = selectedResId;
		this.unselectedResId = unselectedResId;
		this.callback = callback;
		this.clickListener = new SelectorClickListener(this);
		this.touchListener = new SelectorTouchListener(this);
		alphaEffect = new AlphaEffect();
		// views must be non-null because its length is read here.
		viewCount = this.views.length;
		bindClickListeners();
	}
	
	public ViewSelector(View[] views, ImageView[] images, SelectionListener callback)
	{
		this(views, images, callback, -1, -1, -1);
	}
	
	public ViewSelector(View[] views, ImageView[] images, SelectionListener callback, int blurResId, int selectedResId)
	{
		this(views, images, callback, blurResId, selectedResId, -1);
	}
	
	public ViewSelector(View[] views, ImageView[] images, SelectionListener callback, int blurResId, int selectedResId, int unselectedResId)
	{
		super();
		this.views = views;
		this.images = images;
		this.blurResId = blurResId;
		this.selectedResId = selectedResId;
		this.unselectedResId = unselectedResId;
		this.callback = callback;
		this.clickListener = new SelectorClickListener(this);
		this.touchListener = new SelectorTouchListener(this);
		alphaEffect = new AlphaEffect();
		viewCount = this.views.length;
		// This constructor chain needs a non-null images array; its length bounds image styling.
		imageCount = this.images.length;
		bindClickListeners();
	}
}
