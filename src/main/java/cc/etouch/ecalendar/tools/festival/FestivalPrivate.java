package cc.etouch.ecalendar.tools.festival;

import android.app.ListActivity;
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
import android.widget.ListView;
import android.widget.TextView;

import cc.etouch.ecalendar.ECalendar;
import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.common.CalendarInfo;
import cc.etouch.ecalendar.ljg.bean.FestivalBean;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the personal festivals. The add button opens FestivalEdit to create one (stytle 1), a tap
 * opens it to change one (stytle 2), and the context menu deletes one.
 */
public class FestivalPrivate extends ListActivity {
	private static final int DELETE_ID = 1;

	private ArrayList<FestivalBean> list = new ArrayList<FestivalBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_list);
		View add = findViewById(R.id.list_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar today = Calendar.getInstance();
				Intent intent = new Intent(FestivalPrivate.this, FestivalEdit.class);
				intent.putExtra("stytle", 1);
				intent.putExtra("name", "");
				intent.putExtra("isNormal", true);
				intent.putExtra("n_month", today.get(Calendar.MONTH) + 1);
				intent.putExtra("n_date", today.get(Calendar.DAY_OF_MONTH));
				startActivityForResult(intent, 1);
			}
		});
		registerForContextMenu(getListView());
		fillData();
	}

	private void fillData() {
		list = new ArrayList<FestivalBean>();
		Cursor cur = NotesDbAdapter.open(this).getAllPersonalFestivals();
		while (cur.moveToNext()) {
			FestivalBean fb = new FestivalBean();
			fb.id = cur.getInt(0);
			fb.normalMonth = cur.getInt(1);
			fb.normaldate = cur.getInt(2);
			fb.chinaMonth = cur.getInt(3);
			fb.chinaDate = cur.getInt(4);
			fb.festivalName = cur.getString(5);
			list.add(fb);
		}
		cur.close();
		setListAdapter(new FestivalAdapter());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		FestivalBean fb = list.get(position);
		Intent intent = new Intent(this, FestivalEdit.class);
		intent.putExtra("stytle", 2);
		intent.putExtra("id", fb.id);
		intent.putExtra("name", fb.festivalName);
		intent.putExtra("isNormal", fb.normalMonth != 0);
		intent.putExtra("n_month", fb.normalMonth);
		intent.putExtra("n_date", fb.normaldate);
		intent.putExtra("c_month", fb.chinaMonth);
		intent.putExtra("c_date", fb.chinaDate);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			fillData();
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
			NotesDbAdapter.open(this).deleteOneFestival(list.get(info.position).id);
			ECalendar.isReloadFestivalWhenResume = true;
			fillData();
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

	class FestivalAdapter extends BaseAdapter {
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
				convertView = LayoutInflater.from(FestivalPrivate.this).inflate(R.layout.festival_list_item_private,
						parent, false);
			FestivalBean fb = list.get(position);
			((TextView) convertView.findViewById(R.id.festival_name_private)).setText(fb.festivalName);
			String date;
			if (fb.normalMonth != 0)
				date = fb.normalMonth + "月" + fb.normaldate + "日";
			else
				date = CalendarInfo.lunarMonth[fb.chinaMonth - 1] + CalendarInfo.lunarDate[fb.chinaDate - 1];
			((TextView) convertView.findViewById(R.id.pf_alert_date)).setText(date);
			return convertView;
		}
	}
}
