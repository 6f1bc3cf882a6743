/*
 * Splits a list into pages of grid views shown in a ViewPager, and routes cell drawing, taps, long
 * presses, page changes and page creation to one PageCallback. The constructor and setItems work
 * out the page count and then call buildPages. buildPages sizes the cells from the screen width
 * and the given height, builds one GridView and adapter per page, and installs them on the pager.
 * Each page adapter reads its cells straight from the shared list by offset. The click listeners
 * and PageChangeListener read and write currentPage, pageSize, items and listener on this object.
 */
package app.sh.iuiot.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import java.util.ArrayList;

public class GridPager {
    
    PageCallback listener;
    ViewPager viewPager;
    PagerViewAdapter pagerAdapter;
    
    ArrayList<?> items;
    float density;
    int width;
    int height;
    
    int itemWidth;
    int itemHeight;
    
    /**
     * Index of the selected page; buildPages keeps it in range and PageChangeListener updates it,
     * and the click listeners use it to map cells to list indexes.
     */
    int currentPage;
    
    /**
     * Cells per page, at least 1 after the constructor, and the cell count of every page, the last
     * one included.
     */
    int pageSize;	
    int pageCount;
	int rows;
	int columns;
	
	int defaultPageSize;
	final int defaultHorizontalSpacing = 10;		
	final int defaultVerticalSpacing = 10;
	int horizontalSpacing = 10;
	int verticalSpacing = 10;
	
	View[] pageViews;
	GridPageAdapter[] pageAdapters;
	Context context;
	
	int initialPage = -1;
	
	/**
	 * pageNo must be between 0 and pageCount - 1; only that page's cells are redrawn from the
	 * shared list.
	 */
	public void refreshPage(int pageNo) {
		this.pageAdapters[pageNo].notifyDataSetChanged();
	}
	
	public void refreshAllPages() {
		int len = this.pageAdapters.length;
		for (int i = 0; i < len; i++) {			
			this.pageAdapters[i].notifyDataSetChanged();
		}
	}
	
	
	
	public GridPager(Context context, ViewPager viewPager, ArrayList<?> items, int viewHeight, int itemPerline, int itemRows, int itemPerPage, PageCallback listener) {	
		this(context, viewPager, items, viewHeight, itemPerline, itemRows, itemPerPage, -1, listener);
	}	
   
    /**
     * The list is kept by reference, so a refresh shows later changes to the caller's list, and
     * release empties it; viewHeight is the pixel height that all rows share.
     */
    public GridPager(Context context, ViewPager viewPager, ArrayList<?> items, int viewHeight, int itemPerline, int itemRows, int itemPerPage, int initPage, PageCallback listener) {
    	this.context = context;
    	this.viewPager = viewPager;
    	this.items = items;
    	columns = itemPerline;
    	rows = itemRows;
    	pageSize = itemPerPage;
    	defaultPageSize = pageSize;
    	initialPage = initPage;
    	this.listener = listener;

    	height = viewHeight;
    	int size = 0;
    	if (this.items != null) {
    		size = items.size();
    	}
        
        // A page size of zero or less becomes 1, which keeps the division below defined;
        // defaultPageSize still holds the value as passed.
        if(pageSize <= 0){
        	pageSize = 1;
        }
        
        // Rounds up so that a partial last page gets its own page: 10 items at 4 per page give
        // ceil(2.5) = 3.
        pageCount = (int) Math.ceil((float) size / pageSize);
        
        Log.println("====mTotalPage===" + pageCount + "=====size===" + size + "=======pagesize===" + pageSize);
        Log.println("==2222222222==mTotalPage===" + pageCount + "=====size===" + size + "=======pagesize===" + pageSize);
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        width = dm.widthPixels;
        
        // If any of these is null, no pages are built until setItems runs.
        if (context != null && viewPager != null && items != null) {			
        	buildPages();
		}
    }
   
    /**
     * The list must not be null; the page count is worked out again with the current page size and
     * every page is rebuilt.
     */
    public void setItems(ArrayList<?> items) {
		this.items = items;
		
        int size = this.items.size();        
        
        Log.println("==init=======mTotalPage===" + pageCount + "=====size===" + size + "=======pagesize===" + pageSize);
        
        pageCount = (int) Math.ceil((float) size / pageSize);
        Log.println("==333333333==mTotalPage===" + pageCount + "=====size===" + size + "=======pagesize===" + pageSize);
        
        buildPages();
	}
    
   
    public void buildPages() {

        // An empty list still gets one page, and every cell on it receives a null item.
        if (pageCount < 1) {
            pageCount = 1;
        }
        
        // Pulls the current page back into range after the list shrinks; page 4 with only 3 pages
        // becomes page 2.
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        
        if (currentPage < 0) {
            currentPage = 0;
        }
        
        horizontalSpacing = Utils.dip2pxWithDensity(this.density, defaultHorizontalSpacing);
        verticalSpacing = Utils.dip2pxWithDensity(this.density, defaultVerticalSpacing);
        
        // Shares the width left after the gaps between columns; width 1080 with 4 columns and 30
        // px spacing gives (1080 - 90) / 4 = 247.5, floored to 247. Row height is worked out the
        // same way from the given height.
        itemWidth = (int) Math.floor((((float) (width - (horizontalSpacing * (columns - 1)))) / (float) columns));
        itemHeight = (int) Math.floor((((float) (height - (verticalSpacing * (rows - 1)))) / (float) rows));

        pageAdapters = null;
        pageViews = null;
        pageAdapters = null;
        pageViews = null;
        
        
        Log.println("======mTotalPage======" + pageCount);
        pageAdapters = new GridPageAdapter[pageCount];
        pageViews = new View[pageCount];
         
        for(int i = 0; i < pageCount; i++){      
          GridView gridView = new GridView(context); 
          
          FrameLayout.LayoutParams  layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);          
          gridView.setLayoutParams(layoutParams);

          gridView.setClickable(true);
          gridView.setColumnWidth(itemWidth);    
          gridView.setNumColumns(columns);   
          
          gridView.setHorizontalSpacing(horizontalSpacing); 
          gridView.setVerticalSpacing(verticalSpacing);

          // Each adapter gets the full list and the page size, and finds its own slice from its
          // page index.
          GridPageAdapter adapter = new GridPageAdapter(context, columns, i, pageSize, items);

          gridView.setAdapter(adapter); 
          gridView.setOnItemClickListener(new GridItemClickListener(this));
          gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
          
          pageViews[i] = gridView;
          pageAdapters[i] = adapter;
        }
        
        pagerAdapter = new PagerViewAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));;

        viewPager.setCurrentItem(currentPage);// 跳转到默认页
    }
    
    /**
     * Clears the items list, which is the same object the caller passed in, so the caller's list
     * is emptied too.
     */
    public void release() {
    	for(int i = 0; i < pageCount; i++){
            pageAdapters[i] = null;
            pageViews[i] = null;
        }
        
        if (this.items != null) {
        	this.items.clear();
		}
        this.items = null;
        
        pagerAdapter = null;
        listener = null;
        context = null;
    }

    /**
     * Supplies the cells of one page; cell position shows list entry count * pageIndex + position,
     * so page 2 with 4 per page maps cell 1 to index 9.
     */
    class GridPageAdapter extends BaseAdapter {

		Context context;
		int pageIndex;
		int count;
		int columns;
		LayoutInflater inflater;
	        
		ArrayList<?> items;
	
		public GridPageAdapter(Context context, int columns, int pageIndex, int count, ArrayList<?> items) {
			this.context = context;
			this.count = count;
			this.columns = columns;
			this.pageIndex = pageIndex;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}
	
	    @Override
	    public int getCount() {            
	        // Always returns the full page size, so on the last page the cells past the list end
	        // are padding.
	        return count;
	    }
	
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	    	int pos = count * pageIndex + position;
	    	
	    	if (listener != null) {
	    		Object mItem = null;
				// Padding cells pass a null item to the callback.
				if (pos >= 0 && pos < items.size()) {
					mItem = items.get(pos);
				}
				
				// The callback gets the cell's position within the page, not its index in the
				// whole list.
				convertView = listener.createView(position, convertView, parent, mItem);
				// Sets each cell to the row height worked out in buildPages.
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight);
				convertView.setLayoutParams(p);
			}
	    		    	
	        if(convertView == null)
	            convertView = new View(context);
	        
	        return convertView;
	    }
	
	}

	class PagerViewAdapter extends PagerAdapter {

		View[] pages;
		
		public PagerViewAdapter(View[] pages) {
			this.pages = pages;
		}
		
		@Override
		public int getCount() {
			return pages.length;
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When there is no callback, instantiateItem returns the page view itself as the key;
			// an object returned by a callback must match its view in the same way.
			return view == object;
	    }
	
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	// With a callback set, removing the view is left to the callback, which receives both
	    	// the pager's key object and the stored page view.
	    	if (listener != null) {
	    		listener.destroyPage(container, position, object, pages[position]);
	    	} else {
	    		container.removeView((View) object);
	    	}
	    }
	
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        
	    	// With a callback set, adding the page to the container is left to the callback, and
	    	// its return value becomes the page key.
	    	if (listener != null) {
				return listener.instantiatePage(container, position, pages[position]);
			}
	    	container.addView(pages[position]);
	    	return pages[position];
	            
	    }
	}

}
