/*
 * Lets the user type a festival name and step its date with month and day up/down buttons, then
 * writes it through NotesDbAdapter as a new row or as an update of an existing row by id. onCreate
 * first reads the launching intent's extras to choose the mode, the calendar kind and the starting
 * date, and only after that attaches the listeners in addClickListener. Gregorian dates live in
 * intmonth/intdate, which are 1-based. Lunar dates live in monthIndex/dateIndex, which are 0-based
 * indexes into inMonth and dayInMonth. The toggle picks which pair is live, and save writes the
 * other pair as zeros.
 */
package com.Veltatra.Chinas.tools.festival;

import cc.etouch.ecalendar.tools.festival.FestivalPrivate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ToggleButton;

import cc.etouch.ecalendar.ECalendar;
import com.Veltatra.Chinas.R;
import com.mobclick.android.MobclickAgent;

/**
 * Creates (style 1) or edits (style 2) a personal festival whose date is either a Gregorian
 * month/day or a lunar month/day, stepped with up/down buttons.
 */
public class FestivalEdit extends Activity {
	/**
	 * Row id passed to updateOneFestival. It is read from the extras but used only when style is
	 * 2.
	 */
	private int id;
	String b_name;
	boolean isNormal;//是否为公历
	/**
	 * Date values copied from the extras. They seed intmonth/intdate or monthIndex/dateIndex and
	 * are not read again.
	 */
	int bn_month, bn_date, bc_month, bc_date;
	Button upm, upd, downm, downd, month, date, save, canl;
	ToggleButton calendar;
	EditText name;
	private int style;//判断新建和编辑	
	/**
	 * Live Gregorian month and day, both 1-based. They start at 1 and go back to 1 whenever the
	 * toggle is turned on.
	 */
	int intmonth = 1;
	int intdate = 1;
	/**
	 * Live lunar month and day as 0-based indexes: monthIndex runs 0 to 11 into inMonth and
	 * dateIndex runs 0 to 29 into dayInMonth. Save adds 1 to each.
	 */
	int monthIndex = 0;
	int dateIndex = 0;
	
	/**
	 * Thirty lunar day labels, one per dateIndex value, so any lunar month can be set to day 30.
	 */
	String[] dayInMonth = {"初一","初二","初三","初四","初五","初六","初七","初八","初九","初十","十一",
			"十二","十三","十四","十五","十六","十七","十八","十九","二十","廿一","廿二",
			"廿三","廿四","廿五","廿六","廿七","廿八","廿九","三十"};
	String[] inMonth = {"正月","二月","三月","四月","五月","六月","七月","八月","九月","十月","冬月","腊月"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_private_edit);
		name = (EditText) findViewById(R.id.EditText_name);		
		calendar = (ToggleButton) findViewById(R.id.toggleButton);
		upm = (Button) findViewById(R.id.Button_upmonth);
		upd = (Button) findViewById(R.id.Button_updete);
		month = (Button) findViewById(R.id.Button_month);
		date = (Button) findViewById(R.id.Button_date);
		downm = (Button) findViewById(R.id.Button_downmonth);
		downd = (Button) findViewById(R.id.Button_downdate);
		save = (Button) findViewById(R.id.Button_save);
		canl = (Button) findViewById(R.id.Button_canl);
		// Sets the labels from the toggle's state in the layout. The extras read below overwrite
		// isNormal and both labels.
		if(calendar.isChecked())
		{
			isNormal = true;
			month.setText("1月");
			date.setText("1日");
			}else{
			isNormal =false;
			month.setText("正月");
			date.setText("初一");
		}
		
		// The caller must supply these extras. A lunar entry needs c_month 1..12 and c_date 1..30,
		// because they index the label arrays after subtracting 1.
		Bundle bundle = this.getIntent().getExtras();
		style = bundle.getInt("stytle");
		id = bundle.getInt("id");
		b_name= bundle.getString("name");
		isNormal = bundle.getBoolean("isNormal");		
		if(isNormal){//已有事件为公历
			// This runs before addClickListener attaches the checked-change listener, so this
			// setChecked does not reset the date read just below.
			calendar.setChecked(true);
			bn_month = bundle.getInt("n_month");
			bn_date = bundle.getInt("n_date");
			month.setText(bn_month+"月");
			date.setText(bn_date+"日");
			intmonth = bn_month;
			intdate = bn_date;
		}else{//已有事件为农历
			bc_month = bundle.getInt("c_month");
			bc_date  = bundle.getInt("c_date");
			// Stored lunar values are 1-based. For example, c_month 12 and c_date 30 give indexes
			// 11 (腊月) and 29 (三十).
			month.setText(inMonth[bc_month-1]);
			date.setText(dayInMonth[bc_date-1]);
			monthIndex = bc_month-1;
			dateIndex = bc_date-1;
		}
		name.setText(b_name);
		addClickListener();
	}

	public void addClickListener()
	{
		//切换公历 农历
		calendar.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {			
				// Switching kind discards the current date: the newly live pair restarts at month
				// 1, day 1. The other pair keeps its old values, which save ignores.
				if(isChecked){
					isNormal = true;
					intmonth = 1;
					intdate = 1;
					month.setText("1月");
					date.setText("1日");
				}else{
					isNormal =false;
					monthIndex = 0;
					dateIndex = 0;
					month.setText("正月");
					date.setText("初一");
					}
			}			
		});
		//月+
		upm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNormal){
					// Wraps 12 to 1. For example, going from 31 January to February makes
					// clampDate drop the day to 28.
					intmonth ++;
					if(intmonth>12)
						intmonth = 1;
					month.setText(intmonth+"月");					
					clampDate();
				}else{
					// Lunar months wrap 11 to 0 with no day check, because every lunar month
					// allows all 30 day labels.
					monthIndex++;
					if(monthIndex>11)
						monthIndex = 0;
					month.setText(inMonth[monthIndex]);				
					}		
			}		
		});
		//日+
		upd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNormal){
					intdate ++;
					// Wraps to 1 after the month's last day; February stops at 28, so the 29th
					// cannot be picked. Changing the month brings a day past its end back to its
					// last day (clampDate).
					if(intmonth==1||intmonth==3||intmonth==5||intmonth==7||intmonth==8||intmonth==10||intmonth==12){
						if(intdate>31)
							intdate = 1;
					}else if(intmonth==2){
						if(intdate>28)
							intdate = 1;							
					}else{
						if(intdate>30)
							intdate = 1;
						}
					date.setText(intdate+"日");					
				}else{
					// Wraps past 三十 (index 29) back to 初一.
					dateIndex++;
					if(dateIndex>29)
						dateIndex = 0;
					date.setText(dayInMonth[dateIndex]);
					}
				
			}
		});		
		//月-
		downm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNormal){
					// Wraps 1 to 12, then clamps the day as the up button does. For example, 31
					// March stepped down to February becomes 28.
					intmonth --;
					if(intmonth<1)
						intmonth = 12;
					month.setText(intmonth+"月");					
					clampDate();
				}else{
					monthIndex--;
					if(monthIndex<0)
						monthIndex = 11;
					month.setText(inMonth[monthIndex]);					
				}
			}
		});
		//日-
		downd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isNormal){
					intdate --;
					// Going below day 1 wraps to the month's last day. For example, month 2 day 1
					// goes to 0 and then to 28, while month 4 day 1 falls through to the last
					// check and gets 30. The 31-day and 28-day checks must run before the 30
					// fallback.
					if(intmonth==1&&intdate<1||intmonth==3&&intdate<1||intmonth==5&&intdate<1||intmonth==7&&intdate<1||intmonth==8&&intdate<1||intmonth==10&&intdate<1||intmonth==12&&intdate<1)
						intdate = 31;
					if(intmonth==2&&intdate<1)
						intdate = 28;
					if(intdate<1)
						intdate = 30;
					date.setText(intdate+"日");
					
				}else{
					dateIndex--;
					if(dateIndex<0)
						dateIndex = 29;
					date.setText(dayInMonth[dateIndex]);
				}
			}			
		});
		save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//保存到数据库
				String str_name = name.getText().toString().trim();
				if(str_name.equals(""))
				{
					name.setError(getResources().getString(R.string.canNotNull));
				}
				else
				{
					NotesDbAdapter db = NotesDbAdapter.open(FestivalEdit.this);					
					Intent data = new Intent(FestivalEdit.this, FestivalPrivate.class);
					// Any style other than 1 or 2 saves nothing but still returns RESULT_OK.
					if(style == 1){
						if(isNormal){
							// Only the live calendar's pair is stored; the unused pair is written
							// as 0, 0.
							db.insertOneFestival(intmonth, intdate, 0, 0, str_name, 5, "");
						}else{
							db.insertOneFestival(0, 0, monthIndex + 1, dateIndex + 1, str_name, 5, "");
						}
					}else if(style==2)
					{
						if(isNormal){
							db.updateOneFestival(id, intmonth, intdate, 0, 0, name.getEditableText().toString(), 5, "");
						}else{
							db.updateOneFestival(id, 0, 0, monthIndex + 1, dateIndex + 1, name.getEditableText().toString(), 5, "");
						}
					}									
					// data carries no extras, so the caller only learns RESULT_OK.
					FestivalEdit.this.setResult(Activity.RESULT_OK, data);
					FestivalEdit.this.finish();	
					// Sets the shared static flag on ECalendar on every save that passes the name
					// check.
					ECalendar.isReloadFestivalWhenResume = true;
				}
			}
		});
		
		canl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel finishes without setResult, so the caller gets the default
				// RESULT_CANCELED and nothing is written.
				FestivalEdit.this.finish();
			}			
		});
	}

	/**
	 * A day past the month's last one (31, 28 for February, else 30) becomes that last day.
	 */
	private void clampDate(){
		int last = intmonth==2 ? 28 : intmonth==4||intmonth==6||intmonth==9||intmonth==11 ? 30 : 31;
		if(intdate>last){
			intdate = last;
			date.setText(intdate+"日");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to MobclickAgent; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}
}
