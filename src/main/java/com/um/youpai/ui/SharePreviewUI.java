/*
 * Runs the share screen: it previews one image, takes a message with up to two #topic# pairs and
 * an optional location, and sends it to the enabled social platforms or separately to WeChat.
 * onCreate reads the intent and preferences first, then builds one icon per shown platform, then
 * starts a background load behind a progress dialog. Each icon's tag is its platform number, so
 * refreshPlatformIcon and the click listener can find it again. Whether a platform is enabled is
 * computed from preferences, login and authorization each time it is needed. The broadcast
 * receiver and the ResultDispatcher observer are released in both finish and onDestroy, and
 * receiverRegistered stops a second unregister.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearchListener;
import com.open.location.LocationHelper;
import com.open.share.SnsPlatformManager;
import com.open.share.sina.SinaAuthHelper;
import com.open.share.task.ShareTask;
import com.open.share.task.TaskManager;
import com.open.share.util.NetworkUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.j;
import com.um.util.DateUtils;
import com.um.util.LogUtils;
import com.um.util.PreferenceUtil;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.widget.ShareViewGroup;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.ResultDispatcher;
import com.um.youpai.mgr.ShareManager;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.SaveWeiboRequest;
import com.um.youpai.wxapi.ImageCompressor;
import com.um.youpaisa.R;

import java.util.ArrayList;
import java.util.Observer;

/**
 * 平台编号: 1 新浪, 2 腾讯, 3 QQ空间, 5 人人, 6 微信, 7 微信朋友圈
 */
public class SharePreviewUI extends BaseActivity{
	/**
	 * This limits the whole message, not one topic: initViews installs it as a LengthFilter on
	 * inputEdit, so typing or pasting stops at 140 characters.
	 */
	private final int maxTopicLength = 140;
	/**
	 * insertTopic inserts this pair and then puts the caret between the two marks.
	 */
	private final String topicMark = "##";
	
	private ShareViewGroup shareGroup; 
	String locationName;
	/**
	 * submitShare and shareToWeixin both return without any message while imagePath is empty.
	 * finish removes cacheKey from the ImageLoader cache.
	 */
	String imagePath ,defaultText = "",cacheKey;
	/**
	 * A non-null tBean (from the intent) marks a post share: the WeChat group is hidden, platform
	 * 7 is left out of the targets, and ShareManager.shareTBean is used instead of share.
	 */
	UserProfile tBean;
	/**
	 * 输入框
	 */
	EditText inputEdit;
	/**
	 * 定位文本,错误提示信息文本
	 */
	TextView locationText , alertInfoText ;
	/**
	 * 话题按钮,定位按钮,照片
	 */
	private ImageButton topicButton;
	ImageButton  locationButton ;
	ImageView photoView;
	Bitmap previewBitmap;
	/** 定位进度 */
	ProgressBar locationProgress;
	/**
	 * 经度,纬度
	 */
	double longitude = 0 ,latitude  = 0;
	/**
	 * This stays null until toggleLocation first starts a lookup. onPause and onResume stop or
	 * restart updates only once it is set.
	 */
	private LocationListener locationListener = null;
	/**
	 * 是否正在定位
	 */
	boolean locating = false;
	// 转发到 微信
	private IWXAPI wxApi ;
	// 展示的分享平台
	private ArrayList selectedTargets = new ArrayList();
	/**
	 * This guards unregisterReceiver, which both finish and onDestroy reach, so the receiver is
	 * unregistered only once.
	 */
	private boolean receiverRegistered = false;
	
	
	/**
	 * These hold the last accepted submission, with coordinates already trimmed, and submitShare
	 * compares against them to reject repeats. They start null and empty, so the first submit is
	 * never treated as a repeat.
	 */
	private String lastText ,lastLatitude , lastLongitude; 
	private ArrayList lastTargets = new ArrayList();
	private final int defaultType = 1;
	
	/**
	 * ContentInitRunnable and ShareBindTask are posted here, so they run after the current call
	 * returns rather than inline.
	 */
	Handler uiHandler = new SharePreviewHandler(this);
	
	// 数据更新结果
	public Observer dataObserver = new ProfileUpdateObserver(this);
	
	/**
	 * 子视图点击事件
	 */
	private View.OnClickListener itemClickListener = new ShareToggleClickListener(this);
	
	private View.OnClickListener clickListener = new SharePreviewClickListener(this);
	
	MKSearchListener searchListener = new GeocodeSearchListener(this);
	
	/**
	 * 输入框内容监听器
	 */
	private TextWatcher textWatcher = new ContentTextWatcher(this);
	
	private BroadcastReceiver shareReceiver = new ShareResultReceiver(this);
	

	/**
	 * 提取内容中以 # 包围的话题
	 * @param contentString
	 */
	private ArrayList splitTopics(String contentString , int index){
		// Collects each #...# pair, scanning from index. The loop ends only through the break,
		// because index and nextMatchIndex only grow from a non-negative start.
		ArrayList list = new ArrayList(2);
		String matchString = "#" ;
		int length = matchString.length();
		int nextMatchIndex = index;// 当前索引
		while ( (nextMatchIndex  != -1) && (index != -1) ) {
			int startIndex = contentString.indexOf(matchString, nextMatchIndex);
			// The closing mark is searched from startIndex + 2, so an empty pair does not count.
			// For "##", startIndex is 0 and the search from 2 finds nothing. For "a#b#c",
			// startIndex is 1 and endIndex is 3, which gives "#b#".
			int endIndex   = contentString.indexOf(matchString, startIndex + length + 1);
			if(startIndex == -1 || endIndex == -1){
				break;
			}
			System.out.println("startIndex:" + startIndex + "endIndex:" + endIndex );
			System.out.println("substring:" + contentString.substring(startIndex, endIndex + length));
			list.add(contentString.substring(startIndex, endIndex + length));
			nextMatchIndex = endIndex + length;
			// index is only ever tested against -1 in the loop condition; the search position
			// comes from nextMatchIndex.
			index = nextMatchIndex + length + 1;
		}
		return list;
	}
	
	private void loadShareSettings(){
		// The post sent by the caller; it may be absent, which leaves tBean null.
		tBean = (UserProfile) getIntent().getSerializableExtra("extraTBean");
		
		// Platforms are shown in the order 1, 2, 5, 3, and a missing preference counts as shown.
		// This list never contains 6 or 7.
		if(PreferenceUtil.getBoolean("openshare_setting_dynamic","1_isShow",true)){
			selectedTargets.add(Integer.valueOf(1));
		}
		if(PreferenceUtil.getBoolean("openshare_setting_dynamic","2_isShow",true)){
			selectedTargets.add(Integer.valueOf(2));	
		}
		if(PreferenceUtil.getBoolean("openshare_setting_dynamic","5_isShow",true)){
			selectedTargets.add(Integer.valueOf(5));
		}
		if(PreferenceUtil.getBoolean("openshare_setting_dynamic","3_isShow",true)){
			selectedTargets.add(Integer.valueOf(3));	
		}
		// wxApi must exist before initViews, because isPlatformEnabled(6) calls it there.
		if(wxApi == null){
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		}
		// Set here so finish or onDestroy unregisters exactly this registration.
		receiverRegistered = true;
		registerShareReceiver();
	}
	
	
	/**
	 * Queues a follow request only for platforms 1 and 2, and only while the matching _isFollow
	 * preference is true, which it is by default. It runs every time togglePlatform runs, so
	 * selecting again queues another request.
	 */
	private void followAccount(int target){
		if(target == 1){
			if(PreferenceUtil.getBoolean("openshare_setting_dynamic","1_isFollow",true)){
				//关注新浪官方微博
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_uid", "1000000001");
				ShareTask request = SnsPlatformManager.getInstance().createFollowRequest(1, bundle, null);
				TaskManager.getInstance().addTask(request);
			}
		}else if (target == 2) {
			if(PreferenceUtil.getBoolean("openshare_setting_dynamic","2_isFollow",true)){
				//关注腾讯官方微博
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_uid", "example_account");
				ShareTask request = SnsPlatformManager.getInstance().createFollowRequest(2, bundle, null);
				TaskManager.getInstance().addTask(request);
			}
		}
	}
	
	final void bindPlatform(int target){
		// The request is sent only when the _isBind preference for this platform is true (the
		// default) and an account is logged in, since its user id is needed.
		if(PreferenceUtil.getBoolean("openshare_setting_dynamic",target + "_isBind" ,true) &&
				App.getInstance().getCurrentAccount() != null){
			SaveWeiboRequest bindRequest = new SaveWeiboRequest(App.getInstance().getCurrentAccount().getUserId(), target, IdGenerator.nextId(), null);
			NetworkManager.getInstance().send(bindRequest);
		}
	}
	
	/**
	 * 判断平台是否可用
	 * @return
	 */
	final boolean isPlatformEnabled(int platform){
		// Worked through case by case, platform 7 reduces to "an account is logged in". With the
		// preference false and an account present, selected becomes false, and the fallback then
		// sets flag to true.
		boolean flag = true;
		if(platform == 7){
			boolean selected = PreferenceUtil.getBoolean( "openshare_setting" , platform + "_isSelected", true);	
			// 登陆用户了
			selected = selected && App.getInstance().getCurrentAccount()!= null; 
			flag = selected;
			if(!selected){
				flag = App.getInstance().getCurrentAccount()!= null;
			}
		}else if(platform == 6){
			// Platform 6 ignores preferences. It is enabled only when wxApi.a() and wxApi.b() both
			// return true, the same two checks that shareToWeixin makes before sending.
			flag = wxApi.a() && wxApi.b();
		}else{
			// All other platforms need their _isSelected preference (true by default) and
			// authorization with SnsPlatformManager.
			boolean selected = PreferenceUtil.getBoolean( "openshare_setting" , platform + "_isSelected", true);	
			// 授权了	
			selected = selected && SnsPlatformManager.getInstance().isAuthorized(platform, this);
			flag = selected;
		}
		return flag;
	}
	
	final void refreshPlatformIcon(int target){
		// Tags are Integer objects, so the autoboxed target matches them by equals. WeChat (6) sits
		// in its own group, the others in shareGroup; nothing happens when none carries this tag.
		View child = (target == 6 ? findViewById(R.id.open_weixin_parent) : shareGroup).findViewWithTag(target);
		if(child != null){
			if(child instanceof ImageView){
				ImageView imgView = (ImageView) child;
				boolean selected = isPlatformEnabled(target);
				// A platform number with no branch below leaves this at 0.
				int layoutId = 0 ;
				if(target == 7){
					layoutId = selected ? R.drawable.img_share_timelineicon_open :
						R.drawable.img_share_timelineicon_close;
				}else if(target == 1){
					layoutId = selected ? R.drawable.img_share_management_sinaicon :
						R.drawable.img_share_sinaicon;
				}else if(target == 2){
					layoutId = selected ? R.drawable.img_share_management_tencenticon :
						R.drawable.img_share_tencenticon;
				}else if(target == 5){
					layoutId = selected ? R.drawable.img_share_management_renrenicon :
						R.drawable.img_share_renrenicon;
				}else if(target == 3){
					layoutId = selected ? R.drawable.img_share_management_qqzoneicon :
						R.drawable.img_share_qqzoneicon;
				}else if(target == 6){
					layoutId = selected ? R.drawable.img_share_management_weixinicon :
						R.drawable.img_share_weixinicon;
				}
				imgView.setImageResource(layoutId);
			}
		}
	}
	/**
	 * 选中平台
	 * @param target
	 */
	final void togglePlatform(int target){
		// Despite its name, this only ever writes true; nothing in this class sets the flag back.
		// The icon is redrawn immediately, ShareBindTask is queued, and a follow request is queued
		// for platform 1 or 2.
		PreferenceUtil.putBoolean("openshare_setting" , target + "_isSelected", true);
		refreshPlatformIcon(target);
		
		refreshIconAsync(target);

		followAccount(target);
	}
	
	/**
	 * 异步更新icon状态
	 * @param target
	 */
	private void refreshIconAsync(int target){
		// Posting defers the task until after the current click or activity-result call returns.
		uiHandler.post(new ShareBindTask(this, target));
	}
	
	private void registerShareReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.open.share");
		// This is registered once from loadShareSettings, which sets receiverRegistered just
		// before it.
		registerReceiver(shareReceiver, filter);
	}
	
	
	
	/**
	 * 打开界面
	 */
	private void initViews(){
		 
		// The root is inflated without a parent and also receives clicks, handled by the shared
		// clickListener.
		LinearLayout root = (LinearLayout)getLayoutInflater().inflate(R.layout.act_share, null);
		setContentView(root);
		root.setOnClickListener(clickListener);
		// init title
		Button backButton = ((Button) root.findViewById(R.id.topBackBtn));
		Button confirmButton = ((Button) root.findViewById(R.id.topConfrimBtn));
		TextView title =(TextView) findViewById(R.id.topText);
		title.setText(getString(R.string.share_titile));
		
		confirmButton.setText(getString(R.string.share_send));
		backButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		
	    photoView = (ImageView) findViewById(R.id.share_img_photo);
	    topicButton = (ImageButton) findViewById(R.id.share_btn_topic);
	
	    
	    alertInfoText = (TextView) findViewById(R.id.share_alert_info);
		locationButton = (ImageButton) findViewById(R.id.share_btn_location);
		locationProgress = (ProgressBar) findViewById(R.id.share_progress_location);
		locationText =  (TextView) findViewById(R.id.detailLocation);
		locationText.setMovementMethod(ScrollingMovementMethod.getInstance());
		shareGroup = (ShareViewGroup) findViewById(R.id.open_share_parent);
		// One icon is created per entry in selectedTargets, in that order. If the list is empty,
		// the whole group is hidden.
		int size = selectedTargets.size();
		//展示启用了的
		if( size > 0 ){
			shareGroup.setVisibility(View.VISIBLE);
			for(int i = 0 ; i < size ; i++){
				ImageView plugImg = new ImageView(SharePreviewUI.this);
				int layoutId = 0 ;
				boolean selected = isPlatformEnabled(((Integer) selectedTargets.get(i)).intValue());
				if(((Integer) selectedTargets.get(i)).intValue() == 7){
					layoutId = selected ? R.drawable.img_share_timelineicon_open :
						R.drawable.img_share_timelineicon_close;
				}else if(((Integer) selectedTargets.get(i)).intValue() == 1){
					layoutId = selected ? R.drawable.img_share_management_sinaicon :
						R.drawable.img_share_sinaicon;
				}else if(((Integer) selectedTargets.get(i)).intValue() == 2){
					layoutId = selected ? R.drawable.img_share_management_tencenticon :
						R.drawable.img_share_tencenticon;
				}else if(((Integer) selectedTargets.get(i)).intValue() == 5){
					layoutId = selected ? R.drawable.img_share_management_renrenicon :
						R.drawable.img_share_renrenicon;
				}else if(((Integer) selectedTargets.get(i)).intValue() == 3){
					layoutId = selected ? R.drawable.img_share_management_qqzoneicon :
						R.drawable.img_share_qqzoneicon;
				}
					
				plugImg.setImageResource(layoutId);
				// The Integer tag is what refreshPlatformIcon and itemClickListener use to
				// identify the platform.
				plugImg.setTag(selectedTargets.get(i));
				plugImg.setOnClickListener(itemClickListener);
				shareGroup.addView(plugImg);
			}
		}else{
			shareGroup.setVisibility(View.GONE);
		}
		ShareViewGroup weixinGroup = (ShareViewGroup) findViewById(R.id.open_weixin_parent);
		// WeChat is offered only when its preference allows it and this is not a post share.
		// Otherwise the divider is hidden as well.
		if( PreferenceUtil.getBoolean("openshare_setting_dynamic" , "6_isShow",true)
				&& tBean == null){
			weixinGroup.setVisibility(View.VISIBLE);
			ImageView child = new ImageView(SharePreviewUI.this);
			child.setImageResource( isPlatformEnabled(6) ? R.drawable.img_share_management_weixinicon : R.drawable.img_share_weixinicon);
			child.setTag(Integer.valueOf(6));
			child.setOnClickListener(itemClickListener);
			weixinGroup.addView(child);
		}else{
			findViewById(R.id.septalLine).setVisibility(View.GONE);
			weixinGroup.setVisibility(View.GONE);
		}
	    
		inputEdit = (EditText) findViewById(R.id.share_edit_input);
		inputEdit.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(maxTopicLength)});
		// This is posted rather than run inline, so it executes after initViews has finished
		// wiring the views.
		uiHandler.post(new ContentInitRunnable(this));
		inputEdit.setOnEditorActionListener(new EditorActionListener(this));
		photoView.setOnClickListener(clickListener);
		locationButton.setOnClickListener(clickListener);
		topicButton.setOnClickListener(clickListener);
		inputEdit.addTextChangedListener(textWatcher);
	}
	
	private void showWaitingAndLoad(){
		showProgressDialog(-1, getString(R.string.waitting));
		// The progress dialog is shown before the loader thread starts.
		Thread thread = new Thread(new PreviewLoader(this));
		thread.start();
	}
	
	
	/**
	 * 开启或关闭定位
	 */
	final void toggleLocation(){
		// While a lookup is in progress, calls do nothing. When both coordinates are already
		// non-zero, a tap clears the location instead of looking it up again.
		if(!locating){
			locating = true;
			if(latitude != 0 && longitude != 0){
				latitude = 0;
				longitude = 0;
				locating = false;
				locationText.setText(getString(R.string.share_locationHintText));
				locationButton.setBackgroundResource(R.drawable.img_share_location_un);
			}else{
				// locating stays true on this path, so later taps are ignored until it is reset.
				locationButton.setVisibility(View.INVISIBLE);
				locationProgress.setVisibility(View.VISIBLE);
				LocationHelper.getInstance();
				locationListener = new SharePreviewLocationListener(this);
				// A new listener is created on every lookup. Removing and stopping before
				// requesting and starting keeps the manager running for this listener alone.
				LocationHelper.getInstance().mapManager.getLocationManager().removeUpdates(locationListener);
				LocationHelper.getInstance().mapManager.stop();
				LocationHelper.getInstance().mapManager.getLocationManager().requestLocationUpdates(locationListener);
				LocationHelper.getInstance().mapManager.start();
			}
		}
	}
	
	
	/**
	 * 提交发表
	 */
	final void submitShare(){
		if(!TextUtils.isEmpty(imagePath)){
			//是否有网络连接
			if(!NetworkUtil.isNetworkAvailable()){
				showToast(getString(R.string.more_detect_internet), true);
				return;
			}
			String status = inputEdit.getText().toString();
			if(TextUtils.isEmpty(status)){
				// An empty message is replaced by a pattern from preferences, formatted with the
				// current time.
				String defaultStatus = PreferenceUtil.getString("openshare_setting_dynamic" ,"defaultShareString",getString(R.string.share_default_status));
				status = DateUtils.format(System.currentTimeMillis(), defaultStatus);
			}
			// Targets are checked in the order 3, 5, 2, 1, 7. Report events fire here, before the
			// empty-list, repeat and audit checks, so a submit that is rejected later is still
			// counted.
			ArrayList deliverTargets = new ArrayList();
			if(isPlatformEnabled(3)){
				ReportManager.report(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_QQZone, null);
				deliverTargets.add(Integer.valueOf(3));
			}
			if(isPlatformEnabled(5)){
				ReportManager.report(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_RenRen, null);
				deliverTargets.add(Integer.valueOf(5));
			}
			if(isPlatformEnabled(2)){
				ReportManager.report(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_Tencent, null);
				deliverTargets.add(Integer.valueOf(2));
			}
			if(isPlatformEnabled(1)){
				ReportManager.report(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_Sina, null);
				deliverTargets.add(Integer.valueOf(1));
			}
			if(isPlatformEnabled(7) && tBean == null){
				deliverTargets.add(Integer.valueOf(7));
			}
			if(deliverTargets.size() > 0){
				
			}else {
				showToast(getString(R.string.share_open_noselected), true);
				return;
			}  
			//经纬度保留小数点后 6 位
			String latitudeStr = latitude + "" ;
			String longitudeStr = longitude + "" ;
			if(latitudeStr.length() > 3 && longitudeStr.length() > 3){
				try {
					latitudeStr = latitudeStr.substring(0 , ".".length() + 6 + latitudeStr.indexOf("."));
					longitudeStr= longitudeStr.substring(0 , ".".length() + 6 + longitudeStr.indexOf("."));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			// 与上次分享的内容、位置、平台都相同则视为重复
			boolean filted = status.equals(lastText) ;
			if(filted){
				filted = (latitudeStr.equals(lastLatitude) && longitudeStr.equals(lastLongitude));
				if(!filted){
					
				}else{
					for(int i = 0 ; i < deliverTargets.size() && filted ; i++){
						filted = lastTargets.contains(deliverTargets.get(i));
					}
					if(filted){
						filted = (lastTargets.size() == deliverTargets.size());
					}
				}
				
			}
			if(!filted){
				
			}else {
				showToast(getString(R.string.share_repeated), true);
				return;
			}
			
			// This state is saved before the audit check below. An identical retry after the audit
			// toast is therefore rejected as a repeat.
			lastText = status;
			lastLatitude = latitudeStr;
			lastLongitude = longitudeStr;
			lastTargets.clear();
			lastTargets.addAll(deliverTargets);
		
			
			Bundle bundle = new Bundle();
		
			bundle.putString("bundle_key_text", status);
			
			bundle.putString("bundle_key_imgpath", imagePath);
			
			
			bundle.putString("bundle_key_latitude", latitudeStr);
			bundle.putString("bundle_key_longitude", longitudeStr);
			bundle.putString("bundle_key_location", locationName);
			
			 // 帖子分享
			if(tBean != null){
				// An auditStatus of 1 only shows a toast; nothing is sent.
				if(tBean.auditStatus == 1){
					// 未审核 不能分享
					showToast(getString(R.string.t_audit_failed), true);
				}else{
					bundle.putSerializable("extraTBean", tBean);
					// _shareType is 3 for post shares and 2 for plain image shares.
					bundle.putInt("_shareType", 3);
					ShareManager.getInstance().shareTBean(deliverTargets, bundle);	
				}
				
			}else{
				bundle.putInt("_shareType", 2);
				ShareManager.getInstance().share(deliverTargets, bundle);
			}
			
			
		}
	}
	
	
	/**
	 * 转发到微信
	 */
	final void shareToWeixin(){
		// Sending to WeChat does not consult isPlatformEnabled. It repeats the two wxApi checks so
		// that it can show a separate toast for each failure.
		if(!TextUtils.isEmpty(imagePath)){
			// 是否支持微信
			try {
				if(!wxApi.a()){
					showToast(getString(R.string.share_weixin_noinstalled), true);
					return;
				}else {
					boolean supportWXTimeline  = wxApi.b();
					if(!supportWXTimeline){
						showToast(getString(R.string.share_weixin_version_low) , true );
						return;
					}
					
				}
				wxApi.a("YOUR_WEIXIN_APP_ID");
			
				//标题
				String title = getString(R.string.share_weixin_title);
				//描述
				String description = inputEdit.getText().toString();
				if(!TextUtils.isEmpty(description)){
					
				}else{
					String defaultStatus = PreferenceUtil.getString("openshare_setting_dynamic" ,"defaultShareString",getString(R.string.share_default_status));
					description = DateUtils.format(System.currentTimeMillis(), defaultStatus);
				}
				
				// If the file cannot be decoded, bitmap is null and the scaling below throws. The
				// catch tells the user, and nothing is sent.
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				WXImageObject imgObj = new WXImageObject(bitmap);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				msg.title = title;
				msg.description = description;
				// The thumbnail is scaled from bitmap before bitmap is recycled; after recycling,
				// the source pixels can no longer be read.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150 , 150 , true);
				bitmap.recycle();
				msg.thumbData = ImageCompressor.compressToLimit(thumbBmp, true, 32 * 1024L);
				LogUtils.log( "msg.thumbData" + msg.thumbData.length  , "-----:" +( msg.thumbData.length > 32 * 1024 ? false : true));
			
				j req = new j();
				// The current time makes each request string distinct between calls made in
				// different milliseconds.
				req.a = "img" + System.currentTimeMillis();
				req.b = msg;
				wxApi.a(req);
				
				
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getString(R.string.main_Fail), true);
			}
			
		}
		
	}
	
	/**
	 * 插入话题, 最多 2 个
	 */
	final void insertTopic(){
		// Only complete #...# pairs count toward the limit of two, so a freshly inserted, empty
		// "##" does not count.
		ArrayList list = splitTopics(inputEdit.getText().toString() ,0);
		if(list.size() >= 2){
			showToast(getString(R.string.share_topic_limit) , true);
			return;
		}
		inputEdit.getText().insert(inputEdit.getSelectionStart(), topicMark);
		// After the insert, the caret sits after both marks. Stepping back one places it between
		// them, so "hi" with the caret at the end becomes "hi#|#".
		inputEdit.setSelection(inputEdit.getSelectionEnd() - 1);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
	}
	

	@Override
	public void finish() {
		// The observer is removed here as well as in onDestroy; deleting it a second time has no
		// effect on an Observable.
		ResultDispatcher.getInstance().deleteObserver(dataObserver);
		if(receiverRegistered){
			unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}
		// The cache entry is removed only together with recycling a live preview bitmap, and
		// first, while the cache can still measure the bitmap it lets go.
		if(previewBitmap != null && !previewBitmap.isRecycled()){
			ImageLoader.getInstance().removeCache(cacheKey);
			previewBitmap.recycle();
			previewBitmap = null;
		}
		
		// This is cleared on each finish, before the superclass call.
		App.getInstance().clearPendingTarget();
		super.finish();
		
	}

	@Override
	protected void onDestroy(){
		// Also reached without finish (a configuration change): the observer and receiver go here
		// too.
		ResultDispatcher.getInstance().deleteObserver(dataObserver);
		if(receiverRegistered){
			unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == RESULT_OK){
			// 新浪授权结果
			if(requestCode == 1){
				if (SinaAuthHelper.handleAuthResult(requestCode, resultCode, intent,
						this)) {
					// 记录绑定信息
				    ReportManager.report(
	                        getApplicationContext(),
	                        ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina,
	                        null);
					togglePlatform(1);
				}
				
			}
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView in initViews. loadShareSettings
		// has to run first as well, because initViews reads selectedTargets, tBean and wxApi.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		loadShareSettings();
		initViews();
		showWaitingAndLoad();
	}
	
	@Override
	protected void onPause(){
		// Updates stop while the screen is hidden, but the listener is kept so that onResume can
		// restart it.
		if(locationListener!=null){
			LocationHelper.getInstance().mapManager.getLocationManager().removeUpdates(locationListener);
			LocationHelper.getInstance().mapManager.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		if(locationListener!=null){
			LocationHelper.getInstance().mapManager.getLocationManager().requestLocationUpdates(locationListener);
			LocationHelper.getInstance().mapManager.start();
		}
		// Only 7 and 6 are refreshed on resume, because their state depends on login and WeChat
		// support, which can change while another screen is in front. When the WeChat group was
		// never filled, no view has tag 6 and nothing happens.
		refreshPlatformIcon(7);
		refreshPlatformIcon(6);
		super.onResume();
	}
}
