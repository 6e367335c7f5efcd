/*
 * Adapts a news list into one scrolling list: an optional banner row, a fixed block of notice
 * rows, one row per news item, and a refresh row for any position left unmatched. getCount adds
 * three static counts, and getItemViewType turns a position into one of five row types using those
 * counts. getView then sends the position to the matching addView method, which inflates or reuses
 * a row through its holder. Images come from BitmapDownloader, with the URL stored as the
 * ImageView tag so late downloads skip recycled rows. Tapping a banner image opens
 * NewsContextActivity with the item in a Bundle.
 */
package com.ac57.control.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac57.R;
import com.ac57.control.BaseActivity;
import com.ac57.control.NewsContextActivity;
import com.ac57.model.entity.NewsTitleInfo;
import com.ac57.model.entity.NoticeEntity;
import com.ac57.model.util.Utils;
import com.ac57.model.util.cacher.BitmapDownloader;
import com.ac57.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 列表适配器
 */

public class ConsultAdapter_ extends BaseAdapter {
	/**
	 * These counts are static, so every adapter instance shares them. getCount sums them, and the
	 * position arithmetic subtracts ledCount and noticeCount to reach an item index.
	 */
	static public int ledCount = 0;
	static public int noticeCount = 0;
	static public int itemCount = 0;
	//图片缓冲工具
	private BitmapDownloader downloader;

	/**
	 * Row types run from 0 to 4, matching getViewTypeCount. The LED and notice setters also reuse
	 * TYPR_1 to TYPR_3 as the plain counts 0, 1 and 2.
	 */
	final int VIEW_TYPE = 5;
	final int TYPR_1 = 0;//LED
	final int TYPR_2 = 1;//公告
	final int TYPR_3 = 2;//广告
	final int TYPR_4 = 3;//动态
	final int TYPR_5 = 4; //刷新

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * These lists are only assigned, never copied. A later change to a list the caller still holds
	 * shows up on the next redraw.
	 */
	private ArrayList<NewsTitleInfo> LEDData,itemContextData;
	private ArrayList<NoticeEntity> noticeData;
	/**
	 * A banner click puts the tapped item under "info" and the marker "NewsTitleInfo" under "id",
	 * then opens the detail page.
	 */
	ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(NewsTitleInfo info, int position, View imageView) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putString("id", "NewsTitleInfo");
			goToActivity(getContext(), NewsContextActivity.class,bundle);
		}

		@Override
		public void displayImage(String imageURL,ImageView imageView) {
			// Universal Image Loader must be initialised with a configuration before this runs, or
			// getInstance().displayImage throws.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};


	//分组初始化
	public ConsultAdapter_(Context mContext,ArrayList<NewsTitleInfo> date){
		// The list parameter is not stored. Rows only appear after setLEDData, setNoticeData and
		// setItemContextData are called.
		downloader = new BitmapDownloader(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Resets the downloader and inflater, so any earlier downloader is dropped without cancelTasks
	 * being called on it.
	 */
	public void setContext(Context mContext) {
		downloader = new BitmapDownloader(mContext);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Leaves mContext, mInflater and downloader null, so setContext must run before the list asks
	 * for any view.
	 */
	public ConsultAdapter_(){
		super();
	}

	public Context getContext(){
		return mContext!=null?mContext:null;
	}

	/**
	 * A non-null list reserves one banner row (TYPR_2 is 1), and null reserves none. An empty
	 * non-null list still reserves a row, but getItemViewType needs size > 0, so position 0
	 * becomes the refresh row.
	 */
	public void setLEDData(ArrayList<NewsTitleInfo> LEDData){
		if(LEDData!=null){
			this.LEDData=LEDData;
			ledCount=TYPR_2;
		}else{
			this.LEDData=null;
			ledCount=TYPR_1;
		}

	}

	/**
	 * The list must be non-null because its size is read at once.
	 */
	public void setItemContextData(ArrayList<NewsTitleInfo> itemContextData) {
		this.itemContextData=itemContextData;
		itemCount =itemContextData.size();
	}


	/**
	 * Any non-null notice list reserves exactly two rows, whatever its size. addView_02 reads
	 * indexes 0 and 1, so the list needs at least two entries.
	 */
	public void setNoticeData(ArrayList<NoticeEntity> noticeData){
		if(noticeData!=null){
			this.noticeData=noticeData;
			noticeCount=TYPR_3;
		}else{
			this.noticeData=null;
			noticeCount=TYPR_1;
		}

	}

	@Override
	public int getCount() {
		// With a banner, notices and 10 items this gives 1 + 10 + 2 = 13 rows.
		return ledCount+itemCount+noticeCount;
	}


	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object, so callers must index the lists
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * The banner row (ledCount rows) comes first, then the notice rows (noticeCount) and then the
	 * items. For example, with LED data and notices set, position 5 reads item 5-1-2 = 2; without
	 * the banner, position 2 is the first item. Values returned here must stay within 0 to
	 * VIEW_TYPE-1.
	 */
	@Override
	public int getItemViewType(int position) {
		if(LEDData!=null&&LEDData.size()>0&&position==TYPR_1){
			return TYPR_1;
		}else{
			// Notice rows take the positions from ledCount up to ledCount + noticeCount. With a
			// banner these are positions 1 and 2; without one they are 0 and 1.
			if(noticeData!=null&&position>=ledCount&&position<ledCount+noticeCount){
				return TYPR_2;
			}else{
				//广告和内容类型
				if(position>=ledCount+noticeCount&&itemContextData!=null&&itemContextData.size()>0&&(position-ledCount-noticeCount)<itemContextData.size()){
					NewsTitleInfo info=itemContextData.get(position-ledCount-noticeCount);
					// An image field holding the literal text "null" picks the three-image layout,
					// and anything else picks the single-image layout. getImg must not return null
					// here.
					return info.getImg().equals("null")?TYPR_3:TYPR_4;
				}
				// Positions past the last item fall through to the refresh row.
				return TYPR_5;
			}
		}

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is worked out again here, so the row is built for the same type that the
		// ListView used to pick convertView.
		final int type=getItemViewType(position);
		switch (type) {
		case TYPR_1:
			convertView=addView_01(convertView,LEDData,parent);
			break;
		case TYPR_2:
			convertView=addView_02(position, convertView, noticeData, parent);
			break;
		case TYPR_3:
			// This is the same item index as in getItemViewType: position minus ledCount minus
			// noticeCount.
			if((position-ledCount-noticeCount)<itemContextData.size()
					&&itemContextData!=null&&itemContextData.size()>0)
				convertView=addView_03(convertView, itemContextData.get(position-ledCount-noticeCount), parent);
			break;
		case TYPR_4:
			if((position-ledCount-noticeCount)<itemContextData.size()
					&&itemContextData!=null&&itemContextData.size()>0)
				convertView=addView_04((position-ledCount-noticeCount),convertView, itemContextData.get(position-ledCount-noticeCount), parent);
			break;	
		case TYPR_5:
			convertView=addView_05(convertView);
			break;	
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Builds or reuses the banner row and hands the whole LED list to ImageCycleView along with
	 * the click listener.
	 */
	private View addView_01(View convertView, ArrayList<NewsTitleInfo> LEDData, ViewGroup parent) {
		ViewHolder_01 vHolder_01 = null;

		if(convertView==null){
			vHolder_01 = new ViewHolder_01();
			// Inflating with a null parent ignores the layout_* attributes on the layout's root
			// element.
			convertView = mInflater.inflate(R.layout.layout_news_style_banner_, null);
			vHolder_01.imagecycleview_parment=convertView.findViewById(R.id.imagecycleview_parment);
			vHolder_01.ad_view=(ImageCycleView)convertView.findViewById(R.id.ad_view);
			convertView.setTag(vHolder_01);
			// setMinimumHeight takes pixels, so the minimum of 160 does not scale with screen
			// density.
			convertView.setMinimumHeight(160);
		}else{
			vHolder_01 = (ViewHolder_01) convertView.getTag();
		}

		if(LEDData!=null||LEDData.size()>0){//显示LED广播
			// Each bind restarts the 500 ms slide-down from showAnimation on the banner.
			vHolder_01.ad_view.startAnimation(showAnimation());
			vHolder_01.imagecycleview_parment.setVisibility(View.VISIBLE);
			vHolder_01.ad_view.setImageResources(LEDData , mAdCycleViewListener);
			vHolder_01.ad_view.setVisibility(View.VISIBLE);
		}else{
			vHolder_01.ad_view.startAnimation(hiddenAction());
			vHolder_01.imagecycleview_parment.setVisibility(View.GONE);
			vHolder_01.ad_view.setVisibility(View.GONE);
		}
		return convertView;
	}




	//定义个类保存每个控件的状态
	public static class ViewHolder_01{
		public static View imagecycleview_parment;
		public static ImageCycleView ad_view;
	}

	/**
	 * Caches the notice row's views so that a recycled row skips findViewById.
	 */
	private class ViewHolder_02{
		private View ll_news_goto;
		private TextView tv_news_03_title,
				tv_news_03_info,
				tv_news_03_start_01_,
				tv_news_03_start_01_num,
				tv_news_03_start_02_,
				tv_news_03_start_02_num;
	}
	private View addView_02(int position, View convertView, ArrayList<NoticeEntity> noticeData, ViewGroup parent) {
		ViewHolder_02 vHolder_02 = null;

		if (convertView == null) {
			vHolder_02 = new ViewHolder_02();
			convertView = mInflater.inflate(R.layout.layout_news_style_03, null);
			vHolder_02.ll_news_goto=convertView.findViewById(R.id.ll_news_goto);
			vHolder_02.tv_news_03_info=(TextView)convertView.findViewById(R.id.tv_news_03_info);
			vHolder_02.tv_news_03_start_01_=(TextView)convertView.findViewById(R.id.tv_news_03_start_01_);
			vHolder_02.tv_news_03_start_01_num=(TextView)convertView.findViewById(R.id.tv_news_03_start_01_num);
			vHolder_02.tv_news_03_start_02_=(TextView)convertView.findViewById(R.id.tv_news_03_start_02_);
			vHolder_02.tv_news_03_start_02_num=(TextView)convertView.findViewById(R.id.tv_news_03_start_02_num);
			vHolder_02.tv_news_03_title=(TextView)convertView.findViewById(R.id.tv_news_03_title);
			convertView.setTag(vHolder_02);
			convertView.setMinimumHeight(55);
		}
		else{
			vHolder_02 = (ViewHolder_02) convertView.getTag();
		}

		// Only the first two notice positions get data. Other positions keep whatever the reused
		// row showed before.
		NoticeEntity data=null;
		// The first notice row (right after the banner, if any) shows the first notice.
		if(position==ledCount){
			data=noticeData.get(0);
		}else if(position==ledCount+1){
			data=noticeData.get(1);
		}

		if(data!=null){
			String numIng=data.getNumIng();
			String numEd=data.getNumEd();
			int indext=data.getIndext();
			// Index 1 and index 2 each apply their own strings and one colour to all six views.
			// Any other value leaves the texts and colours from an earlier bind or from the
			// layout.
			switch (indext) {
			case 1:
				vHolder_02.tv_news_03_title.setText(R.string.string_shenggou);
				vHolder_02.tv_news_03_title.setBackgroundColor(getContext().getResources().getColor(R.color.color_shenggou));
				vHolder_02.tv_news_03_info.setText(R.string.string_shenggou_title);
				vHolder_02.tv_news_03_info.setTextColor(getContext().getResources().getColor(R.color.color_shenggou));
				vHolder_02.tv_news_03_start_01_.setText(R.string.string_shenggou_ing);
				vHolder_02.tv_news_03_start_01_.setTextColor(getContext().getResources().getColor(R.color.color_shenggou));
				vHolder_02.tv_news_03_start_01_num.setText(numIng);
				vHolder_02.tv_news_03_start_01_num.setTextColor(getContext().getResources().getColor(R.color.color_shenggou));
				vHolder_02.tv_news_03_start_02_.setText(R.string.string_shenggou_ed);
				vHolder_02.tv_news_03_start_02_.setTextColor(getContext().getResources().getColor(R.color.color_shenggou));
				vHolder_02.tv_news_03_start_02_num.setText(numEd);
				vHolder_02.tv_news_03_start_02_num.setTextColor(getContext().getResources().getColor(R.color.color_shenggou));
				break;
			case 2://托管
				vHolder_02.tv_news_03_title.setText(R.string.string_tuoguan);
				vHolder_02.tv_news_03_title.setBackgroundColor(getContext().getResources().getColor(R.color.color_tuoguan));
				vHolder_02.tv_news_03_info.setText(R.string.string_tuoguan_title);
				vHolder_02.tv_news_03_info.setTextColor(getContext().getResources().getColor(R.color.color_tuoguan));
				vHolder_02.tv_news_03_start_01_.setText(R.string.string_tuoguan_ing);
				vHolder_02.tv_news_03_start_01_.setTextColor(getContext().getResources().getColor(R.color.color_tuoguan));
				vHolder_02.tv_news_03_start_01_num.setText(numIng);
				vHolder_02.tv_news_03_start_01_num.setTextColor(getContext().getResources().getColor(R.color.color_tuoguan));
				vHolder_02.tv_news_03_start_02_.setText(R.string.string_tuoguan_ed);
				vHolder_02.tv_news_03_start_02_.setTextColor(getContext().getResources().getColor(R.color.color_tuoguan));
				vHolder_02.tv_news_03_start_02_num.setText(numEd);
				vHolder_02.tv_news_03_start_02_num.setTextColor(getContext().getResources().getColor(R.color.color_tuoguan));
				break;
			default:
				break;
			}

		}
		return convertView;
	}


	//定义个类保存每个控件的状态
	private class ViewHolder_03{
		/**
		 * Caches the three-image layout's views: three images, a title, time, view count, and two
		 * promotion widgets.
		 */
		private View ll_news_style_01_tuiguang_ed;
		private ImageView iv_consult_news_01_img_01,
				iv_consult_news_01_img_02,
				iv_consult_news_01_img_03;
		private TextView tv_consult_news_01_page,
				tv_consult_news_01_time,
				tv_consult_news_01_title,
				tv_news_style_01_tuiguang;
	}




	private View addView_03(View convertView,NewsTitleInfo data, ViewGroup parent) {
		ViewHolder_03 vHolder_03 = null;
		if (convertView == null) {
			vHolder_03 = new ViewHolder_03();
			convertView = mInflater.inflate(R.layout.layout_news_style_01, null);
			vHolder_03.iv_consult_news_01_img_01=(ImageView)convertView.findViewById(R.id.iv_consult_news_01_img_01);
			vHolder_03.iv_consult_news_01_img_02=(ImageView)convertView.findViewById(R.id.iv_consult_news_01_img_02);
			vHolder_03.iv_consult_news_01_img_03=(ImageView)convertView.findViewById(R.id.iv_consult_news_01_img_03);
			vHolder_03.ll_news_style_01_tuiguang_ed=convertView.findViewById(R.id.ll_news_style_01_tuiguang_ed);
			vHolder_03.tv_consult_news_01_page=(TextView)convertView.findViewById(R.id.tv_consult_news_01_page);
			vHolder_03.tv_consult_news_01_time=(TextView)convertView.findViewById(R.id.tv_consult_news_01_time);
			vHolder_03.tv_consult_news_01_title=(TextView)convertView.findViewById(R.id.tv_consult_news_01_title);
			vHolder_03.tv_news_style_01_tuiguang=(TextView)convertView.findViewById(R.id.tv_news_style_01_tuiguang);
			convertView.setTag(vHolder_03);
		} else {
			vHolder_03 = (ViewHolder_03) convertView.getTag();
		}

		if (data != null) {
			String name = data.getName();
			// Estimates how many characters fit on one line from 92% of the screen width divided
			// by the text size. For example, at 1080 px and 42 px text, 993 / 42 gives 23. A
			// 30-character name is then cut to 20 characters plus "..." to make 23. textCount must
			// be at least 3 or substring throws.
			int textWidth= (int) (BaseActivity.Screen_Width*0.92);
			int textCount= (int) (textWidth/vHolder_03.tv_consult_news_01_title.getTextSize());

			if(name.length()>(textCount)){
				name=name.substring(0, textCount-3)+"...";
			}


			vHolder_03.tv_consult_news_01_title.setText(name);
			vHolder_03.tv_consult_news_01_time.setText(Utils.formatTime( data.getTime()));
			// Concatenating with "" converts getView's value to text before setText.
			vHolder_03.tv_consult_news_01_page.setText(""+data.getView());

			// Each of the three images loads through the cache under its own full upload URL.
			setImageView(vHolder_03.iv_consult_news_01_img_01, "http://app.example//upload/"+ data.getImg_01());
			setImageView(vHolder_03.iv_consult_news_01_img_02, "http://app.example//upload/"+ data.getImg_02());
			setImageView(vHolder_03.iv_consult_news_01_img_03, "http://app.example//upload/"+ data.getImg_03());
			// An ad flag of "0" shows the promoted-info block and hides the promotion label. Any
			// other value does the reverse.
			if(data.getAd().equals("0")){
				vHolder_03.ll_news_style_01_tuiguang_ed.setVisibility(View.VISIBLE);
				vHolder_03.tv_news_style_01_tuiguang.setVisibility(View.GONE);
			}else{
				vHolder_03.ll_news_style_01_tuiguang_ed.setVisibility(View.GONE);
				vHolder_03.tv_news_style_01_tuiguang.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}


	//定义个类保存每个控件的状态
	public class ViewHolder_04{
		public ImageView iv_consult_news_02_img_title;
		public TextView tv_consult_news_02_title_text;
		public TextView tv_consult_news_02_time;
		public TextView tv_consult_news_02_liulan;
		public ImageView iv_consult_news_02_liulan;
		public TextView tv_news_style_02_tuiguang;
	}

	/**
	 * 新闻样式2
	 */
	private View addView_04(int position, View convertView,NewsTitleInfo data, ViewGroup parent) {
		// Builds or reuses the single-image news row. A null item returns the row unchanged.
		ViewHolder_04 vHolder_04 = null;
		if (convertView == null) {
			vHolder_04 = new ViewHolder_04();
			convertView = mInflater.inflate(R.layout.layout_news_style_02, null);
			vHolder_04.iv_consult_news_02_img_title=(ImageView)convertView.findViewById(R.id.iv_consult_news_02_img_title);
			vHolder_04.tv_consult_news_02_liulan=(TextView)convertView.findViewById(R.id.tv_consult_news_02_liulan);
			vHolder_04.tv_consult_news_02_time=(TextView)convertView.findViewById(R.id.tv_consult_news_02_time);
			vHolder_04.tv_consult_news_02_title_text=(TextView)convertView.findViewById(R.id.tv_consult_news_02_title_text);

			vHolder_04.iv_consult_news_02_liulan=(ImageView)convertView.findViewById(R.id.iv_consult_news_02_liulan);
			vHolder_04.tv_news_style_02_tuiguang=(TextView)convertView.findViewById(R.id.tv_news_style_02_tuiguang);
			convertView.setTag(vHolder_04);
			convertView.setMinimumHeight(120);
		} else {
			vHolder_04 = (ViewHolder_04) convertView.getTag();
		}

		if (data == null) {
			return convertView;
		}

		String img_url=data.getImg();
		if(img_url.equals("")||img_url.equals(null)){
			// An empty image field hides the picture and gives the title 25 px of bottom padding
			// in its place.
			vHolder_04.iv_consult_news_02_img_title.setVisibility(View.GONE);
			vHolder_04.tv_consult_news_02_title_text.setPadding(0, 0, 0, 25);
		}else{
			// A recycled row may come from a news item without an image.
			vHolder_04.iv_consult_news_02_img_title.setVisibility(View.VISIBLE);
			vHolder_04.tv_consult_news_02_title_text.setPadding(0, 0, 0, 0);
			img_url="http://app.example//upload/"+data.getImg();
			setImageView(vHolder_04.iv_consult_news_02_img_title, img_url);
		}
		String name = data.getName();
		// The title gets two lines at 67% of the screen width. At 1080 px and 42 px text that is
		// 723 / 42 = 17 characters a line, so a 40-character name is cut to 34 characters plus
		// "...".
		int textWidth= (int) (BaseActivity.Screen_Width*0.67);
		int textCount= (int) (textWidth/vHolder_04.tv_consult_news_02_title_text.getTextSize());

		//标题最多显示两行
		if(name.length()>(textCount*2)){
			name=name.substring(0, textCount*2)+"...";
		}


		vHolder_04.tv_consult_news_02_title_text.setText(name);
		vHolder_04.tv_consult_news_02_time.setText(Utils.formatTime( data.getTime()));
		vHolder_04.tv_consult_news_02_liulan.setText(data.getView());

		// "0" shows the view count and its icon, while "1" and "2" swap them for the promotion
		// label. Other values keep the visibility of the reused row.
		if(data.getAd().equals("0")){//默认看到 浏览次数
			vHolder_04.tv_news_style_02_tuiguang.setVisibility(View.GONE);
			vHolder_04.tv_consult_news_02_liulan.setVisibility(View.VISIBLE);
			vHolder_04.iv_consult_news_02_liulan.setVisibility(View.VISIBLE);
		}else if(data.getAd().equals("1")){//推广

			vHolder_04.tv_news_style_02_tuiguang.setVisibility(View.VISIBLE);
			vHolder_04.tv_consult_news_02_liulan.setVisibility(View.GONE);
			vHolder_04.iv_consult_news_02_liulan.setVisibility(View.GONE);

		}else if(data.getAd().equals("2")){
			vHolder_04.tv_news_style_02_tuiguang.setVisibility(View.VISIBLE);
			vHolder_04.tv_consult_news_02_liulan.setVisibility(View.GONE);
			vHolder_04.iv_consult_news_02_liulan.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * convertView is ignored, and a new refresh row is inflated on every call. The ListView only
	 * hands back a row of the same type, so the String tag never reaches the holder casts.
	 */
	private View addView_05(View convertView) {
		convertView=mInflater.inflate(R.layout.layout_refersh_data_, null);
		convertView.setTag("刷新");
		return convertView;
	}


	/**
	 * 设置图片
	 *
	 * @param imageView
	 * @param url
	 */
	private void setImageView(ImageView imageView, String url) {
		imageView.setTag(url);// 行被复用时，只有标记仍是这个地址的下载结果才画上去
		// A cache hit draws at once. A miss shows the stub and starts loadImage.
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(R.drawable.icon_stub);
			loadImage(imageView, url);
		}
	}

	/**
	 * 加载图片
	 *
	 * @param imageView
	 * @param url
	 */
	private void loadImage(final ImageView imageView, final String url) {

		Log.d("图片下载路径",url);
		// The cache is read again on entry, so loadImage also works when called without
		// setImageView.
		Bitmap mBitmap = downloader.getBitmapCache(url);
		if (mBitmap != null)
			imageView.setImageBitmap(mBitmap);
		else {
			// Every bound view asks for its own download, also when another row already asked for
			// this URL, so each one gets a callback. The stub shows while the download runs.
			imageView.setImageResource(R.drawable.icon_stub);
			// The image is requested at 200 x 200. The callback draws onto the ImageView captured
			// here while its tag still names this URL.
			downloader.loadImage(url, 200, 200,
					new BitmapDownloader.AsyncImageLoaderListener() {

				@Override
				public void onImageLoader(Bitmap mBitmap) {
					if (imageView != null && mBitmap != null && url.equals(imageView.getTag())) {
						imageView.setImageBitmap(mBitmap);
					}
				}
			});
		}
	}

	/**
	 * 结束所有的下载任务
	 */
	public void cancelTasks() {
		// Stops the downloader's pending work. Callbacks that never run leave their ImageViews on
		// the stub.
		downloader.cancelTasks();
	}

	/**
	 * 跳转到指定页面
	 *
	 * @param activityClass
	 */
	public static void goToActivity(Context mContext, Class activityClass) {
		// No task flag is added, so mContext should be an Activity. Starting from a non-Activity
		// context needs FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent();
		intent.setClass(mContext, activityClass);
		mContext.startActivity(intent);
	}


	/**
	 * 跳转到指定页面
	 *
	 * @param activityClass
	 */
	public static void goToActivity(Context mContext, Class activityClass, Bundle mBundle) {
		Intent intent = new Intent();
		intent.setClass(mContext, activityClass);
		// The Bundle's entries are copied into the intent as extras, so mBundle must not be null.
		intent.putExtras(mBundle);
		mContext.startActivity(intent);
	}


	// 由上至下出现的动画
	public static TranslateAnimation showAnimation() {
		// Moves from one full own height above to its resting place over 500 ms. X stays at 0
		// throughout.
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// 设置时间
		mShowAction.setDuration(500);
		return mShowAction;
	}

	public static TranslateAnimation hiddenAction() {
		// The reverse of showAnimation: it slides from its place up by one full own height over
		// 500 ms.
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		// 设置时间
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}
}
