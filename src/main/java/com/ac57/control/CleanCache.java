/*
 * Shows a confirmation layout for deleting the cached files in the cache/, head/ and IDCardCache/
 * folders under Config.ACCOUNT_DIR. The clean button deletes each folder that exists with
 * FileUtils.deleteFile, adds up the counts it returns, shows the total in a toast, sets result
 * code 2 and closes. The cancel button, or a touch that no view handles, closes the screen without
 * deleting anything.
 */
package com.ac57.control;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.config.Config;
import com.ac57.model.util.FileUtils;
import com.ac57.model.util.Utils;

import java.io.File;

public class CleanCache extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 清除缓存
	 */
	private View layout_cache;
	
	/**
	 * 确定开始清除缓存
	 */
	private Button btn_cache_clean;
	
	/**
	 * 取消清除缓存
	 */
	private Button btn_cache_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		isNoNotifi();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_clean_cache);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		//初始化控件
		layout_cache = findViewById(R.id.layout_cache);
		// The layout has no case in onClick, but giving it a listener makes it clickable, so
		// touches inside it are used up there and never reach onTouchEvent, which would close the
		// screen.
		layout_cache.setOnClickListener(this);
		btn_cache_clean = (Button)findViewById(R.id.btn_cache_clean);
		btn_cache_clean.setOnClickListener(this);
		btn_cache_cancel = (Button)findViewById(R.id.btn_cache_cancel);
		btn_cache_cancel.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no clickable view took arrive here, such as a tap outside the layout,
		// so they dismiss the screen, and returning true marks the event as handled.
		finish();
		return true;
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// A click for which Utils.isFastClick returns true is ignored, so neither button acts on
		// it.
		if(!Utils.isFastClick()){
			switch(v.getId()){
			case R.id.btn_cache_clean:
				btn_cache_clean.setTextColor(getResources().getColor(R.color.color_register_btn_bg));
				// Keeps a running total of the counts returned for each folder; for example, 3
				// from cache/ and 2 from head/ make 5.
				int count = 0;
				//清除cache
				File cacheFile = new File(Config.ACCOUNT_DIR + "cache/");
				// A folder that does not exist is skipped and adds nothing to the count.
				if(cacheFile.exists()){
					count += FileUtils.deleteFile(cacheFile,false);
				}
				//清除头像缓存
				File headFile = new File(Config.ACCOUNT_DIR + "head/");
				if(headFile.exists()){
					count += FileUtils.deleteFile(headFile,false);
				}
				//清除身份证图片缓存
				File idCardCacheFile = new File(Config.ACCOUNT_DIR + "IDCardCache/");
				if(idCardCacheFile.exists()){
					count += FileUtils.deleteFile(idCardCacheFile,false);
				}
				Toast.makeText(this, "缓存清除成功,共计删除文件"+count+"个", Toast.LENGTH_LONG).show();
				// Result code 2 tells the caller that cleaning ran; cancelling closes without
				// setting any result.
				setResult(2);
				finish();
				break;
			case R.id.btn_cache_cancel:
				btn_cache_cancel.setTextColor(getResources().getColor(R.color.color_register_btn_bg));
				finish();
				break;
			}
		}
	}
	
	

}
