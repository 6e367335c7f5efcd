/*
 * Lays a touch crosshair over an intraday price line and reports the touched entry in four
 * supplied text views. getYHash turns the entry map into screen points using the shared width and
 * height held by DrawLine, and it stores the slot width that the touch handler divides by.
 * onTouchEvent recomputes the points on each touch, finds the entry under the finger, fills the
 * text views through setViewData and asks for a redraw. onDraw then paints a vertical and a
 * horizontal line through that point, with a price label on the side away from the finger.
 * setViews has to come before any touch once data is set.
 */
package com.ac57.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.model.entity.LookTapeItemDetails_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineaBackg extends LinearLayout {
    public LineaBackg(Context context) {
        super(context);
    }

    public LineaBackg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineaBackg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Crosshair position in view pixels; -1 marks no crosshair.
     */
    private float drawDown = -1, drawDownY = -1;
    /**
     * Width of one time slot, written by getYHash and read by onTouchEvent.
     */
    float XlineJL = 0F;
    /**
     * Price shown in the crosshair label, set by setViewData.
     */
    private String currString = "";

    /**
     * A ViewGroup such as LinearLayout only reaches onDraw when it draws itself, for example when
     * it has a background.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCanvas) {
            Paint mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStrokeWidth(1f);

            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.BLACK);
            rectPaint.setAntiAlias(true);
            rectPaint.setDither(true);
            rectPaint.setStrokeWidth(1f);
            rectPaint.setStyle(Style.STROKE);

            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStrokeWidth(2f);
            textPaint.setTextAlign(Align.CENTER);
            textPaint.setTextSize(22);
            // The vertical line runs the full height at the touched point's x.
            canvas.drawLine(drawDown, 0, drawDown, super.getHeight(), mPaint);

            // With the finger on the right half, the 70 px label box goes at the left edge and the
            // horizontal line starts after it; otherwise both switch sides, so the label stays
            // clear of the finger. The box is 30 px tall around the line, and the +7 lowers the 22
            // px text's baseline so it sits about centred in the box.
            if (isWD) {
                canvas.drawLine(70, drawDownY, super.getWidth(), drawDownY,
                        mPaint);
                canvas.drawText(currString, 35, drawDownY + 7, textPaint);
                canvas.drawRect(0, drawDownY - 15, 70, drawDownY + 15, rectPaint);
            } else {
                canvas.drawLine(0, drawDownY, super.getWidth() - 70, drawDownY,
                        mPaint);
                canvas.drawText(currString, super.getWidth() - 35, drawDownY + 7,
                        textPaint);
                canvas.drawRect(getWidth() - 70, drawDownY - 15, getWidth(),
                        drawDownY + 15, rectPaint);
            }
        }
    }

    private boolean isWD;// 拖动时判断是否超过屏幕的中间值

    private boolean isCanvas;// 是否显示
    /**
     * Static, so all instances share the list last computed in onTouchEvent; entry k holds x under
     * key 0 and y under key 1 for data key k.
     */
    public static List<HashMap<Integer, Float>> yHash;// 屏幕每个点的坐标

    /**
     * Stores the views the touch handler writes to through setViewData.
     */
    public void setViews(View ll_show_curr_data, TextView tv_curr_time,
                         TextView tv_curr_pirce, TextView tv_curr_fudu,
                         TextView tv_curr_content) {
        this.ll_show_curr_data = ll_show_curr_data;
        this.tv_curr_time = tv_curr_time;
        this.tv_curr_pirce = tv_curr_pirce;
        this.tv_curr_fudu = tv_curr_fudu;
        this.tv_curr_content = tv_curr_content;
    }

    private TextView tv_curr_time;
    private TextView tv_curr_pirce;
    private TextView tv_curr_fudu;
    private TextView tv_curr_content;
    private View ll_show_curr_data;

    public boolean onTouchEvent(MotionEvent event) {
        // Recomputed on every touch so XlineJL is set before the division below and matches the
        // current data.
        yHash = getYHash();
        // Slot s shows entry s+1 (entry 0 only supplies yesterday's price).
        int indext = (int) (event.getX() / XlineJL) + 1;
        // isWD picks the label side in onDraw.
        if (event.getX() > getWidth() / 2) {
            isWD = true;
        } else {
            isWD = false;
        }
        if (yHash != null) {
            // yHash holds one point per entry, so this range also guards yHash.get.
            if (indext >= 0 && indext < data.size()) {
                isCanvas = true;
                LookTapeItemDetails_ info = data.get(indext);
                setViewData(tv_curr_time, tv_curr_pirce, tv_curr_fudu, tv_curr_content, info);
                HashMap<Integer, Float> dataPoint = yHash.get(indext);
                drawDownY = dataPoint.get(1);
                drawDown = dataPoint.get(0);
                invalidate();

                // Release clears the crosshair and shows the last entry again, so the views rest
                // on the latest values whenever no finger is down.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawDown = -1;
                    drawDownY = -1;
                    isCanvas = false;
                    invalidate();
                    setViewData(tv_curr_time, tv_curr_pirce, tv_curr_fudu, tv_curr_content, data.get(data.size() - 1));
                }

            } else {
                isCanvas = false;
                drawDown = -1;
                drawDownY = -1;
                invalidate();
                setViewData(tv_curr_time, tv_curr_pirce, tv_curr_fudu, tv_curr_content, data.get(data.size() - 1));
            }
        }

        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    /**
     * 设置数据
     *
     * @param tv_curr_time
     * @param tv_curr_pirce
     * @param tv_curr_fudu
     * @param tv_curr_content
     * @param info
     */
    private void setViewData(TextView tv_curr_time, TextView tv_curr_pirce,
                             TextView tv_curr_fudu, TextView tv_curr_content,
                             LookTapeItemDetails_ info) {
        String dataTime = info.getTime();
        // Keeps the text between the last space and the last three characters: a value ending in "
        // 09:31:00" gives "09:31".
        dataTime = dataTime.substring(dataTime.lastIndexOf(" ") + 1, dataTime.length() - 3);


        String currStr = info.getCurprice();
        currString = currStr;
        // A positive gain gets a plus sign and the rising colour, so 1.5 becomes "+1.5%". Zero and
        // negative gains keep their own text, such as "-0.8%", and take the other colour. All four
        // views share the colour.
        double currentGains = Double.parseDouble(info.getCurrentGains());
        String valueCurrentGains = currentGains + "";
        int viewColor = 0;
        if (currentGains > 0) {
            valueCurrentGains = "+" + valueCurrentGains + "%";
            viewColor = getResources().getColor(R.color.color_shenggou);
        } else {
            valueCurrentGains = valueCurrentGains + "%";
            viewColor = getResources().getColor(R.color.color_qita);
        }
        String totalStr = info.getTotalamount();

        tv_curr_time.setText(dataTime);
        tv_curr_pirce.setText("" + currStr);
        tv_curr_fudu.setText(valueCurrentGains);
        tv_curr_content.setText(totalStr);

        tv_curr_time.setTextColor(viewColor);
        tv_curr_pirce.setTextColor(viewColor);
        tv_curr_fudu.setTextColor(viewColor);
        tv_curr_content.setTextColor(viewColor);
    }

    public HashMap<Integer, LookTapeItemDetails_> getData() {
        return data;
    }

    private HashMap<Integer, LookTapeItemDetails_> data;// 数据

    public void setData(HashMap<Integer, LookTapeItemDetails_> data) {
        this.data = data;
    }

    public List<HashMap<Integer, Float>> getYHash() {
        // Null on missing or empty data makes onTouchEvent ignore the touch.
        if (data == null || data.size() < 1) {
            return null;
        }

        List<HashMap<Integer, Float>> yHash = new ArrayList<HashMap<Integer, Float>>();
        LookTapeItemDetails_ infoOne = data.get(0);

        int dataSize = data.size();// 一共多少条
        // Fewer than 180 entries are laid on a 240-slot axis, so short series fill only the left
        // part of the width; from 180 up, each entry gets its own slot.
        if (dataSize < 180) {
            dataSize = 240;
        }
        XlineJL = DrawLine.thisWidth / dataSize;

        // 先找出起点和 最后一点在找出最高和最低
        float qidian = DrawLine.thisHeight / 2;
        // Yesterday's price from entry 0 is the baseline, drawn at mid height.
        float curr = Float.parseFloat(infoOne.getYesterPrice());
        float currYU = curr;
        float shangxian = 0.02f;
        LookTapeItemDetails_ info;
        float y_curr_;// 分时数据 y 的结果
        // Finds the smallest band, in steps of 0.02, that holds every relative move from
        // yesterday's price, leaving out moves above 30%. Each move beyond the band widens it and
        // restarts the scan at entry 1, since i=-1 then i++ gives 0.
        for (int i = 0; i < data.size() - 1; i++) {
            info = data.get(i + 1);
            y_curr_ = Float.parseFloat(info.getCurprice());
            if (Math.abs((y_curr_ - currYU) / currYU) > shangxian) {
                if (Math.abs((y_curr_ - currYU) / currYU) > 0.3) {

                } else {
                    shangxian += 0.02f;
                    i = -1;
                }
            }
        }

        // Entry 0 has no slot; its point sits at x 0 and mid height, so list index k matches data
        // key k.
        float tempX = 0;
        float tempY = qidian;
        HashMap<Integer, Float> dataOne = new HashMap<Integer, Float>();
        dataOne.put(0, tempX);
        dataOne.put(1, tempY);
        yHash.add(dataOne);
        // bili is price per pixel over the band plus a 1% margin on each side.
        float bili = 0f;
        for (int i = 0; i < data.size() - 1; i++) {
            if (i == 0) {
                float maxCurr = (curr + curr * (shangxian + 0.01f));
                float minCurr = (curr - curr * (shangxian + 0.01f));
                float cha = (maxCurr - minCurr);
                bili = cha / DrawLine.thisHeight;
            }

            info = data.get(i + 1);
            y_curr_ = Float.parseFloat(info.getCurprice());
            HashMap<Integer, Float> dataPoint = new HashMap<Integer, Float>();
            // Higher prices get smaller y, so they plot higher. Yesterday 10, band 0.02 and height
            // 600 give a range of 9.7 to 10.3 and bili 0.001, so a price of 10.1 lands at 300 -
            // 100 = 200.
            float ch1 = (curr - y_curr_);
            float aa = (ch1 / bili);
            float curr_Y_2 = (qidian + aa);
            // Entry i+1 goes at the centre of slot i, matching the +1 in onTouchEvent.
            float x_curr_2 = (i * XlineJL + XlineJL / 2);
            if (Math.abs((y_curr_ - currYU) / currYU) > 0.3) {
                dataPoint.put(0, x_curr_2);
                dataPoint.put(1, curr_Y_2);
                yHash.add(dataPoint);
            } else {
                dataPoint.put(0, x_curr_2);
                dataPoint.put(1, curr_Y_2);
                yHash.add(dataPoint);
            }
        }
        return yHash;
    }
}
