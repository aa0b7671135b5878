/*
 * Tests the cycle tool, which colours period, safe and ovulation days, and the schedule tool, both
 * through Robolectric. The cycle tests either go through MCActivity's spinners and date dialog to
 * the intent it starts, or build MCResult straight from a BUNDLE_ARRAY. They then read the text
 * colour of chosen cells in its two month grids. The schedule tests add, change and delete a row
 * through ScheduleActivity and ScheduleEdit, handing each editor result back to the list by hand,
 * and they check both the list adapter and the database. All of them share the dialog, view and
 * database helpers at the top.
 */
package cc.etouch.ecalendar.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import cc.etouch.ecalendar.AppTestBase;
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.tools.mc.MCActivity;
import cc.etouch.ecalendar.tools.mc.MCResult;
import cc.etouch.ecalendar.tools.schedule.ScheduleActivity;
import cc.etouch.ecalendar.tools.schedule.ScheduleDbAdapter;
import cc.etouch.ecalendar.tools.schedule.ScheduleEdit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CycleAndScheduleTest extends AppTestBase {
	/**
	 * Text colours the MCResult grids are expected to give period, safe and ovulation days; the
	 * tests compare whole arrays of cell colours against these three.
	 */
	static final int PERIOD = Color.rgb(131, 111, 46), SAFE = Color.rgb(130, 180, 0), OVULATION = Color.rgb(247, 127, 0);

	/** Colours of the given cells. */
	static int[] colours(Activity a, int gridId, int... positions) {
		// A position is a grid index, not a day: the 1st sits in the column of its weekday (Sunday
		// 0) and day d at that column plus d - 1, so 29 March 2015, in a month that opens on
		// Sunday, is position 28. Each cell is built afresh through the adapter with no recycled
		// view, which needs no layout, and is assumed to be a TextView.
		GridView grid = (GridView) a.findViewById(gridId);
		int[] c = new int[positions.length];
		for (int i = 0; i < positions.length; i++)
			c[i] = ((TextView) grid.getAdapter().getView(positions[i], null, grid)).getCurrentTextColor();
		return c;
	}

	/** Created only, with no layout pass. */
	static MCResult result(int... data) {
		// The array is year, month counted from 1, first day, cycle length and period length, the
		// same order MCActivity puts in the intent it starts.
		return Robolectric.buildActivity(MCResult.class, new Intent().putExtra("BUNDLE_ARRAY", data)).create().get();
	}

	/**
	 * Takes the dialog shown most recently, so the click that opens it must come just before. The
	 * month is counted from 0, as in DatePicker: month 2 is March.
	 */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the OK click posted to the main looper, so the caller sees the picked
		// date.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int rows(Activity a) {
		// Counts rows straight from the database through a fresh adapter, so the tests check what
		// was stored and not only what the list shows; the cursor and the adapter are both closed
		// here.
		ScheduleDbAdapter db = new ScheduleDbAdapter(a).open();
		Cursor c = db.fetchAllSchedule();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void cycleToolColoursTwoMonths() {
		MCActivity activity = Robolectric.buildActivity(MCActivity.class).setup().get();
		Spinner lengths = (Spinner) activity.findViewById(R.id.mc_spinner1);
		Spinner periods = (Spinner) activity.findViewById(R.id.mc_spinner2);
		// Spinner position 0 comes out as cycle length 28 and position 2 as period length 5 in the
		// array asserted below.
		assertEquals(8, lengths.getCount());
		lengths.setSelection(0);
		periods.setSelection(2);
		activity.findViewById(R.id.mc_browse).performClick();
		pickDate(2015, 2, 1);
		assertEquals("3", ((TextView) activity.findViewById(R.id.mc_m)).getText().toString());
		activity.findViewById(R.id.mc_search).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MCResult.class.getName(), intent.getComponent().getClassName());
		assertArrayEquals(new int[] { 2015, 3, 1, 28, 5 }, intent.getIntArrayExtra("BUNDLE_ARRAY"));

		// This instance is only created, which is enough for the titles and the adapter-built
		// cells read below; the column counts are read from the fully set-up instance next.
		MCResult result = Robolectric.buildActivity(MCResult.class, intent).create().get();
		assertEquals("2015年3月", ((TextView) result.findViewById(R.id.m_a)).getText().toString());
		assertEquals("2015年4月", ((TextView) result.findViewById(R.id.m_b)).getText().toString());
		MCResult shown = Robolectric.buildActivity(MCResult.class, intent).setup().get();
		assertEquals(7, ((GridView) shown.findViewById(R.id.month_a)).getNumColumns());
		assertEquals(7, ((GridView) shown.findViewById(R.id.month_b)).getNumColumns());
		// March 2015 starts on a Sunday: the 1st, 6th, 10th, 20th, and the 29th (next period).
		assertArrayEquals(new int[] { PERIOD, SAFE, OVULATION, SAFE, PERIOD },
				colours(result, R.id.month_a, 0, 5, 9, 19, 28));
		// April starts on a Wednesday: the 2nd (still the period from 29 March), 3rd, 7th, 17th, and
		// the 26th, the period after that.
		assertArrayEquals(new int[] { PERIOD, SAFE, OVULATION, SAFE, PERIOD },
				colours(result, R.id.month_b, 4, 5, 9, 19, 28));
	}

	@Test
	public void cycleCarriesOverFromTheStartMonth() {
		// From 10 January, 28 days: the next period starts 7 February, which opens on a Sunday.
		assertArrayEquals(new int[] { SAFE, PERIOD }, colours(result(2015, 1, 10, 28, 5), R.id.month_b, 5, 6));
		// From 20 December, 30 days: the second grid is January of the next year, with 19 January.
		MCResult r = result(2014, 12, 20, 30, 4);
		// The second grid rolls over into the next year. In it, position 4 + 18 is 19 January (the
		// 1st sits at position 4), 30 days after 20 December, while the 18th before it is still
		// safe.
		assertEquals("2015年1月", ((TextView) r.findViewById(R.id.m_b)).getText().toString());
		// Days before the start date count back: 1 December is 19 days before it, 11 December 9.
		assertArrayEquals(new int[] { OVULATION, SAFE }, colours(r, R.id.month_a, 1, 11));
		// 1 January 2015 is a Thursday.
		assertArrayEquals(new int[] { SAFE, PERIOD }, colours(r, R.id.month_b, 4 + 17, 4 + 18));
		// The older package carries the first case over the same way.
		Activity older = Robolectric.buildActivity(com.Veltatra.Chinas.tools.mc.MCResult.class,
				new Intent().putExtra("BUNDLE_ARRAY", new int[] { 2015, 1, 10, 28, 5 })).create().get();
		assertArrayEquals(new int[] { SAFE, PERIOD }, colours(older, R.id.month_b, 5, 6));
	}

	@Test
	public void scheduleAddChangeDelete() {
		ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		ListView lv = list.getListView();
		// A PopupMenu supplies a real Menu for the activity to fill, since no options menu is
		// shown under test; item 0 is expected to start the editor in add mode.
		Menu menu = new PopupMenu(list, lv).getMenu();
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.getItem(0));
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(ScheduleEdit.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("isAdd", false));

		ActivityController<ScheduleEdit> adding = Robolectric.buildActivity(ScheduleEdit.class, add).setup();
		ScheduleEdit edit = adding.get();
		((TextView) edit.findViewById(R.id.sch_name)).setText("Dentist");
		((CheckBox) edit.findViewById(R.id.sch_auto_alert)).setChecked(true);
		// The screen's state is saved (a rotation, say) before OK: only OK adds the row.
		adding.saveInstanceState(new Bundle());
		edit.findViewById(R.id.sch_ok).performClick();
		assertTrue(edit.isFinishing());
		// Robolectric does not pass the editor's result to the list, so it is handed back here;
		// the list is expected to reload on it and show the new row.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Dentist", text(row, R.id.sch_item_name));
		// 提醒 shows because the auto alert box was checked; after the change below the row reads
		// 不提醒.
		assertEquals("提醒", text(row, R.id.sch_item_auto_alert));

		// Clicking the row starts the editor again, now with isAdd false, and the editor is
		// expected to load the stored name and alert flag.
		lv.performItemClick(row, 0, 0);
		Intent change = shadowOf(list).getNextStartedActivity();
		assertFalse(change.getBooleanExtra("isAdd", true));
		edit = Robolectric.buildActivity(ScheduleEdit.class, change).setup().get();
		assertEquals("Dentist", text(edit.findViewById(android.R.id.content), R.id.sch_name));
		assertTrue(((CheckBox) edit.findViewById(R.id.sch_auto_alert)).isChecked());
		((TextView) edit.findViewById(R.id.sch_name)).setText("Doctor");
		((CheckBox) edit.findViewById(R.id.sch_auto_alert)).setChecked(false);
		edit.findViewById(R.id.sch_ok).performClick();
		shadowOf(list).receiveResult(change, Activity.RESULT_OK, null);
		assertEquals(1, lv.getAdapter().getCount());
		row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Doctor", text(row, R.id.sch_item_name));
		assertEquals("不提醒", text(row, R.id.sch_item_auto_alert));

		// contextItem comes from AppTestBase; item id Menu.FIRST + 1 on row 0 is the delete, which
		// must empty both the adapter and the table.
		list.onContextItemSelected(contextItem(Menu.FIRST + 1, row, 0));
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, rows(list));
	}

	@Test
	public void scheduleRefusesEmptyNameAndPickedYearOutOfRange() {
		ScheduleEdit edit = Robolectric.buildActivity(ScheduleEdit.class, new Intent().putExtra("isAdd", true))
				.setup().get();
		View ok = edit.findViewById(R.id.sch_ok);
		// With the name still empty, OK shows the empty-name toast and adds nothing.
		ok.performClick();
		assertEquals(edit.getString(R.string.sch_name_empty), ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.sch_name)).setText("Dentist");
		edit.findViewById(R.id.sch_date).performClick();
		pickDate(1900, 5, 15);
		// The dialog's month 5 shows as 06, since the date field counts months from 1.
		assertEquals("1900-06-15", ((TextView) edit.findViewById(R.id.sch_date)).getText().toString());
		ok.performClick();
		// A picked year of 1900 is refused with the pri_year_area toast, the editor stays open and
		// no row is written; 2030 below is accepted.
		assertEquals(edit.getString(R.string.pri_year_area), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The editor serves as the context for rows here, since this test builds no list.
		assertEquals(0, rows(edit));
		edit.findViewById(R.id.sch_date).performClick();
		pickDate(2030, 5, 15);
		ok.performClick();
		assertTrue(edit.isFinishing());
		assertEquals(1, rows(edit));
	}
}
