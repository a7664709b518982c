package com.um.youpai.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** 图像压缩封装 */
public class ImageCompressor {
	
	/**
	 * Re-encodes as JPEG, lowering quality by 5 each pass (100, 95, 90, ...) until the bytes fit
	 * limitLen or quality 0 is reached. If del is set, the bitmap is recycled afterwards.
	 */
	public static byte[] compressToLimit(Bitmap bitmap,boolean del,long limitLen) {
		int per=0;
		byte[] returnValues;
		while(true){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100-(per*5), baos);
			returnValues = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(returnValues.length<=limitLen || per==20){
				break;
			}
			per+=1;
		}
		if (del) bitmap.recycle();
		return returnValues;
	}
	
}
