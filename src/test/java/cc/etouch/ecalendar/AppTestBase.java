package cc.etouch.ecalendar;

import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test gets a fresh application with a fresh database. NotesDbAdapter keeps its database in
 * static fields for the life of the process; a test is a new process, so they are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void newProcess() throws Exception {
		for (String name : new String[] { "NotesDb", "mDb", "mDbHelper", "mCtx" }) {
			Field f = NotesDbAdapter.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		ECalendar.isReloadFestivalWhenResume = false;
	}
}
