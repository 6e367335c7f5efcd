/*
 * Lets a static switch take touch events away from child views: while isStart is true, the layout
 * intercepts every event and handles it itself.
 */
package com.ac57.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class OverrideLinearLayout extends LinearLayout {
    public OverrideLinearLayout(Context context) {
        super(context);
    }

    public OverrideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isStart = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isStart;
    }

}
