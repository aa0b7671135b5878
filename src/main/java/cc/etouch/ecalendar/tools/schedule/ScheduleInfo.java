/*
 * Plain holder for one stored schedule row, filled column by column from the database cursor.
 */
package cc.etouch.ecalendar.tools.schedule;

public class ScheduleInfo {
	public int id = 0;
	public String date = "";
	public String time = "";
	public String name = "";
	public String content = "";
	public int auto_alert = 0;
	public String alert_time = "";
}
