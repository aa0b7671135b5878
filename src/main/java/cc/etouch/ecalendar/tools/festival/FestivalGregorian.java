/*
 * Shows a list of festivals whose names and dates come from the fg_name and fg_date string-array
 * resources, and opens FestivalDetail when a row is tapped. The three fg_* arrays are parallel: a
 * row's position indexes each of them. fg_name's length sets the row count, so fg_date and
 * fg_detail need at least that many entries. The tapped row's name and detail are sent as a
 * two-element string array under the FESTIVAL_DETAIL extra.
 */
package cc.etouch.ecalendar.tools.festival;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.etouch.ecalendar.R;

import com.mobclick.android.MobclickAgent;

public class FestivalGregorian extends ListActivity 
{
	String[] fg_Name;
	String[] fg_Date;
	String[] fg_Detail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		
		fg_Name = getResources().getStringArray(R.array.fg_name);
		fg_Date = getResources().getStringArray(R.array.fg_date);
		fg_Detail = getResources().getStringArray(R.array.fg_detail);
		
		setListAdapter(new TextAdapter(this));
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Element 0 is the festival name and element 1 its detail text, both taken at the
				// tapped position.
				String[] str = {fg_Name[position], fg_Detail[position]};
				Intent intent = new Intent(FestivalGregorian.this, FestivalDetail.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("FESTIVAL_DETAIL", str);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Builds each row from festival_list_item and reuses a recycled row together with its Holder
	 * tag instead of inflating again.
	 */
	class TextAdapter extends BaseAdapter
	{
		LayoutInflater in;
		Holder holder;
		private Context context;
		
		public TextAdapter(Context c){
			context = c;
		}

		@Override
		public int getCount() {
			return fg_Name.length;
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
			// Only a new row is inflated and tagged with a Holder; a recycled row already carries
			// one, so the id lookups run once per row view.
			if(convertView==null){
				convertView=in.inflate(R.layout.festival_list_item, null);
				holder=new Holder();
				holder.festival_name=(TextView)convertView.findViewById(R.id.festival_name);
				holder.festival_date=(TextView)convertView.findViewById(R.id.festival_date);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			// The texts are always reset, because a recycled row still shows the festival it held
			// before.
			holder.festival_name.setText(fg_Name[position]);
			holder.festival_date.setText(fg_Date[position]);
			return convertView;
		}
		
		}
	
	/**
	 * Caches one row's two TextViews, so getView skips findViewById when the row is reused.
	 */
	class Holder{
		TextView festival_name;
		TextView festival_date;
	}
}
