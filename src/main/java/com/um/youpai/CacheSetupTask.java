/*
 * Background storage setup started by App. It creates the app and data directories, empties the
 * temp directory and renames an UMTmp folder to UMMoka. It then strips a .jpg.z suffix in two
 * caches, deletes fixed-numbered zip and png leftovers, and purges three old cache directories at
 * most once a week. Finally it copies face.xml from the assets when it is missing.
 */
package com.um.youpai;

import com.um.util.Constants;
import com.um.util.PreferenceUtil;

import java.io.File;

class CacheSetupTask implements Runnable {//缓存初始化
	final App app;
	
	CacheSetupTask(App ap) {
		super();
		app = ap;
	}
	
	@Override
	public void run() {
		File file = new File(App.appDir);
		if (!file.exists()) {
			// mkdir creates only the last path component, so the parent must already exist.
			file.mkdir();
		}
		file = new File(Constants.dataDir);
		if (!file.exists()) {
			file.mkdir();
		}
		
		Constants.deleteRecursive(new File(Constants.tmpDir));
		
		File f1 = new File(Constants.rootDir+"/UMTmp");//准备改名
		File f2 = new File(Constants.rootDir+"/"+"UMMoka");
		// renameTo returns false, and nothing changes, when UMTmp is absent or UMMoka already
		// exists.
		f1.renameTo(f2);
		
        Constants.replaceSuffix(new File(Constants.thumbDir), ".jpg.z", "");
        Constants.replaceSuffix(new File(Constants.photoCacheDir), ".jpg.z", "");
		
		// Numbers run from 10001 to 10012 (i + 10000 + 1 for i = 0..11).
		for (int i = 0; i < 12; i++) {
			Constants.deleteFile(Constants.zipDir+(i+10000+1)+".zip");
			Constants.deleteFile(Constants.photoCacheDir+(i+10000+1)+".png");
			Constants.deleteRecursive(new File(Constants.zipDir+(i+10000+1)));
		}
					
		long lt = System.currentTimeMillis();
		long lt1 = PreferenceUtil.getLong("moka", "img_createTime", 0);
		// A week is 7*24*3600000 = 604800000 ms; the stored default of 0 makes the first run
		// purge.
		if (lt - lt1 > 7L*24L*3600000L) {//一周清理一次
			PreferenceUtil.putLong("moka", "img_createTime", lt);
			Constants.deleteRecursive(new File(Constants.oldCacheDir1));
			Constants.deleteRecursive(new File(Constants.oldCacheDir2));
			Constants.deleteRecursive(new File(Constants.oldCacheDir3));
		}
		
		// Relies on App.faceXmlPath having been set before this thread started.
		if (!Constants.fileExists(App.faceXmlPath)) {
			try {
				Constants.copyAssetToFile(App.faceXmlPath, App.getInstance().getResources().getAssets().open("face.xml"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
