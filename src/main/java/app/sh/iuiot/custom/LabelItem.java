/*
 * A section-title row of a grouped list that implements ListItem2. It keeps a title, a flag for
 * showing a right-hand icon, and a selectable flag, and builds its view from listview_title_item.
 * The flags default to false and the title to null when the no-argument constructor is used.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;

/**
 * 分组列表的标题项
 */
public class LabelItem implements ListItem2 {
    private String title;
	private boolean iconVisible;
	private boolean selectable;

	public LabelItem() {
		
	}
    public LabelItem(String title) {
        super();
        this.title = title;
    }
    
    public void setIconVisible(boolean iconVisible) {
    	this.iconVisible = iconVisible;
    }
    
    public boolean getIconVisible(){
    	return iconVisible;
    }
    /**
     * 是否可操作
     */
    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.listview_title_item;
    }
    
    @Override
    public boolean isSelectable() {
        // Defaults to false until setSelectable is called.
        return  this.selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
    
    /**
     * 返回标题
     */
    @Override
    public String getTitle() {
        return this.title;
    }

   /**
    * 创建视图
    */
	@Override
	public View createView(Context context, View view, LayoutInflater inflater) {
        // A fresh layout is inflated on each call and the view argument is not reused, so changes
        // to the title or icon flag take effect the next time a view is created.
        View viewCreate = inflater.inflate(getLayoutRes(), null);
        TextView titleTextView = (TextView) viewCreate.findViewById(R.id.listTitle);
		final ImageView right_ico_Icon = (ImageView) viewCreate.findViewById(R.id.right_ico);
		// GONE rather than INVISIBLE, so the hidden icon takes no room in the row.
		if(iconVisible){
			right_ico_Icon.setVisibility(View.VISIBLE);
		}else{
			right_ico_Icon.setVisibility(View.GONE);
		}
        titleTextView.setText(title);
        return viewCreate;
	}
}
