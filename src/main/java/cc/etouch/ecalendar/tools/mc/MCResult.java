/*
 * Shows two month grids, the chosen month and the one after it, and colours each day by how far it
 * lies from a start day, using the two spinner numbers. onCreate unpacks the five ints from
 * MCActivity and builds one TextAdapter per grid. Each adapter lays out its own 42-cell array of
 * day strings from the weekday of the 1st. The second adapter first moves the start day forward
 * into its own month. getView then compares each day with that start day and applies the colour
 * from the last test that holds.
 */
package cc.etouch.ecalendar.tools.mc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cc.etouch.ecalendar.R;
import cc.etouch.ecalendar.common.ChineseCalendarGB;

public class MCResult extends Activity {

	// 存储日期数据
	private String[] days_a = new String[] { "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };
	private String[] days_b = new String[] { "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };
	private int[] data;
	private int mc_year, mc_month, mc_date;
	private int sp1, sp2;
	GridView month_a, month_b;
	TextView m_a, m_b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mc_result);
		// The array order is set by MCActivity: year, 1-based month, day, then the two spinner
		// values.
		data = getIntent().getExtras().getIntArray("BUNDLE_ARRAY");
		mc_year = data[0];
		mc_month = data[1];
		mc_date = data[2];
		sp1 = data[3];
		sp2 = data[4];

		month_a = (GridView) findViewById(R.id.month_a);
		month_b = (GridView) findViewById(R.id.month_b);
		m_a = (TextView) findViewById(R.id.m_a);
		m_b = (TextView) findViewById(R.id.m_b);

		m_a.setText(mc_year + "年" + mc_month + "月");
		month_a.setAdapter(new TextAdapter(this, mc_year, mc_month, mc_date,
				sp1, sp2, false, days_a));
		// December rolls over to January of the next year, so the second grid is always the month
		// after the first.
		if (mc_month == 12) {
			mc_year += 1;
			mc_month = 1;
		} else {
			mc_month += 1;
		}
		m_b.setText(mc_year + "年" + mc_month + "月");
		// isNextMonth true makes the second adapter shift mc_dd into the following month before
		// drawing.
		month_b.setAdapter(new TextAdapter(this, mc_year, mc_month, mc_date,
				sp1, sp2, true, days_b));

	}

	class TextAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater in;
		Holder holder;
		private int mc_yy, mc_mm, mc_dd;
		private int mc_sp1, mc_sp2;
		private String[] days;

		public TextAdapter(Context context) {
			this.context = context;
		}

		public TextAdapter(Context context, int year, int month, int date,
				int sp1, int sp2, boolean isNextMonth, String[] days) {
			this.context = context;
			this.mc_yy = year;
			this.mc_mm = month;
			this.mc_dd = date;
			this.mc_sp1 = sp1;
			this.mc_sp2 = sp2;
			this.days = days;
			shiftStartDay(isNextMonth);
			// Fills the array passed in, in place, so it is the same array the activity holds.
			setCalendar(mc_yy, mc_mm, days);

		}

		/**
		 * For the first grid mc_dd stays the chosen day of the month.
		 */
		private void shiftStartDay(boolean isNextMonth) {
			if (isNextMonth) {
				int daysInMonth = ChineseCalendarGB.daysInGregorianMonth(mc_yy,
						mc_mm - 1);
				// Uses the length of the start date's month, the one before this grid's (month 0 is
				// December of the year before). With dd=1, sp1=28 and a 31-day month: temp=29,
				// 28<31, so dd=29+28-31=26. With dd=20, sp1=28 and a 30-day month: temp=48, so
				// dd=48-30=18.
				int temp = mc_dd + mc_sp1;
				if (temp - 1 < daysInMonth)
					mc_dd = temp + mc_sp1 - daysInMonth;
				else
					mc_dd = temp - daysInMonth;
			}
		}

		/**
		 * Uses dayOfWeek as the number of blank leading cells. For a month whose 1st gives 3 and
		 * which has 30 days, cells 0–2 are blank, cells 3–32 hold "1" to "30", and cells 33–41 are
		 * blank.
		 */
		private void setCalendar(int year, int month, String[] days) {

			// 这个月第一天是星期几
			int mc_first = ChineseCalendarGB.dayOfWeek(year, month, 1);
			int mc_zhongjian = mc_first
					+ ChineseCalendarGB.daysInGregorianMonth(year, month);

			int i;
			// 处理前补空字符串
			for (i = 0; i < mc_first; i++)
				days[i] = "";
			// 处理日期
			int date;
			for (i = mc_first; i < mc_zhongjian; i++) {
				date = i - mc_first + 1;
				days[i] = String.valueOf(date);
			}
			// 处理后补空字符串
			for (i = mc_zhongjian; i < 42; i++)
				days[i] = "";
		}

		@Override
		public int getCount() {

			// Both day arrays hold 42 entries, so both grids show 42 cells.
			return days_a.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			in = LayoutInflater.from(context);

			if (convertView == null) {
				convertView = in.inflate(R.layout.mc_item, null);
				holder = new Holder();
				holder.greDay = (TextView) convertView
						.findViewById(R.id.mc_view);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.greDay.setText(days[position]);

			// Blank cells hold the "" literal set in setCalendar, so this reference test skips
			// them. Numbered cells are parsed back to their day.
			if (days[position] != "") {
				int day_temp = Integer.parseInt(days[position]);
				// A copy: each cell is coloured against the same start day, whatever was drawn
				// before it.
				int mc_dd = this.mc_dd;
				// Each later test that holds overrides the colour set before it. With mc_dd=26,
				// sp1=28 and sp2=5: day 10 is 16 days earlier and ends orange, while day 20 is 6
				// days earlier and ends green.
				if (day_temp < mc_dd) {
					if (mc_dd - day_temp > mc_sp1)
						mc_dd -= mc_sp1;
					if (mc_dd - day_temp <= mc_sp1)
						holder.greDay.setTextColor(Color.rgb(131, 111, 46));
					if (mc_dd - day_temp <= mc_sp1 - mc_sp2)
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
					if (mc_dd - day_temp <= 19)
						holder.greDay.setTextColor(Color.rgb(247, 127, 0));
					if (mc_dd - day_temp <= 9)
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
				} else {
					// Days at or after the start day. A day sp1 or more days later is measured
					// from the next start, mc_dd+sp1. With mc_dd=10, sp1=28 and sp2=5: day 12 (gap
					// 2) ends brown, day 20 (gap 10) ends orange, and day 10 (gap 0) ends brown.
					if (day_temp - mc_dd >= mc_sp1)
						mc_dd += mc_sp1;
					if (day_temp - mc_dd < mc_sp1)
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
					if (day_temp - mc_dd < mc_sp1 - 9)
						holder.greDay.setTextColor(Color.rgb(247, 127, 0));
					if (day_temp - mc_dd < mc_sp1 - 19)
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
					if (day_temp - mc_dd < mc_sp2)
						holder.greDay.setTextColor(Color.rgb(131, 111, 46));
				}
			}
			return convertView;
		}
	}

	class Holder {
		TextView greDay;
	}
}
