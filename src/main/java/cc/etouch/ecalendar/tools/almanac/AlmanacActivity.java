/*
 * Shows one day's almanac entry and lets the user move between days by swiping, by menu items or
 * with a date picker. The entry comes from a per-year XML asset that covers 2010 to 2020. Every
 * move first saves the current date into the *_bak fields, changes year_int/month_int/day_int,
 * then calls checkArea, which either reloads that year's records into list or restores the saved
 * date. A Runnable then posts showOnScreen to the UI thread, where changeDateForm builds the
 * zero-padded date key, getResult finds the matching record and showResult fills the text views.
 * onCreate also sets up an ad view, a task button and a one-time notice.
 */
package cc.etouch.ecalendar.tools.almanac;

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

import cc.etouch.ecalendar.R;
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

	private TextView my_date, my_lasttime, about0, about1, about2, about3, about4, about5,
			about6, about7;
	private ViewFlipper flipper;
	GestureDetector gestureDetector;
	private Calendar calendar;

	private FrameLayout my_almanac;
	private QueryXML myQuery;

	/**
	 * Records of the year last loaded by checkArea; getDataFromFile replaces it, and keeps the old
	 * list when the asset cannot be opened.
	 */
	private List<AlmanacData> list = new ArrayList<AlmanacData>();
	private String date, lasttime;
	/**
	 * Eight placeholders, one per about TextView; getResult replaces the array only when a
	 * matching record's text has a semicolon after its first character.
	 */
	private String[] aboutItem = { "", "", "", "", "", "", "", "" };

	private String my_year, my_month, my_day;
	private int year_int, month_int, day_int;

	/**
	 * Last accepted date, saved before each change so checkArea can roll back an out-of-range
	 * year.
	 */
	private int year_bak, month_bak, day_bak;

	/**
	 * Volatile because ButtonThread writes it on its own thread while the click listener reads it
	 * on the UI thread.
	 */
	volatile boolean isVisible = false;
	
	Button btn_task;

	/**
	 * Pixel distance and pixels-per-second speed that a horizontal swipe must exceed for onFling
	 * to change the day.
	 */
	private static final int FLING_MIN_DISTANCE = 10;
	private static final int FLING_MIN_VELOCITY = 10;

	private static final int MENU_SEARCH = Menu.FIRST;
	private static final int MENU_TODAY = Menu.FIRST + 1;
	private static final int MENU_PREVIOUS = Menu.FIRST + 2;
	private static final int MENU_NEXT = Menu.FIRST + 3;
	
	private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
	private static final String APP_NAME = "中华万年历";
	private static final String COMPANY_NAME = "示例公司";
	private static final String KEYWORDS = "Android,软件,工具软件,日程安排";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_almanac);
		
		this.ad();
		
		this.findViews();
		this.setListeners();
		gestureDetector = new GestureDetector(this);

		// Being long-clickable (and clickable through its listener) makes the layout consume
		// ACTION_DOWN itself, so later move and up events keep reaching onTouch even though the
		// detector returns false.
		my_almanac.setLongClickable(true);
		myQuery = new QueryXML();

		this.getToday();
		this.checkArea();

		new Thread(new AlmanacThread()).start();
		SharedPreferences mySP = getSharedPreferences("mySP",
				Activity.MODE_PRIVATE);
		// Defaults to true, so the privacy notice appears on first launch; storing false right
		// after keeps it from showing again.
		boolean isFirst = mySP.getBoolean("isFirst", true);
		if (isFirst) {
			DetailDialog dd = new DetailDialog(this);
			dd.setMessage(getResources().getString(R.string.pri_notice));
			dd.show();
			SharedPreferences.Editor myEditor = mySP.edit();
			myEditor.putBoolean("isFirst", false);
			myEditor.commit();
		}
		MobclickAgent.onEvent(this, "黄历");
	}
	
	public void ad() {
		GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);
		
		// Describes a text-and-image AdSense request; its colours are set further down, before
		// showAds sends it.
		final AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
				.setCompanyName(COMPANY_NAME).setAppName(APP_NAME)
				.setKeywords(KEYWORDS).setChannel(CHANNEL_ID)
				.setAdType(AdSenseSpec.AdType.TEXT_IMAGE).setAdTestEnabled(false);

		// Each callback only prints the ad URL for its stage of fetching or clicking.
		AdViewListener bl = new AdViewListener() {
			public void onStartFetchAd() {
				final String url = adSenseSpec.getAdUrl();
				System.out.println("onStartFetchAd adurl:" + url);

			}

			public void onFinishFetchAd() {
				final String url = adSenseSpec.getAdUrl();
				System.out.println("onFinishFetchAd adurl:" + url);

			}

			public void onAdFetchFailure() {
				final String url = adSenseSpec.getAdUrl();
				System.out.println(" onAdFetchFailure adurl:" + url);

			}

			public void onClickAd() {
				final String url = adSenseSpec.getAdUrl();
				System.out.println("onClickAd adurl:" + url);

			}
		};
		
		adView.setAdViewListener(bl);
		
		adSenseSpec.setColorBackground("f9d89e");
		adSenseSpec.setColorText("88542d");
		adSenseSpec.setColorBorder("f9d89e");
		adSenseSpec.setColorLink("663333");
		
		adView.showAds(adSenseSpec);

	}
	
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
		btn_task.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes the shown date with a 1-based month and list position 0, under request
				// code 1.
				Intent in = new Intent(AlmanacActivity.this,TaskActivity.class);
				in.putExtra("year", year_int);
				in.putExtra("month", month_int);
				in.putExtra("date", day_int);
				in.putExtra("atListPosition", 0);
				startActivityForResult(in, 1);
			}
			
		});
	}
	
	private void setListeners() {
		my_almanac.setOnTouchListener(this);

		my_almanac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVisible is set here, before ButtonThread starts, and holds while it runs, so
				// repeated clicks within its 3.5 s sleep start no second thread.
				if (!isVisible) {
					isVisible = true;
					new ButtonThread().start();
				}
			}
		});
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEARCH, 0, R.string.menu_search).setIcon(
				android.R.drawable.ic_menu_set_as);
		menu.add(0, MENU_TODAY, 0, R.string.menu_today).setIcon(
				android.R.drawable.ic_menu_today);
		menu.add(0, MENU_PREVIOUS, 0, R.string.menu_previous).setIcon(
				R.drawable.previous);
		menu.add(0, MENU_NEXT, 0, R.string.menu_next).setIcon(R.drawable.next);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_SEARCH:

			this.dateBackup();

			// DatePicker months are 0-based, so one is added here and subtracted again when the
			// dialog is opened below.
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					year_int = year;
					month_int = monthOfYear + 1;
					day_int = dayOfMonth;

					// Only a change of year needs the range check and a reload; a pick within the
					// backed-up year reuses the loaded list.
					if (year_int != year_bak) {
						checkArea();
					}

					new Thread(new AlmanacThread()).start();
				}
			};
			DatePickerDialog dpd = new DatePickerDialog(this, listener,
					year_int, month_int - 1, day_int);
			dpd.show();
			break;
		case MENU_TODAY:

			getToday();
			this.checkArea();

			new Thread(new AlmanacThread()).start();
			break;
		case MENU_PREVIOUS:

			this.previousDay();
			break;
		case MENU_NEXT:

			this.nextDay();
			break;
		}
		return super.onOptionsItemSelected(item);
	}



	/**
	 * The asset name comes from the year, e.g. "2012" opens "almanac2012.xml". An open or parse
	 * error is only logged, and list keeps its previous records.
	 */
	public List<AlmanacData> getDataFromFile(String year) {

		String myYear = "almanac" + year + ".xml";

		try (InputStream is = getAssets().open(myYear)) {
			list = myQuery.parseXML(is);

		} catch (Exception e) {
			Log.i("getDataFromFile()", e.toString() + "---------");
		}
		return list;
	}

	/**
	 * Scans every record and keeps the last one whose date equals the padded key, e.g.
	 * "2012-03-05". With no match, lasttime and aboutItem keep the previous day's values. Slashes
	 * in the last-time text become spaces.
	 */
	public void getResult() {

		date = my_year + "-" + my_month + "-" + my_day;
		AlmanacData aData = new AlmanacData();
		for (int i = 0; i < list.size(); i++) {
			aData = list.get(i);

			if (aData.getDate().equals(date)) {
				lasttime = aData.getLasttime().replace("/", " ");

				String about = aData.getAbout();
				// indexOf greater than 0 needs a semicolon after the first character, so an empty
				// or single-item about text leaves aboutItem unchanged.
				if (about.indexOf(";") > 0) {
					aboutItem = about.split(";");
				}
			}
		}
	}

	public void showResult() {
		my_date.setText(date);
		my_lasttime.setText(lasttime);
		// split drops trailing empty strings, so only text yielding exactly eight items, such as
		// "a;b;c;d;e;f;g;h", updates the about views; otherwise they keep their earlier text.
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

	/**
	 * Backs up first so checkArea can undo the move. Example: 2012-03-01 becomes the last day of
	 * February 2012 as returned by daysInGregorianMonth, and 2012-01-01 becomes 2011-12-31.
	 */
	private void previousDay() {
		this.dateBackup();
		if (day_int != 1) {
			day_int--;
		} else {
			if (month_int != 1) {
				month_int--;
				day_int = ChineseCalendarGB.daysInGregorianMonth(year_int,
						month_int);
			} else {
				year_int--;
				month_int = 12;
				day_int = 31;
			}
		}

		this.checkArea();

		new Thread(new AlmanacThread()).start();
	}

	/**
	 * Saves the backup inline, the same as dateBackup. Example: 2012-12-31 rolls over to
	 * 2013-01-01, while a day below the month's length just increments.
	 */
	private void nextDay() {
		year_bak = year_int;
		month_bak = month_int;
		day_bak = day_int;

		if (day_int < ChineseCalendarGB.daysInGregorianMonth(year_int,
				month_int)) {
			day_int++;
		} else {
			day_int = 1;
			if (month_int != 12) {
				month_int++;
			} else {
				month_int = 1;
				year_int++;
			}
		}

		this.checkArea();
		new Thread(new AlmanacThread()).start();
	}

	public void getToday() {

		// Calendar months are 0-based, hence the + 1; the backup makes today the fallback for
		// checkArea.
		calendar = Calendar.getInstance();
		year_int = calendar.get(Calendar.YEAR);
		month_int = calendar.get(Calendar.MONTH) + 1;
		day_int = calendar.get(Calendar.DATE);

		this.dateBackup();
	}

	public void changeDateForm() {

		// Zero-pads month and day so the key matches the record dates, e.g. 2012, 3, 5 gives
		// "2012", "03", "05".
		my_year = String.valueOf(year_int);
		my_month = String.valueOf(month_int);
		my_day = String.valueOf(day_int);

		if (month_int < 10) {
			my_month = "0" + my_month;
		}
		if (day_int < 10) {
			my_day = "0" + my_day;
		}
	}

	// Almanac data only covers 2010-2020; outside that range the previous date is restored.
	public void checkArea() {
		// Example: previousDay from 2010-01-01 yields 2009-12-31, fails this test and reverts to
		// the backed-up 2010-01-01.
		if ((year_int < 2010) || (year_int > 2020)) {
			year_int = year_bak;
			month_int = month_bak;
			day_int = day_bak;
			// The list is not reloaded here, so it still matches the restored year.
			Toast.makeText(this, R.string.almanac_area, Toast.LENGTH_SHORT).show();
		} else {
			getDataFromFile(String.valueOf(year_int));
		}
	}

	public void dateBackup() {
		year_bak = year_int;
		month_bak = month_int;
		day_bak = day_int;
	}

	/**
	 * Touches views, so it runs on the UI thread via AlmanacThread; the key must be built before
	 * the lookup, and the lookup must finish before display.
	 */
	public void showOnScreen() {
		this.changeDateForm();
		this.getResult();
		this.showResult();
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A swipe ending to the right of its start shows the previous day, and one ending to the
		// left shows the next; only the animations differ, as both call showPrevious.
		if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			previousDay();

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			flipper.showPrevious();

		} else if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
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

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// All touches on the layout go to the gesture detector, which calls onFling above.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * The Handler is created along with each AlmanacThread object, and every one is constructed on
	 * the UI thread, so run on the worker thread only posts update back to the main looper.
	 */
	class AlmanacThread implements Runnable {
		private Handler handler = new Handler();
		Runnable update = new Runnable() {
			public void run() {
				showOnScreen();

			}
		};

		public void run() {
			handler.post(update);
		}

	}
	/**
	 * Holds isVisible true for 3.5 s and sends messages with arg1 1 and then 2 to handler;
	 * clearing isVisible at the end lets the next click start another run.
	 */
	class ButtonThread extends Thread {

		@Override
		public void run() {
			isVisible = true;
			Message m1 = new Message();
			m1.arg1 = 1;
			handler.sendMessage(m1);

			try {
				Thread.sleep(3500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message m2 = new Message();
			m2.arg1 = 2;
			handler.sendMessage(m2);

			isVisible = false;
		}
	}
	
	/**
	 * Created as a field while the activity is built on the UI thread, so ButtonThread's messages
	 * are handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			}
		}
	};
	
	protected void onPause() {
		super.onPause();
		// Paired with onResume so MobclickAgent sees each pause and resume of this screen.
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
