/*
 * Home screen that is also the WeChat SDK callback entry. onCreate registers with WeChat and hands
 * the launch intent to the SDK, then initAndCheckVersion binds the buttons, handles widget
 * shortcuts and shows either a one-time notice or restores pushed photos. Button clicks launch
 * feature screens, guarded by the jumping flag that onResume clears, and login-gated features
 * first store a pending target. A gallery pick is decoded into App.defaultBitmap and forwarded to
 * the editor on the next resume; otherwise a loaded pushed photo is offered. WeChat requests and
 * responses finish the activity.
 */
package com.um.youpai.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.um.util.AppConfig;
import com.um.util.ImageDecoder;
import com.um.util.LogManager;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.util.UsageStats;
import com.um.widget.CommonDialog;
import com.um.widget.MainImageView;
import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.PushPhotoManager;
import com.um.youpai.request.HeadPicItem;
import com.um.youpai.ui.AccountLoginUI;
import com.um.youpai.ui.AlbumListActivity;
import com.um.youpai.ui.BaseActivity;
import com.um.youpai.ui.EmbellishPhotoActivity;
import com.um.youpai.ui.MaterialUI;
import com.um.youpai.ui.MokaAlbumActivity;
import com.um.youpai.ui.MoreActivity;
import com.um.youpai.ui.TPhotoUI;
import com.um.youpai.ui.TakePhotoActivity;
import com.um.youpai.ui.TuquActivity;
import com.um.youpaisa.R;

import java.io.IOException;
import java.net.URISyntaxException;

public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler{
	private final static String TAG = "WXEntryActivity";    
	/**
	 * Action of the broadcast sent from onResp only when WeChat reports success (errCode 0).
	 */
	public static String RESPONSE_ACTION="com.um.weixin.resp";
    private IWXAPI wxApi;
    
    /** 判断当前是否已处理目标跳转 */
	private boolean jumping = false;
	private CommonDialog loadingDialog;
	
	/**
	 * Path of the last gallery pick, filled through ImageDecoder's out parameter and handed to the
	 * editor in onResume.
	 */
	private String photoPath;
	/**
	 * Set only after a successful gallery decode; onResume consumes it once to open the editor
	 * instead of checking pushed photos.
	 */
	private boolean photoPicked=false;
	
	/**
	 * Stores a pending target pairing this activity's class name with TPhotoUI (timeline) or
	 * MaterialUI, then opens AccountLoginUI; onDestroy clears that target.
	 */
	private void startLogin(boolean timeline) {
	    Intent iLogin;
	    App.getInstance().setPendingTarget(new ActivityTarget(WXEntryActivity.class.getName(),
	    		timeline ? TPhotoUI.class : MaterialUI.class));
		iLogin = new Intent(getApplicationContext(), AccountLoginUI.class);
		startActivity(iLogin);
	}
	
	/** 初始化并进行版本检查。
	 * 
	 * 如果发现有必要的数据需要更新，会显示相应的弹出框提示用户。
	 * */
	private void initAndCheckVersion() {
		if(AppConfig.debugMode) LogManager.getInstance().start();
		setContentView(R.layout.main_activity);
		// Widget actions are handled before the views are bound; a true result skips both the
		// first-run notice and the pushed-photo restore below.
		boolean specialJump = handleWidgetIntent();
		bindViews();
		// Added to the shared list, which onDestroy clears entirely rather than removing only this
		// entry.
		App.sharedList.add(this);
		if(AppConfig.debugMode) {
			// 打印虚拟机可以获得的最大内存
			Log.d("MaxMemory", Long.toString(Runtime.getRuntime().maxMemory()/(1024*1024))+"M");
		}
		// 避免快捷方式跳转不能跳转
		if (!specialJump) {
			SharedPreferences setting = getSharedPreferences("youpai",MODE_PRIVATE);//设置主页公告
			String str = setting.getString("MainActivity","");
			// The value stored under MainActivity marks the notice as seen: the notice shows once
			// whenever the key is absent or holds anything other than V 02.00.00, and the next
			// launch takes the else branch.
			if(!str.equals("V 02.00.00"))
			{
				// 第一次进入主页 显示公告
				SharedPreferences.Editor editor = setting.edit();
				editor.putString("MainActivity", "V 02.00.00");
				// commit() writes synchronously, so the marker is saved before the dialog is
				// shown.
				editor.commit();
				
				final CommonDialog timeSettingDialog = new CommonDialog(this,
						R.layout.timesetting_remind_dialog, false);
				timeSettingDialog.setDialogListener(new RemindDialogListener(this, timeSettingDialog));
				// Outside taps are ignored, so the notice closes only through its acknowledge
				// button.
				timeSettingDialog.setCanceledOnTouchOutside(false);
				timeSettingDialog.show();
				
			}else
			{
				// 不是第一次进来 每次进入软件是否读取图片需判断
				if (UsageStats.getLaunchCount() >= 1) checkPendingPhoto();
			}
		}
	}
	
	/**
	 * Asks the push-photo manager singleton to restore its saved state; onResume later asks the
	 * same manager for a loaded photo.
	 */
	private void checkPendingPhoto() {
		PushPhotoManager manager=PushPhotoManager.getInstance(getApplicationContext());
		manager.restoreState();
	}
	/**
	 * Maps the two widget actions to the album or to the camera with show_album set, reporting
	 * plugin usage and setting jumping; any other action, null included, returns false.
	 */
	private boolean handleWidgetIntent() {
		String action = getIntent().getAction();
		if ("com.um.youpai.widget.album".equals(action)) {
			jumping = true;
			ReportManager.report(getApplicationContext(), ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
			startActivity(new Intent(getApplicationContext(), MokaAlbumActivity.class));
		} else if ("com.um.youpai.widget.takephoto".equals(action)) {
			jumping = true;
			ReportManager.report(getApplicationContext(), ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_takephoto, null);
			Intent i = new Intent(getApplicationContext(), TakePhotoActivity.class);
			i.putExtra("show_album", true);
			startActivity(i);
		} else {
			return false;
		}
		return true;
	}
	/**
	 * Routes all seven home controls, the timeline image view included, to onClick, which
	 * dispatches by view id.
	 */
	public void bindViews() {
		ImageButton albumBt = (ImageButton)findViewById(R.id.Main_TimeAblum);
		albumBt.setOnClickListener(this);
		ImageButton materialBt = (ImageButton)findViewById(R.id.Main_Tsquare);
		materialBt.setOnClickListener(this);
		ImageButton photoBt = (ImageButton)findViewById(R.id.Main_TakePhoto);
		photoBt.setOnClickListener(this);
		ImageButton splitBt = (ImageButton)findViewById(R.id.Main_Puzzle);
		splitBt.setOnClickListener(this);
		ImageButton tuquBt = (ImageButton)findViewById(R.id.Main_Tuqu);
		tuquBt.setOnClickListener(this);
		Button moreBt = (Button)findViewById(R.id.Main_More);
		moreBt.setOnClickListener(this);
		MainImageView mainimageview=(MainImageView)findViewById(R.id.Main_Timeline);
		mainimageview.setOnClickListener(this);
	}
	@Override
	public void onReq(BaseReq baseReq) {
		Log.v(TAG, "onReq()");
		switch (baseReq.getType()) {
		default:
			break;
		}

		// Requests from WeChat get no handling beyond closing the activity.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Reported before errCode is examined, so cancelled and failed shares are counted too.
		ReportManager.report(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt, R.string.Pf_type_WeiXin, null);
		Log.v(TAG, "onResp()");
		int result = 0;
		
		// 0 means success and also broadcasts RESPONSE_ACTION, -2 cancelled, -4 denied; any other
		// code shows the unknown message.
		switch (baseResp.errCode) {
		case 0:
			result = R.string.weixin_errcode_success;
			Intent intent = new Intent();
			intent.setAction(RESPONSE_ACTION);
			sendBroadcast(intent);
			break;
		case -2:
			result = R.string.weixin_errcode_cancel;
			break;
		case -4:
			result = R.string.weixin_errcode_deny;
        	break;
		default:
			result = R.string.weixin_errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// The activity closes after every response, whatever the result.
		finish();
	}
	@Override
	public void finish() {
		Log.v(TAG, "finish()");
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()");
		// Only request code 7, the gallery pick, is handled; other codes are ignored.
		switch (requestCode) {
		// 从相册获取图片
		case 7:
			// Cancelled picks and results without a data Uri leave the bitmap and flags untouched.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					String[] outPath = new String[1];
					try {
						// The old shared bitmap is recycled before decoding, so if decoding
						// throws, App.defaultBitmap is still that recycled bitmap and the check
						// below shows the failure toast.
						if(App.defaultBitmap!=null) App.defaultBitmap.recycle();
						// Decoded to fit within App.maxWidth by App.maxHeight; the decoder writes
						// the resolved file path into outPath[0].
						App.defaultBitmap = ImageDecoder.decode(getApplicationContext(), uri.toString(),
								App.maxWidth, App.maxHeight, outPath);
						photoPath = outPath[0];
					} catch (URISyntaxException e) { 
						e.printStackTrace();
					} catch (IOException e) { 
						e.printStackTrace();
					}
					
					if ( App.defaultBitmap == null || App.defaultBitmap.isRecycled()) {
						showToast(getString(R.string.main_Fail), false);
					} else {
						// The editor launch is deferred to onResume, which Android runs after this
						// callback returns.
						photoPicked=true;
					}
					
				}
				
			}
			break;
		}
	}
	@Override
	public void onClick(View view) {
		// While a launched screen is starting, jumping makes further taps do nothing; onResume
		// resets it when this screen returns.
		if (jumping) return;
		Intent intent;
		switch (view.getId()) {
		case R.id.Main_TimeAblum:
			jumping = true;
			// 进入摩卡相册
			intent = new Intent(getApplicationContext(), MokaAlbumActivity.class);
			startActivity(intent);
			ReportManager.report(getApplicationContext(), ReportType.ReportType_MochaAlbum_UseCnt, 0, null);
			break;
		case R.id.Main_Tuqu:
			// 进入图驱功能
			jumping = true;
			intent = new Intent(getApplicationContext(), TuquActivity.class);
			startActivity(intent);
			break;
		case R.id.Main_TakePhoto:
			// 进入摩卡相机
			jumping = true;
			intent = new Intent(getApplicationContext(), TakePhotoActivity.class);
			intent.putExtra("show_album", true);
			startActivity(intent);
			break;
		case R.id.Main_Tsquare:
			// 进入眼神功能
			if (App.getInstance().getCurrentAccount() == null) {
				// Without a logged-in account the login screen opens first, with MaterialUI saved
				// as the destination.
				startLogin(false);
			} else {
				intent = new Intent(getApplicationContext(), MaterialUI.class);
				startActivity(intent);
			}
			break;
		case R.id.Main_Timeline:
			// 进入触景功能
			if (App.getInstance().getCurrentAccount() == null) {
				// Same login gate, saving TPhotoUI as the destination.
				startLogin(true);
			} else {
				jumping = true;
				intent = new Intent(getApplicationContext(), TPhotoUI.class);
				startActivity(intent);
			}
			break;
		case R.id.Main_Puzzle:
			// 进入拼图
			jumping = true;
			intent = new Intent(getApplicationContext(), AlbumListActivity.class);
			startActivity(intent);
			break;
		case R.id.Main_More:
			// 进入更多
			jumping = true;
			intent = new Intent(getApplicationContext(), MoreActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_activity);
		Log.v(TAG, "onCreate()");
		// The API is created with signature checking off and registered before handleIntent, so
		// the SDK can deliver a launching request or response to onReq or onResp.
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		
		// Runs even when the intent is a WeChat callback, so the full home setup also happens
		// then.
		initAndCheckVersion();
		
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()");
        // A pending target left by startLogin does not outlive this screen.
        App.getInstance().clearPendingTarget();
        App.sharedList.clear();
        photoPath=null;
        if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// 捕获返回键
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			final CommonDialog exitDialog = new CommonDialog(this, false);
			Resources res = getResources();
			exitDialog.setTitle(res.getString(R.string.main_Exit));
			exitDialog.setPositiveText(res.getString(R.string.ok));
			exitDialog.setNegativeText(res.getString(R.string.cancel));
			exitDialog.setButtons(6);
			exitDialog.setDialogListener(new ExitDialogListener(this));
			// Unlike the notice and pushed-photo dialogs, this one can be dismissed by tapping
			// outside.
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.show();
			
			ret = true;

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v(TAG, "onNewIntent()");
		// setIntent keeps getIntent current, and the new intent goes to the SDK so a callback
		// reaching the existing activity still reaches onReq or onResp.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");
		// Returning to this screen re-enables button launches.
		jumping = false;
		// A fresh gallery pick takes priority and is consumed once, opening the editor with
		// PHOTOPATH and ACTIVITYJUMP 1; pushed photos are checked only when no pick is waiting.
		if(photoPicked){
			photoPicked=false;
			Intent intent = new Intent();
			intent.putExtra("PHOTOPATH", photoPath);
			intent.putExtra("ACTIVITYJUMP", 1);
			intent.setClass(this.getApplicationContext(), EmbellishPhotoActivity.class);
			startActivity(intent);
		}else{
			// Each such resume asks the manager for one loaded photo and shows the dialog only
			// when it returns an item.
			HeadPicItem headPicItem=PushPhotoManager.getInstance(getApplicationContext()).pollLoadedPhoto();
			if(headPicItem!=null){
				final CommonDialog pushDialog = new CommonDialog(this, R.layout.pushphoto_dialog, false);
				pushDialog.setDialogListener(new PushPhotoDialogListener(this, pushDialog, headPicItem));
				// Keys are swallowed and outside taps ignored, so only the dialog's OK or cancel
				// button closes it.
				pushDialog.setOnKeyListener(new BackKeyBlocker(this));
				pushDialog.setCanceledOnTouchOutside(false);
				pushDialog.show();
			}
			// Native heap is logged in megabytes with the thread id; for example 52428800 bytes
			// prints 50.0MB.
			if (AppConfig.debugMode) Log.d("UM-WXEntryActivity-onResume",Long.toString(Thread.currentThread().getId())+" Size:"+Debug.getNativeHeapAllocatedSize()/(1024*1024.0f)+"MB");
		}
	}
}
