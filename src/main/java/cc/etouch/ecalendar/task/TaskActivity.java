package cc.etouch.ecalendar.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cc.etouch.ecalendar.ECalendar;
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.ljg.bean.GetMonthlyInfo;
import cc.etouch.ecalendar.ljg.bean.TastBean;
import cc.etouch.ecalendar.tools.festival.NotesDbAdapter;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * The tasks of one day (extras year, month 1-12 and date): listed with their times, added with the button,
 * changed by a tap and deleted from the context menu. Each change tells MyService through the
 * CC_ETOUCH_CALENDAR broadcast.
 */
public class TaskActivity extends Activity {
	private static final int DELETE_ID = 1;

	private int year, month, date;
	private ArrayList<TastBean> list = new ArrayList<TastBean>();
	private NotesDbAdapter db;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskactivity);
		Intent in = getIntent();
		year = in.getIntExtra("year", 2010);
		month = in.getIntExtra("month", 1);
		date = in.getIntExtra("date", 1);
		db = NotesDbAdapter.open(this);

		setTitle(year + "年" + month + "月" + date + "日");
		listView = (ListView) findViewById(R.id.ListView_task);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditor(list.get(position));
			}
		});
		registerForContextMenu(listView);
		findViewById(R.id.button_task).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditor(null);
			}
		});
		fillData();
	}

	private void fillData() {
		list = new ArrayList<TastBean>();
		Cursor cur = db.getOneDayTasks(year, month, date);
		while (cur.moveToNext()) {
			TastBean tb = new TastBean();
			tb.id = cur.getInt(0);
			tb.year = cur.getInt(1);
			tb.month = cur.getInt(2);
			tb.date = cur.getInt(3);
			tb.hour = cur.getInt(4);
			tb.minutes = cur.getInt(5);
			tb.taskContent = cur.getString(6);
			tb.other = cur.getString(7);
			list.add(tb);
		}
		cur.close();
		listView.setAdapter(new TaskAdapter());
	}

	/**
	 * A dialog with a time and a text; task null adds a new one, else that task is changed.
	 */
	private void showEditor(final TastBean task) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TimePicker time = new TimePicker(this);
		time.setIs24HourView(true);
		final EditText text = new EditText(this);
		if (task != null) {
			time.setHour(task.hour);
			time.setMinute(task.minutes);
			text.setText(task.taskContent);
		}
		layout.addView(time);
		layout.addView(text);

		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.addTask).setView(layout)
				.setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = text.getText().toString().trim();
				if (content.equals("")) {
					text.setError(getResources().getString(R.string.canNotNull));
					return;
				}
				if (task == null)
					db.insertOneTask(year, month, date, time.getHour(), time.getMinute(), content, "");
				else
					db.updateOneTask(task.id, year, month, date, time.getHour(), time.getMinute(), content, task.other);
				dialog.dismiss();
				changed();
			}
		});
	}

	private void changed() {
		fillData();
		sendBroadcast(new Intent("CC_ETOUCH_CALENDAR"));
		ECalendar.isReloadFestivalWhenResume = true;
		setResult(RESULT_OK);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, DELETE_ID, 0, R.string.menu_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == DELETE_ID) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			db.deleteOneTask(list.get(info.position).id);
			changed();
			return true;
		}
		return super.onContextItemSelected(item);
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

	class TaskAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(TaskActivity.this).inflate(R.layout.task_list_item, parent, false);
			TastBean tb = list.get(position);
			((TextView) convertView.findViewById(R.id.TextView_time)).setText(GetMonthlyInfo.intTo2String(tb.hour)
					+ ":" + GetMonthlyInfo.intTo2String(tb.minutes));
			((TextView) convertView.findViewById(R.id.TextView_title)).setText(tb.taskContent);
			return convertView;
		}
	}
}
