/*
 * A button that draws a bitmap icon centred along its top edge, then draws its normal text shifted
 * down. The icon is read at construction from an "icon" resource attribute in a custom namespace,
 * with the launcher drawable as the default. Either setter replaces the icon and requests a
 * redraw.
 */
package com.fenbetec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import app.sh.iuiot.R;

public class ImageTextButton extends Button
{
    private final String customNamespace = "http://www.javaeye.com/custom";
	private Bitmap icon;
	private int iconResId = 0;
	
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        iconResId = attrs.getAttributeResourceValue(customNamespace, "icon", R.drawable.launcher);
		icon = BitmapFactory.decodeResource(getResources(), iconResId);
		setTextSize(12);
    }
    
    @Override
	protected void onDraw(Canvas canvas) { 	
    	// Centres the icon horizontally: width 100 and icon 40 give 60 >> 1 = 30. An icon wider
    	// than the button gives a negative x, so it is clipped on both sides.
    	int x = (this.getMeasuredWidth() - icon.getWidth()) >> 1;
		canvas.drawBitmap(icon, x, 0, null);
		// This runs after the icon is drawn, so only the text moves. Height 80 with text size 12
		// moves the text down by 40 - 12 = 28 px.
		canvas.translate(0, (this.getMeasuredHeight() >> 1) - (int)getTextSize());
		super.onDraw(canvas);
	}
    
    public void setIconBitmap(Bitmap icon){
    	this.icon = icon;
    	invalidate();
    }
    
    public void setIconResource(int resId){
    	icon = BitmapFactory.decodeResource(getResources(), resId);
    	invalidate();
    }
    
}
