/*
 * Lays a touch crosshair over a candle chart of up to 65 entries and shows the touched candle's
 * figures in a detail panel that replaces a title. setData stores the map and at once builds the
 * screen points through getYHash. getYHash also trims the map and sets the slot width from the
 * shared size held by Draw5K. onTouchEvent maps the finger's x to a slot, fills the eight text
 * views and redraws; on release, or outside the slots, the crosshair clears and the title returns.
 * onDraw paints the crosshair with a price label on the side away from the finger.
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

public class LineaBackg5K extends LinearLayout {
    public LineaBackg5K(Context context) {
        super(context);
    }

    public LineaBackg5K(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineaBackg5K(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Crosshair point in pixels; -1 when none is shown.
     */
    private float drawDown = -1, drawDownY = -1;
    /**
     * Slot width, set by getYHash; setData has to run before touches so that touches map to slots.
     */
    float XlineJL = 0F;
    private String currString = "";

    /**
     * Draws a full-height vertical line, a horizontal line and a 70 by 30 px label box holding the
     * price, placed opposite the finger.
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
            canvas.drawLine(drawDown, 0, drawDown, super.getHeight(), mPaint);

            // isWD true means the finger is on the right half, so the label goes to the left.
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
     * Static and replaced by each setData, so all instances read the list built last. Index i
     * holds the point for data key i+1.
     */
    public static List<HashMap<Integer, Float>> yHash;// 屏幕每个点的坐标

    /**
     * Keeps the title view, the eight detail text views and the panel that holds them, for the
     * setViewData calls.
     */
    public void setViews(TextView tv_title_show_5k, TextView tv_5k_01,
                         TextView tv_5k_02, TextView tv_5k_03,
                         TextView tv_5k_04, TextView tv_5k_05, TextView tv_5k_06, TextView tv_5k_07,
                         TextView tv_5k_08, View ll_parment_5k_) {
        this.tv_title_show_5k = tv_title_show_5k;
        this.tv_5k_01 = tv_5k_01;
        this.tv_5k_02 = tv_5k_02;
        this.tv_5k_03 = tv_5k_03;
        this.tv_5k_04 = tv_5k_04;
        this.tv_5k_05 = tv_5k_05;
        this.tv_5k_06 = tv_5k_06;
        this.tv_5k_07 = tv_5k_07;
        this.tv_5k_08 = tv_5k_08;
        this.ll_parment_5k_ = ll_parment_5k_;
    }

    private TextView tv_title_show_5k;
    private TextView tv_5k_01;
    private TextView tv_5k_02;
    private TextView tv_5k_03;
    private TextView tv_5k_04;
    private TextView tv_5k_05;
    private TextView tv_5k_06;
    private TextView tv_5k_07;
    private TextView tv_5k_08;

    private View ll_parment_5k_;

    public boolean onTouchEvent(MotionEvent event) {
        // There is no offset here: slot i is list index i and data key i+1. With 10 px slots, a
        // touch at x 37 picks slot 3 and key 4.
        int indext = (int) (event.getX() / XlineJL);
        if (event.getX() > getWidth() / 2) {
            isWD = true;
        } else {
            isWD = false;
        }
        if (yHash != null) {
            // The map's last key bounds the slots, since key 0 has no candle.
            if (indext >= 0 && indext < data.size() - 1) {
                isCanvas = true;
                LookTapeItemDetails_ info = data.get(indext + 1);
                setViewData(tv_title_show_5k, ll_parment_5k_, tv_5k_01, tv_5k_02, tv_5k_03, tv_5k_04, tv_5k_05, tv_5k_06, tv_5k_07, tv_5k_08, info);

                HashMap<Integer, Float> dataPoint = yHash.get(indext);
                drawDownY = dataPoint.get(1);
                drawDown = dataPoint.get(0);
                invalidate();

                // Lifting the finger hides the crosshair and the panel and brings the title back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawDown = -1;
                    drawDownY = -1;
                    isCanvas = false;
                    invalidate();
                    setViewData(tv_title_show_5k, ll_parment_5k_);
                }
            } else {
                isCanvas = false;
                drawDown = -1;
                drawDownY = -1;
                invalidate();
                setViewData(tv_title_show_5k, ll_parment_5k_);
            }
        }

        // Returning true claims the gesture, so the move and up events arrive here.
        return true;
    }

    /**
     * 设置数据
     */
    private void setViewData(TextView tv_title_show_5k, View ll_parment_5k_,
                             TextView tv_5k_01, TextView tv_5k_02,
                             TextView tv_5k_03, TextView tv_5k_04,
                             TextView tv_5k_05, TextView tv_5k_06,
                             TextView tv_5k_07, TextView tv_5k_08,
                             LookTapeItemDetails_ info) {
        // The panel replaces the title while a candle is touched.
        tv_title_show_5k.setVisibility(GONE);
        ll_parment_5k_.setVisibility(VISIBLE);


        String dataTime = info.getTime();
        // Keeps all text before the last space, dropping the last space-separated part.
        dataTime = dataTime.substring(0, dataTime.lastIndexOf(" "));

        String currStr = info.getCurprice();
        currString = currStr;

        float OpenPriceCurr = Float.parseFloat(info.getOpenPrice());
        float ColsePrice = Float.parseFloat(info.getCurprice());

        double currentGains = Double.parseDouble(info.getCurrentGains());
        // The gain keeps its own sign, as in LineaBackg: "+1.2%" or "-1.2%". The colour follows
        // the candle, the open price against the current price.
        String valueCurrentGains = currentGains + "%";
        int viewColor = 0;
        if (currentGains > 0) {
            valueCurrentGains = "+" + valueCurrentGains;
        }
        if (OpenPriceCurr < ColsePrice) {
            viewColor = getResources().getColor(R.color.color_shenggou);
        } else {
            viewColor = getResources().getColor(R.color.color_qita);
        }

        // All eight values share the candle colour.
        tv_5k_01.setTextColor(viewColor);
        tv_5k_02.setTextColor(viewColor);
        tv_5k_03.setTextColor(viewColor);
        tv_5k_04.setTextColor(viewColor);
        tv_5k_05.setTextColor(viewColor);
        tv_5k_06.setTextColor(viewColor);
        tv_5k_07.setTextColor(viewColor);
        tv_5k_08.setTextColor(viewColor);

        // The fields in order are time, open, gain, current price, total amount, high, total money
        // and low.
        tv_5k_01.setText(dataTime + "");
        tv_5k_02.setText(info.getOpenPrice() + "");
        tv_5k_03.setText(valueCurrentGains + "");
        tv_5k_04.setText(info.getCurprice() + "");
        tv_5k_05.setText(info.getTotalamount() + "");
        tv_5k_06.setText(info.getHeighprice() + "");
        tv_5k_07.setText(info.getTotalmoney() + "");
        tv_5k_08.setText(info.getLowPrice() + "");
    }

    /**
     * Restores the resting state: title shown, detail panel gone.
     */
    private void setViewData(TextView tv_title_show_5k, View ll_parment_5k_) {
        tv_title_show_5k.setVisibility(VISIBLE);
        ll_parment_5k_.setVisibility(GONE);
    }

    public HashMap<Integer, LookTapeItemDetails_> getData() {
        return data;
    }

    private HashMap<Integer, LookTapeItemDetails_> data;// 数据

    public void setData(HashMap<Integer, LookTapeItemDetails_> data) {
        this.data = data;
        // Builds the points now, so the map passed in is trimmed to its last 65 entries as a side
        // effect.
        yHash = getYHash();
    }

    public List<HashMap<Integer, Float>> getYHash() {
        if (data == null || data.size() < 1) {
            return null;
        }

        List<HashMap<Integer, Float>> yHash = new ArrayList<HashMap<Integer, Float>>();
        // Read before trimming, so yesterday's price comes from the first entry the caller passed.
        LookTapeItemDetails_ infoOne = data.get(0);

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(2f);// 画笔宽度

        // Keeps the newest 65 entries: it removes keys 0 to removeNum-1, then moves key
        // i+removeNum to i. With 70 entries, keys 0-4 go and keys 5-69 become 0-64. Keys must run
        // from 0 without gaps.
        if (data.size()>65){
            int removeNum = data.size()-65;
            for (int i = 0; i < removeNum; i++) {
                data.remove(i);
            }
            // 剩余数据的下标从 0 重新排列
            for (int i = 0; i < 65; i++) {
                data.put(i, data.remove(i + removeNum));
            }
        }

        int gece = 65;// 一共显示多少根垂直线
        // The width always holds 65 slots, even with fewer entries.
        XlineJL = Draw5K.thisWidth / gece;

        // 先找出起点和 最后一点在找出最高和最低
        float qidian = Draw5K.thisHeight / 2;
        float curr = Float.parseFloat(infoOne.getYesterPrice());

        // 先分别找出最高和最低
        float currYU = curr;
        // Band search: each move from yesterday's price beyond the band widens it by 0.02 and
        // restarts the scan. Past 1.5 the band is capped at 1.2 and the search stops, so large
        // swings end at a fixed band.
        float shangxian = 0.02f;
        LookTapeItemDetails_ info;
        float y_curr_;// 分时数据 y 的结果
        for (int i = 0; i < data.size() - 1; i++) {
            info = data.get(i + 1);
            y_curr_ = Float.parseFloat(info.getCurprice());
            if (shangxian > 1.5f) {
                shangxian = 1.2f;
                break;
            }

            if (Math.abs((y_curr_ - currYU) / currYU) > shangxian) {
                shangxian += 0.02f;
                i = -1;
            }
        }
        int conte = data.size();

        float kX = XlineJL / 2;
        float bili = 0f;
        for (int i = 0; i < conte - 1; i++) {
            if (i == 0) {
                // The band plus 10% on each side sets bili, the price per pixel. Yesterday 10,
                // band 0.02 and height 480 give a range of 8.8 to 11.2 and bili 0.005, so an open
                // of 10.5 plots at 240 - 100 = 140.
                float maxCurr = (curr + curr * (0.1f + shangxian));
                float minCurr = (curr - curr * (0.1f + shangxian));
                float cha = (maxCurr - minCurr);
                bili = cha / Draw5K.thisHeight;
            }
            LookTapeItemDetails_ info1 = data.get(i + 1);
            float OpenPriceCurr = Float.parseFloat(info1.getOpenPrice());
            float colsePrice = Float.parseFloat(info1.getCurprice());

            // A price above yesterday's gives a negative offset, so it plots above mid height.
            float chOpen = (curr - OpenPriceCurr);
            float aaOpen = (chOpen / bili);
            float curr_Y_Open = (qidian + aaOpen);

            float chClose = (curr - colsePrice);
            float aaClose = (chClose / bili);
            float curr_Y_Close = (qidian + aaClose);
            // Screen y grows downward, so this runs when the open price is below the close. The
            // stored y moves up to the close, the body's top: open at 300 and close at 250 give 250.
            if (curr_Y_Open > curr_Y_Close) {
                float ca = curr_Y_Open - curr_Y_Close;
                curr_Y_Open = curr_Y_Open - Math.abs(ca);
            }

            // x is the slot centre; only the body top is stored, and that is where the crosshair
            // lands.
            HashMap<Integer, Float> dataPoint = new HashMap<Integer, Float>();
            dataPoint.put(0, i * XlineJL + kX);
            dataPoint.put(1, curr_Y_Open);
            yHash.add(dataPoint);
        }

        // Returns conte-1 points, one per candle from key 1.
        return yHash;
    }
}
