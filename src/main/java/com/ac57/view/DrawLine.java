/*
 * Draws an intraday price line over a dashed grid. Each entry after the first becomes a point,
 * placed by its current price relative to entry 0's yesterday price at the vertical middle. Slots
 * are sized for 240 points unless there are 180 or more entries, in which case the actual count is
 * used. The vertical limit starts at 2% and grows in 2% steps until every price within 30% of the
 * reference fits. Points more than 30% away are joined from an earlier point. The static size
 * fields are shared by all instances and set in onLayout.
 */
package com.ac57.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ac57.model.entity.LookTapeItemDetails_;

import java.util.HashMap;

/***********************************************************************************
 * 绘制分时线图的控件
 **********************************************************************************/
public class DrawLine extends View {
	private Context mContext;
	private HashMap<Integer, LookTapeItemDetails_> data;
	public static float thisHeight=0;
	public static float thisWidth=0;

	public DrawLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	public DrawLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	public DrawLine(Context context) {
		super(context);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawDashed(canvas);// 绘制虚线

		if (data != null && data.size() > 2) {
			drawLine(canvas);// 绘制分时线
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	private void drawLine(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#f6807b"));// 设置画笔的颜色
		linePaint.setAntiAlias(true);// 抗锯齿(消除像素块 )
		linePaint.setDither(true);// 防抖动 有了它，颜色会柔和一些
		linePaint.setStrokeWidth(4f);
		LookTapeItemDetails_ infoOne = data.get(0);
		int i;

		int dataSize = data.size();


		// With fewer than 180 entries the line fills only part of the width: 120 entries on 480
		// pixels give 2-pixel slots, and the last point sits at x = 237.
		if (dataSize < 180) {
			dataSize = 240;

		}

		float initX = 0;
		float initY = thisHeight / 2f;
		float XlineJL = thisWidth / dataSize;// 每分线间的间隔
		float qidian = thisHeight / 2f;// 确定起点
		//昨日收盘价格
		float curr =Float.parseFloat(infoOne.getYesterPrice());

		float shangxian = 0.02f;// 纵坐标的上限，开始是2%
		// The first segment starts at the left edge, at the reference price level.
		float curr_Y_1 = initY;
		float x_curr_1 = initX;
		 float bili=0f;

		//通过计算最大差值，和浮点比设置坐标取值范围
		for (i = 0; i < data.size() - 1; i++) {
			LookTapeItemDetails_ info = data.get(i + 1);
			float y_curr_ = Float.parseFloat(info.getCurprice());

			if (Math.abs((y_curr_ - curr) / curr) > shangxian) {
				if (Math.abs((y_curr_ - curr) / curr) > 0.3) {
					// 偏离超过30%的点不参与上限计算
				} else {
					shangxian = shangxian + 0.02f;
					i = -1;
				}

			}
		}

		// 此处去掉竖线后，去除初始位置，将线条画全。**********************
		float tempX=0;//暂存第二次开画点
		float tempY=initY;
		int addNum = 1;// 数据基础增加个数，前面已有一个点，所以点数应该加1。
		// *********************************************************
		int conte = data.size();
		for (i = 0; i < conte - 1; i++) {
			// 此处 curr_x 和 x_curr意思相近，都是指 每一分钟线所在点的横坐标。
			if (i==0){
				// The visible range is curr ± (0.01 + shangxian) × curr. With curr 50, shangxian
				// 0.04 and height 200, the range is 47.5..52.5, so bili = 5 / 200 = 0.025 price
				// per pixel.
				float maxCurr = curr + (0.01f+shangxian) * curr;//获得分钟线中的最大值
				float minCurr = curr - (0.01f+shangxian) * curr;//获得分钟线中的最小值
				float cha = maxCurr-minCurr;
				bili=cha/thisHeight;
			}
			LookTapeItemDetails_ info = data.get(i + addNum);
			float y_curr_ = Float.parseFloat(info.getCurprice());
			float ch1=curr-y_curr_;
			float aa=ch1/bili;
			float curr_Y_2 = qidian+aa;
			float x_curr_2 = i * XlineJL + XlineJL/2f;
			// tempX and tempY trail one point behind x_curr_1, so a point more than 30% away is
			// joined from the point before the previous one. The following point is still joined
			// from it.
			if (Math.abs((y_curr_ - curr) / curr) > 0.3) {
				canvas.drawLine(tempX, tempY, x_curr_2, curr_Y_2, linePaint);
			}else {
				canvas.drawLine(x_curr_1, curr_Y_1, x_curr_2, curr_Y_2, linePaint);
			}
			tempX=x_curr_1;
			tempY=curr_Y_1;
			x_curr_1 = x_curr_2;
			curr_Y_1 = curr_Y_2;
		}
	}

	/**
	 * Draws three dashed horizontal and three dashed vertical lines at quarters of the view, with
	 * 15-pixel dashes and gaps. The red line at i == 1 lies at half height, the level where the
	 * reference price is plotted.
	 */
	private void drawDashed(Canvas canvas) {

		int dashedLengh = 15;// 虚线每隔 的长度*************

		int Y_cont = 4;// 横着的4个方格
		float Yjl = thisHeight / Y_cont;// y轴的间距

		int Ycont = (int) (thisWidth / dashedLengh);// 每个y轴方格被虚线分割的点数
		Paint dashedPaint = new Paint();

		dashedPaint.setAntiAlias(true);// 抗锯齿(消除像素块 )
		dashedPaint.setDither(true);// 防抖动 有了它，颜色会柔和一些
		dashedPaint.setStrokeWidth(1f);// 设置画笔的宽度
		for (int i = 0; i < Y_cont; i++) {
			if (i == 1) {
				dashedPaint.setColor(Color.RED);// 设置画笔的颜色
			} else {
				dashedPaint.setColor(Color.BLACK);// 设置画笔的颜色
			}
			for (int j = 0; j < Ycont; j++) {
				if (j % 2 == 0 && i != 3) {
					canvas.drawLine(j * dashedLengh, (i + 1) * Yjl,
							(j + 1) * dashedLengh, (i + 1) * Yjl, dashedPaint);
				}
			}
		}

		int X_cont = 4;// 竖着的4个方格
		float Xjl = thisWidth / X_cont;// x轴的间距

		int Xcont = (int) (thisHeight / dashedLengh);// 每个x轴方格被虚线分割的点数

		for (int i = 0; i < X_cont; i++) {
			for (int j = 0; j < Xcont; j++) {
				if (j % 2 == 0 && i != 3) {
					canvas.drawLine(Xjl * (i + 1), j * dashedLengh, Xjl
							* (i + 1), (j + 1) * dashedLengh, dashedPaint);
				}
			}
		}
	}

	public HashMap<Integer, LookTapeItemDetails_> getData() {
		return data;
	}

	/**
	 * Keys must run 0..size-1; entry 0 supplies the reference price and is not plotted itself.
	 */
	public void setData(HashMap<Integer, LookTapeItemDetails_> data) {
		this.data = data;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
