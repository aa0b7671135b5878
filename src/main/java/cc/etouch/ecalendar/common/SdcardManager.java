/*
 * Reports whether external storage is mounted by comparing its state string.
 */
package cc.etouch.ecalendar.common;

import android.os.Environment;

public class SdcardManager {
	
	
	
	//sdcard 是否准备过
	public static boolean isSDCardAvailable(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	
}
