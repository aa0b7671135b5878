/*
 * Shows the almanac entry for one Gregorian day by reading a whole year's XML asset into a list
 * and picking the entry whose date string matches. The current day is held in
 * year_int/month_int/day_int. Each move (menu, date picker or swipe) first copies it to the *_bak
 * fields, changes it, then calls checkArea. checkArea either reloads the year file or rolls back
 * to the backup when the year leaves 2010–2020. AlmanacThread then posts showOnScreen to the UI
 * thread, which formats the date, finds the entry and fills the text views.
 */
package com.Veltatra.Chinas.tools.almanac;

import cc.etouch.ecalendar.tools.almanac.AlmanacData;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Veltatra.Chinas.R;
import cc.etouch.ecalendar.common.ChineseCalendarGB;
import cc.etouch.ecalendar.common.DetailDialog;
import cc.etouch.ecalendar.task.TaskActivity;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;
import com.mobclick.android.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlmanacActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private TextView my_date;
	private TextView my_lasttime;

	private TextView about0;
	private TextView about1;
	private TextView about2;
	private TextView about3;
	private TextView about4;
	private TextView about5;
	private TextView about6;
	private TextView about7;

	/**
	 * Zero-padded strings made by changeDateForm, e.g. 2015, 3, 7 become "2015", "03", "07".
	 */
	private String my_year;
	private String my_month;
	private String my_day;
	/**
	 * The *_bak fields hold the last accepted date; checkArea restores from them, so they must be
	 * set before year_int/month_int/day_int change.
	 */
	private int year_bak;
	private int year_int;
	private int month_bak;
	private int month_int;
	private int day_bak;
	private int day_int;
	private Calendar calendar; // 用来装日期
	private String date; // 日期
	private String lasttime; // 吉凶时间
	/**
	 * Entries of the currently loaded year; replaced on each successful read and kept as they are
	 * when a read fails.
	 */
	private List<AlmanacData> list = new ArrayList<AlmanacData>();
	private QueryXML myQuery;
	private String[] aboutItem = { "", "", "", "", "", "", "", "" }; // 8个空字符串

	// 广告
	private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
	private static final String COMPANY_NAME = "示例公司";
	private static final String APP_NAME = "中华万年历";
	private static final String KEYWORDS = "Android,软件,工具软件,日程安排";

	// gestureDetector
	GestureDetector gestureDetector;
	/**
	 * Thresholds used by onFling, in pixels and pixels per second; a horizontal fling beyond both
	 * changes the day.
	 */
	private static final int FLING_MIN_DISTANCE = 10; // 移动最小距离
	private static final int FLING_MIN_VELOCITY = 10; // 移动最小速度
	private ViewFlipper flipper;
	private FrameLayout my_almanac;
	Button btn_task;

	// 菜单
	private static final int MENU_SEARCH = Menu.FIRST;
	private static final int MENU_TODAY = Menu.FIRST + 1;
	private static final int MENU_PREVIOUS = Menu.FIRST + 2;
	private static final int MENU_NEXT = Menu.FIRST + 3;

	/**
	 * Written from ButtonThread and read on the UI thread, hence volatile.
	 */
	volatile boolean isVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_almanac);

		ad();
		findViews();
		setListeners();
		// 手势设置
		gestureDetector = new GestureDetector(this);
		my_almanac.setLongClickable(true);
		// 初始化变量，查询xml
		myQuery = new QueryXML();
		// getToday also copies today into the backup, so if today's year lies outside 2010–2020,
		// checkArea restores the same date, shows the toast and leaves list empty.
		getToday();
		// 查询xml，并显示在屏幕上
		checkArea();
		// The year file was already read synchronously by checkArea; this only schedules the
		// screen update.
		new Thread(new AlmanacThread()).start();

		// 第一次进入提示
		boolean isFirst = getSharedPreferences("mySP", Activity.MODE_PRIVATE).getBoolean("isFirst",
				true);
		// isFirst defaults to true when the key is absent, so the notice appears on first launch
		// and is suppressed once false is committed.
		if (isFirst) {
			DetailDialog dd = new DetailDialog(AlmanacActivity.this);
			dd.setMessage(getResources().getString(R.string.pri_notice));
			dd.show();

			// 设置isFirst为false
			SharedPreferences sp = this.getSharedPreferences("mySP", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}
		// 友盟统计功能
		MobclickAgent.onEvent(this, "黄历");

	}

	// 加载广告方法
	public void ad() {
		GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);

		final AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
				.setCompanyName(COMPANY_NAME).setAppName(APP_NAME)
				.setKeywords(KEYWORDS).setChannel(CHANNEL_ID)
				.setAdType(AdSenseSpec.AdType.TEXT_IMAGE).setAdTestEnabled(false);

		// The listener only logs the spec's ad URL at each fetch and click stage.
		adView.setAdViewListener(new AdViewListener() {

			@Override
			public void onStartFetchAd() {
				String adurl = adSenseSpec.getAdUrl();
				System.out.println("onStartFetchAd adurl:" + adurl);

			}

			@Override
			public void onFinishFetchAd() {
				String adurl = adSenseSpec.getAdUrl();
				System.out.println("onFinishFetchAd adurl:" + adurl);
			}

			@Override
			public void onClickAd() {
				String adurl = adSenseSpec.getAdUrl();
				System.out.println("onClickAd adurl:" + adurl);

			}

			@Override
			public void onAdFetchFailure() {
				String adurl = adSenseSpec.getAdUrl();
				System.out.println(" onAdFetchFailure adurl:" + adurl);

			}
		});

		// Colors are set on the spec before showAds uses it.
		adSenseSpec.setColorBackground("f9d89e");
		adSenseSpec.setColorText("88542d");

		adSenseSpec.setColorBorder("f9d89e");
		adSenseSpec.setColorLink("663333");

		adView.showAds(adSenseSpec);

	}

	// 获取控件
	private void findViews() {
		my_almanac = (FrameLayout) findViewById(R.id.my_almanac);
		my_date = (TextView) findViewById(R.id.my_date);
		my_lasttime = (TextView) findViewById(R.id.my_lasttime);

		about0 = (TextView) findViewById(R.id.about0);
		about1 = (TextView) findViewById(R.id.about1);
		about2 = (TextView) findViewById(R.id.about2);
		about3 = (TextView) findViewById(R.id.about3);
		about4 = (TextView) findViewById(R.id.about4);
		about5 = (TextView) findViewById(R.id.about5);
		about6 = (TextView) findViewById(R.id.about6);
		about7 = (TextView) findViewById(R.id.about7);

		flipper = (ViewFlipper) findViewById(R.id.viewflipper2);

		btn_task = (Button) findViewById(R.id.Button01);
		// Opens TaskActivity for the shown day, with a 1-based month under "month" and the day
		// under "date", using request code 1.
		btn_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(AlmanacActivity.this, TaskActivity.class);
				in.putExtra("year", year_int);
				in.putExtra("month", month_int);
				in.putExtra("date", day_int);
				in.putExtra("atListPosition", 0);
				AlmanacActivity.this.startActivityForResult(in, 1);
			}

		});
	}

	// 设置监听器
	private void setListeners() {
		// Touches on my_almanac go to onTouch, which feeds the gesture detector.
		my_almanac.setOnTouchListener(this);
		my_almanac.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new ButtonThread starts only while isVisible is false. The flag is set here,
				// before the thread starts, and the thread holds it for 3.5 s.
				if (!isVisible) {
					isVisible = true;
					new ButtonThread().start();
				}
			}

		});

	}

	// 显示菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SEARCH, 0, R.string.menu_search)
				.setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(Menu.NONE, MENU_TODAY, 0, R.string.menu_today).setIcon(
				android.R.drawable.ic_menu_today);
		menu.add(Menu.NONE, MENU_PREVIOUS, 0, R.string.menu_previous)
				.setIcon(R.drawable.previous);
		menu.add(Menu.NONE, MENU_NEXT, 0, R.string.menu_next).setIcon(
				R.drawable.next);

		return super.onCreateOptionsMenu(menu);
	}

	// 菜单事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SEARCH:
			// Backs up before the dialog opens, so a date picked outside 2010–2020 can be rolled
			// back by checkArea.
			dateBackup();
			// 日期选择对话框
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					year_int = year;
					// DatePicker months are 0-based, so 0 (January) becomes 1 here, and the dialog
					// is opened with month_int - 1.
					month_int = monthOfYear + 1;
					day_int = dayOfMonth;
					// A new year needs its own file and a range check; within the same year the
					// loaded list already covers the day.
					if (year_int != year_bak) {
						checkArea();
					}
					// 调用黄历信息
					new Thread(new AlmanacThread()).start();
				}
			};

			DatePickerDialog dpd = new DatePickerDialog(this, listener,
					year_int, month_int - 1, day_int);
			dpd.show();
			break;
		case MENU_TODAY:
			getToday();
			// 调用黄历信息
			checkArea();
			new Thread(new AlmanacThread()).start();
			break;
		case MENU_PREVIOUS:
			previousDay();
			break;
		case MENU_NEXT:
			nextDay();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public List<AlmanacData> getDataFromFile(String fileDate) {
		String path = "almanac" + fileDate + ".xml";
		// The asset name is "almanac" plus the year, e.g. almanac2015.xml; on any failure the
		// exception is logged and list keeps its previous entries.
		try (InputStream is = getAssets().open(path)) {
			this.list = myQuery.parseXML(is);
		} catch (Exception e) {
			Log.i("getDataFromFile()", e.toString() + "---------");
		}
		return list;
	}

	// 查询相应数据
	public void getResult() {
		// The key must match AlmanacData.getDate exactly, e.g. "2015-03-07".
		date = my_year + "-" + my_month + "-" + my_day;
		AlmanacData aData = new AlmanacData();
		// Every entry is visited, and the last match wins. When none matches, lasttime and
		// aboutItem keep the previous day's values.
		for (int i = 0; i < list.size(); i++) {
			aData = list.get(i);
			if (aData.getDate().equals(date)) {
				// Slashes in the time text become spaces.
				lasttime = aData.getLasttime().replace("/", " ");
				String about = aData.getAbout();
				// The about text is split only when a ';' appears after index 0; otherwise
				// aboutItem stays unchanged.
				if (about.indexOf(";") > 0) {
					aboutItem = about.split(";");
				}
			}
		}
	}

	// 更新屏幕显示
	public void showResult() {
		my_date.setText(date);
		my_lasttime.setText(lasttime);
		// The views are written only when there are exactly eight parts, so a split into another
		// count leaves them showing older text.
		if (aboutItem.length == 8) {
			about0.setText(aboutItem[0]);
			about1.setText(aboutItem[1]);
			about2.setText(aboutItem[2]);
			about3.setText(aboutItem[3]);
			about4.setText(aboutItem[4]);
			about5.setText(aboutItem[5]);
			about6.setText(aboutItem[6]);
			about7.setText(aboutItem[7]);
		}
	}

	private void previousDay() {
		dateBackup();
		// Jan 1 steps back to Dec 31 of the previous year. Any other first of a month steps to the
		// last day of the prior month, as given by daysInGregorianMonth.
		if (day_int != 1) {
			day_int -= 1;
		} else {
			if (month_int != 1) {
				month_int -= 1;
				day_int = ChineseCalendarGB.daysInGregorianMonth(year_int,
						month_int);
			} else {
				year_int -= 1;
				month_int = 12;
				day_int = 31;
			}
		}
		// A step into 2009 or 2021 is undone here from the backup.
		checkArea();
		// 调用黄历信息
		new Thread(new AlmanacThread()).start();
	}

	private void nextDay() {
		// Same backup as dateBackup, written out inline.
		year_bak = year_int;
		month_bak = month_int;
		day_bak = day_int;

		// Advances within the month while below its length; e.g. 2015-12-31 becomes 2016-01-01,
		// and checkArea then loads the 2016 file.
		if (day_int < ChineseCalendarGB.daysInGregorianMonth(year_int,
				month_int)) {
			day_int += 1;
		} else {
			day_int = 1;
			if (month_int != 12) {
				month_int += 1;
			} else {
				month_int = 1;
				year_int += 1;
			}
		}
		checkArea();
		// 调用黄历信息
		new Thread(new AlmanacThread()).start();
	}

	// 取得今天的日期
	public void getToday() {
		calendar = Calendar.getInstance();
		year_int = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the +1.
		month_int = calendar.get(Calendar.MONTH) + 1;
		day_int = calendar.get(Calendar.DAY_OF_MONTH);
		dateBackup();
	}

	// 换算日期格式，如3要换成03
	public void changeDateForm() {
		my_year = String.valueOf(year_int);
		my_month = String.valueOf(month_int);
		my_day = String.valueOf(day_int);
		if (month_int < 10)
			my_month = "0" + my_month;
		if (day_int < 10)
			my_day = "0" + my_day;
	}

	// 检查年份是否在合法范围内
	public void checkArea() {
		// Years 2010 to 2020 inclusive are accepted; otherwise the date reverts and a toast is
		// shown. The year file is reread on every accepted call, even when the year is unchanged.
		if (year_int < 2010 || year_int > 2020) {
			year_int = year_bak;
			month_int = month_bak;
			day_int = day_bak;
			Toast.makeText(this, R.string.almanac_area, Toast.LENGTH_SHORT)
					.show();
		} else {
			// 读取整年xml文件
			getDataFromFile(String.valueOf(year_int));
		}
	}

	public void dateBackup() {
		year_bak = year_int;
		month_bak = month_int;
		day_bak = day_int;
	}

	/**
	 * The order matters: changeDateForm sets the strings getResult matches on, and showResult
	 * displays what getResult stored.
	 */
	public void showOnScreen() {
		changeDateForm();
		// 查询结果
		getResult();
		// 在屏幕上显示
		showResult();
	}

	// 以下是手势的方法
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向右滑动显示前一天，向左滑动显示后一天
		if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			previousDay();

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			flipper.showPrevious();

		} else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			nextDay();
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			flipper.showPrevious();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on my_almanac is passed to the detector, which calls onFling above.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Constructed on the UI thread, so its Handler is bound to that looper. update therefore runs
	 * showOnScreen on the UI thread even though run executes on a new thread.
	 */
	class AlmanacThread implements Runnable {
		private Handler handler = new Handler();

		Runnable update = new Runnable() {
			@Override
			public void run() {
				showOnScreen();
			}
		};

		@Override
		public void run() {
			handler.post(update);
		}
	}

	/**
	 * Receives ButtonThread's messages, with arg1 1 before its wait and 2 after it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				break;
			case 2:
				break;
			}
		}
	};

	class ButtonThread extends Thread {
		public void run() {
			// Holds the flag through the 3.5 s sleep. An interrupt ends the wait early, but the
			// second message is still sent and the flag is cleared.
			isVisible = true;
			Message msg1 = new Message();
			msg1.arg1 = 1;
			handler.sendMessage(msg1);
			try {
				Thread.sleep(3500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg2 = new Message();
			msg2.arg1 = 2;
			handler.sendMessage(msg2);
			isVisible = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume for the MobclickAgent session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
