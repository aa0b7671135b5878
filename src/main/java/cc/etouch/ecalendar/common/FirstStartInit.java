/*
 * Copies festivals.txt from the app assets into the festival table, one row per line with ids from
 * 0; fields split on '/' are tag, month, day and name.
 */
package cc.etouch.ecalendar.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FirstStartInit {
	
	public void ImportFestivals(Context mContext,SQLiteDatabase mydb){
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(mContext.getAssets().open("festivals.txt")));
			String line;
			int i = 0;
			while((line = in.readLine()) != null){
				String[] temp = line.split("/");
				// The 阳历 tag fills the second and third columns, any other tag the fourth and
				// fifth; the unused pair is 0.
				if(temp[0].equals("阳历"))
					mydb.execSQL("insert into festival values(" + i + "," +  Integer.valueOf(temp[1]) + "," +  Integer.valueOf(temp[2]) + "," + 0 + "," + 0 + ",'" + temp[3] + "'," + 1 +",'');");
				else
					mydb.execSQL("insert into festival values(" + i + "," +  0 + "," +  0 + "," + Integer.valueOf(temp[1]) + "," + Integer.valueOf(temp[2]) + ",'" + temp[3] + "'," + 1 +",'');");
				i++;
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
