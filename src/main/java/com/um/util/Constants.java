package com.um.util;

import android.os.Environment;

import com.um.common.Md5Util;
import com.um.youpai.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's directories and small file helpers. Directories that get a file name appended end
 * with "/".
 */
public class Constants {
	public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String dataDir = App.appDir + "/.data";
	public static final String tmpDir = App.appDir + "/.tmp";
	public static final String thumbDir = App.appDir + "/.thumb/";
	public static final String photoCacheDir = App.appDir + "/.photo/";
	public static final String zipDir = App.appDir + "/.zip/";
	public static final String downloadDir = App.appDir + "/.download/";
	/** The app's own data files. */
	public static final String appDataDir = App.appDir + "/.appdata";
	/** Time-axis media: thumbnails, scaled copies and covers. */
	public static final String thumbCacheDir = App.appDir + "/.tthumb/";
	public static final String mediaCacheDir = App.appDir + "/.tmedia/";
	public static final String coverCacheDir = App.appDir + "/.tcover/";
	/** A path with this start is on the server, not a local file. */
	public static final String remotePrefix = "http";
	/** Pendant (scrawl) pictures and their thumbnails. */
	public static final String scrawDir = App.appDir + "/.scraw/";
	public static final String scrawThumbDir = App.appDir + "/.scrawthumb/";
	/** The home resources: level, page and source packages. */
	public static final String primaryDir = App.appDir + "/.index1/";
	public static final String secondaryDir = App.appDir + "/.index2/";
	public static final String indexDir = App.appDir + "/.index3/";
	/** Pictures fetched for the share screen, and where the photo viewer saves a copy. */
	public static final String imageCacheDir = App.appDir + "/.imagecache/";
	public static final String PHOTO_SAVE_DIR = App.appDir;
	/** Uploaded head pictures. */
	public static final String cacheDir = App.appDir + "/.headcache/";
	/** Head pictures fetched from the platforms. */
	public static final String imageDir = App.appDir + "/.image/";
	/** Head pictures of friends and of address-book contacts. */
	public static final String AVATAR_DIR = App.appDir + "/.avatar/";
	public static final String CONTACT_AVATAR_DIR = App.appDir + "/.contactavatar/";
	/** Icons of the recommended apps. */
	public static final String recommendImageDir = App.appDir + "/.recommend/";
	public static final String oldCacheDir1 = rootDir + "/UMCache";
	public static final String oldCacheDir2 = App.appDir + "/cache";
	public static final String oldCacheDir3 = App.appDir + "/.cache";
	/** Logs memory use when screens close. */
	public static final boolean debug = false;
	/** Mixed into the hash of a commented picture. */
	public static final String SALT = "YOUR_SIGN_SALT";
	/** Thumbnail folders of the material types 101, 103 and 201. */
	public static final String BORDER_ICON = App.appDir + "/.border/";
	public static final String ACCE_ICON = App.appDir + "/.acce/";
	public static final String PUZZLE_ICON = App.appDir + "/.puzzlebg/";
	/** Names of the material types 101, 103 and 201. */
	public static final String BORDER_LABEL = "Border";
	public static final String ACCE_LABEL = "Pendant";
	public static final String PUZZLE_LABEL = "Puzzle background";

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** Writes the stream to dest, making its parent directories, and closes the stream. */
	public static void copyAssetToFile(String dest, InputStream in) throws IOException {
		File file = new File(dest);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/** The name the server knows a local file by: its file name. */
	public static String buildPath(String localPath) {
		return localPath == null ? null : new File(localPath).getName();
	}

	public static void copyFile(String src, String dst, boolean overwrite) throws IOException {
		if (overwrite || !fileExists(dst)) {
			copyAssetToFile(dst, new FileInputStream(src));
		}
	}

	/** Makes the folders a file path needs. */
	public static void createDir(String filePath) {
		new File(filePath).getParentFile().mkdirs();
	}

	public static void writeFile(String path, byte[] b, int off, int len) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(b, off, len);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static void deleteRecursive(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		f.delete();
	}

	/** Empties dir but keeps it. */
	public static void clearDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
	}

	/** Renames every file in dir whose name ends with from so that it ends with to. */
	public static void replaceSuffix(File dir, String from, String to) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(from)) {
					f.renameTo(new File(dir, name.substring(0, name.length() - from.length()) + to));
				}
			}
		}
	}

	/** The whole file, or null when it can't be read. */
	public static byte[] readBytes(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				while (off < data.length) {
					int n = in.read(data, off, data.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/** The form a password travels in: its MD5 hex (null stays null). */
	public static String encode(String password) {
		return password == null ? null : Md5Util.md5(password);
	}
}
