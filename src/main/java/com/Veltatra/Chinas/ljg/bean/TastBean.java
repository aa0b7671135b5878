/*
 * Plain holder for one task's id, date, time, text and an extra string.
 */
package com.Veltatra.Chinas.ljg.bean;

//用于存放任务的Bean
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
