/*
 * Declares navigation from a context to another activity class, with or without a Bundle of
 * extras.
 */
package com.ac57.view;

import android.content.Context;
import android.os.Bundle;

interface Callback_01 {
	public void gotoNextActivity(Context mContext, Class<?> cls);

    /**
     * Action传递数据,短暂时间.
     *
     * @param mContext
     * @param cls
     * @param bundle
     */
	public void gotoNextActivity(Context mContext, Class<?> cls,
                                 Bundle bundle);
}
