/*
 * Lists minority festivals using names from the fm_name resource and dates from fm_date, and a tap
 * opens FestivalDetail. The fm_name, fm_date and fm_detail arrays are read in parallel by row
 * position, and the row count is fm_name's length. The other two arrays therefore need at least
 * that many entries. The tapped festival's name and detail go to FestivalDetail as a two-element
 * string array in the FESTIVAL_DETAIL extra.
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

public class FestivalMinority extends ListActivity 
{
	String[] fm_Name;
	String[] fm_Date;
	String[] fm_Detail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		
		fm_Name = getResources().getStringArray(R.array.fm_name);
		fm_Date = getResources().getStringArray(R.array.fm_date);
		fm_Detail = getResources().getStringArray(R.array.fm_detail);
		
		setListAdapter(new TextAdapter(this));
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 carries the name and position 1 the detail text of the tapped row.
				String[] str = {fm_Name[position], fm_Detail[position]};
				Intent intent = new Intent(FestivalMinority.this, FestivalDetail.class);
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
	 * Fills rows from the fm_* arrays. It inflates festival_list_item only when no recycled view
	 * is given and stores the row's views in a Holder kept as the view's tag.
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
			return fm_Name.length;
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
			// Lookups by id happen once, when a row is first inflated; later calls on a recycled
			// row read the Holder back from its tag.
			if(convertView==null){
				convertView=in.inflate(R.layout.festival_list_item, null);
				holder=new Holder();
				holder.festival_name=(TextView)convertView.findViewById(R.id.festival_name);
				holder.festival_date=(TextView)convertView.findViewById(R.id.festival_date);
				
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			// The name and date are written on every call, overwriting whatever a recycled row
			// last displayed.
			holder.festival_name.setText(fm_Name[position]);
			holder.festival_date.setText(fm_Date[position]);
			return convertView;
		}
		
		}
	
	
	/**
	 * Holds one row's name and date TextViews, so getView can reuse them without searching the
	 * view again.
	 */
	class Holder{
		TextView festival_name;
		TextView festival_date;
	}
}
