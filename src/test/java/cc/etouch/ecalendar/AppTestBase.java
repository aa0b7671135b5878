/*
 * Resets process-wide state before each Robolectric test that extends this class. Reflection nulls
 * four static fields on both NotesDbAdapter classes, and a static ECalendar flag is cleared.
 * contextItem builds menu items that carry a list position for context-menu handlers.
 */
package cc.etouch.ecalendar;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

/**
 * Each test gets a fresh application with a fresh database. NotesDbAdapter (and its twin in the
 * older package) keeps its database in static fields for the life of the process; a test is a new
 * process, so they are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void newProcess() throws Exception {
		for (Class<?> adapter : new Class<?>[] { NotesDbAdapter.class,
				com.Veltatra.Chinas.tools.festival.NotesDbAdapter.class })
			for (String name : new String[] { "NotesDb", "mDb", "mDbHelper", "mCtx" }) {
				// getDeclaredField throws if either adapter lacks one of these names, so every
				// test fails in setup. Passing null as the target to set works only because the
				// fields are static.
				Field f = adapter.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		ECalendar.isReloadFestivalWhenResume = false;
	}

	/** A context-menu item as pressed on the row at position of a list. */
	public static MenuItem contextItem(int id, View row, int position) {
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, 0);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}
}
