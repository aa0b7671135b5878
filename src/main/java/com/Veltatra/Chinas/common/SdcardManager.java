package com.Veltatra.Chinas.common;

import android.os.Environment;

public class SdcardManager {

	//检测SD卡是否存在
	public static boolean isSDCardAvailable() {
		String temp = Environment.getExternalStorageState();
		String mounted = Environment.MEDIA_MOUNTED;
		// Only the fully mounted state counts, so read-only media returns false.
		if (temp.equals(mounted)) {
			return true;
		}
		return false;
	}

}
