/*
 * Exercises the month screen of ECalendar and the ChineseCalendarGB arithmetic behind it. goTo
 * moves the shown month by pressing the previous or next button as often as needed. cell renders
 * one grid position and reads its Gregorian and lunar labels, so most tests navigate first and
 * then read cells. Each month starts with one blank cell per weekday before the 1st, Sunday first,
 * so day d sits at blanks + d - 1. Other tests cover festival seeding, a festival saved in
 * FestivalEdit, day taps and the tools menu.
 */
package cc.etouch.ecalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.task.TaskActivity;
import cc.etouch.ecalendar.tools.festival.FestivalEdit;
import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

public class MonthCalendarTest extends AppTestBase {

	/** Moves the month screen to year/month with its buttons. */
	public static void goTo(ECalendar activity, int year, int month) {
		// The title reads like 2015年9月. Splitting on either character gives [2015, 9], because
		// split drops the empty text after 月.
		String[] shown = ((TextView) activity.findViewById(R.id.titile_gre_ym)).getText().toString().split("[年月]");
		// Counts the months from the target to the shown month. Shown 2015-9 and target 2012-5
		// give (2015 - 2012) * 12 + 9 - 5 = 40, so previous is pressed 40 times. A negative count
		// picks next, and zero presses nothing.
		int steps = (Integer.parseInt(shown[0]) - year) * 12 + Integer.parseInt(shown[1]) - month;
		View button = activity.findViewById(steps > 0 ? R.id.main_pre_Button01 : R.id.main_next_Button02);
		for (int i = 0; i < Math.abs(steps); i++)
			button.performClick();
	}

	public static String[] cell(ECalendar activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.cal_gridview);
		// A null convertView makes the adapter build a fresh cell, so any position can be read
		// whether or not the grid has laid it out.
		View v = grid.getAdapter().getView(position, null, grid);
		return new String[] { ((TextView) v.findViewById(R.id.item_gre)).getText().toString(),
				((TextView) v.findViewById(R.id.item_lunar)).getText().toString() };
	}

	@Test
	public void monthGridShowsLunarDaysTermsAndFestivals() {
		ECalendar activity = Robolectric.buildActivity(ECalendar.class).setup().get();
		goTo(activity, 2015, 9);
		assertEquals("2015年9月", ((TextView) activity.findViewById(R.id.titile_gre_ym)).getText().toString());
		// 2015-09-01 is a Tuesday: two blanks, then the 1st, which is 七月十九.
		assertEquals(2 + 30, ((GridView) activity.findViewById(R.id.cal_gridview)).getAdapter().getCount());
		assertEquals("", cell(activity, 1)[0]);
		assertEquals("1", cell(activity, 2)[0]);
		assertEquals("十九", cell(activity, 2)[1]);
		// The 8th, 白露, sits at 2 + 8 - 1 = 9; the 10th, 23rd and 27th follow the same rule.
		assertEquals("白露", cell(activity, 2 + 7)[1]);
		assertEquals("教师节", cell(activity, 2 + 9)[1]);
		assertEquals("秋分", cell(activity, 2 + 22)[1]);
		assertEquals("中秋节", cell(activity, 2 + 26)[1]);
		// 2012-05-13 is Mother's Day, and the next month is one press away.
		goTo(activity, 2012, 5);
		assertEquals("母亲节", cell(activity, 2 + 12)[1]);
		activity.findViewById(R.id.main_next_Button02).performClick();
		assertEquals("2012年6月", ((TextView) activity.findViewById(R.id.titile_gre_ym)).getText().toString());
		// June 2012 opens on a Friday, giving five blanks, so the 17th is at 5 + 16.
		assertEquals("父亲节", cell(activity, 5 + 16)[1]);
	}

	@Test
	public void chineseCalendarOnKnownDates() {
		// Each row is year, month, day, expected lunar month and expected lunar day. The Gregorian
		// date labels a failing comparison.
		int[][] cases = { { 2012, 1, 23, 1, 1 }, { 2015, 9, 27, 8, 15 }, { 2023, 3, 21, 2, 30 },
				// 2023-03-22 opens the leap second month, which keeps the number 2.
				{ 2023, 3, 22, 2, 1 }, { 2023, 4, 20, 3, 1 }, { 2000, 2, 5, 1, 1 } };
		for (int[] c : cases) {
			ChineseCalendarGB cc = new ChineseCalendarGB(c[0], c[1], c[2]);
			cc.computeChineseFields();
			assertEquals(c[0] + "-" + c[1] + "-" + c[2], c[3] + "/" + c[4], cc.chineseMonth + "/" + cc.chineseDate);
		}
		// 2012 is a leap year. 2100 is divisible by 100 but not by 400, so its February has 28
		// days.
		assertEquals(29, ChineseCalendarGB.daysInGregorianMonth(2012, 2));
		assertEquals(28, ChineseCalendarGB.daysInGregorianMonth(2100, 2));
		// dayOfWeek counts from 0 for Sunday: 2012-09-01 is a Saturday, 6, and the next day wraps
		// to 0.
		assertEquals(6, ChineseCalendarGB.dayOfWeek(2012, 9, 1));
		assertEquals(0, ChineseCalendarGB.dayOfWeek(2012, 9, 2));
	}

	@Test
	public void firstOpenSeedsTheFestivalTable() {
		// The activity is only built, not set up, so none of its lifecycle callbacks run and it
		// serves just as the Context. The two rows therefore come from opening the database.
		ECalendar activity = Robolectric.buildActivity(ECalendar.class).get();
		Cursor all = NotesDbAdapter.open(activity).getAllFestivals(10, 8, 8);
		StringBuilder names = new StringBuilder();
		while (all.moveToNext())
			names.append(all.getString(5)).append(' ');
		all.close();
		assertEquals("国庆节 中秋节 ", names.toString());

		// Once closed, the next open gives a working database again, in the older package too.
		NotesDbAdapter.open(activity).close();
		assertEquals(2, NotesDbAdapter.open(activity).getAllFestivals(10, 8, 8).getCount());
		com.Veltatra.Chinas.tools.festival.NotesDbAdapter.open(activity).close();
		assertEquals(2, com.Veltatra.Chinas.tools.festival.NotesDbAdapter.open(activity).getAllFestivals(10, 8, 8)
				.getCount());
	}

	@Test
	public void savedPersonalFestivalShowsWhenTheMonthReturns() {
		ActivityController<ECalendar> controller = Robolectric.buildActivity(ECalendar.class).setup();
		ECalendar activity = controller.get();
		Calendar today = Calendar.getInstance();
		// Stopping the month screen first means that restart and resume later run its return path,
		// which has to show the festival saved in the meantime.
		controller.pause().stop();

		Intent edit = new Intent(activity, FestivalEdit.class).putExtra("stytle", 1).putExtra("isNormal", true)
				.putExtra("n_month", today.get(Calendar.MONTH) + 1).putExtra("n_date", today.get(Calendar.DAY_OF_MONTH));
		FestivalEdit editor = Robolectric.buildActivity(FestivalEdit.class, edit).setup().get();
		((TextView) editor.findViewById(R.id.EditText_name)).setText("结婚纪念日");
		editor.findViewById(R.id.Button_save).performClick();
		assertTrue(editor.isFinishing());

		controller.restart().resume();
		// This is the number of blanks before this month's 1st; today's cell is then at first +
		// day - 1.
		int first = ChineseCalendarGB.dayOfWeek(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 1);
		assertEquals("结婚纪念日", cell(activity, first + today.get(Calendar.DAY_OF_MONTH) - 1)[1]);
	}

	@Test
	public void tappingADayOpensItsTasks() {
		ECalendar activity = Robolectric.buildActivity(ECalendar.class).setup().get();
		goTo(activity, 2012, 9);
		GridView grid = (GridView) activity.findViewById(R.id.cal_gridview);
		// September 2012 opens on a Saturday, giving six blanks, so position 20 is the 15th, which
		// the started intent must carry.
		grid.performItemClick(null, 6 + 14, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2012, started.getIntExtra("year", 0));
		assertEquals(9, started.getIntExtra("month", 0));
		assertEquals(15, started.getIntExtra("date", 0));
		// A blank cell opens nothing.
		grid.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuOpensTheToolsAndEachOfTheSevenToolsOpens() {
		ECalendar activity = Robolectric.buildActivity(ECalendar.class).setup().get();
		// The PopupMenu only supplies an empty Menu for the activity to fill. Item 0 is taken to
		// be the tools entry.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.cal_gridview)).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		Intent tools = shadowOf(activity).getNextStartedActivity();
		assertEquals(ToolsActivity.class.getName(), tools.getComponent().getClassName());

		ToolsActivity toolsActivity = Robolectric.buildActivity(ToolsActivity.class, tools).setup().get();
		GridView grid = (GridView) toolsActivity.findViewById(R.id.tools_view);
		assertEquals(7, grid.getAdapter().getCount());
		String[] screens = { "tools.festival.FestivalActivity", "tools.astro.AstroActivity",
				"tools.almanac.AlmanacActivity", "tools.dream.DreamActivity", "tools.history.HistoryActivity",
				"tools.mc.MCActivity", "tools.schedule.ScheduleActivity" };
		for (int i = 0; i < 7; i++) {
			View icon = grid.getAdapter().getView(i, null, grid);
			assertNotNull(((TextView) icon.findViewById(R.id.tools_title)).getText());
			grid.performItemClick(icon, i, 0);
			Intent started = shadowOf(toolsActivity).getNextStartedActivity();
			assertEquals("cc.etouch.ecalendar." + screens[i], started.getComponent().getClassName());
			assertNotNull(Robolectric.buildActivity(activityClass(started), started).setup().get());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends android.app.Activity> activityClass(Intent intent) {
		try {
			// A missing class becomes an AssertionError, so the test fails with the cause and
			// callers need no checked exception.
			return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
