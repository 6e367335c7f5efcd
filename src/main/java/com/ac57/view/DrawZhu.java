/*
 * Draws a bar chart in which each bar is the increase in the cumulative total amount from one
 * entry to the next. The scale is set so that the largest increase plus 20% fills the view height.
 * Slots are sized for 240 bars unless there are 180 or more entries. Each bar's colour follows the
 * sign of the later entry's current gains. Drawing runs in draw, after the view's own drawing, and
 * only when there are more than three entries.
 */
package com.ac57.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ac57.R;
import com.ac57.model.entity.LookTapeItemDetails_;

import java.util.HashMap;

/*****************************************************************
 * 画柱状图的View
 * 
 *****************************************************************/
public class DrawZhu extends View {
	private HashMap<Integer, LookTapeItemDetails_> data;
	public static float thisHeight;
	public static float thisWidth;

	public HashMap<Integer, LookTapeItemDetails_> getData() {
		return data;
	}

	public void setData(HashMap<Integer, LookTapeItemDetails_> data) {
		this.data = data;
	}

	public DrawZhu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawZhu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawZhu(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (data != null && data.size() > 3) {
			drawLine(canvas);// 绘制柱状图
		}

	}

	private void drawLine(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.color_draw_line));// 设置画笔的颜色
		linePaint.setAntiAlias(true);// 抗锯齿(消除像素块 )
		linePaint.setDither(true);// 防抖动 有了它，颜色会柔和一些
		linePaint.setStrokeWidth(1f);

		float count;

		count = data.size();

		if (data.size() < 180) {
			count = 240f;
		}

		float maxIng = 0;
		float XlineJL = getWidth() / count;// 每分线间总间隔
		float shangxian = 0.2f;

		for (int i = 0; i < data.size() - 1; i++) {
			LookTapeItemDetails_ info = data.get(i);
			float currIng = Float.parseFloat(info.getTotalamount());
			// Steps from an entry whose total is 0 are skipped, so a jump from a zero total never
			// sets the scale.
			if (currIng != 0) {
				LookTapeItemDetails_ infoNext = data.get(i + 1);
				float nextIng = Float.parseFloat(infoNext.getTotalamount());
				float tempIng = nextIng - currIng;
				if (maxIng < tempIng) {
					maxIng = tempIng;
				}
			}
		}


		// With a largest step of 1000 and a height of 240, maxIng becomes 1200 and cha becomes 0.2
		// pixels per unit.
		maxIng += maxIng * shangxian;

		float cha = getHeight() / maxIng;

		for (int i = 0; i < data.size() - 1; i++) {
			LookTapeItemDetails_ info = data.get(i);
			float currIng = Float.parseFloat(info.getTotalamount());

			LookTapeItemDetails_ info1 = data.get(i + 1);
			float nextIng = Float.parseFloat(info1.getTotalamount());

			float DT = nextIng - currIng;
			// The bar runs from the bottom edge up to (maxIng - step) × cha: with the numbers
			// above, a step of 300 ends at y = 180, a bar 60 pixels tall.
			currIng = maxIng - DT;

			if (Float.parseFloat(info1.getCurrentGains()) > 0) {
				linePaint.setColor(getResources().getColor(
						R.color.color_shenggou));// 设置画笔的颜色
			} else {
				linePaint.setColor(getResources().getColor(R.color.color_qita));// 设置画笔的颜色
			}
			float x1 = i * XlineJL + XlineJL/2;
			float y1 = getHeight();
			float y2 = currIng * cha;

			canvas.drawLine(x1, y1, x1, y2, linePaint);
		}
	}


}
