/*
 * Lets the user enter a name and step a Gregorian or lunar month and day with up and down buttons,
 * then writes the festival through NotesDbAdapter and finishes with RESULT_OK. onCreate fills the
 * fields from intent extras and only then attaches the listeners, which all read and change the
 * shared selection fields. The isNormal flag picks which pair of fields the buttons move and which
 * pair is saved; the other pair is stored as zeros.
 */
package cc.etouch.ecalendar.tools.festival;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import cc.etouch.ecalendar.ECalendar;
import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

/**
 * Screen for adding (style 1) or editing (style 2) a private festival. The date is either
 * Gregorian, held in intmonth/intdate, or lunar, held in monthIndex/dateIndex.
 */
public class FestivalEdit extends Activity
{
	EditText name;
	ToggleButton calendar;
	Button month;
	Button date;
	Button upm;
	Button upd;
	Button downm;
	Button downd;
	Button	save;
	Button canl;
	
	private int id;
	/**
	 * Values read from the extras: bn_* hold a Gregorian month and day, bc_* a 1-based lunar month
	 * and day.
	 */
	int bn_date;
	int bn_month;
	int bc_date;
	int bc_month;
	/**
	 * Current Gregorian selection: the month is 1..12 and the day runs from 1 to that month's
	 * length, with February always 28.
	 */
	int intmonth = 1;
	int intdate = 1;
	String b_name;
	/**
	 * True when the Gregorian pair intmonth/intdate is in use, false for the lunar pair
	 * monthIndex/dateIndex.
	 */
	boolean isNormal;
	/**
	 * 1 adds a new record and 2 updates the record with id. It is read from the extra key
	 * "stytle", so the sender must use that spelling.
	 */
	private int style;
	
	/**
	 * Lunar positions as 0-based indexes into inMonth (0..11) and dayInMonth (0..29). For example,
	 * monthIndex = 0 and dateIndex = 14 show 正月 and 十五.
	 */
	int monthIndex = 0;
	int dateIndex = 0;
	
	String[] dayInMonth = {"初一", "初二", "初三", "初四", "初五", "初六",
	"初七", "初八", "初九", "初十", "十一", "十二",
	"十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二", 
	"廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };	
	String[] inMonth = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_private_edit);
		
		name = (EditText) findViewById(R.id.EditText_name);
		calendar = (ToggleButton) findViewById(R.id.toggleButton);
		upm = (Button) findViewById(R.id.Button_upmonth);
		upd = (Button) findViewById(R.id.Button_updete);
		month = (Button) findViewById(R.id.Button_month );
		date = (Button) findViewById(R.id.Button_date);
		downm = (Button) findViewById(R.id.Button_downmonth);
		downd = (Button) findViewById(R.id.Button_downdate);
		save = (Button) findViewById( R.id.Button_save );
		canl = (Button) findViewById( R.id.Button_canl ); 
		
		if(calendar.isChecked()){
			isNormal = true;
			month.setText("1月");
			date.setText("1日");
		}
		else{
			isNormal = false;
			month.setText("正月");
			date.setText("初一");
		}
		
		// The extras must be present; any int key that is absent reads as 0.
		Bundle bundle = this.getIntent().getExtras();
		style = bundle.getInt("stytle");
		id = bundle.getInt("id");
		b_name = bundle.getString("name");
		// The extras' isNormal overrides the toggle state read above, so both branches replace the
		// labels set there.
		isNormal = bundle.getBoolean("isNormal");
		if(isNormal){
			calendar.setChecked(true);
			bn_month = bundle.getInt("n_month");
			bn_date = bundle.getInt("n_date");
			month.setText(bn_month+"月");
			date.setText(bn_date+"日");
			intmonth = bn_month;
			intdate = bn_date;
		}
		else{
			bc_month = bundle.getInt("c_month");
			bc_date = bundle.getInt("c_date");
			// c_month must be 1..12 and c_date 1..30, because each is shifted to a 0-based index;
			// for example, c_month 12 and c_date 30 show 腊月 and 三十.
			month.setText(inMonth[bc_month - 1]);
			date.setText(dayInMonth[bc_date - 1]);
			monthIndex = bc_month - 1;
			dateIndex = bc_date - 1;
		}
		
		name.setText(b_name);
		
		// Listeners are attached last so that setChecked(true) above does not fire the toggle
		// listener, which would reset the loaded date to 1月1日.
		addClickListener();
	
	}
	
	public void addClickListener(){
		// 公历农历切换
		calendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isNormal = true;
					intmonth = 1;
					intdate = 1;
					month.setText("1月");
					date.setText("1日");
				}
				else{
					isNormal = false;
					monthIndex = 0;
					dateIndex = 0;
					month.setText("正月");
					date.setText("初一");
				}
			}
		});
		
		// 设置节日月
		upm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isNormal) {
					intmonth ++ ;
					if(intmonth > 12 )
						intmonth = 1;
					month.setText(intmonth + "月");
					// Moving to a shorter month pulls the day back; for example, 1月31日 moved up to
					// 2月 becomes 2月28日. Lunar months need no clamp because each one offers all 30
					// days.
					clampDate();
				}
				
				else {
					monthIndex ++ ;
					if ( monthIndex > 11 ) 
						monthIndex = 0;
					month.setText(inMonth[monthIndex]);
				}
			}
		});
		
		// 设置节日天
		upd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isNormal) {
					intdate ++ ;
					// Past the month's last day the value wraps to 1; for example, 2月28日 steps to
					// 2月1日, so February never reaches 29.
					if(intmonth == 1 ||intmonth == 3 || intmonth == 5 || intmonth == 7 || intmonth == 8 || intmonth == 10 || intmonth == 12){
						if(intdate > 31)
							intdate = 1;
					}
					else if(intmonth == 2 ){
						if(intdate > 28)
							intdate = 1;
					}
					else {
						if(intdate > 30)
							intdate = 1;
					}
					date.setText(intdate + "日");
				}
				
				else {
					dateIndex ++ ;
					if ( dateIndex > 29 ) 
						dateIndex = 0;
					date.setText(dayInMonth[dateIndex]);
				}
			}
		});
		
		// 节日月
		downm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNormal)
				{
					intmonth -- ;
					if(intmonth < 1)
						intmonth = 12;
					month.setText(intmonth + "月");
					clampDate();
				}
				else
				{
					monthIndex -- ;
					if ( monthIndex < 0 ) 
						monthIndex = 11;
					month.setText(inMonth[monthIndex]);
				}
			}
		});
		
		// 节日天
		downd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isNormal)
				{
					intdate -- ;
					// Below 1 the day wraps to the month's last day. The checks run in order: a
					// 31-day month or February sets a positive day first, so the final check
					// catches only 30-day months. For example, 4月1日 stepped down becomes 4月30日.
					if(intmonth == 1 && intdate < 1 || intmonth == 3 && intdate < 1 || intmonth == 5 && intdate < 1 || 
						intmonth == 7 && intdate < 1 || intmonth == 8 && intdate < 1 || intmonth == 10 && intdate < 1 
							||	intmonth == 12 && intdate < 1){
						intdate = 31;
					}
					
					if(intmonth == 2)
					{
						if(intdate < 1)
							intdate = 28;
					}
					if(intdate < 1)
						intdate = 30;
					date.setText(intdate + "日");
				}
				else
				{
					dateIndex -- ;
					if ( dateIndex < 0 ) 
						dateIndex = 29;
					date.setText(dayInMonth[dateIndex]);
				}
			}
		});
		
		// 节日保存
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str_name = name.getText().toString().trim();
				
				// A name that is empty or only whitespace puts the error on the field and leaves
				// the screen open without saving.
				if (str_name.equals("")){
					name.setError(getResources().getString(R.string.canNotNull));
				}
				else{
					NotesDbAdapter db = NotesDbAdapter.open(FestivalEdit.this);
					
					Intent intent = new Intent(FestivalEdit.this,FestivalPrivate.class);
					
					// 1: 新建, 2: 编辑
					if (style == 1) {
						if(isNormal)
						{
							// Zero marks the unused calendar's fields. Lunar values are stored
							// 1-based, as monthIndex+1 and dateIndex+1.
							db.insertOneFestival(intmonth, intdate, 0, 0, str_name, 5,"");
						}
						else
							db.insertOneFestival(0, 0, monthIndex+1, dateIndex+1, str_name, 5, "");
					}
					else if(style == 2){
						if(isNormal)
						{
							// The edit path passes the field's text as typed, not the trimmed
							// str_name used for inserts.
							db.updateOneFestival(id, intmonth, intdate, 0, 0, name.getEditableText()
									.toString(), 5, "");
						}
						else
							db.updateOneFestival(id, 0, 0, monthIndex+1, dateIndex+1, name.getEditableText().toString(), 5, "");
					}
					
					FestivalEdit.this.setResult(RESULT_OK, intent);
					FestivalEdit.this.finish();
					// finish() does not end this method, so the flag is still set after it.
					ECalendar.isReloadFestivalWhenResume = true;
				}
			
			}
		});
		
		
		// 取消
		canl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FestivalEdit.this.finish();
			}
		});
	
	}
	
	/**
	 * A day past the month's last one (31, 28 for February, or 30) becomes that last day.
	 */
	private void clampDate(){
		// For example, intmonth 4 with intdate 31 gives last 30, so the day becomes 30.
		int last = intmonth == 2 ? 28 : intmonth == 4 || intmonth == 6 || intmonth == 9 || intmonth == 11 ? 30 : 31;
		// The label is rewritten only when the day actually changes.
		if(intdate > last){
			intdate = last;
			date.setText(intdate + "日");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the MobclickAgent call in onPause, so the agent sees each period the screen
		// is in front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
