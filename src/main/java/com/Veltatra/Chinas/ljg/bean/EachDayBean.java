package com.Veltatra.Chinas.ljg.bean;

/**
 * The default values describe a blank padding cell placed before the first day of a month.
 */
public class EachDayBean {
	public int normal_date=0;         //阳历日期
	public int festivalType=0;        //节日类型  0:不是节日  1:系统节日  2:节气
	public String china_date = "";    //农历字符串    初一  十二
	public String china_month = "";   //农历月份   正月 腊月
	public String festivalName = "";  //节日名称   
	public int int_china_date = 0;    //数字型农历号 
	public int int_china_month = 0;   //数字型农历月
	public boolean isHaveTask = false; //是否有任务
}
