/*
 * Holds one task's date, hour, minute, content and an extra text field.
 */
package cc.etouch.ecalendar.ljg.bean;

public class TastBean {
	public int id = 0;
	public int year = 0;
	public int month = 0;
	public int date = 0;
	public int hour = 0;
	public int minutes = 0;
	public String taskContent = "";
	public String other = "";
}
