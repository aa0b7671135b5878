/*
 * Tests the background service and the home-screen widget, in this package and the older one,
 * through the broadcasts that link them. The service is expected to send
 * CC_ETOUC_CALENDAR_WIDGET_UPDATE with today's date, weekday, lunar date and festival or task as
 * extras, and the widget provider renders those extras. A CC_ETOUCH_CALENDAR broadcast makes the
 * service reload tasks, and a periodic tick posts a notification once a task's hour and minute
 * arrive. Each test starts from the fresh database AppTestBase gives, and the main looper is idled
 * by hand so posted work runs.
 */
package cc.etouch.ecalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import cc.etouch.ecalendar.AppTestBase;
import cc.etouch.ecalendar.ECalendar;
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.common.CalendarInfo;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.tools.almanac.AlmanacActivity;
import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;
import cc.etouch.ecalendar.widget.myWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Registers WidgetHost for every test here, so provider-wide widget updates reach the widgets
 * created below.
 */
@Config(shadows = ServiceAndWidgetTest.WidgetHost.class)
public class ServiceAndWidgetTest extends AppTestBase {
	/** The launcher's widget host: an update for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the same views to every widget id bound to the provider, so getViewFor shows
			// what the provider last pushed.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test, so this holds the test's start time; nextMinute
	 * may move it forward.
	 */
	private final Calendar now = Calendar.getInstance();

	private Intent lastWidgetUpdate() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Walks back from the newest broadcast, so the latest of several updates is the one
		// checked; if there is none, the test fails.
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("CC_ETOUC_CALENDAR_WIDGET_UPDATE".equals(sent.get(i).getAction()))
				return sent.get(i);
		throw new AssertionError("no widget update sent");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsTodayFromTheServiceAndATaskReplacesTheFestival() {
		int month = now.get(Calendar.MONTH) + 1, date = now.get(Calendar.DAY_OF_MONTH);
		// Seeds a festival on today's month and day so the service has one to report.
		NotesDbAdapter.open(app).insertOneFestival(month, date, 0, 0, "读书日", 5, "");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(myWidget.class, R.layout.widget);

		Robolectric.buildService(MyService.class).create();
		// Runs main-looper work due within 100 ms, which covers the service's first update being
		// sent and delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		// The expected lunar text is built independently: both arrays are indexed by the 1-based
		// lunar month and date minus one.
		ChineseCalendarGB lunar = new ChineseCalendarGB(now.get(Calendar.YEAR), month, date);
		lunar.computeChineseFields();
		String[] weekdays = app.getResources().getStringArray(R.array.xingqi);
		Intent update = lastWidgetUpdate();
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), update.getStringExtra("normalYear"));
		assertEquals(String.valueOf(date), update.getStringExtra("normalDate"));
		// Calendar.DAY_OF_WEEK is 1 for Sunday, so the weekday names are read at index day - 1.
		assertEquals(weekdays[now.get(Calendar.DAY_OF_WEEK) - 1], update.getStringExtra("normalXingqi"));
		assertEquals(CalendarInfo.lunarMonth[lunar.chineseMonth - 1] + CalendarInfo.lunarDate[lunar.chineseDate - 1],
				update.getStringExtra("chinaMonthAndDate"));
		assertTrue(update.getStringExtra("festivalName").contains("读书日"));

		View widget = widgets.getViewFor(widgetId);
		assertEquals(String.valueOf(date), text(widget, R.id.widget_normal_date_TextView03));
		assertEquals(month + "月", text(widget, R.id.widget_normal_yearAndMonth_TextView02));
		assertEquals(update.getStringExtra("normalXingqi"), text(widget, R.id.TextView02));
		assertEquals(update.getStringExtra("chinaMonthAndDate"), text(widget, R.id.widget_china_monthAndDate_TextView04));
		assertEquals("今天是 " + update.getStringExtra("festivalName"),
				text(widget, R.id.widget_normal_taskOrFestival_TextView01));

		// Resends the last update's extras with a task added; the festival line must then show the
		// task text instead.
		app.sendBroadcast(new Intent("CC_ETOUC_CALENDAR_WIDGET_UPDATE").putExtras(update).putExtra("taskContent", "交电费"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("交电费", text(widgets.getViewFor(widgetId), R.id.widget_normal_taskOrFestival_TextView01));
	}

	@Test
	public void systemUpdateFillsANewWidgetWithTodayAndItsTwoClicks() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(myWidget.class, R.layout.widget);
		// The system update for one id makes the provider fill in today's date and attach the two
		// click actions checked below.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		shadowOf(Looper.getMainLooper()).idle();

		View widget = widgets.getViewFor(widgetId);
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(widget, R.id.TextView01));
		assertEquals(now.get(Calendar.MONTH) + 1 + "月", text(widget, R.id.widget_normal_yearAndMonth_TextView02));
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(widget, R.id.widget_normal_date_TextView03));
		// Each click fires a pending intent, and idling lets it start its activity. The calendar
		// area opens ECalendar and the festival line opens AlmanacActivity.
		widget.findViewById(R.id.widget_calendar_LinearLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ECalendar.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.widget_normal_taskOrFestival_TextView01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlmanacActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The older package's widget takes the same update.
		int older = widgets.createWidget(com.Veltatra.Chinas.widget.myWidget.class, R.layout.widget);
		// The older provider is called directly, and the next line reads its views with no idle in
		// between.
		new com.Veltatra.Chinas.widget.myWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { older }));
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(widgets.getViewFor(older), R.id.TextView01));
	}

	/** A task one minute from now; the test waits out the last minute of a day. */
	private int[] nextMinute() throws InterruptedException {
		// At 23:59 the next minute falls on tomorrow while the task is stored under today's date.
		// The test therefore sleeps past midnight and rereads the clock.
		if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
			Thread.sleep(61000);
			now.setTimeInMillis(System.currentTimeMillis());
		}
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MINUTE, 1);
		return new int[] { next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE) };
	}

	@Test
	public void changedTasksAreReloadedAndADueTaskIsPosted() throws Exception {
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// The fresh database holds no task yet, so the service starts with an empty task text.
		assertEquals("", service.taskContent);

		int[] at = nextMinute();
		NotesDbAdapter.open(app).insertOneTask(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH), at[0], at[1], "给妈妈打电话", "");
		// This broadcast makes the service reload its tasks. Idling delivers it, and the reload
		// also sends a widget update carrying the task.
		app.sendBroadcast(new Intent("CC_ETOUCH_CALENDAR"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("给妈妈打电话", service.taskContent);
		assertEquals("给妈妈打电话", lastWidgetUpdate().getStringExtra("taskContent"));

		// The task's minute comes: the next tick posts it.
		Calendar tick = Calendar.getInstance();
		// Rather than waiting a minute, the test sets the due time to the current minute, so the
		// tick within the next 100 ms matches and posts.
		service.task_hour = tick.get(Calendar.HOUR_OF_DAY);
		service.task_minutes = tick.get(Calendar.MINUTE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("给妈妈打电话", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ECalendar.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void olderServicePostsADueTaskAndStopsTickingWhenDestroyed() throws Exception {
		ServiceController<com.Veltatra.Chinas.service.MyService> service = Robolectric
				.buildService(com.Veltatra.Chinas.service.MyService.class).create();
		int[] at = nextMinute();
		com.Veltatra.Chinas.tools.festival.NotesDbAdapter.open(app).insertOneTask(now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), at[0], at[1], "给妈妈打电话", "");
		app.sendBroadcast(new Intent("CC_ETOUCH_CALENDAR"));
		shadowOf(Looper.getMainLooper()).idle();
		Calendar tick = Calendar.getInstance();
		// The older service's fields are set by reflection, using the names it declares.
		ReflectionHelpers.setField(service.get(), "task_hour", tick.get(Calendar.HOUR_OF_DAY));
		ReflectionHelpers.setField(service.get(), "task_minutes", tick.get(Calendar.MINUTE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("给妈妈打电话",
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		service.destroy();
		// The count is taken after destroy, so any broadcast in the next two simulated minutes
		// would show the tick still running.
		int sent = shadowOf(app).getBroadcastIntents().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
	}
}
