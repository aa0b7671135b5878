/*
 * Shows two month grids, the chosen month and the one after it, and colours each day number by its
 * distance from a start day within a cycle of sp1 days, with sp2 setting one band. onCreate
 * unpacks the five ints from MCActivity and builds one TextAdapter per grid. Between the two it
 * steps the month forward, rolling December into January of the next year. Each adapter fills its
 * own 42-cell array of day labels when built, moves the start day into the shown month for the
 * second grid, and colours cells in getView.
 */
package com.Veltatra.Chinas.tools.mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.Veltatra.Chinas.R;
import cc.etouch.ecalendar.common.ChineseCalendarGB;

public class MCResult extends Activity {

	private int[] data;
	private int mc_year;
	private int mc_month;
	private int mc_date;
	private int sp1;
	private int sp2;
	TextView m_a;
	TextView m_b;

	/**
	 * Forty-two cells, six rows of seven, one per grid slot; setCalendar rewrites every entry.
	 */
	private String[] days_a = { "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	private String[] days_b = { "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	GridView month_a;
	GridView month_b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mc_result);
		// 接收数据
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects at least five ints, in the order MCActivity packs them.
		data = bundle.getIntArray("BUNDLE_ARRAY");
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
		month_a.setAdapter(new TextAdapter(MCResult.this, mc_year, mc_month,
				mc_date, sp1, sp2, false, days_a));
		if (mc_month == 12) {
			mc_year++;
			mc_month = 1;
		} else
			mc_month++;
		m_b.setText(mc_year + "年" + mc_month + "月");
		// isNextMonth true makes the adapter shift mc_dd into this second month before colouring.
		month_b.setAdapter(new TextAdapter(MCResult.this, mc_year, mc_month,
				mc_date, sp1, sp2, true, days_b));
	}

	class Holder {
		TextView greDay;
	}

	class TextAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater in;
		Holder holder;
		private int mc_yy;
		private int mc_mm;
		private int mc_dd;
		private int mc_sp1;
		private int mc_sp2;
		private String[] days;

		public TextAdapter(Context context) {
			this.context = context;
		}

		public TextAdapter(Context context, int year, int month, int date,
				int sp1, int sp2, boolean isNextMonth, String[] days) {
			this.context = context;
			mc_yy = year;
			mc_mm = month;
			mc_dd = date;
			mc_sp1 = sp1;
			mc_sp2 = sp2;
			this.days = days;
			shiftStartDay(isNextMonth);
			setCalendar(mc_yy, mc_mm, days);
		}

		private void shiftStartDay(boolean isNextMonth) {
			if (isNextMonth) {
				int daysInMonth = ChineseCalendarGB
						.daysInGregorianMonth(mc_yy, mc_mm - 1);
				int temp = mc_dd + mc_sp1;
				// daysInMonth is for the start date's month, the one before the month being shown
				// (month 0 is December of the year before). Example: date 20, sp1 28, 30 days gives
				// temp 48, and 47 < 30 fails, so mc_dd = 18. Date 1, sp1 28, 31 days gives
				// 28 + 29 - 31 = 26.
				mc_dd = (temp - 1) < daysInMonth ? mc_sp1 + temp - daysInMonth
						: temp - daysInMonth;
			}
		}

		/**
		 * 设置日历 布局
		 */
		private void setCalendar(int year, int month, String[] days) {
			// mc_first is used as the count of blank leading cells. Example: an offset of 3 and 31
			// days gives blanks in cells 0 to 2, days 1 to 31 in cells 3 to 33, and blanks in 34
			// to 41.
			int mc_first = ChineseCalendarGB.dayOfWeek(year, month, 1);
			int temp2 = mc_first + ChineseCalendarGB.daysInGregorianMonth(year, month);
			for (int i = 0; i < mc_first; i++) {
				days[i] = "";
			}
			for (int i = mc_first, date = 0; i < temp2; i++) {
				date = i - mc_first + 1;
				days[i] = String.valueOf(date);
			}
			for (int i = temp2; i < 42; i++) {
				days[i] = "";
			}
		}

		/**
		 * Both grids report the length of days_a, 42, which equals the length of days_b.
		 */
		public int getCount() {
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
			// Inflates mc_item and caches its TextView in a Holder only when no recycled view is
			// given; otherwise the Holder comes from the view's tag.
			if (convertView == null) {
				convertView = in.inflate(R.layout.mc_item, null);
				holder = new Holder();
				holder.greDay = (TextView) convertView
						.findViewById(R.id.mc_view);
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();
			holder.greDay.setText(days[position]);
			// Blank cells keep empty text and skip colouring.
			if(days[position] != "")
			{
				int day_temp = Integer.parseInt(days[position]);
				// A copy of mc_dd, moved by one cycle when the day lies outside the cycle it starts,
				// so each cell is coloured against the same start day whatever order getView is
				// called in.
				int mc_dd = this.mc_dd;
				// Days before the start day: each later test that holds overrides the colour set
				// before it, so the tightest band wins. Example: start 18, sp1 28, sp2 5, day 10
				// gives a gap of 8, passes every test and ends rgb(130, 180, 0); day 1 gives 17
				// and ends rgb(247, 127, 0).
				if (day_temp < mc_dd) {		
					if (mc_dd - day_temp > mc_sp1)
						mc_dd = mc_dd - mc_sp1;
					if (mc_dd - day_temp <= mc_sp1)
						holder.greDay.setTextColor(Color.rgb(131, 111, 46));
					if (mc_dd - day_temp <= (mc_sp1 - mc_sp2))
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
					if (mc_dd - day_temp <= 19)
						holder.greDay.setTextColor(Color.rgb(247, 127, 0));
					if (mc_dd - day_temp <= 9)
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
				} 
				else {
					// Days on or after the start day, again with the last true test deciding. With
					// start 18, sp1 28, sp2 5: day 20 (gap 2) ends rgb(131, 111, 46), day 25 (gap
					// 7) rgb(130, 180, 0), day 30 (gap 12) rgb(247, 127, 0).
					if (day_temp - mc_dd >= mc_sp1)
						mc_dd = mc_dd + mc_sp1;
					if (day_temp - mc_dd < mc_sp1)
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
					if ((day_temp - mc_dd) < (mc_sp1 - 9))
						holder.greDay.setTextColor(Color.rgb(247, 127, 0));
					if ((day_temp - mc_dd)< (mc_sp1 - 19))
						holder.greDay.setTextColor(Color.rgb(130, 180, 0));
					if (day_temp - mc_dd < mc_sp2)
						holder.greDay.setTextColor(Color.rgb(131, 111, 46));
				}
			}
			return convertView;
		}
	}
}
