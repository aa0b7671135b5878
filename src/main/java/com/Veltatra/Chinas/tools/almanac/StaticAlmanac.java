/*
 * Looks up one day's almanac entry with no UI. getResult formats the date, reads that year's asset
 * through QueryXML and splits the matching entry's about text into the public aboutItem array,
 * which callers read afterwards.
 */
package com.Veltatra.Chinas.tools.almanac;

import cc.etouch.ecalendar.tools.almanac.AlmanacData;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取指定日期的黄历
 * 
 */
public class StaticAlmanac {
	private List<AlmanacData> list = new ArrayList<AlmanacData>();
	private QueryXML myQuery;
	private String date;
	/**
	 * Null until a matching entry containing ';' is found; a later lookup that finds none leaves
	 * the previous value in place.
	 */
	public String[] aboutItem;
	private Context ctx;
	private int year_int, month_int, day_int;
	private String my_year, my_month, my_day;

	/**
	 * 构造函数，初始化ctx
	 * 
	 * @param ctx
	 */
	public StaticAlmanac(Context ctx) {
		myQuery = new QueryXML();
		this.ctx = ctx;
	}

	public List<AlmanacData> getDataFromFile(String fileDate) {
		String path = "almanac" + fileDate + ".xml";
		try (InputStream is = this.ctx.getAssets().open(path)) {
			this.list = myQuery.parseXML(is);
		} catch (Exception e) {
			// Any failure, such as a missing year file, leaves an empty list, so the lookup finds
			// nothing.
			this.list = new ArrayList<AlmanacData>();
		}
		return list;
	}

	/**
	 * month is 1-based. For example, (2015, 3, 7) looks up "2015-03-07" in almanac2015.xml. No
	 * year range is checked, and a missing file leaves the list empty.
	 */
	public void getResult(int year, int month, int day) {
		this.year_int = year;
		this.month_int = month;
		this.day_int = day;
		checkDate();
		date = my_year + "-" + my_month + "-" + my_day;
		AlmanacData aData = new AlmanacData();
		getDataFromFile(String.valueOf(my_year));
		for (int i = 0; i < list.size(); i++) {
			aData = list.get(i);
			if (aData.getDate().equals(date)) {

				String about = aData.getAbout();
				if (about.indexOf(";") > 0) {
					aboutItem = about.split(";");
				}
			}
		}
	}

	/**
	 * 换算日期格式，如3要换成03
	 */
	public void checkDate() {
		my_year = String.valueOf(year_int);
		my_month = String.valueOf(month_int);
		my_day = String.valueOf(day_int);
		if (month_int < 10)
			my_month = "0" + my_month;
		if (day_int < 10)
			my_day = "0" + my_day;
	}
}
