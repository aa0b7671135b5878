/*
 * Builds the per-day data for a month grid and looks up festivals and tasks. LoadMonthDays pads
 * the list with empty beans for the weekdays before the 1st. It fills each date through ChinaDay,
 * tags the month's two solar terms from getJieqiDate, and tags Mother's and Father's Day by list
 * position. The static helpers read NotesDbAdapter cursors into Hashtables keyed by zero-padded
 * month and date, or by day number.
 */
package com.Veltatra.Chinas.ljg.bean;

import android.content.Context;
import android.database.Cursor;

import cc.etouch.ecalendar.common.CalendarInfo;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import com.Veltatra.Chinas.tools.festival.NotesDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class GetMonthlyInfo {
	
	//输入年和月       得到一个ArrayList<EachDayBean>   里面包含一个月的信息
	public ArrayList<EachDayBean> LoadMonthDays(int year, int month){
		
		ArrayList<EachDayBean> mylist = new ArrayList<EachDayBean>();
		Calendar cal = Calendar.getInstance();
		cal.set(year, month-1, 1);
		// DAY_OF_WEEK is 1 for Sunday, so blank-1 empty beans push the 1st into its weekday
		// column; a month starting on Wednesday (4) gets 3 of them.
		int blank = cal.get(Calendar.DAY_OF_WEEK);
		
		for(int i=1; i<blank; i++){
			mylist.add(new EachDayBean());
		}
		
    	// Each month has two solar terms, indexed from 0, so March uses terms 4 and 5.
    	int jieqi_1 = this.getJieqiDate(year, (month-1)*2);    //得到本月第一个节气日期
    	int jieqi_2 = this.getJieqiDate(year, (month-1)*2+1);  //得到本月第二个节气日期
		
		while(cal.get(Calendar.MONTH)==month-1){
			
			EachDayBean eb = this.ChinaDay(year, month, cal.get(Calendar.DATE));   //得到某天的信息
			
			if(eb.normal_date==jieqi_1){                //如果是节气的日子
				eb.festivalName = CalendarInfo.jieqi[(month-1)*2];
				eb.festivalType = 2;
			}else if(eb.normal_date==jieqi_2){          //如果是节气的日子
				eb.festivalName = CalendarInfo.jieqi[(month-1)*2+1];
				eb.festivalType = 2;
			}
			
			mylist.add(eb);
			cal.add(Calendar.DATE, 1);
		}
		
		if(month==5){     //如果是5月有母亲节
			if(blank==Calendar.SUNDAY){   //如果是星期日
				// The indexes count the padding. With blank-1 empty cells, index 14 is day
				// 16-blank, the second Sunday (a Monday start gives day 14). With no padding,
				// index 7 is day 8.
				mylist.get(7).festivalName = "母亲节";
				mylist.get(7).festivalType = 1;
			}else{
				mylist.get(14).festivalName = "母亲节";
				mylist.get(14).festivalType = 1;
			}
		}else if(month==6){   //如果是6月有父亲节
			if(blank==Calendar.SUNDAY){   //如果是星期日
				// Likewise, index 21 is day 23-blank, the third Sunday, and index 14 is day 15
				// when the 1st is a Sunday.
				mylist.get(14).festivalName = "父亲节";
				mylist.get(14).festivalType = 1;
			}else{
				mylist.get(21).festivalName = "父亲节";
				mylist.get(21).festivalType = 1;
			}
		}
		
		return mylist;
	}

	
	//得到当前日期的农历信息
	public EachDayBean ChinaDay(int year,int month,int day){
		
		EachDayBean edb = new EachDayBean();
		edb.normal_date = day;
		ChineseCalendarGB cc = new ChineseCalendarGB(year, month, day);
		cc.computeChineseFields();
		edb.int_china_date = cc.chineseDate;
		edb.int_china_month = cc.chineseMonth;
		
		// Month values are reduced modulo 12, and a negative result falls back to index 0.
		int temp = (edb.int_china_month-1)%12;
		if(temp<0)temp = 0;
		edb.china_month = CalendarInfo.lunarMonth[temp];
		edb.china_date = CalendarInfo.lunarDate[edb.int_china_date-1];
		// On the first day of a lunar month, the month name is shown in place of the day name.
		if(edb.int_china_date==1){
			edb.china_date = edb.china_month;
		}
		
		return edb;
		
	}


	//得到指定年份下的第n号节气日期
	public int getJieqiDate(int year,int n){
		
		SimpleDateFormat df = new SimpleDateFormat("dd");
    	long[] sTermInfo = new long[]{
    			0L, 21208L, 42467L, 63836L, 85337L, 107014L,
    			128867L, 150921L, 173149L, 195551L, 218072L, 240693L,
    			263343L, 285989L, 308563L, 331033L, 353350L, 375494L,
    			397447L, 419210L, 440795L, 462224L, 483532L, 504758L};
    	
    	Calendar cal =  Calendar.getInstance();
    	// 设置时间为1900年1月6日2点5分（小寒时刻）
    	cal.set(1900, 0, 6, 2, 5);

    	long temp;      //一个temp毫秒值
        float l=3.1556925E10f;
        
    	float v1 = (l*(year-1900));
    	// Adds three parts: the 1900 reference time, l milliseconds for each year since 1900, and
    	// the table entry in minutes times 60000. n must be 0 to 23.
    	temp = (long)( v1+(sTermInfo[n]*60000L)+ cal.getTime().getTime() );
    	
    	Date d = new Date(temp);
    	// Only the day of month is returned, because n already fixes the month.
    	return Integer.valueOf(df.format(d));
    	
		
	}

	
	//根据给定条件 得到N个节日Bean  返回 Hashtable<String, FestivalBean>
	public static Hashtable<String, FestivalBean> getFestivals(Context ctx, int normalYear, int normalMonth, int chinaMonth1, int chinaMonth2) {

		Hashtable<String, FestivalBean> table = new Hashtable<String, FestivalBean>();

		NotesDbAdapter db = NotesDbAdapter.open(ctx);
		Cursor cur = db.getAllFestivals(normalMonth, chinaMonth1, chinaMonth2);

		if (cur != null && cur.moveToFirst()) {
			do {
				FestivalBean mf = new FestivalBean();
				mf.normalMonth = cur.getInt(1);
				mf.normaldate = cur.getInt(2);
				mf.chinaMonth = cur.getInt(3);
				mf.chinaDate = cur.getInt(4);
				mf.festivalName = cur.getString(5);
				mf.festivalType = cur.getInt(6);
				// A row with a nonzero solar month is keyed by its solar date, such as normal0504,
				// and any other row by its lunar date, such as china0115. A later row with the
				// same key replaces an earlier one. Columns 1 to 6 follow the order that
				// ImportFestivals writes.
				if (mf.normalMonth != 0) {
					table.put("normal" + intTo2String(mf.normalMonth) + intTo2String(mf.normaldate), mf);
				} else {
					table.put("china" + intTo2String(mf.chinaMonth) + intTo2String(mf.chinaDate), mf);
				}

			} while (cur.moveToNext());
		}
		cur.close();

		return table;
	}

	//根据给定条件 得到一个月的任务     返回 Hashtable<String, Boolean>
	public static Hashtable<String, Boolean> getTasks(Context ctx, int normalYear, int normalMonth) {
		Hashtable<String, Boolean> table = new Hashtable<String, Boolean>();

		NotesDbAdapter db = NotesDbAdapter.open(ctx);
		Cursor cur = db.getOneMonthTasks(normalYear, normalMonth);

		if (cur != null && cur.moveToFirst()) {
			do {
				int date = cur.getInt(3);
				// Column 3 holds the day, and the value is always true, so several tasks on one
				// day collapse into one key such as task12.
				table.put("task" + date, true);

			} while (cur.moveToNext());
		}
		cur.close();

		return table;
	}
	
	//将数字转成2个字符串   若小于10 则前面补0
	public static String intTo2String(int num){
		StringBuffer sb = new StringBuffer();
		// 5 gives 05 and 12 gives 12.
		if(num<10){
			sb.append("0"+num);
		}else{
			sb.append(num+"");
		}
		return sb.toString();
	}

}
