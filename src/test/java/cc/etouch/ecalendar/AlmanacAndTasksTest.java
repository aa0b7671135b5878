package cc.etouch.ecalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.etouch.ecalendar.common.DetailDialog;
import cc.etouch.ecalendar.task.TaskActivity;
import cc.etouch.ecalendar.tools.almanac.AlmanacActivity;
import cc.etouch.ecalendar.tools.almanac.StaticAlmanac;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class AlmanacAndTasksTest extends AppTestBase {
	private static final String[] ITEMS_0305 = { "壬辰年 癸卯月 乙丑日", "冲羊(己未)", "煞东", "海中金", "开日",
			"乙不栽植千株不长 丑不冠带主不还乡", "开市 入学 求财", "安葬 动土" };
	private static final int[] ABOUT = { R.id.about0, R.id.about1, R.id.about2, R.id.about3, R.id.about4,
			R.id.about5, R.id.about6, R.id.about7 };

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The day is shown from a background thread through the main looper: waits for it, then checks my_date. */
	private static void assertShows(Activity a, String date) throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && !text(a, R.id.my_date).equals(date); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(date, text(a, R.id.my_date));
	}

	private static void menu(AlmanacActivity a, int index) {
		Menu menu = new PopupMenu(a, a.findViewById(R.id.my_date)).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(index));
	}

	private static void pick(AlmanacActivity a, int year, int month, int day) {
		menu(a, 0);
		DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
	}

	private static void swipe(Activity a, float fromX, float toX) {
		View v = a.findViewById(R.id.my_almanac);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	@Test
	public void pickedDayShowsItsAlmanacThenMenuMovesAndTaskButtonOpensThatDay() throws Exception {
		AlmanacActivity a = Robolectric.buildActivity(AlmanacActivity.class).setup().get();
		assertShows(a, today());
		pick(a, 2012, 3, 5);
		assertShows(a, "2012-03-05");
		assertEquals("寅时 卯时 巳时 申时 戌时 亥时", text(a, R.id.my_lasttime));
		for (int i = 0; i < 8; i++)
			assertEquals(ITEMS_0305[i], text(a, ABOUT[i]));
		menu(a, 3);
		assertShows(a, "2012-03-06");
		assertEquals("子时 丑时 辰时 巳时 未时 戌时", text(a, R.id.my_lasttime));
		assertEquals("壬辰年 癸卯月 丙寅日", text(a, R.id.about0));
		menu(a, 2);
		menu(a, 2);
		assertShows(a, "2012-03-04");
		assertEquals("海中金", text(a, R.id.about3));
		assertEquals("开日", text(a, R.id.about4));
		assertEquals("壬辰年 壬寅月 甲子日", text(a, R.id.about0));

		swipe(a, 300, 100);
		assertShows(a, "2012-03-05");
		swipe(a, 100, 300);
		assertShows(a, "2012-03-04");
		a.findViewById(R.id.Button01).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2012, started.getIntExtra("year", 0));
		assertEquals(3, started.getIntExtra("month", 0));
		assertEquals(4, started.getIntExtra("date", 0));
	}

	@Test
	public void pageAndTaskButtonFitAPhoneScreen() throws Exception {
		AlmanacActivity a = Robolectric.buildActivity(AlmanacActivity.class).setup().get();
		pick(a, 2012, 3, 2);
		assertShows(a, "2012-03-02");
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertTrue(a.findViewById(R.id.my_almanac).getHeight() > 0);
		View button = a.findViewById(R.id.Button01);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		assertTrue(button.getHeight() > 0 && at[1] + button.getHeight() <= 800);
	}

	@Test
	public void yearsOutside2010To2020AreRefusedAndTheDateKept() throws Exception {
		AlmanacActivity a = Robolectric.buildActivity(AlmanacActivity.class).setup().get();
		// Today's year is outside the range: a toast, today's date and no almanac.
		assertEquals(a.getString(R.string.almanac_area), ShadowToast.getTextOfLatestToast());
		assertShows(a, today());
		assertEquals("", text(a, R.id.about0));

		pick(a, 2012, 3, 5);
		assertShows(a, "2012-03-05");
		int toasts = ShadowToast.shownToastCount();
		pick(a, 2021, 6, 1);
		assertShows(a, "2012-03-05");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(ITEMS_0305[0], text(a, R.id.about0));
		// Stepping out of the range by a day is refused too, at both ends.
		pick(a, 2010, 1, 1);
		assertShows(a, "2010-01-01");
		menu(a, 2);
		assertShows(a, "2010-01-01");
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		pick(a, 2020, 12, 31);
		assertShows(a, "2020-12-31");
		menu(a, 3);
		assertShows(a, "2020-12-31");
		assertEquals(toasts + 3, ShadowToast.shownToastCount());
	}

	@Test
	public void noticeShowsOnFirstUseOnly() {
		Robolectric.buildActivity(AlmanacActivity.class).setup();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof DetailDialog);
		assertTrue(notice.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pri_notice),
				shadowOf((AlertDialog) notice).getMessage().toString());
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(AlmanacActivity.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void staticAlmanacGivesTheEightItemsOfADataDay() {
		StaticAlmanac almanac = new StaticAlmanac(RuntimeEnvironment.getApplication());
		almanac.getResult(2012, 3, 5);
		assertArrayEquals(ITEMS_0305, almanac.aboutItem);
	}

	private static AlertDialog openEditor(Runnable open) {
		open.run();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static LinearLayout editorView(AlertDialog dialog) {
		return (LinearLayout) shadowOf(dialog).getView();
	}

	@Test
	public void tasksAreAddedChangedAndDeletedAndMarkTheirDay() {
		ActivityController<ECalendar> month = Robolectric.buildActivity(ECalendar.class).setup();
		MonthCalendarTest.goTo(month.get(), 2012, 3);
		// 2012-03-01 is a Thursday: four blanks, so the 5th is at position 8.
		GridView grid = (GridView) month.get().findViewById(R.id.cal_gridview);
		grid.performItemClick(null, 8, 0);
		Intent in = shadowOf(month.get()).getNextStartedActivity();
		month.pause().stop();
		final TaskActivity t = Robolectric.buildActivity(TaskActivity.class, in).setup().get();
		final ListView list = (ListView) t.findViewById(R.id.ListView_task);
		assertEquals(0, list.getAdapter().getCount());
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();

		// An empty text is refused and nothing is saved.
		AlertDialog dialog = openEditor(() -> t.findViewById(R.id.button_task).performClick());
		EditText text = (EditText) editorView(dialog).getChildAt(1);
		text.setText("  ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(t.getString(R.string.canNotNull), text.getError().toString());
		assertTrue(dialog.isShowing());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		assertFalse(ECalendar.isReloadFestivalWhenResume);

		TimePicker time = (TimePicker) editorView(dialog).getChildAt(0);
		time.setHour(8);
		time.setMinute(30);
		text.setText("开会");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertRow(list, "08:30", "开会");
		assertChanged(t, ++broadcasts);

		// The month screen marks the 5th when it comes back, and only the 5th.
		month.restart().resume();
		assertFalse(ECalendar.isReloadFestivalWhenResume);
		assertNotNull(gre(month.get(), 8).getCompoundDrawables()[2]);
		assertNull(gre(month.get(), 9).getCompoundDrawables()[2]);

		// Tapping the row opens it filled in; the change replaces the task.
		dialog = openEditor(() -> list.performItemClick(null, 0, list.getAdapter().getItemId(0)));
		time = (TimePicker) editorView(dialog).getChildAt(0);
		text = (EditText) editorView(dialog).getChildAt(1);
		assertEquals(8, time.getHour());
		assertEquals(30, time.getMinute());
		assertEquals("开会", text.getText().toString());
		time.setHour(9);
		text.setText("改期");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertRow(list, "09:30", "改期");
		assertChanged(t, ++broadcasts);
		month.pause().stop().restart().resume();
		assertNotNull(gre(month.get(), 8).getCompoundDrawables()[2]);

		assertTrue(t.onContextItemSelected(contextItem(1, null, 0)));
		assertEquals(0, list.getAdapter().getCount());
		assertChanged(t, ++broadcasts);
		month.pause().stop().restart().resume();
		assertNull(gre(month.get(), 8).getCompoundDrawables()[2]);
	}

	private static TextView gre(ECalendar activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.cal_gridview);
		return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_gre);
	}

	private static void assertRow(ListView list, String time, String title) {
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(time, ((TextView) row.findViewById(R.id.TextView_time)).getText().toString());
		assertEquals(title, ((TextView) row.findViewById(R.id.TextView_title)).getText().toString());
	}

	private static void assertChanged(TaskActivity t, int broadcasts) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(broadcasts, sent.size());
		assertEquals("CC_ETOUCH_CALENDAR", sent.get(sent.size() - 1).getAction());
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		assertTrue(ECalendar.isReloadFestivalWhenResume);
	}
}
