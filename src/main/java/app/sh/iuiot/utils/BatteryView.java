/*
 * Draws a horizontal battery icon whose outline, fill and terminal take their color from a charge
 * level on a 0–10 scale. Sizes come from dimension resources read in field initializers. setPower
 * clamps the level and invalidates the view. onDraw draws the outline at offset (10,10), then a
 * fill inset by 3 pixels whose length follows the level, then the terminal to the right of the
 * outline.
 */
package app.sh.iuiot.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.sh.iuiot.R;

/*
 * 电量显示布局
 */
@SuppressLint("DrawAllocation")
public class BatteryView extends View {
	//电池主线宽度
	float batteryWidth=this.getResources().getDimension(R.dimen.img_battery_width);
		
	//电池主线高度
	float batteryHeight=this.getResources().getDimension(R.dimen.img_battery_height);
	
	//电池头线宽度
	float headWidth=this.getResources().getDimension(R.dimen.img_battery_head_width);
	
	//电池头线高度
	float headHeight=this.getResources().getDimension(R.dimen.img_battery_head_height);
	
	//当前电量
	float power;


	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryView(Context context) {
		super(context);
		
	}

	/**
	 * 设置当前电量(0-10)
	 */
	public void setPower(float power){
		this.power=power;
		 // Out-of-range values are clamped, e.g. 12 becomes 10 and -1 becomes 0.
		 if(this.power < 0)this.power = 0;
		 else if(this.power > 10)this.power = 10;
		//请求重新绘制
		 this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w=(int)(batteryWidth);
		int h= (int)batteryHeight;
		int hw=(int)headWidth;
		int hh=(int)headHeight;
		Paint marginPaint=new Paint();
		//画笔抗锯齿支持
		marginPaint.setAntiAlias(true);
		//非闭合图形 深度 
		marginPaint.setStyle(Style.STROKE);
		//画笔线宽
		marginPaint.setStrokeWidth(2);
		
		//填充电量画笔
		Paint powerPaint =new Paint(marginPaint);
		powerPaint.setStyle(Style.FILL);
		//主边框和电量填充颜色 高>50%　中20%-50% <20%
		if(this.power >= 5)
		{
			marginPaint.setColor(this.getResources().getColor(R.color.title_bg_color));
			powerPaint.setColor(this.getResources().getColor(R.color.title_bg_color));
		}
		else if(this.power >= 2 && this.power < 5)
		{
			marginPaint.setColor(Color.YELLOW);
			powerPaint.setColor(Color.YELLOW);
		}
		else if(this.power < 2)
		{
			marginPaint.setColor(Color.RED);
			powerPaint.setColor(Color.RED);
		}
		
		int p_left=10;
		int p_top=10;
		int p_right=p_left+w;
		int p_bottom=p_top+h;
		//绘制电池框
		Rect margin=new Rect(p_left,p_top,p_right,p_bottom);
		canvas.drawRect(margin, marginPaint);
		
		// A level of exactly 0 draws no fill.
		if(power!=0)
		{
			int dw=w-3;
			// The fill width is measured from the left edge before the inset: with w=100 and power
			// 5, dw=97 and p_right=10+48=58, so the fill spans 13..58.
			p_right=p_left+(int)(dw*(power/10));
			p_left+=3;
			p_top+=3;
			p_bottom=p_top+h-6;
			Log.println("====p_left==13=====p_top==13====p_right===" +p_right +"====p_bottom==" + p_bottom);
			Rect power_rect=new Rect(p_left,p_top,p_right,p_bottom);
			canvas.drawRect(power_rect, powerPaint);
		}
		p_left=w+10;
		// The terminal starts at the outline's right edge and is centered vertically on it: with
		// h=40 and hh=16, top is 10+20-8=22.
		p_top= 10+h/2-hh/2;
		p_right=p_left+hw;
		p_bottom=p_top+hh;
		Log.println("====h_left==" +p_left +"=====h_top==" + p_top+ "====h_right===" +p_right +"====h_bottom==" + p_bottom);
		Rect battery_rect=new Rect(p_left,p_top,p_right,p_bottom);
		// The terminal uses the fill paint, so it is solid in the level color even when no fill is
		// drawn.
		canvas.drawRect(battery_rect, powerPaint);
	
		Log.println("========power_percent==" + this.power);
	}

}
