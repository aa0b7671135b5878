package cc.etouch.ecalendar.common;

import android.os.Environment;

public class SdcardManager {
	
	
	
	//sdcard 是否准备过
	public static boolean isSDCardAvailable(){
		String mounted = Environment.MEDIA_MOUNTED;
		String temp = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts; read-only or removed media return false.
		if(temp.equals(mounted))
			return true;
		else
			return false;
	}
	
	
	
}
