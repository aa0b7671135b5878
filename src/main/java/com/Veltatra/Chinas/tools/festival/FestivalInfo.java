/*
 * Plain data holder whose public fields default to 0 or an empty string; it has no behaviour of
 * its own.
 */
package com.Veltatra.Chinas.tools.festival;

public class FestivalInfo {	
	public int id = 0;
    public String name = "";
    public String year = "";
    public String month = "";
    public String day = "";
    public int calType = 0;
    public int autoNotice = 0;
    public String noticeDate = "";
    public String noticeTime = "";
    
}
