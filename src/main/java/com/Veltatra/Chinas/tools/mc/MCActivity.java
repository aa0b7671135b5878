/*
 * Lets the user choose a start date, which defaults to today, and two whole numbers from spinners,
 * then opens MCResult with them. The chosen year, month and day live in mc_year, mc_month and
 * mc_date. The date picker, the reset button and the search button all read or write them, and the
 * month is kept as 1 to 12. Search packs the five values into one int array under the key
 * BUNDLE_ARRAY, in the order MCResult reads them back.
 */
package com.Veltatra.Chinas.tools.mc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.Veltatra.Chinas.R;
import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

public class MCActivity extends Activity {
	private Spinner mc_spinner1;
	private Spinner mc_spinner2;
	private TextView mc_y;
	private TextView mc_m;
	private TextView mc_d;
	private Button mc_browse;
	private Button mc_search;
	private Button mc_reset;

	private int mc_year;
	private int mc_month;
	private int mc_date;
	private int sp1;
	private int sp2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mc);
		// The views must be found before setDefaultDate writes into the three text views.
		findviews();
		setDefaultDate();
		setListeners();
	}

	private void findviews() {
		mc_spinner1=(Spinner)findViewById(R.id.mc_spinner1);
	    mc_spinner2=(Spinner)findViewById(R.id.mc_spinner2);
	    mc_y=(TextView)findViewById(R.id.mc_y);
	    mc_m=(TextView)findViewById(R.id.mc_m);
	    mc_d=(TextView)findViewById(R.id.mc_d);
	    mc_browse=(Button)findViewById(R.id.mc_browse);
	    mc_search=(Button)findViewById(R.id.mc_search);
	    mc_reset=(Button)findViewById(R.id.mc_reset);
	}

	private void setDefaultDate() {
		Calendar cc = Calendar.getInstance();
		mc_year = cc.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to store months as 1 to 12. The picker
		// dialog is handed mc_month - 1 for the same reason.
		mc_month = cc.get(Calendar.MONTH) + 1;
		mc_date = cc.get(Calendar.DATE);
		mc_y.setText(String.valueOf(mc_year));
		mc_m.setText(String.valueOf(mc_month));
		mc_d.setText(String.valueOf(mc_date));
	}

	private void setListeners() {
		mc_browse.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mc_year = year;
						mc_month = monthOfYear + 1;
						mc_date = dayOfMonth;
						mc_y.setText(String.valueOf(mc_year));
						mc_m.setText(String.valueOf(mc_month));
						mc_d.setText(String.valueOf(mc_date));
					}
				};

				DatePickerDialog dpd = new DatePickerDialog(MCActivity.this,
						mDateSetListener, mc_year, mc_month - 1, mc_date);
				dpd.show();
			}
		});

		mc_search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each spinner item's text must parse as an int, or parseInt throws
				// NumberFormatException.
				sp1 = Integer.parseInt(mc_spinner1.getSelectedItem().toString());
				sp2 = Integer.parseInt(mc_spinner2.getSelectedItem().toString());
				// Order matters: MCResult takes year, month, day, sp1 and sp2 from indexes 0 to 4.
				int data[] = { mc_year, mc_month, mc_date, sp1, sp2 };
				Intent intent = new Intent(MCActivity.this, MCResult.class);
				Bundle bundle = new Bundle();
				bundle.putIntArray("BUNDLE_ARRAY", data);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mc_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDefaultDate();
				mc_y.setText(String.valueOf(mc_year));
				mc_m.setText(String.valueOf(mc_month));
				mc_d.setText(String.valueOf(mc_date));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so each resume is matched by a pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
