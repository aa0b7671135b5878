package cc.etouch.ecalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.ljg.bean.EachDayBean;
import cc.etouch.ecalendar.ljg.bean.FestivalBean;
import cc.etouch.ecalendar.ljg.bean.GetMonthlyInfo;
import cc.etouch.ecalendar.service.MyService;
import cc.etouch.ecalendar.task.TaskActivity;
import cc.etouch.ecalendar.update.UpdateUtils;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * The month screen: a Sunday-first grid of one month with lunar days, solar terms, festivals and
 * a mark on days with tasks. Tapping a day opens its tasks.
 */
public class ECalendar extends Activity {
	/**
	 * Set where festivals or tasks change; onResume then redraws the month and clears it.
	 */
	public static boolean isReloadFestivalWhenResume = false;

	private static final int MENU_TOOLS = Menu.FIRST;

	private int year, month;
	private ArrayList<EachDayBean> days = new ArrayList<EachDayBean>();

	private TextView titile_gre_ym, title_lun_ym;
	private GridView cal_gridview;
	private DayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		titile_gre_ym = (TextView) findViewById(R.id.titile_gre_ym);
		title_lun_ym = (TextView) findViewById(R.id.title_lun_ym);
		cal_gridview = (GridView) findViewById(R.id.cal_gridview);
		adapter = new DayAdapter();
		cal_gridview.setAdapter(adapter);
		cal_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int date = days.get(position).normal_date;
				if (date == 0)
					return;
				Intent in = new Intent(ECalendar.this, TaskActivity.class);
				in.putExtra("year", year);
				in.putExtra("month", month);
				in.putExtra("date", date);
				startActivity(in);
			}
		});

		((Button) findViewById(R.id.main_pre_Button01)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		((Button) findViewById(R.id.main_next_Button02)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});

		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH) + 1;
		showMonth();

		startService(new Intent(this, MyService.class));
		new UpdateUtils().CheckUpdate(this);
	}

	private void moveMonth(int step) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1 + step, 1);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		showMonth();
	}

	private void showMonth() {
		days = new GetMonthlyInfo().LoadMonthDays(year, month);
		EachDayBean first = days.get(days.size() - ChineseCalendarGB.daysInGregorianMonth(year, month));
		EachDayBean last = days.get(days.size() - 1);

		Hashtable<String, FestivalBean> festivals = GetMonthlyInfo.getFestivals(this, year, month,
				first.int_china_month, last.int_china_month);
		Hashtable<String, Boolean> tasks = GetMonthlyInfo.getTasks(this, year, month);
		for (EachDayBean eb : days) {
			if (eb.normal_date == 0)
				continue;
			FestivalBean fb = festivals.get("normal" + GetMonthlyInfo.intTo2String(month)
					+ GetMonthlyInfo.intTo2String(eb.normal_date));
			if (fb == null)
				fb = festivals.get("china" + GetMonthlyInfo.intTo2String(eb.int_china_month)
						+ GetMonthlyInfo.intTo2String(eb.int_china_date));
			if (fb != null) {
				eb.festivalName = fb.festivalName;
				eb.festivalType = fb.festivalType;
			}
			eb.isHaveTask = tasks.containsKey("task" + eb.normal_date);
		}

		titile_gre_ym.setText(year + "年" + month + "月");
		String lunar = first.china_month;
		if (!last.china_month.equals(lunar))
			lunar += "-" + last.china_month;
		title_lun_ym.setText("农历 " + lunar);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReloadFestivalWhenResume) {
			isReloadFestivalWhenResume = false;
			showMonth();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_TOOLS, 0, R.string.menu_tools);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_TOOLS) {
			startActivity(new Intent(this, ToolsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(ECalendar.this).inflate(R.layout.grid_item, parent, false);
			TextView item_gre = (TextView) convertView.findViewById(R.id.item_gre);
			TextView item_lunar = (TextView) convertView.findViewById(R.id.item_lunar);
			EachDayBean eb = days.get(position);

			Calendar today = Calendar.getInstance();
			boolean isToday = eb.normal_date == today.get(Calendar.DAY_OF_MONTH) && year == today.get(Calendar.YEAR)
					&& month == today.get(Calendar.MONTH) + 1;
			convertView.findViewById(R.id.item_layout).setBackgroundResource(
					isToday ? R.drawable.today_bg : R.drawable.date_bg);

			item_gre.setText(eb.normal_date == 0 ? "" : String.valueOf(eb.normal_date));
			item_gre.setCompoundDrawablesWithIntrinsicBounds(0, 0, eb.isHaveTask ? R.drawable.date_task : 0, 0);
			if (eb.festivalName.equals("")) {
				item_lunar.setText(eb.china_date);
				item_lunar.setTextColor(getResources().getColor(R.color.brown));
			} else {
				item_lunar.setText(eb.festivalName);
				item_lunar.setTextColor(getResources().getColor(R.color.red));
			}
			return convertView;
		}
	}
}
