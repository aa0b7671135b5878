/*
 * Edits one schedule entry, either a new one or the existing row named by the _id extra, as chosen
 * by the isAdd extra. onCreate fills the form from the current time or, through populateFields,
 * from the stored row. Those same steps set the year, month, date, hour and minute fields at which
 * the pickers open. The date and time pickers write into mDate and the alert-time picker into
 * aDate, and each formats its value back into its text field. OK validates with addItem, and then
 * saveState inserts or updates the row and broadcasts a change. saveState reads only the text
 * fields and checkbox, so what they show is what gets stored.
 */
package cc.etouch.ecalendar.tools.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleEdit extends Activity {

	EditText sch_date;
	EditText sch_time;
	EditText sch_name;
	EditText sch_content;
	CheckBox sch_auto_alert;
	EditText sch_alert_time;
	Button sch_ok;
	Button sch_cancel;

	/**
	 * Database id of the edited row; 0 when no _id extra was passed, as for a new entry.
	 */
	private int id = 0;

	private boolean isAdd = true;

	/**
	 * Opened and closed around each read or write in populateFields and saveState rather than held
	 * open.
	 */
	private ScheduleDbAdapter dbHelper = new ScheduleDbAdapter(this);

	/**
	 * Formats used for the shown text; populateFields splits text in these forms back into
	 * numbers.
	 */
	SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");

	/**
	 * Both start at the current time; mDate backs the date and time fields, aDate only the
	 * alert-time field.
	 */
	Date mDate = new Date();
	Date aDate = new Date();
	/**
	 * Set by setDefaultDate or populateFields, and a picked date sets the year. The date and time
	 * pickers always open at these values.
	 * month is zero-based, as Date and DatePickerDialog expect.
	 */
	int year = 2010, month = 1, date = 1, hour = 12, minute = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_edit);

		findViews();

		// Missing extras give id 0 and add mode.
		id = getIntent().getIntExtra("_id", 0);
		isAdd = getIntent().getBooleanExtra("isAdd", true);

		if (isAdd) {
			setDefaultDate();
		} else {
			populateFields();
		}
		setListeners();
	}

	private void findViews() {
		sch_date = (EditText) findViewById(R.id.sch_date);
		sch_time = (EditText) findViewById(R.id.sch_time);
		sch_name = (EditText) findViewById(R.id.sch_name);
		sch_content = (EditText) findViewById(R.id.sch_content);
		sch_auto_alert = (CheckBox) findViewById(R.id.sch_auto_alert);
		sch_alert_time = (EditText) findViewById(R.id.sch_alert_time);
		sch_ok = (Button) findViewById(R.id.sch_ok);
		sch_cancel = (Button) findViewById(R.id.sch_cancel);
	}

	private void setDefaultDate() {
		// Date.getYear counts from 1900 and getMonth from 0, so a date in March 2011 gives year
		// 2011 and month 2.
		year = mDate.getYear() + 1900;
		month = mDate.getMonth();
		System.out.println(month);
		date = mDate.getDate();
		hour = mDate.getHours();
		minute = mDate.getMinutes();

		sch_date.setText(sdf_date.format(mDate));
		sch_time.setText(sdf_time.format(mDate));
		// A new entry starts with its alert off and the alert time equal to the start time.
		sch_auto_alert.setChecked(false);
		sch_alert_time.setText(sdf_time.format(mDate));
	}

	private void setListeners() {
		sch_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener dpdListener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The parameter year hides the field, so the field is set for addItem's check.
						ScheduleEdit.this.year = year;
						mDate.setYear(year - 1900);
						mDate.setMonth(monthOfYear);
						mDate.setDate(dayOfMonth);
						sch_date.setText(sdf_date.format(mDate));
					}
				};
				DatePickerDialog dpd = new DatePickerDialog(
						ScheduleEdit.this, dpdListener, year, month, date);
				dpd.show();
			}
		});

		sch_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener tpdListener = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						mDate.setHours(hourOfDay);
						mDate.setMinutes(minute);
						sch_time.setText(sdf_time.format(mDate));
					}
				};
				TimePickerDialog tpd = new TimePickerDialog(
						ScheduleEdit.this, tpdListener, hour, minute, true);
				tpd.show();
			}
		});

		sch_alert_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TimePickerDialog.OnTimeSetListener tpdListener = new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						aDate.setHours(hourOfDay);
						aDate.setMinutes(minute);
						sch_alert_time.setText(sdf_time.format(aDate));
					}
				};
				// The alert time can be picked only while the alert checkbox is checked; otherwise
				// a click does nothing.
				if (sch_auto_alert.isChecked()) {
					TimePickerDialog tpd = new TimePickerDialog(
							ScheduleEdit.this, tpdListener, hour, minute,
							true);
					tpd.show();
				}
			}
		});

		sch_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves and finishes only when addItem passes; on failure addItem has already
				// shown a toast and the form stays open.
				if (addItem()) {
					saveState();
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		sch_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without setResult, so the caller gets RESULT_CANCELED and nothing is
				// written here.
				finish();
			}
		});
	}

	/**
	 * Checks that the name is non-empty, then that year lies in 1901..2100 inclusive; year 2100
	 * passes, while 2101 shows the range toast.
	 */
	public boolean addItem() {
		if (sch_name.getText().toString().length() == 0) {
			Toast.makeText(this, R.string.sch_name_empty, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (year >= 1901 && year <= 2100) {

			return true;
		} else {

			Toast.makeText(this, R.string.pri_year_area, Toast.LENGTH_SHORT)
					.show();

			return false;
		}
	}

	private void populateFields() {

		dbHelper.open();

		// In add mode only the open and close run, so the form set by setDefaultDate is left
		// alone.
		if (!isAdd) {
			Cursor note = dbHelper.fetchSchedule(id);
			note.moveToFirst();
			sch_date.setText(note.getString(note
					.getColumnIndexOrThrow("date")));
			sch_time.setText(note.getString(note
					.getColumnIndexOrThrow("time")));
			// The pickers open at the stored date ("yyyy-MM-dd") and time ("HH:mm").
			String[] d = sch_date.getText().toString().split("-");
			String[] t = sch_time.getText().toString().split(":");
			// For a stored "2011-03-05" and "09:30" this gives year 2011, month 2 (zero-based),
			// date 5, hour 9 and minute 30.
			year = Integer.parseInt(d[0]);
			month = Integer.parseInt(d[1]) - 1;
			date = Integer.parseInt(d[2]);
			hour = Integer.parseInt(t[0]);
			minute = Integer.parseInt(t[1]);
			sch_name.setText(note.getString(note
					.getColumnIndexOrThrow("name")));
			sch_content.setText(note.getString(note
					.getColumnIndexOrThrow("content")));
			// A stored 0 means the alert is on, matching saveState's mapping, so 0 checks the box.
			if (note.getInt(
					note.getColumnIndexOrThrow("auto_alert"))
					== 0) {
				sch_auto_alert.setChecked(true);
			} else {
				sch_auto_alert.setChecked(false);
			}
			// A missing alert_time column makes getColumnIndexOrThrow throw; the exception is
			// logged and the field is left as it was.
			try {
				sch_alert_time.setText(note.getString(note
						.getColumnIndexOrThrow("alert_time")));
			} catch (Exception e) {
				e.printStackTrace();
			}

			note.close();
		}

		dbHelper.close();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes an edited row to the database. A new row is inserted only by OK, after its checks.
		if (!isAdd)
			saveState();

		// The id is boxed to Integer for putSerializable.
		outState.putSerializable("_id", id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return, so in edit mode the form is reloaded from the
		// stored row.
		populateFields();
		MobclickAgent.onResume(this);
	}

	private void saveState() {

		dbHelper.open();

		String date = sch_date.getText().toString();
		String time = sch_time.getText().toString();
		String name = sch_name.getText().toString();
		String content = sch_content.getText().toString();
		// Checked is stored as 0 and unchecked as 1; populateFields and ScheduleActivity's label
		// lookup read it the same way.
		int auto_alert = sch_auto_alert.isChecked() ? 0 : 1;
		String alert_time = sch_alert_time.getText().toString();

		if (isAdd) {
			dbHelper.createSchedule(date, time, name, content, auto_alert,
					alert_time);
		} else {
			dbHelper.updateSchedule(id, date, time, name, content,
					auto_alert, alert_time);
		}
		
		// Announces the change with a broadcast for the CC_ETOUCH action once the row is written.
		Intent intent=new Intent("CC_ETOUCH");  
	    sendBroadcast(intent); 

		dbHelper.close();

	}

}
