/*
 * Draws a bar chart of the step-by-step changes in a cumulative total, taken from a map of detail
 * entries keyed 0 upward. The owner calls setData. Each draw pass then plots one bar per pair of
 * neighbouring entries, once more than three entries are present. Each bar is coloured by the
 * later entry's open price against its current price.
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
        // With four or more entries there are at least three bars; below that the view stays
        // blank.
        if (data != null && data.size() > 3) {
            drawLine(canvas);
        }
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
        // The width is split into 65 equal slots whatever the entry count: at 650 px each slot is
        // 10 px and the bar stroke is 7 px.
        float XlineJL = getWidth() / count;
        linePaint.setStrokeWidth((int) (XlineJL * 0.7));
        float shangxian = 0.22f;

        // The totals are cumulative and a bar is the difference of two neighbouring totals, so the
        // largest such difference sets the scale. Keys must run from 0 to size-1.
        float maxIng = 0F;
        for (int i = 0; i < data.size() - 1; i++) {
            float tempIng = Math.abs(Float.parseFloat(data.get(i + 1).getTotalamount())
                    - Float.parseFloat(data.get(i).getTotalamount()));
            if (maxIng < tempIng) {
                maxIng = tempIng;
            }
        }

        // 22% headroom, and cha is pixels per unit: a largest difference of 400 and height 488
        // give a range of 488 and a cha of 1.
        maxIng = (maxIng + maxIng * shangxian);
        float cha = getHeight() / maxIng;

        // Bar i sits in slot i and uses entries i and i+1, so n entries give n-1 bars.
        for (int i = 0; i < data.size() - 1; i++) {
            float currIng = 0F;
            LookTapeItemDetails_ info = data.get(i);
            currIng = Float.parseFloat(info.getTotalamount());
            LookTapeItemDetails_ info1 = data.get(i + 1);
            float nextIng = Float.parseFloat(info1.getTotalamount());
            // currIng now holds the headroom above this bar's difference; multiplied by cha it is
            // the bar top's distance from the view top. With a range of 488 and cha 1, a
            // difference of 100 puts the top at 388, so the bar is 100 px tall.
            currIng = Math.abs(maxIng - (Math.abs(nextIng - currIng)));

            float OpenPriceCurr = Float.parseFloat(info1.getOpenPrice());
            float ColsePrice = Float.parseFloat(info1.getCurprice());
            if (OpenPriceCurr < ColsePrice) {
                linePaint.setColor(getResources().getColor(
                        R.color.color_shenggou));
            } else {
                linePaint.setColor(getResources().getColor(R.color.color_qita));
            }
            // x is the slot's centre: slot 2 at 10 px per slot gives 25. Each bar rises from the
            // bottom edge (y1) to y2.
            float x1 = i * XlineJL + XlineJL / 2;
            float y1 = getHeight();
            float y2 = 0F;
            y2 = Math.abs(currIng * cha);
            canvas.drawLine(x1, y1, x1, y2, linePaint);
        }
    }
}
