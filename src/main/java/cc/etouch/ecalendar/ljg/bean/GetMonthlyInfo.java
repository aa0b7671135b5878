/*
 * Builds a month view: LoadMonthDays returns day cells padded to a Sunday-first week, each filled
 * by ChinaDay and marked with a solar term from getJieqiDate or with Mother's or Father's Day.
 * getFestivals and getTasks read stored festivals and a month's tasks through NotesDbAdapter into
 * string-keyed tables that callers match against cells.
 */
package cc.etouch.ecalendar.ljg.bean;

import android.content.Context;
import android.database.Cursor;

import cc.etouch.ecalendar.common.CalendarInfo;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class GetMonthlyInfo {
	public ArrayList<EachDayBean> LoadMonthDays(int year, int month) {
		ArrayList<EachDayBean> mylist = new ArrayList<EachDayBean>();
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);

		// DAY_OF_WEEK runs Sunday=1 to Saturday=7, so blank-1 empty cells go first; a 1st on
		// Wednesday (4) gets three.
		int blank = cal.get(Calendar.DAY_OF_WEEK);
		for (int i = 1; i < blank; i++)
			mylist.add(new EachDayBean());

		// Two solar terms per month, at indices 2(m-1) and 2(m-1)+1 of a 24-entry sequence; March
		// uses 4 and 5.
		int jieqi_1 = getJieqiDate(year, (month - 1) * 2); // 每月的第1个节气
		int jieqi_2 = getJieqiDate(year, (month - 1) * 2 + 1); // 每月的第2个节气

		while (cal.get(Calendar.MONTH) == month - 1) {
			EachDayBean eb = ChinaDay(year, month, cal.get(Calendar.DAY_OF_MONTH));

			if (eb.normal_date == jieqi_1) {
				eb.festivalName = CalendarInfo.jieqi[(month - 1) * 2];
				eb.festivalType = 2;
			} else if (eb.normal_date == jieqi_2) {
				eb.festivalName = CalendarInfo.jieqi[(month - 1) * 2 + 1];
				eb.festivalType = 2;
			}
			mylist.add(eb);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Fixed indices work because of the padding: with a Sunday 1st the second Sunday is day 8
		// at index 7, otherwise day 16-blank at index blank-1+15-blank = 14; the third Sunday is
		// likewise 14 or 21.
		if (month == 5) {
			if (blank == Calendar.SUNDAY) {
				mylist.get(7).festivalName = "母亲节";
				mylist.get(7).festivalType = 1;
			} else {
				mylist.get(14).festivalName = "母亲节";
				mylist.get(14).festivalType = 1;
			}
		} else if (month == 6) {
			if (blank == Calendar.SUNDAY) {
				mylist.get(14).festivalName = "父亲节";
				mylist.get(14).festivalType = 1;
			} else {
				mylist.get(21).festivalName = "父亲节";
				mylist.get(21).festivalType = 1;
			}
		}
		return mylist;
	}

	public EachDayBean ChinaDay(int y, int m, int d) {
		EachDayBean edb = new EachDayBean();
		edb.normal_date = d;

		ChineseCalendarGB cc1 = new ChineseCalendarGB(y, m, d);
		cc1.computeChineseFields();

		edb.int_china_date = cc1.chineseDate;
		edb.int_china_month = cc1.chineseMonth;

		// Lunar month 13 wraps to index 0 and months of 0 or less are clamped to 0.
		int temp = (edb.int_china_month - 1) % 12;
		if (temp < 0)
			temp = 0;
		edb.china_month = CalendarInfo.lunarMonth[temp];
		edb.china_date = CalendarInfo.lunarDate[edb.int_china_date - 1];

		// On the first lunar day the cell shows the month name instead of the day.
		if (edb.int_china_date == 1) {
			edb.china_date = edb.china_month;
		}
		return edb;
	}

	public int getJieqiDate(int year, int n) {
		int jieqi_date = 0;
		SimpleDateFormat df = new SimpleDateFormat("dd");
		long[] sTermInfo = new long[] { 0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551, 218072,
				240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758 };

		Calendar cal = Calendar.getInstance();
		cal.set(1900, 0, 6, 2, 5); // 1900-1-6 02:05 起算的分钟数 ，基准时间

		float zh = 3.1556925E10F; // 一个回归年的毫秒数
		// Milliseconds since the epoch: whole tropical years since 1900, plus the term's minute
		// offset times 60000, plus the base instant, summed in float.
		float offDate = zh * (year - 1900) + sTermInfo[n] * 60000L + cal.getTime().getTime();

		long t = (long) offDate;

		Date d = new Date(t);
		// Only the day of month of that instant, in the default time zone, is returned.
		jieqi_date = Integer.valueOf(df.format(d));
		return jieqi_date;
	}
	
	public static Hashtable<String, FestivalBean> getFestivals(Context mContext,int normalYear,int normalMonth,int chinaMonth1,int chinaMonth2){
		Hashtable<String, FestivalBean> festivalTable = new Hashtable<String, FestivalBean>();
		NotesDbAdapter db = NotesDbAdapter.open(mContext);
		Cursor cur = db.getAllFestivals(normalMonth, chinaMonth1, chinaMonth2);
		if(cur == null || !cur.moveToFirst()){
			cur.close();
			return festivalTable;
		}
		do{
			FestivalBean mf = new FestivalBean();
			mf.normalMonth = cur.getInt(1);
			mf.normaldate = cur.getInt(2);
			mf.chinaMonth = cur.getInt(3);
			mf.chinaDate = cur.getInt(4);
			mf.festivalName = cur.getString(5);
			mf.festivalType = cur.getInt(6);
			if(mf.normalMonth != 0){
				// Keys are normal or china plus two-digit month and day, so Gregorian October 1
				// gives normal1001; a later row on the same date replaces an earlier one.
				festivalTable.put("normal" + intTo2String(mf.normalMonth) + intTo2String(mf.normaldate), mf);
			} else{
				festivalTable.put("china" + intTo2String(mf.chinaMonth) + intTo2String(mf.chinaDate), mf);
			}
			
		}while(cur.moveToNext());
		
		cur.close();
		return festivalTable;
	}
	
	public static Hashtable<String, Boolean> getTasks(Context mContext,int normalYear,int normalMonth){
		Hashtable<String, Boolean> taskTable = new Hashtable<String, Boolean>();
		NotesDbAdapter db = NotesDbAdapter.open(mContext);
		Cursor cur = db.getOneMonthTasks(normalYear, normalMonth);
		if(cur == null || !cur.moveToFirst()){
			cur.close();
			return taskTable;
		}
		do{
			// Column 3 holds the day; keys are unpadded, so day 5 gives task5, and several tasks
			// on one day share one entry.
			int date = cur.getInt(3);
			taskTable.put("task" + date, true);
		}while(cur.moveToNext());
		
		cur.close();
		return taskTable;
	}
	
	public static String intTo2String(int num){
		StringBuffer sb = new StringBuffer();
		// Pads one-digit values: 7 becomes 07, 12 stays 12.
		if(num < 10){
			sb.append(("0" + num));
		} else {
			sb.append(num + "");
		}
		return sb.toString();
	}

}
