package cc.etouch.ecalendar.common;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

/**
 * One Gregorian date and its lunar month and day. chineseMonth is 1-12; a leap month carries the
 * number of the month it repeats.
 */
public class ChineseCalendarGB {
	private final int gregorianYear;
	private final int gregorianMonth;
	private final int gregorianDate;

	public int chineseMonth;
	public int chineseDate;

	/**
	 * month is 1-12.
	 */
	public ChineseCalendarGB(int year, int month, int date) {
		gregorianYear = year;
		gregorianMonth = month;
		gregorianDate = date;
	}

	public void computeChineseFields() {
		ChineseCalendar cc = new ChineseCalendar();
		cc.setTimeInMillis(new GregorianCalendar(gregorianYear, gregorianMonth - 1, gregorianDate, 12, 0)
				.getTimeInMillis());
		chineseMonth = cc.get(ChineseCalendar.MONTH) + 1;
		chineseDate = cc.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public static int daysInGregorianMonth(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}

	/**
	 * 0 for Sunday to 6 for Saturday.
	 */
	public static int dayOfWeek(int year, int month, int date) {
		return new GregorianCalendar(year, month - 1, date).get(GregorianCalendar.DAY_OF_WEEK) - 1;
	}
}
