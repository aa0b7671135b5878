package cc.etouch.ecalendar.common;

/**
 * Names used by the calendar screens: the 24 solar terms from 小寒 (the first of January) to 冬至,
 * the lunar months and the lunar days.
 */
public class CalendarInfo {
	public static final String[] jieqi = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏",
			"小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪",
			"冬至" };

	public static final String[] lunarMonth = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
			"十月", "冬月", "腊月" };

	public static final String[] lunarDate = { "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九",
			"初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", "廿三",
			"廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };
}
