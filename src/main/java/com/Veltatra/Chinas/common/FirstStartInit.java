/*
 * Seeds the festival table from the festivals.txt asset, one row per line, with ids counting up
 * from 0.
 */
package com.Veltatra.Chinas.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FirstStartInit {
	
	//导入系统节日数据
	public void ImportFestivals(Context ctx,SQLiteDatabase mydb){
		
		try{
	        BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("festivals.txt")));  
	        int sequence = 0;
	        String line = reader.readLine();  
	        while (line != null) {  
	        	// Each line is kind/month/day/name. A first field of 阳历 fills the solar month and
	        	// day columns and any other value fills the lunar ones, so 阳历/5/4/X gives the row
	        	// (0,5,4,0,0,'X',1,'').
	        	String[] temp = line.split("/");
	        	if(temp[0].equals("阳历")){
	        		mydb.execSQL("insert into festival values("+sequence+","+Integer.valueOf(temp[1])+","+Integer.valueOf(temp[2])+",0,0,?,1,'');", new Object[]{temp[3]});
	        	}else{
	        		mydb.execSQL("insert into festival values("+sequence+",0,0,"+Integer.valueOf(temp[1])+","+Integer.valueOf(temp[2])+",?,1,'');", new Object[]{temp[3]});
	        	}
	        	sequence++;
	        	line = reader.readLine();
	        	
	        }
	        reader.close();
        } catch (IOException e) {  
            // An IOException ends the import, and rows already inserted stay.
            e.printStackTrace();  
        }
		
		
	}

}
