/*
 * Draws a candlestick chart over a dashed grid. Each entry after the first becomes a box from the
 * open to the close price and a wick from the high to the low price. Prices are placed relative to
 * entry 0's yesterday price, which sits at the vertical middle. The map comes from setData, keyed
 * 0..n-1, and a chart is drawn only when it holds more than two entries. The vertical limit starts
 * at 2% and grows in 2% steps until every close price fits, capped at 120%. The static thisHeight
 * and thisWidth hold the size of whichever instance was laid out last.
 */
package com.ac57.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ac57.R;
import com.ac57.model.entity.LookTapeItemDetails_;

import java.util.HashMap;

/***********************************************************************************
 * 绘制K线图的控件
 **********************************************************************************/
public class Draw5K extends View {

	private Context mContext;
	private HashMap<Integer, LookTapeItemDetails_> data;
	/**
	 * Constructors store 0 here because the view has no size yet; onLayout stores the real size.
	 */
	public static float thisHeight=0;
	public static float thisWidth=0;

	public Draw5K(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	public Draw5K(Context context, AttributeSet attrs) {
		super(context, attrs);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	public Draw5K(Context context) {
		super(context);
		thisHeight = getHeight();
		thisWidth = getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawDashed(canvas);// 绘制虚线

		if (data != null && data.size() > 2) {
			drawLine(canvas);// 绘制K线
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
		linePaint.setAntiAlias(true);// 抗锯齿(消除像素块 )
		linePaint.setDither(true);// 防抖动 有了它，颜色会柔和一些
		linePaint.setStrokeWidth(2f);
		LookTapeItemDetails_ infoOne = data.get(0);
		int i;

		// 65 matches the slot count used for XlineJL below. Only the newest 65 entries are drawn,
		// re-keyed from 0 in a map of this view's own, so the caller's map stays whole.
		if (data.size()>65) {
			// infoOne was read before this trim, so the reference price always comes from the
			// caller's entry 0.
			int removeNum=data.size()-65;
			HashMap<Integer, LookTapeItemDetails_> newest = new HashMap<Integer, LookTapeItemDetails_>();
			for (i=0;i<65;i++){
				newest.put(i, data.get(i+removeNum));
			}
			data=newest;
		}

		float XlineJL = thisWidth / 65f;// 每分线间的间隔
		float qidian = thisHeight / 2f;// 确定起点
		//昨日收盘价格
		float curr =Float.parseFloat(infoOne.getYesterPrice());

		float shangxian = 0.02f;// 纵坐标的上限，开始是2%
		float bili=0f;
		// When any close is further from curr than the current limit, the limit grows by 0.02 and
		// i = -1 restarts the scan from entry 1. For example, a close 3% above curr moves the
		// limit from 0.02 to 0.04, and the rescan then passes. Once the limit passes 1.5 it is set
		// to 1.2 and the scan stops.
		for (i = 0; i < data.size() - 1; i++) {
			LookTapeItemDetails_ info = data.get(i + 1);
			float y_curr_ = Float.parseFloat(info.getCurprice());
			if (shangxian>1.5f){
				shangxian=1.2f;
				break;
			}
			if (Math.abs((y_curr_ - curr) / curr) > shangxian) {
				shangxian=shangxian+0.02f;
				i=-1;
			}
		}

		// 此处去掉竖线后，去除初始位置，将线条画全。**********************
		int addNum = 1;// 数据基础增加个数，前面已有一个点，所以点数应该加1。
		// *********************************************************
		int conte = data.size();

		// The body is 60% of a slot, half on each side of the centre: a 650-pixel view gives slots
		// of 10 and kX of 3.
		float kX=(float) (XlineJL*0.6/2);
		for (i = 0; i < conte - 1; i++) {
			// 此处 curr_x 和 x_curr意思相近，都是指 每一分钟线所在点的横坐标。
			if (i==0){
				//通过计算一分钟的竖线长度，获得与浮点像素的比例
				float maxCurr = curr + (0.1f+shangxian) * curr;//获得分钟线中的最大值
				float minCurr = curr - (0.1f+shangxian) * curr;//获得分钟线中的最小值
				float cha = maxCurr-minCurr;
				bili=cha/thisHeight;
			}
			LookTapeItemDetails_ info = data.get(i + addNum);
			float maxCurr = Float.parseFloat(info.getHeighprice());//这种线条的最高价
			float minCurr = Float.parseFloat(info.getLowPrice());//这种线条的最低价

			// Prices above curr land above the middle: with those numbers, a high of 105 gives
			// (100 - 105) / 0.1 = -50, so y = qidian - 50.
			float ch1=curr-maxCurr;
			float aa=ch1/bili;
			float curr_Y_Max = qidian+aa;//最高价所在的位置
			float chMin=curr-minCurr;
			float aaMin=chMin/bili;
			float curr_y_Min=qidian+aaMin;//最低价所在的位置



			// Each candle is centred in its slot: i = 2 with 10-pixel slots lands at x = 25.
			float x_curr_2 = i * XlineJL + XlineJL/2f;

			float OpenPriceCurr =Float.parseFloat(info.getOpenPrice());
			float colsePrice = Float.parseFloat(info.getCurprice());

			float chOpen=curr-OpenPriceCurr;
			float aaOpen=chOpen/bili;
			float curr_Y_Open = qidian+aaOpen;//开盘价所在的位置
			float chClose=curr-colsePrice;
			float aaClose=chClose/bili;
			float curr_Y_Close=qidian+aaClose;//收盘价所在的位置

			// When open sits lower than close on screen, the two edges are swapped, so the body
			// still runs from open to close with its top edge first.
			if(curr_Y_Open>curr_Y_Close){
				float ca=curr_Y_Open-curr_Y_Close;
				curr_Y_Open=curr_Y_Close;
				curr_Y_Close=curr_Y_Open+Math.abs(ca);
			}



			// Candles with close above open get one colour; equal or falling candles get the
			// other.
			if (OpenPriceCurr<colsePrice){
				linePaint.setColor(getResources().getColor(R.color.color_shenggou));
			}else {
				linePaint.setColor(getResources().getColor(R.color.color_qita));
			}

			// A flat candle gets a one-pixel difference between its edges instead of zero height.
			if(curr_Y_Open==curr_Y_Close){
				curr_Y_Close=curr_Y_Close-1;
			}
			canvas.drawRect(x_curr_2-kX	 , curr_Y_Open, x_curr_2 +kX, curr_Y_Close,linePaint);
			canvas.drawLine(x_curr_2, curr_Y_Max, x_curr_2, curr_y_Min, linePaint);
		}
	}

	/**
	 * Draws three dashed horizontal lines at quarters of the height and three dashed vertical
	 * lines at quarters of the width. i != 3 skips the fourth line, which would fall on the bottom
	 * or right edge. Only even j segments are drawn, so dashes and gaps are both 15 pixels.
	 */
	private void drawDashed(Canvas canvas) {

		int dashedLengh = 15;// 虚线每隔 的长度*************

		
		int Y_cont = 4;// 横着的4个方格
		float Yjl = thisHeight / Y_cont;// y轴的间距

		int Ycont = (int) (thisWidth / dashedLengh);// 每个y轴方格被虚线分割的点数
		Paint dashedPaint = new Paint();

		dashedPaint.setAntiAlias(true);// 抗锯齿(消除像素块 )
		dashedPaint.setDither(true);// 防抖动 有了它，颜色会柔和一些
		dashedPaint.setColor(Color.BLACK);
		dashedPaint.setStrokeWidth(1f);// 设置画笔的宽度
		for (int i = 0; i < Y_cont; i++) {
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
	 * Keys must run 0..size-1 with no gaps, because entries are looked up by index. After a draw
	 * with more than 65 entries, this field holds the trimmed copy.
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
