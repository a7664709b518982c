/*
 * Process-wide Application that holds shared state: image size limits derived from the screen,
 * storage paths, the current account, a list of activities and a pending navigation target.
 * onCreate stores the singleton first, then registers the media and connectivity receivers. It
 * then sets up paths and the bundled Materials database, starts two services and a background
 * CacheSetupTask, restores the account from preferences and the database, and sends a session
 * request. navigateToPendingTarget finishes the activities above the target in the list and
 * launches the target class from the last activity. onTerminate unregisters both receivers and
 * releases the shared managers.
 */
package com.um.youpai;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.open.share.ShareSdk;
import com.open.share.SnsPlatformManager;
import com.um.util.Constants;
import com.um.util.PreferenceUtil;
import com.um.youpai.data.AccountDao;
import com.um.youpai.data.ImageCache;
import com.um.youpai.data.NotificationDao;
import com.um.youpai.data.StartupHelper;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.ProxyManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.request.SessionRequest;
import com.um.youpai.service.DRService;
import com.um.youpai.service.NotificationService;
import com.um.youpai.ui.AccountMgrUI;
import com.um.youpai.ui.MoreActivity;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	/**
	 * Set only in onCreate; getInstance returns null before the application has been created.
	 */
	private static App instance = null;
	/**
	 * Computed once at class load from the external storage root, giving "<root>/DCIM/100MEDIA"
	 * when DIRECTORY_DCIM is "DCIM".
	 */
	public static final String photoDir = String.format("%s/%s/100MEDIA", Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_DCIM);
    public static final String appDir = Environment.getExternalStorageDirectory().toString() + "/" + "UMMoka";
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static Bitmap defaultBitmap = null;
    
    /**
     * Default JPEG quality; maxWidth and maxHeight below are replaced in initAppState by values
     * derived from the screen.
     */
    public static int jpegQuality = 35;
    public static int maxWidth = 480;
    public static int maxHeight = 640;
    
    public static String faceXmlPath = null;
    
    public static List sharedList = new ArrayList();
    
    /**
     * Both receivers are bound to this App, registered in onCreate and unregistered in
     * onTerminate.
     */
    private BroadcastReceiver mediaReceiver = new MediaReceiver(this), connectivityReceiver = new ConnectivityReceiver(this);
    
    private Account currentAccount = null;
    
    /**
     * navigateToPendingTarget treats index 0 as the bottom and the last element as the top
     * activity, and it needs at least one element to launch a target.
     */
    private ArrayList activityStack = new ArrayList();
    
    public static App getInstance() {
        return App.instance;
    }
    
    public NotificationManager notificationManager = null;
    
    /**
     * Maps each of the four notification types to its fixed id; any other type cancels nothing.
     * notificationManager is null until initAppState runs.
     */
    private void cancelNotification(int nType) {
    	if (nType == NotificationService.TYPE_1) {
    		notificationManager.cancel(NotificationService.ID_1);
    	} else if (nType == NotificationService.TYPE_2) {
    		notificationManager.cancel(NotificationService.ID_2);
    	} else if (nType == NotificationService.TYPE_3) {
    		notificationManager.cancel(NotificationService.ID_3);
    	} else if (nType == NotificationService.TYPE_4) {
    		notificationManager.cancel(NotificationService.ID_4);
    	}
    }
    
    public void dismissNotification(int nType) {
    	// Marks by type here, while dismissNotificationAndSync marks by notification id; in both
    	// the type only chooses which notification to cancel.
    	NotificationDao notificationDao = new NotificationDao();
    	notificationDao.markDismissed("notification_list", nType, 1);
    	
    	cancelNotification(nType);
    }
    
    public void dismissNotificationAndSync(int nId, int nType) {
    	NotificationDao notificationDao = new NotificationDao();
    	notificationDao.markSynced("notification_list", 1, nId);
    	
    	cancelNotification(nType);
    }
    
    private void registerMediaReceiver() {
    	IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: URI, and an IntentFilter without a matching data scheme
        // does not match intents that have data.
        filter.addDataScheme("file");
        this.registerReceiver(this.mediaReceiver, filter);
    }
    
    private void registerConnectivityReceiver() {
    	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	this.registerReceiver(this.connectivityReceiver, filter);
    }
    
    private void initAppState() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        
        maxWidth = screenWidth;
        // Keeps a 3:4 width-to-height ratio, e.g. a 720 px wide screen gives maxHeight 720*4/3 =
        // 960.
        maxHeight = maxWidth*4/3;
        
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        // With a data directory of "/data" this yields /data/data/<package>/files/face.xml;
        // CacheSetupTask reads this path, so it must be set before that thread starts.
        faceXmlPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/files" + "/face.xml";
        
        String dbsDir =  "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/databases";
        String dbPath = dbsDir + "/" + "Materials";
        // The asset is copied only when the file is missing; a failed copy is printed and startup
        // continues without the database.
        if (!Constants.fileExists(dbPath)) {
        	try {
        		Constants.copyAssetToFile(dbPath, getInstance().getResources().getAssets().open("Materials"));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // Deletes the sibling file named Material in the same databases directory on every start.
        Constants.deleteFile(dbPath.replace("Materials", "Material"));
        
        PreferenceUtil.putLong("moka", "localTime", System.currentTimeMillis());
               
        startService(new Intent(getApplicationContext(), DRService.class));
        startService(new Intent(getApplicationContext(), NotificationService.class));
        // Runs the storage setup off the main thread; nothing waits for it to finish.
        new Thread(new CacheSetupTask(this)).start();
	}
    
    private void restoreAccount() {
    	// The first stage moves an account kept under the old "sp_account" prefs into AccountDao,
    	// and the second loads the current id from "moka".
    	String accountId = PreferenceUtil.getString("sp_account", "currentID", "");
    	if (!TextUtils.isEmpty(accountId)) {
    		//restore previous user info
    		String tag = "sp_account"+"_"+accountId;
    		int userType = PreferenceUtil.getInt(tag, "usertype", 0);
    		// The stored user type fills both type arguments, and empty strings fill the two slots
    		// after the email.
    		Account accountInstance = Account.create(accountId, PreferenceUtil.getString(tag, "phone", ""),
    												 PreferenceUtil.getString(tag, "email", ""), "", "",
    												 PreferenceUtil.getString(tag, "pwd", ""), 
    												 userType, userType, 3);
    		//move to database
    		AccountDao accountDao = new AccountDao();
    		accountDao.save(accountInstance);
    		
    		// Clearing both old pref groups keeps the migration from running again on the next
    		// start.
    		PreferenceUtil.clearPrefs(tag);
    		PreferenceUtil.clearPrefs("sp_account");
    		
    		//migrate current user info
    		PreferenceUtil.putString("moka", "currentID", accountId);
    	}
    	accountId = PreferenceUtil.getString("moka", "currentID", "");
    	if (!TextUtils.isEmpty(accountId)) {
    		//查询本地数据库,该帐号还有没有
    		AccountDao accountDao = new AccountDao();
    		Account accountInstance = accountDao.load(accountId);
    		// Only an account that exists in the database and has auto-login set becomes current;
    		// otherwise currentAccount stays null.
    		if (null != accountInstance && accountInstance.isAutoLogin()) {
    			this.currentAccount = accountInstance;
    		}
    	}
    }
    
    private void submitStartupRequest() {
    	// Sent with a null listener, so no response handler is attached here.
    	SessionRequest startupRequest = new SessionRequest(IdGenerator.nextId(), null);
		NetworkManager.getInstance().send(startupRequest);
    }
    
    private ActivityTarget pendingTarget = new ActivityTarget(MoreActivity.class.getName(), AccountMgrUI.class);//用于预先设定待跳转目标
    
    public void setCurrentAccount(Account a) {
    	this.currentAccount = a;
    }
    
    public void setPendingTarget(ActivityTarget target) {
    	this.pendingTarget = target;
    }
    
    public Account getCurrentAccount() {
    	return this.currentAccount;
    }
    
    /**
     * Keeps the reminder checkbox of the first-run dialog.
     */
    public void saveTimeSettingRemindSet(boolean checked) {
    	PreferenceUtil.putBoolean("moka", "timeSettingRemind", checked);
    }
    
    public ArrayList getActivityStack() {
    	return this.activityStack;
    }
    
    public void clearPendingTarget() {
    	pendingTarget = null;
    }
    
    /**
     * 跳转到指定的UI,responsible for 堆栈优化
     * */
    public void navigateToPendingTarget() {
    	// A null pending target falls back to the same default pair used to initialise the field.
    	ActivityTarget target = this.pendingTarget;
    	
		if (null == target) {
			target = new ActivityTarget(MoreActivity.class.getName(), AccountMgrUI.class);
		}
		
		String targetName = target.getActivityName();
		if (!TextUtils.isEmpty(targetName)) {//may need pop
			int count = App.getInstance().getActivityStack().size();
			boolean containsTarget = false;
			
			// lastIndex is used only when the target is found; the search starts from the bottom,
			// so the first match wins.
			int lastIndex = count - 1;//default last index
			for (int i = 0; i < App.getInstance().getActivityStack().size(); i++) {//find target
				Activity activity = (Activity)App.getInstance().getActivityStack().get(i);
				String className = activity.getClass().getName();
				if (className.equals(targetName)) {
					containsTarget = true;
					lastIndex = i;
					break;
				}
			}
			
			// Example: with the list [Main, More, A, B] and target More, lastIndex is 1 and A and
			// B are finished.
			if (containsTarget) {//pop
				for (int i = lastIndex+1; i < App.getInstance().getActivityStack().size(); i++) {
					Activity activity = (Activity)App.getInstance().getActivityStack().get(i);
					activity.finish();
				}
			}
		}
		
		// Launches from the last element of the list; an empty list throws
		// IndexOutOfBoundsException here.
		if (null != target.getActivityClass()) {
			Intent intent = new Intent((Context)activityStack.get(activityStack.size() - 1), target.getActivityClass());
			
			((Activity)activityStack.get(activityStack.size() - 1)).startActivity(intent);
		}
		
		//clear
		clearPendingTarget();
    }
    
    @Override
    public void onCreate() {
		super.onCreate();
		
		// Must come before initAppState, which loads assets through getInstance().
		instance = this;
		
		registerMediaReceiver();
		registerConnectivityReceiver();
		
		initAppState();		
		// Runs after initAppState so the preferences and the copied database are ready, and before
		// the session request.
		restoreAccount();//check account state
		submitStartupRequest();
		StartupHelper.init();
		
		ShareSdk.init(this);//初始化分享SDK
    }
    
    @Override
	public void onTerminate() {
		// Unregisters the receivers registered in onCreate, then releases the shared caches and
		// managers.
		this.unregisterReceiver(mediaReceiver);
		this.unregisterReceiver(connectivityReceiver);
		
		ImageCache.clear();
		ImageLoader.release();
		SnsPlatformManager.release();
		ProxyManager.release();
		NetworkManager.release();
	}
}
