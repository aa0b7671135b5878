package com.Veltatra.Chinas.ljg.bean;

/**
 * A normalMonth of 0 marks a lunar-date festival, and getFestivals builds its key from that.
 */
public class FestivalBean {
		public int id = 0;
		public int normalMonth = 0;    //阳历月份
		public int normaldate = 0;	   //阳历几号
		public int chinaMonth = 0;	   //阴历月份
		public int chinaDate = 0;      //阴历几号
		public int festivalType = 0;   //节日类型
		public String festivalName = ""; //节日名称
}
