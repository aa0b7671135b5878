/*
 * Exercises the festival, astrology, dream and history tools. next and tap take the intent a
 * screen asked to start, keep it in started and build the target from it. save hands an editor's
 * result back to the list with that same intent, so it must follow the next or tap that opened the
 * editor. Personal festivals are written through the editor or straight into NotesDbAdapter. They
 * are then read back from list rows, from the month view of ECalendar and from the static
 * ECalendar.isReloadFestivalWhenResume flag. Expected texts come from the app's string arrays, its
 * history asset or fixed literals.
 */
package cc.etouch.ecalendar.tools;

import static cc.etouch.ecalendar.MonthCalendarTest.cell;
import static cc.etouch.ecalendar.MonthCalendarTest.goTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.etouch.ecalendar.AppTestBase;
import cc.etouch.ecalendar.ECalendar;
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.tools.astro.AstroActivity;
import cc.etouch.ecalendar.tools.dream.DreamActivity;
import cc.etouch.ecalendar.tools.festival.FestivalActivity;
import cc.etouch.ecalendar.tools.festival.FestivalDetail;
import cc.etouch.ecalendar.tools.festival.FestivalEdit;
import cc.etouch.ecalendar.tools.festival.FestivalGregorian;
import cc.etouch.ecalendar.tools.festival.FestivalLunar;
import cc.etouch.ecalendar.tools.festival.FestivalMinority;
import cc.etouch.ecalendar.tools.festival.FestivalPrivate;
import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;
import cc.etouch.ecalendar.tools.history.HistoryActivity;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class FestivalToolsTest extends AppTestBase {
	/**
	 * The last start request taken by next; getNextStartedActivity removes it from Robolectric's
	 * queue, so it is kept here for save and for the tests that read its extras.
	 */
	private Intent started;

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches from the decor view, so any view in the activity's window is found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(ListActivity a, int position) {
		ListView l = a.getListView();
		// Builds the row through the adapter with no recycled view, so it works without any layout
		// pass.
		return l.getAdapter().getView(position, null, l);
	}

	private static void click(Activity a, int id, int times) {
		// Zero times does nothing, which the step table in the date test relies on.
		for (int i = 0; i < times; i++)
			a.findViewById(id).performClick();
	}

	/** Starts the activity that `from` asked for, as the system would. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup runs create, start and resume, so the screen has loaded its data before the caller
		// reads it.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private <T extends Activity> T tap(ListActivity list, int position, Class<T> type) {
		list.getListView().performItemClick(row(list, position), position, 0);
		return next(list, type);
	}

	/** Names and saves the festival, and hands the editor's result back to the list. */
	private void save(FestivalPrivate list, FestivalEdit editor, String name) {
		((EditText) editor.findViewById(R.id.EditText_name)).setText(name);
		editor.findViewById(R.id.Button_save).performClick();
		assertTrue(editor.isFinishing());
		// The editor's own result code and intent are passed on, so the rows checked afterwards
		// come from the list's handling of this result.
		shadowOf(list).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static String[] strings(int id) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
	}

	@Test
	public void festivalToolShowsFourTabsAndEveryListOpensTheDetailOfItsRows() {
		// Robolectric keeps the tabs in its TabHost shadow and does not embed their activities:
		// the test reads each tab and starts its intent.
		TabHost tabs = Robolectric.buildActivity(FestivalActivity.class).setup().get().getTabHost();
		int[] titles = { R.string.festival_gre_title, R.string.festival_lun_title, R.string.festival_min_title,
				R.string.festival_pri_title };
		List<Class<? extends ListActivity>> screens = Arrays.asList(FestivalGregorian.class, FestivalLunar.class,
				FestivalMinority.class, FestivalPrivate.class);
		int[][] arrays = { { R.array.fg_name, R.array.fg_date, R.array.fg_detail },
				{ R.array.fl_name, R.array.fl_date, R.array.fl_detail },
				{ R.array.fm_name, R.array.fm_date, R.array.fm_detail } };
		// Each tab is read in turn. The first three lists are fed from parallel name, date and
		// detail arrays, and only their last row is checked, so all three arrays must reach that
		// length in the same order.
		for (int i = 0; i < 4; i++) {
			tabs.setCurrentTab(i);
			assertEquals(i, tabs.getCurrentTab());
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(tabs).getCurrentTabSpec());
			assertEquals(RuntimeEnvironment.getApplication().getString(titles[i]), tab.getIndicatorLabel());
			assertEquals(screens.get(i).getName(), tab.getContentAsIntent().getComponent().getClassName());
			// The personal list takes its rows from the database and is tested below; arrays has
			// no row for it, and without the break arrays[3] would throw.
			if (i == 3)
				break;
			ListActivity list = Robolectric.buildActivity(screens.get(i), tab.getContentAsIntent()).setup().get();
			String[] names = strings(arrays[i][0]);
			int last = names.length - 1;
			assertEquals(names.length, list.getListView().getAdapter().getCount());
			assertEquals(names[last], text(row(list, last), R.id.festival_name));
			assertEquals(strings(arrays[i][1])[last], text(row(list, last), R.id.festival_date));
			// The detail screen's title and text are expected at the same index as the row, so the
			// name and detail arrays must line up.
			FestivalDetail detail = tap(list, last, FestivalDetail.class);
			assertEquals(names[last], detail.getTitle().toString());
			assertEquals(strings(arrays[i][2])[last], text(detail, R.id.festival_detail));
		}
	}

	@Test
	public void addedPersonalFestivalsShowInTheListAndOnTheMonth() {
		FestivalPrivate list = Robolectric.buildActivity(FestivalPrivate.class).setup().get();
		list.findViewById(R.id.list_add).performClick();
		FestivalEdit editor = next(list, FestivalEdit.class);
		// The editor opens on the current month, so this expectation changes with the date the
		// test runs.
		assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", text(editor, R.id.Button_month));
		// Switching to lunar and back starts the date at 1月1日; going down wraps to 12月31日.
		click(editor, R.id.toggleButton, 2);
		click(editor, R.id.Button_downmonth, 1);
		click(editor, R.id.Button_downdate, 1);
		save(list, editor, "年终");

		list.findViewById(R.id.list_add).performClick();
		editor = next(list, FestivalEdit.class);
		// One toggle switches to lunar at 正月初一; three months up give 四月 and seventeen days up give
		// 十八.
		click(editor, R.id.toggleButton, 1);
		click(editor, R.id.Button_upmonth, 3);
		click(editor, R.id.Button_updete, 17);
		assertEquals("四月", text(editor, R.id.Button_month));
		assertEquals("十八", text(editor, R.id.Button_date));
		save(list, editor, "庙会");
		// Saving is expected to raise the static reload flag.
		assertTrue(ECalendar.isReloadFestivalWhenResume);

		// Rows keep the order they were added in; a Gregorian date reads as 12月31日, a lunar one as
		// month and day names.
		assertEquals(2, list.getListView().getAdapter().getCount());
		assertEquals("年终", text(row(list, 0), R.id.festival_name_private));
		assertEquals("12月31日", text(row(list, 0), R.id.pf_alert_date));
		assertEquals("庙会", text(row(list, 1), R.id.festival_name_private));
		assertEquals("四月十八", text(row(list, 1), R.id.pf_alert_date));

		ECalendar month = Robolectric.buildActivity(ECalendar.class).setup().get();
		goTo(month, 2026, 12);
		// dayOfWeek gives the column of the 1st, so 31 December is that column plus 30; element 1
		// of the cell's texts is expected to carry the festival name.
		assertEquals("年终", cell(month, ChineseCalendarGB.dayOfWeek(2026, 12, 1) + 30)[1]);
		Calendar day = new GregorianCalendar(2026, 0, 1);
		// Walks 2026 day by day and ends only when the lunar date 四月十八 is found.
		while (true) {
			ChineseCalendarGB lunar = new ChineseCalendarGB(2026, day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
			lunar.computeChineseFields();
			if (lunar.chineseMonth == 4 && lunar.chineseDate == 18)
				break;
			day.add(Calendar.DATE, 1);
		}
		// The cell index is the column of the 1st plus the day of the month minus 1, as for 31
		// December above.
		goTo(month, 2026, day.get(Calendar.MONTH) + 1);
		assertEquals("庙会", cell(month, ChineseCalendarGB.dayOfWeek(2026, day.get(Calendar.MONTH) + 1, 1)
				+ day.get(Calendar.DATE) - 1)[1]);
	}

	@Test
	public void emptyNameIsRefused() {
		// Stores a Gregorian 6/15 festival with both lunar fields 0, so the list opens with one
		// row to edit.
		NotesDbAdapter.open(RuntimeEnvironment.getApplication()).insertOneFestival(6, 15, 0, 0, "生日", 5, "");
		FestivalPrivate list = Robolectric.buildActivity(FestivalPrivate.class).setup().get();
		FestivalEdit editor = tap(list, 0, FestivalEdit.class);
		EditText name = (EditText) editor.findViewById(R.id.EditText_name);
		// A name of only spaces counts as empty: the field shows the canNotNull error, the editor
		// stays open, the flag stays down and the row keeps its name.
		name.setText("  ");
		editor.findViewById(R.id.Button_save).performClick();
		assertEquals(editor.getString(R.string.canNotNull), name.getError().toString());
		assertFalse(editor.isFinishing());
		assertFalse(ECalendar.isReloadFestivalWhenResume);
		assertEquals("生日", text(row(list, 0), R.id.festival_name_private));
	}

	@Test
	public void dateButtonsWrapAtTheEndsOfMonthsAndYear() {
		// stytle 1 with isNormal true opens a Gregorian festival on 1月1日.
		FestivalEdit e = Robolectric.buildActivity(FestivalEdit.class, new Intent(RuntimeEnvironment.getApplication(),
				FestivalEdit.class).putExtra("stytle", 1).putExtra("isNormal", true).putExtra("n_month", 1)
				.putExtra("n_date", 1)).setup().get();
		int up = R.id.Button_updete, down = R.id.Button_downdate;
		// Each step gives the months to move up, then 1 for day up or 0 for day down, then the day
		// expected. Down from the 1st wraps to January's 31. After one month up it wraps to
		// February's 28, and after two more to April's 30. Up from each last day returns to the
		// 1st.
		String[][] steps = { { "0", "0", "31日" }, { "0", "1", "1日" }, { "1", "0", "28日" }, { "0", "1", "1日" },
				{ "2", "0", "30日" }, { "0", "1", "1日" } };
		for (String[] s : steps) {
			click(e, R.id.Button_upmonth, Integer.parseInt(s[0]));
			click(e, s[1].equals("1") ? up : down, 1);
			assertEquals(s[2], text(e, R.id.Button_date));
		}
		// The steps leave the month at April (1 + 1 + 2), so eight more reach 12月 and one beyond
		// wraps to 1月.
		click(e, R.id.Button_upmonth, 8);
		assertEquals("12月", text(e, R.id.Button_month));
		click(e, R.id.Button_upmonth, 1);
		assertEquals("1月", text(e, R.id.Button_month));
		// Switched to lunar, down from 正月 gives 腊月 and down from the 1st gives 三十; going up again
		// returns to 正月 and, from 三十, to 初一.
		click(e, R.id.toggleButton, 1);
		click(e, R.id.Button_downmonth, 1);
		click(e, down, 1);
		assertEquals("腊月三十", text(e, R.id.Button_month) + text(e, R.id.Button_date));
		click(e, R.id.Button_upmonth, 1);
		click(e, up, 1);
		assertEquals("正月初一", text(e, R.id.Button_month) + text(e, R.id.Button_date));

		// In the older package, a day past the new month's end becomes its last day.
		Activity older = Robolectric.buildActivity(com.Veltatra.Chinas.tools.festival.FestivalEdit.class,
				new Intent().putExtra("stytle", 1).putExtra("isNormal", true).putExtra("n_month", 1)
						.putExtra("n_date", 31)).setup().get();
		click(older, R.id.Button_upmonth, 1);
		assertEquals("2月28日", text(older, R.id.Button_month) + text(older, R.id.Button_date));
	}

	@Test
	public void changedAndDeletedFestivalsShowInTheList() {
		NotesDbAdapter db = NotesDbAdapter.open(RuntimeEnvironment.getApplication());
		db.insertOneFestival(6, 15, 0, 0, "生日", 5, "");
		db.insertOneFestival(0, 0, 8, 21, "祭日", 5, "");
		FestivalPrivate list = Robolectric.buildActivity(FestivalPrivate.class).setup().get();

		// Row 1 is the lunar festival, and its start request carries stytle 2.
		FestivalEdit editor = tap(list, 1, FestivalEdit.class);
		assertEquals(2, started.getIntExtra("stytle", 0));
		assertEquals("祭日", text(editor, R.id.EditText_name));
		// The editor names the day as the list does.
		assertEquals("八月廿一", text(editor, R.id.Button_month) + text(editor, R.id.Button_date));
		// The toggle is expected unchecked for this lunar row.
		assertFalse(((ToggleButton) editor.findViewById(R.id.toggleButton)).isChecked());
		// One month up moves 八月廿一 to 九月廿一, saved under the same name.
		click(editor, R.id.Button_upmonth, 1);
		save(list, editor, "祭日");
		editor = tap(list, 0, FestivalEdit.class);
		assertEquals("6月15日", text(editor, R.id.Button_month) + text(editor, R.id.Button_date));
		click(editor, R.id.Button_updete, 1);
		save(list, editor, "生日");
		assertEquals("6月16日", text(row(list, 0), R.id.pf_alert_date));
		assertEquals("九月廿一", text(row(list, 1), R.id.pf_alert_date));

		// Cleared first, so the assertion after the delete shows that the delete itself raises the
		// flag.
		ECalendar.isReloadFestivalWhenResume = false;
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(list, 0), 0, 0);
		// ContextMenuBuilder, Android's internal menu class, gives a real context menu for the
		// list to fill.
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, list.getListView(), info);
		assertEquals(list.getString(R.string.menu_delete), menu.getItem(0).getTitle().toString());
		// The item carries menu info for row 0; after the delete the remaining row, 祭日, moves up
		// to position 0.
		assertTrue(list.onContextItemSelected(contextItem(menu.getItem(0).getItemId(), info.targetView, 0)));
		assertTrue(ECalendar.isReloadFestivalWhenResume);
		assertEquals(1, list.getListView().getAdapter().getCount());
		assertEquals("祭日", text(row(list, 0), R.id.festival_name_private));
	}

	@Test
	public void astroListsTheTwelveSignsAndOpensTheirDetail() {
		AstroActivity astro = Robolectric.buildActivity(AstroActivity.class).setup().get();
		// Astrology reuses the festival row layout and FestivalDetail; the last sign's title and
		// text come from the astro_name and astro_detail arrays at index 11.
		assertEquals(12, astro.getListView().getAdapter().getCount());
		assertEquals("白羊座", text(row(astro, 0), R.id.festival_name));
		assertEquals("3月21日-4月19日", text(row(astro, 0), R.id.festival_date));
		FestivalDetail detail = tap(astro, 11, FestivalDetail.class);
		assertEquals(strings(R.array.astro_name)[11], detail.getTitle().toString());
		assertEquals(strings(R.array.astro_detail)[11], text(detail, R.id.festival_detail));
	}

	@Test
	public void dreamLookupShowsMatchesAndRefusesEmptyOrUnknownKeywords() {
		DreamActivity dream = Robolectric.buildActivity(DreamActivity.class).setup().get();
		EditText keyword = (EditText) dream.findViewById(R.id.EditText01);
		// A keyword of only spaces counts as empty: the toast shows and the result text stays
		// empty.
		keyword.setText(" ");
		click(dream, R.id.Button01, 1);
		assertEquals(dream.getString(R.string.toast_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(dream, R.id.TextView03));
		// A keyword matches the entries it contains and the entries that contain it.
		keyword.setText("水");
		click(dream, R.id.Button01, 1);
		// Matches are joined by blank lines; the exact entry 水 comes first, then the entries that
		// contain it.
		String[] shown = text(dream, R.id.TextView03).split("\n\n");
		assertEquals(3, shown.length);
		assertTrue(shown[0].startsWith("水：梦见清澈的水"));
		assertTrue(shown[1].startsWith("洪水："));
		assertTrue(shown[2].startsWith("喝水："));
		keyword.setText("梦见洪水");
		click(dream, R.id.Button01, 1);
		// 梦见洪水 contains both 水 and 洪水 but not 喝水, so exactly two entries are shown.
		assertEquals(2, text(dream, R.id.TextView03).split("\n\n").length);
		keyword.setText("电脑");
		click(dream, R.id.Button01, 1);
		// With no match the text is the no_message string, not empty.
		assertEquals(dream.getString(R.string.no_message), text(dream, R.id.TextView03));
	}

	@Test
	public void historyListsTheEventsOfTheCurrentMonth() throws Exception {
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		List<String> expected = new ArrayList<String>();
		// The path is relative to the working directory, so the test must run from the module
		// root. Each line is month|day|year|event, and the list is expected to show the current
		// month's lines in file order as day, year and event, with two spaces between.
		for (String line : Files.readAllLines(Paths.get("src/main/assets/history.txt"))) {
			String[] f = line.split("\\|");
			if (Integer.parseInt(f[0]) == month)
				expected.add(f[1] + "日  " + f[2] + "年  " + f[3]);
		}
		// Guards against a month with no lines, for which the comparison below would pass without
		// checking anything.
		assertFalse(expected.isEmpty());
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// Both the title and the expected rows follow the month the test runs in.
		assertEquals(history.getString(R.string.app_history) + " " + month + "月", history.getTitle().toString());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < history.getListView().getAdapter().getCount(); i++)
			shown.add((String) history.getListView().getAdapter().getItem(i));
		assertEquals(expected, shown);
	}
}
