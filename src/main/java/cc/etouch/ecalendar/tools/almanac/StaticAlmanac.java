/*
 * Looks up the about items for a date without any views. getResult zero-pads the date into a key,
 * loads that year's XML asset through QueryXML and stores the split about text of each matching
 * record in the public aboutItem array. aboutItem stays null until a match with a semicolon is
 * found, and keeps its old value when a later lookup finds none.
 */
package cc.etouch.ecalendar.tools.almanac;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StaticAlmanac {

	public String[] aboutItem;

	private String date;

	private String my_year, my_month, my_day;

	private int year_int, month_int, day_int;

	private List<AlmanacData> list = new ArrayList<AlmanacData>();

	private Context ctx;

	private QueryXML myQuery = new QueryXML();

	public StaticAlmanac(Context ctx) {
		this.ctx = ctx;
	}

	public List<AlmanacData> getDataFromFile(String year) { 

		// For example, year "2012" opens "almanac2012.xml" from the assets. On failure list is
		// empty.
		String datafile = "almanac" + year + ".xml";

		try (InputStream is = ctx.getAssets().open(datafile)) {
			list = myQuery.parseXML(is);

		} catch (Exception e) {
			list = new ArrayList<AlmanacData>();
		}
		return list;
	}

	/**
	 * Reads the whole year's asset on every call; when several records match, the last one wins.
	 */
	public void getResult(int year, int month, int day) {

		year_int = year;
		month_int = month;
		day_int = day;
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

	public void checkDate() {

		// Example: 2012, 3, 5 becomes "2012", "03", "05", forming the key "2012-03-05".
		my_year = String.valueOf(year_int);
		my_month = String.valueOf(month_int);
		my_day = String.valueOf(day_int);

		if (month_int < 10) {

			my_month = "0" + my_month;
		}
		if (day_int < 10) {

			my_day = "0" + my_day;
		}
	}

}
