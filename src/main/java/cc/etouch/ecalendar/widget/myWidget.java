/*
 * Home-screen widget that shows the date and opens app screens on tap. onUpdate fills in year,
 * month and day from the current clock and links two areas to the broadcasts
 * "WidgetOnclick_calendar" and "WidgetOnclick_festival". onReceive turns those broadcasts into
 * starts of ECalendar or AlmanacActivity. "CC_ETOUC_CALENDAR_WIDGET_UPDATE" rebuilds the whole
 * view from string extras sent by the sender and pushes it to every instance. Any other action
 * goes to the superclass, which dispatches onUpdate and the other widget callbacks. Each push
 * replaces the full layout, so both paths attach the click intents again.
 */
package cc.etouch.ecalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cc.etouch.ecalendar.ECalendar;
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.tools.almanac.AlmanacActivity;

import java.util.Date;

public class myWidget extends AppWidgetProvider {
	private RemoteViews MyViews = null;
	private Context ctx;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		System.out.println("on update...............................");
		ctx = context;

		Date d = new Date();
		
		MyViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		// getMonth is zero-based and the addition runs before the concatenation, so month index 2
		// yields "3" plus the suffix.
		MyViews.setTextViewText(R.id.widget_normal_yearAndMonth_TextView02,
				d.getMonth() + 1 + "月");
		// getYear counts years since 1900, so 1900 is added back.
		MyViews.setTextViewText(R.id.TextView01, String.valueOf(d.getYear() + 1900));
		MyViews.setTextViewText(R.id.widget_normal_date_TextView03, String
				.valueOf(d.getDate()));

		// 为此widget内的某个控件建立pending
		Intent onClick_calendar = new Intent("WidgetOnclick_calendar");
		// Both PendingIntents use request code 0 but have different actions, so they stay distinct
		// and neither replaces the other.
		PendingIntent pending1 = PendingIntent.getBroadcast(context, 0,
				onClick_calendar, 0);
		MyViews.setOnClickPendingIntent(
				R.id.widget_calendar_LinearLayout,pending1);

		Intent onClick_festival = new Intent("WidgetOnclick_festival");
		PendingIntent pending2 = PendingIntent.getBroadcast(context, 0,
				onClick_festival, 0);
		MyViews.setOnClickPendingIntent(
				R.id.widget_normal_taskOrFestival_TextView01,
				pending2);

		// Updates only the instances whose ids were passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, MyViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("on receive...............................");
		String action = intent.getAction();
		if (action.equals("WidgetOnclick_calendar")) {
			Intent in = new Intent(context, ECalendar.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		} else if (action.equals("WidgetOnclick_festival")) {
			Intent in = new Intent(context, AlmanacActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}else if(action.equals("CC_ETOUC_CALENDAR_WIDGET_UPDATE")){
			System.out.println(action);
			// Every extra is read as a String; these values are shown exactly as sent.
			String normalyear = intent.getStringExtra("normalYear");
			String normalMonth =  intent.getStringExtra("normalMonth");
			String date = intent.getStringExtra("normalDate");
			String xingqi = intent.getStringExtra("normalXingqi");
			String chinaMonthAndDate = intent.getStringExtra("chinaMonthAndDate");
			String festivalName = intent.getStringExtra("festivalName");
			String taskContent =  intent.getStringExtra("taskContent");
			MyViews = new RemoteViews(context.getPackageName(), R.layout.widget);
			MyViews.setTextViewText(R.id.TextView01, normalyear);
			MyViews.setTextViewText(R.id.widget_normal_yearAndMonth_TextView02, normalMonth);
			MyViews.setTextViewText(R.id.widget_normal_date_TextView03, date);
			MyViews.setTextViewText(R.id.TextView02, xingqi);
			MyViews.setTextViewText(R.id.widget_china_monthAndDate_TextView04, chinaMonthAndDate);
			// The festival or no-event text is written first; a non-empty taskContent then
			// overwrites the same view, so a task takes priority over a festival.
			if(!festivalName.equals(""))
				MyViews.setTextViewText(R.id.widget_normal_taskOrFestival_TextView01, "今天是 "+festivalName);
			else
				MyViews.setTextViewText(R.id.widget_normal_taskOrFestival_TextView01, "今天无事件");
			if(!taskContent.equals(""))
				MyViews.setTextViewText(R.id.widget_normal_taskOrFestival_TextView01, taskContent);

			// 为此widget内的某个控件建立pending
			Intent onClick_calendar = new Intent("WidgetOnclick_calendar");
			// The click intents are attached again because this new RemoteViews fully replaces the
			// previous one.
			PendingIntent pending1 = PendingIntent.getBroadcast(context, 0,
					onClick_calendar, 0);
			MyViews.setOnClickPendingIntent(
					R.id.widget_calendar_LinearLayout,pending1);

			Intent onClick_festival = new Intent("WidgetOnclick_festival");
			PendingIntent pending2 = PendingIntent.getBroadcast(context, 0,
					onClick_festival, 0);
			MyViews.setOnClickPendingIntent(
					R.id.widget_normal_taskOrFestival_TextView01,
					pending2);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, myWidget.class);
			// Targets every instance of this provider by ComponentName, unlike onUpdate, which
			// uses the ids it is given.
			manager.updateAppWidget(thisWidget,MyViews);
		} else
			super.onReceive(context, intent);
	}
}
