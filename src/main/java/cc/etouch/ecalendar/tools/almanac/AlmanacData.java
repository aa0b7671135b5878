package cc.etouch.ecalendar.tools.almanac;

/**
 * One day of the almanac: its date (yyyy-MM-dd), its lucky hours separated by "/" and its eight
 * items separated by ";".
 */
public class AlmanacData {
	private String date = "";
	private String lasttime = "";
	private String about = "";

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}
}
