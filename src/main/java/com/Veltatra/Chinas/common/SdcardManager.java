/*
 * Reports whether external storage is currently mounted, from Environment's state string.
 */
package com.Veltatra.Chinas.common;

import android.os.Environment;

public class SdcardManager {

	//检测SD卡是否存在
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
