/*
 * Keeps today's Gregorian and lunar date, festival text and next upcoming task in fields, and
 * pushes them to a widget broadcast and to notifications. onCreate registers ChangeReceiver for
 * CC_ETOUCH_CALENDAR, loads the date, then festivals and tasks, and starts RefreshHandler, which
 * re-queues itself every 50 seconds. On the same day a tick notifies at 10:00 when there is
 * festival text and at the chosen task's time, then updates the widget; on a new day it reloads
 * instead. The receiver reloads and updates the widget whenever its broadcast arrives.
 */
package cc.etouch.ecalendar.service;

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
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.common.CalendarInfo;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.ljg.bean.GetMonthlyInfo;
import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyService extends Service {
	ChangeReceiver mReceiver;
	RefreshHandler mHandler;

	String festivalName = "";
	String widgetFestivalName;
	String taskContent = "";

	/**
	 * Today's tasks as loaded by getTodayFestivalAndTask; getNextLocalTask rescans this copy
	 * without the database.
	 */
	ArrayList<TaskBean> taskList = new ArrayList<TaskBean>();

	/**
	 * Time of the task chosen as next; only read when taskContent is non-empty.
	 */
	int task_hour;
	int task_minutes;

	int today_year = 2010;
	int today_month = 12;
	int today_date = 10;
	int today_xingqi = 0;
	int today_china_month;
	int today_china_date;

	String[] str_xingqi;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		mReceiver = new ChangeReceiver();
		IntentFilter fo = new IntentFilter("CC_ETOUCH_CALENDAR");
		registerReceiver(mReceiver, fo);

		str_xingqi = getResources().getStringArray(R.array.xingqi);

		// getTodayDate must run first, since the festival and task queries use the today fields;
		// the first tick follows 100 ms later.
		getTodayDate();
		getTodayFestivalAndTask();

		mHandler = new RefreshHandler();
		mHandler.sleep(100);
	}

	/**
	 * 获取当天的公历、星期和农历日期
	 */
	public void getTodayDate() {
		Calendar cal = Calendar.getInstance();
		Date d = new Date();
		today_year = d.getYear() + 1900;
		today_month = d.getMonth() + 1;
		today_date = d.getDate();
		// Gives 0 for Sunday up to 6 for Saturday, an index into str_xingqi.
		today_xingqi = cal.get(Calendar.DAY_OF_WEEK) - 1;

		if (today_xingqi < 0)
			today_xingqi = 0;

		ChineseCalendarGB cc1 = new ChineseCalendarGB(today_year, today_month, today_date);
		cc1.computeChineseFields();
		today_china_month = cc1.chineseMonth;
		today_china_date = cc1.chineseDate;
	}

	public void getTodayFestivalAndTask() {
		festivalName = "";
		NotesDbAdapter db = NotesDbAdapter.open(MyService.this);

		// Several festivals on one day are joined with 、.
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

		int jieqi_1 = new GetMonthlyInfo().getJieqiDate(today_year, (today_month - 1) * 2); // 每月的第一个节气
		int jieqi_2 = new GetMonthlyInfo().getJieqiDate(today_year, (today_month - 1) * 2 + 1);// 每月的第2个节气

		if (today_date == jieqi_1) {
			if (!festivalName.equals("")) {
				festivalName += "、";
			}
			festivalName += (CalendarInfo.jieqi[(today_month - 1) * 2]);
		} else if (today_date == jieqi_2) {
			if (!festivalName.equals("")) {
				festivalName += "、";
			}
			festivalName += (CalendarInfo.jieqi[(today_month - 1) * 2 + 1]);
		}

		// 母亲节和和父亲节的特殊处理
		if (today_month == 5) {
			Calendar cal = Calendar.getInstance();
			cal.set(today_year, today_month - 1, 1);

			int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			int motherday;
			if (firstDayOfWeek == Calendar.SUNDAY) {
				motherday = 8;
			} else {
				// Second Sunday of May is day 16 minus the weekday number of the 1st: a Wednesday
				// 1st (4) gives 12, a Sunday 1st gives 8.
				motherday = 14 - (firstDayOfWeek - 2);
			}
			if (today_date == motherday) {
				if (!festivalName.equals("")) {
					festivalName += "、";
				}
				festivalName += ("母亲节");
			}
		} else if (today_month == 6) {
			Calendar cal = Calendar.getInstance();
			cal.set(today_year, today_month - 1, 1);

			int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			int fatherday;
			if (firstDayOfWeek == Calendar.SUNDAY) {
				fatherday = 15;
			} else {
				// Third Sunday of June is day 23 minus the weekday of the 1st, or 15 when the 1st
				// is a Sunday.
				fatherday = 21 - (firstDayOfWeek - 2);
			}

			if (today_date == fatherday) {
				if (!festivalName.equals("")) {
					festivalName += "、";
				}
				festivalName += ("父亲节");
			}
		}
		// 获取当前日期的任务
		taskContent = "";
		taskList.clear();
		int bestScore = 100000000;

		Date d = new Date();

		cur = db.getOneDayTasks(today_year, today_month, today_date);
		if (cur != null && cur.moveToFirst()) {
			do {
				TaskBean tb = new TaskBean();
				tb.task_hours = cur.getInt(4);
				tb.task_minutes = cur.getInt(5);
				tb.taskContent = cur.getString(6);

				taskList.add(tb);

				// Hours weigh 1000 so they outrank the minute difference; only tasks later than
				// the current minute score above 0. At 9:50 a 10:05 task scores 955 and a 9:55
				// task 5, so 9:55 is picked.
				int score = (tb.task_hours - d.getHours()) * 1000 + tb.task_minutes - d.getMinutes();

				if (score > 0 && score < bestScore) {
					bestScore = score;
					taskContent = tb.taskContent;
					task_hour = tb.task_hours;
					task_minutes = tb.task_minutes;
				}

			} while (cur.moveToNext());
		}
		cur.close();

	}
	

	/**
	 * Runs after a task notification; that task's minute equals the current one, so it scores 0
	 * and the next later task is chosen.
	 */
	public void getNextLocalTask() {
		taskContent = "";
		int bestScore = 100000000;
		Date d = new Date();

		for (int i = 0; i < taskList.size(); i++) {
			TaskBean tb = taskList.get(i);
			int score = (tb.task_hours - d.getHours()) * 1000 + tb.task_minutes - d.getMinutes();

			if (score > 0 && score < bestScore) {
				bestScore = score;
				taskContent = tb.taskContent;
				task_hour = tb.task_hours;
				task_minutes = tb.task_minutes;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		// Ends the ticks, which would otherwise go on after the service is gone.
		mHandler.removeMessages(0);
	}

	class ChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("CC_ETOUCH_CALENDAR")) {
				System.out.println("Toady's task have changed!");
				// Reloads on the broadcast and pushes to the widget at once instead of waiting for
				// the next tick.
				getTodayFestivalAndTask();
				mHandler.sendBroadcastToWidget();
			}
		}
	}

	class TaskBean {
		int task_hours;
		int task_minutes;
		String taskContent = "";
	}

	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			Date d = new Date();

			// On a new day the tick reloads the date and data but sends nothing; the next tick, 50
			// s later, updates the widget.
			if (d.getDate() == today_date) {

				// With ticks 50 s apart a minute can see two ticks; the fixed notification ids, 2
				// here and 3 for tasks, make a repeat replace the earlier one.
				if (!festivalName.equals("") && d.getHours() == 10 && d.getMinutes() == 0) {
					NotificationManager notificationManager = (NotificationManager) MyService.this
							.getSystemService(NOTIFICATION_SERVICE);

					int mIcon = R.drawable.icon;
					long when = System.currentTimeMillis();

					Intent intent = new Intent(MyService.this, ECalendar.class);

					PendingIntent contentIntent = PendingIntent.getActivity(MyService.this, 0, intent, 0);
					String notice_content = "今天是 " + festivalName;

					Notification notification = new Notification.Builder(MyService.this).setSmallIcon(mIcon)
							.setWhen(when).setContentTitle(MyService.this.getResources().getString(
							R.string.app_name)
							+ "提示您").setContentText(notice_content).setContentIntent(contentIntent)
							.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).build();
					notificationManager.notify(2, notification);
				}

				if (!taskContent.equals("") && d.getHours() == task_hour && d.getMinutes() == task_minutes) {
					NotificationManager notificationManager = (NotificationManager) MyService.this
							.getSystemService(NOTIFICATION_SERVICE);

					int mIcon = R.drawable.icon;
					long when = System.currentTimeMillis();

					Intent intent = new Intent(MyService.this, ECalendar.class);

					PendingIntent contentIntent = PendingIntent.getActivity(MyService.this, 0, intent, 0);

					Notification notification = new Notification.Builder(MyService.this).setSmallIcon(mIcon)
							.setWhen(when).setContentTitle(MyService.this.getResources().getString(
							R.string.app_name)
							+ "提示您").setContentText(taskContent).setContentIntent(contentIntent)
							.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).build();
					notificationManager.notify(3, notification);

					getNextLocalTask();
				}
				sendBroadcastToWidget();
			} else {
				getTodayDate();
				getTodayFestivalAndTask();
			}

			mHandler.sleep(50000);
		}

		/**
		 * Removing the pending message first keeps a single tick queued, even when sleep is called
		 * repeatedly.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

		public void sendBroadcastToWidget() {

			Intent in = new Intent("CC_ETOUC_CALENDAR_WIDGET_UPDATE");
			in.putExtra("normalYear", String.valueOf(today_year));
			in.putExtra("normalMonth", today_month + "月");
			in.putExtra("normalDate", String.valueOf(today_date));
			in.putExtra("normalXingqi", str_xingqi[today_xingqi % 7]);
			// Unlike ChinaDay, this indexes lunarMonth directly with month minus 1, with no wrap
			// or clamp.
			in.putExtra("chinaMonthAndDate", CalendarInfo.lunarMonth[today_china_month - 1]
					+ CalendarInfo.lunarDate[today_china_date - 1]);
			in.putExtra("festivalName", festivalName);
			in.putExtra("taskContent", taskContent);

			MyService.this.sendBroadcast(in);
		}
	}
}
