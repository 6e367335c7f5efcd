package com.ac57.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ac57.R;
import com.ac57.model.entity.LookTapeItemDetails_;

import java.util.HashMap;

/**
 * Draws one vertical bar per pair of neighbouring entries across 65 fixed slots. Bar height grows
 * with the change in total amount between the pair.
 */
public class DrawZhu5K extends View {
    private HashMap<Integer, LookTapeItemDetails_> data;

    public DrawZhu5K(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawZhu5K(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawZhu5K(Context context) {
        super(context);
    }

    public HashMap<Integer, LookTapeItemDetails_> getData() {
        return data;
    }

    public void setData(HashMap<Integer, LookTapeItemDetails_> data) {
        this.data = data;
    }

    public static float thisWidth = 0F;// 屏幕宽度
    public static float thisHeight = 0F;// 屏幕高度

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Fewer than four entries draw nothing beyond the background.
        if (data != null && data.size() > 3) {
            drawLine(canvas);
        }
    }

    /**
     * Bubble sort in descending order, done in place on the given array, so index 0 ends as the
     * largest value and the last index as the smallest.
     */
    private float[] swap(float[] numb) {
        float temp;
        int nl = numb.length;
        for (int i = 1; i <= nl; i++) {
            for (int j = nl - 1; j >= 1; j--) {
                if (numb[j] > numb[j - 1]) {
                    temp = numb[j];
                    numb[j] = numb[j - 1];
                    numb[j - 1] = temp;
                }
            }
        }
        return numb;
    }

    /**
     * 绘制直线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_draw_line));
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        //一条直线占裤的0.7 倍 65代表x 轴每条占的个数
        float dataSize = data.size();
        float count = 60 + 5F;
        // The width is split into 65 equal slots and each bar is 0.7 of a slot wide; a 650 px view
        // gives 10 px slots and 7 px bars.
        float XlineJL = getWidth() / count;
        linePaint.setStrokeWidth((int) (XlineJL * 0.7));
        float shangxian = 0.22f;

        float[] Totalamounts = new float[data.size()];
        // Keys must run from 0 to size-1; get returns null for a missing key.
        for (int i = 0; i < data.size(); i++) {
            LookTapeItemDetails_ info = data.get(i);
            Totalamounts[i] = Float.parseFloat(info.getTotalamount());
        }
        Totalamounts = swap(Totalamounts);

        float maxIng = Totalamounts[0];
        float minIng = Totalamounts[Totalamounts.length - 1];

        // The range is (max - min) plus 22% headroom, and cha is pixels per unit: max 500, min 100
        // and height 488 give a range of 488 and a cha of 1.
        maxIng = (maxIng - minIng);
        maxIng = (maxIng + maxIng * shangxian);
        float cha = getHeight() / maxIng;

        // There are size-1 bars, and bar i takes its colour from entry i+1's open price against
        // its current price.
        for (int i = 0; i < data.size() - 1; i++) {
            float currIng = 0F;
            LookTapeItemDetails_ info = data.get(i);
            currIng = Float.parseFloat(info.getTotalamount());
            LookTapeItemDetails_ info1 = data.get(i + 1);
            float nextIng = Float.parseFloat(info1.getTotalamount());
            // A bigger change gives a smaller y2 and so a taller bar from the bottom: with range
            // 488 and cha 1, a change of 88 ends the bar at y 400.
            currIng = Math.abs(maxIng - (Math.abs(nextIng - currIng)));

            float OpenPriceCurr = Float.parseFloat(info1.getOpenPrice());
            float ColsePrice = Float.parseFloat(info1.getCurprice());
            if (OpenPriceCurr < ColsePrice) {
                linePaint.setColor(getResources().getColor(
                        R.color.color_shenggou));
            } else {
                linePaint.setColor(getResources().getColor(R.color.color_qita));
            }
            float x1 = i * XlineJL + XlineJL / 2;
            float y1 = getHeight();
            float y2 = 0F;
            y2 = Math.abs(currIng * cha);
            canvas.drawLine(x1, y1, x1, y2, linePaint);
        }
    }
}
