/*
 * Shows every stored schedule as a list and lets the user add, edit or delete entries. onCreate
 * opens a ScheduleDbAdapter that stays open until onDestroy. fillData copies each cursor row into
 * a ScheduleInfo in the list field, and TextAdapter reads that field by position to draw the rows.
 * Tapping a row or choosing the add menu item starts ScheduleEdit for a result, and any result
 * triggers fillData again. A context-menu delete removes the row by its stored id and also
 * refills. The list field is what maps each row position to its database id.
 */
package cc.etouch.ecalendar.tools.schedule;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class ScheduleActivity extends ListActivity {

	/**
	 * Request codes for ScheduleEdit; onActivityResult refills the list for both, so neither is
	 * checked there.
	 */
	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_EDIT = 1;

	/**
	 * Item ids for the options menu (add) and the row context menu (delete).
	 */
	private static final int MENU_ADD = Menu.FIRST;
	private static final int DELETE_ID = Menu.FIRST + 1;

	private ScheduleDbAdapter dbHelper;
	/**
	 * Rebuilt by fillData; index i matches list row i because TextAdapter draws rows from this
	 * same list.
	 */
	private ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notes_list);

		dbHelper = new ScheduleDbAdapter(this);
		// Opened once here and closed in onDestroy; fillData and the delete handler both need it
		// open.
		dbHelper.open();
		fillData();
		registerForContextMenu(getListView());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case DELETE_ID:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			// info.position indexes list, which mirrors the shown rows, so the row's stored id is
			// deleted rather than the adapter id, which getItemId always reports as 0.
			dbHelper.deleteSchedule(list.get(info.position).id);

			// Reloads from the database and installs a fresh adapter so the removed row
			// disappears.
			fillData();
			registerForContextMenu(getListView());

			break;
		default:
			flag = super.onContextItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, DELETE_ID, 0, R.string.menu_delete);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, "\u6dfb\u52a0").setIcon(
				android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case MENU_ADD:
			createNote();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(this, ScheduleEdit.class);
		i.putExtra("isAdd", false);
		// The id argument is always 0 because getItemId returns 0, so the database id is taken
		// from list by position.
		i.putExtra("_id", list.get(position).id);
		startActivityForResult(i, ACTIVITY_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Runs for every request code and result, including a cancel, so the list shows whatever
		// ScheduleEdit wrote.
		fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

	private void createNote() {
		Intent i = new Intent(this, ScheduleEdit.class);
		i.putExtra("isAdd", true);
		startActivityForResult(i, ACTIVITY_CREATE);
	}

	private void fillData() {
		Cursor notesCursor = dbHelper.fetchAllSchedule();

		// Replaced rather than cleared; an empty cursor leaves it empty and the list shows no
		// rows.
		list = new ArrayList<ScheduleInfo>();

		// moveToFirst is false on an empty cursor, so the loop body runs once per row only when
		// rows exist.
		if (notesCursor.moveToFirst()) {
			do {
				ScheduleInfo sch = new ScheduleInfo();
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
				// from the query.
				sch.id = notesCursor.getInt(notesCursor
						.getColumnIndexOrThrow("_id"));
				sch.date = notesCursor.getString(notesCursor
						.getColumnIndexOrThrow("date"));
				sch.time = notesCursor.getString(notesCursor
						.getColumnIndexOrThrow("time"));
				sch.name = notesCursor.getString(notesCursor
						.getColumnIndexOrThrow("name"));
				sch.content = notesCursor.getString(notesCursor
						.getColumnIndexOrThrow("content"));
				sch.auto_alert = notesCursor.getInt(notesCursor
						.getColumnIndexOrThrow("auto_alert"));
				sch.alert_time = notesCursor.getString(notesCursor
						.getColumnIndexOrThrow("alert_time"));
				list.add(sch);
			} while (notesCursor.moveToNext());
		}

		notesCursor.close();

		// A new adapter each time makes the ListView redraw all rows from the rebuilt list.
		TextAdapter adapter = new TextAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class TextAdapter extends BaseAdapter {

		LayoutInflater in;

		private Context context;

		public TextAdapter(Context c) {
			context = c;
		}

		/**
		 * Rows are looked up in list by position instead, so getItem and getItemId return
		 * placeholders.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Shared across calls; getView reassigns it for each row before use.
		 */
		Holder holder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			in = LayoutInflater.from(context);
			// Inflates a row and caches its five TextViews in a Holder tag only for new views;
			// recycled views reuse their tag.
			if (convertView == null) {
				convertView = in.inflate(R.layout.schedule_list_item, null);

				holder = new Holder();

				holder.sch_name = (TextView) convertView
						.findViewById(R.id.sch_item_name);
				holder.sch_date = (TextView) convertView
						.findViewById(R.id.sch_item_date);
				holder.sch_time = (TextView) convertView
						.findViewById(R.id.sch_item_time);
				holder.sch_auto_alert = (TextView) convertView
						.findViewById(R.id.sch_item_auto_alert);
				holder.sch_alert_time = (TextView) convertView
						.findViewById(R.id.sch_item_alert_time);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.sch_name.setText(list.get(position).name);
			holder.sch_date.setText(list.get(position).date);
			holder.sch_time.setText(list.get(position).time);
			holder.sch_alert_time.setText(list.get(position).alert_time);
			
			// auto_alert indexes sch_alert_switch directly: ScheduleEdit stores 0 when the alert
			// box is checked and 1 when not, so each value picks its own label.
			int sch_switch_id = list.get(position).auto_alert;
			String[] sch_switch_str = getResources().getStringArray(
					R.array.sch_alert_switch);

			System.out.println(sch_switch_id+"--------------");
			System.out.println(sch_switch_str[sch_switch_id]+"-----------");
			
			holder.sch_auto_alert.setText(sch_switch_str[sch_switch_id]);

			return convertView;
		}

	}

	/**
	 * Per-row view cache kept as the row view's tag; sch_content is never looked up, so it stays
	 * null.
	 */
	class Holder {
		TextView sch_date;
		TextView sch_time;
		TextView sch_name;
		TextView sch_content;
		TextView sch_auto_alert;
		TextView sch_alert_time;
	}
}
