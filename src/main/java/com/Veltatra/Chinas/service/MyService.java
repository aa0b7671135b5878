/*
 * Tracks today's solar and lunar date, today's festival names and the next due task, and raises
 * notifications from them. onCreate calls getTodayDate before getTodayFestivalAndTask, because the
 * latter reads the today_* fields. It then starts a RefreshHandler loop that ticks every 50
 * seconds and either notifies and broadcasts the day's data for a widget, or reloads everything
 * once the day of month has changed. A ChangeReceiver reloads and rebroadcasts on a
 * CC_ETOUCH_CALENDAR broadcast.
 */
package com.Veltatra.Chinas.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cc.etouch.ecalendar.ECalendar;
import com.Veltatra.Chinas.R;
import cc.etouch.ecalendar.common.CalendarInfo;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import com.Veltatra.Chinas.ljg.bean.GetMonthlyInfo;
import com.Veltatra.Chinas.tools.festival.NotesDbAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyService extends Service {
	
	/**
	 * Each message compares the current day of month with today_date and then reschedules itself
	 * 50 seconds ahead.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			
			Date d = new Date();
			if(d.getDate()==today_date){          //如果在同一天
				
				if(!festivalName.equals("")){       //有节日
					// Matching on the minute works because ticks are 50 seconds apart, so at least
					// one lands within 10:00. Two can land there, at 10:00:05 and 10:00:55 for
					// example, and the second notify replaces the first.
					if(d.getHours()==10 && d.getMinutes()==0){     //10点准时提醒
						
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						int mIcon = R.drawable.icon;
						long when = System.currentTimeMillis();
						Context ctx = MyService.this;
						CharSequence contentTitle = getResources().getString(R.string.app_name) + "提示您";
						CharSequence contentText = "今天是 " + festivalName;
						Intent notificationIntent = new Intent(MyService.this, ECalendar.class);
						PendingIntent contentIntent = PendingIntent.getActivity(MyService.this, 0, notificationIntent, 0);
						Notification notification = new Notification.Builder(ctx).setSmallIcon(mIcon).setWhen(when)
								.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
								.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).build();
						// Festivals use notification id 2 and tasks use id 3, so each new one
						// replaces the last of its kind instead of stacking.
						notificationManager.notify(2, notification);
					}
				}
				
				if(!taskContent.equals("")){             //有任务的时候
					
					if(d.getHours()==task_hour && d.getMinutes()==task_minutes){             //时间刚好到了这个任务的时候
						
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						int mIcon = R.drawable.icon;
						long when = System.currentTimeMillis();
						Context ctx = MyService.this;
						CharSequence contentTitle = getResources().getString(R.string.app_name) + "提示您";
						CharSequence contentText = taskContent;
						Intent notificationIntent = new Intent(MyService.this, ECalendar.class);
						PendingIntent contentIntent = PendingIntent.getActivity(MyService.this, 0, notificationIntent, 0);
						Notification notification = new Notification.Builder(ctx).setSmallIcon(mIcon).setWhen(when)
								.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
								.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).build();
						notificationManager.notify(3, notification);
						// The task that just fired now scores 0 and is skipped, so this moves on
						// to the next later task or leaves taskContent empty.
						getNextLocalTask();
					}
				}
				
				sendBroadcastToWidget();                     //发送广播  告诉小部件要更新了
				
			}else{                                          //不在同一天 则 更新农历和日历信息
				// This branch does not broadcast, so the widget sees the new day on the next tick,
				// up to 50 seconds later.
				getTodayDate();
				getTodayFestivalAndTask();              //重新获得今日的节日和任务信息
			}
			
			mHandler.sleep(50*1000);            //50秒后自动运行一次
		}
		
		
		
		
		public void sleep(long delayMillis) {
			// Dropping any pending message first keeps a single tick queued, even when sleep is
			// called while one is still waiting.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
		
		public void sendBroadcastToWidget(){
			
			//发送广播 告诉小部件要更新了
			Intent in = new Intent("CC_ETOUC_CALENDAR_WIDGET_UPDATE");
			in.putExtra("normalYear", today_year+"");
			in.putExtra("normalMonth", today_month+"月");
			in.putExtra("normalDate", today_date+"");
			// Indexes str_xingqi with 0 as Sunday.
			in.putExtra("normalXingqi", str_xingqi[today_xingqi%7]);
			// Lunar month and day are 1-based, so both subtract 1 to index the name arrays; month
			// 1, day 15 reads indexes 0 and 14.
			in.putExtra("chinaMonthAndDate", CalendarInfo.lunarMonth[today_china_month-1]+CalendarInfo.lunarDate[today_china_date-1]);
			in.putExtra("festivalName", festivalName);
			in.putExtra("taskContent", taskContent);
			sendBroadcast(in);
			
		}
	}
	
	RefreshHandler mHandler;
	int today_year = 2010;            //定义全局变量存储时间
	int today_month = 12;	
	int today_date = 10;
	int today_xingqi = 0;             // 0  代表 星期天
	
	ChangeReceiver mReceiver;
	
	int today_china_month ;            //今日的农历月
	int today_china_date ;             //今日的农历日
	String[] str_xingqi;
	String widgetFestivalName ;
	String festivalName = "";  //节日名称
	
	String taskContent = "";   //当天离现在最合适的任务提醒
	int task_hour;             //这个任务的时间
	int task_minutes;          //这个任务的分钟
	
	/**
	 * Holds today's task rows so getNextLocalTask can pick the next one without a database query;
	 * getTodayFestivalAndTask refills it.
	 */
	ArrayList<TaskBean> taskList = new ArrayList<TaskBean>();        //存放当天所有的任务  用于找出当前最适合的任务
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	//每50秒更新一次数据  
	//每次更新后发送广播，让可能存活的widget更新自己
	@Override
	public void onCreate() {
		super.onCreate();
		//注册接受信息的广播
		mReceiver = new ChangeReceiver();
		IntentFilter filter = new IntentFilter("CC_ETOUCH_CALENDAR");
		this.registerReceiver(mReceiver,filter);
		str_xingqi = this.getResources().getStringArray(R.array.xingqi);
		getTodayDate();
		getTodayFestivalAndTask();
		
		mHandler = new RefreshHandler();
		// The first tick comes after 100 ms and later ones every 50 seconds.
		mHandler.sleep(100);
		
	}
	
	//得到今天的日期信息
	public void getTodayDate(){
		Calendar cal = Calendar.getInstance();
		Date d = new Date();
		
		//今天的公历年月日信息
		today_year = d.getYear()+1900;
		today_month = d.getMonth()+1;
		today_date = d.getDate();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this yields 0 to 6, with 0 as Sunday.
		today_xingqi = cal.get(Calendar.DAY_OF_WEEK)-1;
		if(today_xingqi<0)today_xingqi=0;
		//今天的农历信息
		ChineseCalendarGB cc = new ChineseCalendarGB(today_year, today_month, today_date);
		cc.computeChineseFields();
		today_china_month = cc.chineseMonth;
		today_china_date = cc.chineseDate;
	}

	//得到今日的节日和任务
	public void getTodayFestivalAndTask() {
		
		// Today's names are joined with 、 in this order: database rows, then any solar term, then
		// Mother's or Father's Day.
		festivalName = "";
		NotesDbAdapter db = NotesDbAdapter.open(MyService.this);
		Cursor cur = db.getOneDayFestival(today_month, today_date, today_china_month, today_china_date);
		if (cur != null && cur.moveToFirst()) {
			do {
				if (!festivalName.equals("")) {
					festivalName += "、";
				}
				festivalName += cur.getString(5);   
			} while (cur.moveToNext());
		}
		cur.close();
		
		
		//得到该阳历年下的 本月第1个节气日期和本月第2个节气日期
		int jieqi_1 = new GetMonthlyInfo().getJieqiDate(today_year, (today_month-1)*2);    //得到本月第一个节气日期
    	int jieqi_2 = new GetMonthlyInfo().getJieqiDate(today_year, (today_month-1)*2+1);  //得到本月第二个节气日期
    	
    	//如果有有节气的话
    	if(today_date==jieqi_1){
    		
    		if (!festivalName.equals("")) {
				festivalName += "、";
			}
    		festivalName += CalendarInfo.jieqi[(today_month-1)*2];
    	}else if(today_date==jieqi_2){
    		
    		if (!festivalName.equals("")) {
				festivalName += "、";
			}
    		festivalName += CalendarInfo.jieqi[(today_month-1)*2+1];
    	}
    	
    	//如果是5月有母亲节
    	if(today_month==5){     
    		
    		Calendar cal = Calendar.getInstance();
    		cal.set(today_year, today_month-1, 1);
    		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			int motherday = 0;
			
			if(firstDayOfWeek==Calendar.SUNDAY){   //如果是星期日
				
				motherday = 8;          //第二个周日为8号
				
			}else{
				
				// 16 minus the weekday of the 1st gives the second Sunday; a month starting on
				// Monday (2) gives 14.
				motherday = 14-(firstDayOfWeek-2);             //母亲节的日期
			}
			
			if(today_date==motherday){      //如果今天是母亲节
				if (!festivalName.equals("")) {
					festivalName += "、";
				}
	    		festivalName += "母亲节";
			}
			
			
		}else if(today_month==6){   //如果是6月有父亲节

    		Calendar cal = Calendar.getInstance();
    		cal.set(today_year, today_month-1, 1);
    		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			int fatherday = 0;
			
			if(firstDayOfWeek==Calendar.SUNDAY){   //如果是星期日
				
				fatherday = 15;          //第三个周日为第15号
				
			}else{
				
				// The same idea one week later: a month starting on Monday (2) gives 21, the third
				// Sunday.
				fatherday = 21-(firstDayOfWeek-2);             //父亲节的日期
			}
			
			if(today_date==fatherday){      //如果今天是父亲节
				if (!festivalName.equals("")) {
					festivalName += "、";
				}
				festivalName += "父亲节";
			}
    		
		}
		
		
		
		taskContent = "";
		taskList.clear();    //清空掉旧数据
		
		Date d = new Date();
		cur = db.getOneDayTasks(today_year, today_month, today_date);
		// Starts above any possible score (at most 23*1000+59), so the first positive score is
		// always taken.
		int bestScore = 100000000;
		if(cur != null && cur.moveToFirst()) {
			do {
				TaskBean tb = new TaskBean();
				
				tb.task_hours =cur.getInt(4);
				tb.task_minutes = cur.getInt(5);
				tb.taskContent = cur.getString(6);
				taskList.add(tb);
				
				// Hours weigh 1000 so they outweigh a minute difference of -59 to 59. At 9:50, a
				// 10:05 task scores 1000+5-50=955 and a 9:40 task scores -10 and is skipped. A
				// task in the current minute scores 0 and is also skipped. The smallest positive
				// score is the soonest later task.
				int score = (tb.task_hours-d.getHours())*1000+tb.task_minutes-d.getMinutes();
				if(score>0){
					if(score<bestScore){
						bestScore = score;
						taskContent = tb.taskContent;
						task_hour = tb.task_hours;
						task_minutes = tb.task_minutes;
					}
				}

			} while (cur.moveToNext());
		}
		cur.close();
		
	}
	
	/**
	 * Repeats the selection from getTodayFestivalAndTask over the cached taskList against the
	 * current time. If no task is later, taskContent stays empty and no task notification fires.
	 */
	public void getNextLocalTask(){
		taskContent = "";
		int bestScore = 100000000;
		Date d = new Date();
		for(int i=0;i<taskList.size();i++){
			TaskBean tb = taskList.get(i);
			int score = (tb.task_hours-d.getHours())*1000+tb.task_minutes-d.getMinutes();
			if(score>0){
				if(score<bestScore){
					bestScore = score;
					taskContent = tb.taskContent;
					task_hour = tb.task_hours;
					task_minutes = tb.task_minutes;
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mReceiver!=null){
			this.unregisterReceiver(mReceiver);
		}
		// Ends the ticks, which would otherwise go on after the service is gone.
		mHandler.removeMessages(0);
	}
	
	class ChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Reloads today's data and pushes it to the widget at once, without waiting for the
			// next tick.
			if(intent.getAction().equals("CC_ETOUCH_CALENDAR")){
				System.out.println("Toady's task have changed!");
				getTodayFestivalAndTask();
				mHandler.sendBroadcastToWidget();         //发送消息通知小部件数据更改
			}
			
		}
	}
	
	/**
	 * Holds only a task's time and text, since the date comes from today's query.
	 */
	class TaskBean{

		int task_hours;
		int task_minutes;
		String taskContent = "";
	}

}
