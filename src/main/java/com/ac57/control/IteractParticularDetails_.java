/*
 * Loads a list of interaction categories from the server and shows each one as a row with a name
 * and an icon. init starts a MyAsyncTask for the GET request, and its onPostExecute parses the
 * "cont" array with getJsonData into itemData and drops the first entry. Only then does addData
 * attach the adapter and the click handler, which both read itemData. Icons come from
 * BitmapDownloader's cache, or from a download whose callback checks the view's tag so a reused
 * row is not drawn with an older picture. Tapping a row opens NewsTopic with that row's id as
 * "pid" and closes this screen.
 */
package com.ac57.control;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.model.util.net.NetGetPostUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 互动文交所中选择分类进去之后的文章列表
 */
public class IteractParticularDetails_ extends BaseActivity implements
		View.OnClickListener {

	private View ib_intreact_top_back;
	/**
	 * 点击分类之后的文章列表
	 */
	private ListView lv_select_intreact_context;

	private LayoutInflater mInflater;
	/**
	 * 从线上下载图片的类
	 */
	private BitmapDownloader downloader;
	
	/**
	 * Stays null until a load succeeds. The adapter and the item click handler read it, and
	 * addData attaches them only after it has been set to a non-null list.
	 */
	List<HashMap<String, String>> itemData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNoTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_interact_particular_select_);
		setIsNotifition(R.color.statusbar_bg);
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(this);
		downloader = new BitmapDownloader(this);
		ib_intreact_top_back = findViewById(R.id.ib_intreact_top_back_);
		ib_intreact_top_back.setOnClickListener(this);

		lv_select_intreact_context = (ListView) findViewById(R.id.lv_select_intreact_context_);
		
		refershData();
	}

	private void refershData() {
		try {
			// Builds the request URL from the handle/ path and a query that selects interaction
			// entries.
			String zhuceStr = getUrl("handle/?", 
					"action=interaction&way=select");
			new MyAsyncTask().execute(zhuceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addData() {
		// 把itemData的数据添加到ListView中
		lv_select_intreact_context.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vHolder;
				if (convertView == null) {
					vHolder = new ViewHolder();
					convertView = mInflater.inflate(
							R.layout.layout_interact_sub_item, null);
					vHolder.tv_intercat_name_ = (TextView) convertView
							.findViewById(R.id.tv_intercat_name_);
					vHolder.iv_interact_ico_ = (ImageView) convertView
							.findViewById(R.id.iv_interact_ico_);
					convertView.setTag(vHolder);

				} else {
					vHolder = (ViewHolder) convertView.getTag();
				}

				// Adding to "" prints a missing name as the text "null" instead of throwing.
				vHolder.tv_intercat_name_.setText(""+itemData.get(position).get("name"));
				// org.json's getString gives the text "null" for a JSON null, so such rows show
				// the stub icon. Clearing the tag stops a download started for the row's earlier
				// use from drawing here.
				if (!itemData.get(position).get("img").equals("null")) {
					// The icon URL is a fixed upload prefix followed by the file name from the
					// "img" field.
					String filepathname = "http://app.example//upload/" + itemData.get(position).get("img");
					setImageView(vHolder.iv_interact_ico_, filepathname);
				} else {
					vHolder.iv_interact_ico_
							.setImageResource(R.drawable.look_tape_icon_stub);
					vHolder.iv_interact_ico_.setTag(null);// 不再等候复用前那一行的图片
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				// A list size is never negative, so this always returns itemData.size().
				return itemData.size() > 0 ? itemData.size() : 0;
			}

			class ViewHolder {
				TextView tv_intercat_name_;
				ImageView iv_interact_ico_;
			}
		});

		// 设置ListView子项点击监听事件
		lv_select_intreact_context
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// The row's "id" field is passed to NewsTopic under the key "pid".
						bundle.putString("pid", itemData.get(position).get("id"));
						goToActivity(IteractParticularDetails_.this, NewsTopic.class, bundle);
						finish();
					}
				});
	}

	/**
	 * 构造数据的键值对映射关系
	 * 
	 * @param jsonStr
	 *            返回数据类型 String
	 * @return List<HashMap<String, String>>
	 */
	private List<HashMap<String, String>> getJsonData(String jsonStr) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Log.d("List<InteractDiscussItem>", jsonStr);
		// 解析数据
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			JSONArray jArray = jObj.getJSONArray("cont");
			// An empty "cont" array gives null rather than an empty list, so the caller leaves the
			// ListView as it was.
			if (jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					HashMap<String, String> info = new HashMap<String, String>();
					jObj = jArray.getJSONObject(i);
					info.put("name", jObj.getString("name"));
					info.put("id", jObj.getString("id"));
					info.put("img", jObj.getString("img"));

					data.add(info);
				}
			} else { // 交易所分类显示为空时
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(IteractParticularDetails_.this, "数据出现问题，请检查网络",
					Toast.LENGTH_LONG).show();
			return null;
		}

		return data;

	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastClick()) {
			if (v.getId() == ib_intreact_top_back.getId()) {
				finish();
			}
		}
	}
	
	private void setImageView(ImageView imageView, String imagePath) {
		Bitmap mBitmap = null;
		// The tag is set before the cache lookup so that a later download callback can compare its
		// own path against it.
		imageView.setTag(imagePath);// 行被复用时，只有标记仍是这个地址的下载结果才画上去
		mBitmap = downloader.getBitmapCache(imagePath);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(R.drawable.icon_stub);
			loadImage(imageView, imagePath);
		}
	}

	private void loadImage(final ImageView imageView, final String imagePath) {

		Log.d("图片下载路径", imagePath);
		// When called from setImageView the cache has already missed; this second check matters
		// only for other callers.
		Bitmap mBitmap = downloader.getBitmapCache(imagePath);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
			return;
		}
		// This view asks for its own download, also when another row already asked for this path,
		// so it gets a callback; the tag decides whether the view still shows this path.
		imageView.setImageResource(R.drawable.icon_stub);
		// The listener keeps imageView and imagePath as final captures, so the callback checks the
		// same view and path that made the request.
		downloader.loadImage(imagePath, 200, 200,
				new BitmapDownloader.AsyncImageLoaderListener() {
					@Override
					public void onImageLoader(Bitmap bitmap) {
						// A null bitmap leaves the stub in place, and a bitmap is drawn only if
						// the view's tag still equals the path it was requested for.
						if (imageView != null && bitmap != null && imagePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
	}

	/**
	 * 取消线程池中的所有任务
	 */
	public void cancelTasks() {
		// Passes the cancel on to the downloader's pending image tasks; the list data is not
		// affected.
		downloader.cancelTasks();
	}
	
	
	/**
	 * 内部类  通过异步的方式读取数据
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String> {
		Dialog dialog = null;

		@Override
		protected String doInBackground(String... paramt) {
			// Publishing progress from the background thread makes onProgressUpdate build and show
			// the loading dialog on the UI thread.
			publishProgress();
			return NetGetPostUtil.sendGet(paramt[0]);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// 初始化自定义组件

			dialog = createLoadingDialog(IteractParticularDetails_.this,"正在读取数据，请稍等......");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("互动文交所列表",""+result);
			
			// An empty result, or one that checkData rejects, leaves the list untouched; the
			// dialog is still closed below.
			if (result == null || result.equals("")
					|| !checkData(IteractParticularDetails_.this, result)) {
			} else {
				// 处理返回的数据
				itemData = getJsonData(result);
				if(itemData!= null){
					// The first parsed entry is never shown; for example, a "cont" array of 4
					// entries gives 3 rows. getJsonData returns null instead of an empty list, so
					// this remove always has an entry to take.
					itemData.remove(0);
					addData();
				}
				
			}
			
			if(dialog!=null)dialog.cancel();
		}
	}

}
