/*
 * Shows a grid of seven tool entries, each an icon with a title, and opens the matching tool
 * screen when one is tapped. onCreate binds the grid to an inner adapter whose two parallel arrays
 * supply each position's icon and title. The click listener maps the same position index to an
 * activity, so array order and the position checks must stay in step. The adapter reuses grid
 * cells by caching their child views in a holder stored as each cell's tag.
 */
package cc.etouch.ecalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.etouch.ecalendar.tools.almanac.AlmanacActivity;
import cc.etouch.ecalendar.tools.astro.AstroActivity;
import cc.etouch.ecalendar.tools.dream.DreamActivity;
import cc.etouch.ecalendar.tools.festival.FestivalActivity;
import cc.etouch.ecalendar.tools.history.HistoryActivity;
import cc.etouch.ecalendar.tools.mc.MCActivity;
import cc.etouch.ecalendar.tools.schedule.ScheduleActivity;

public class ToolsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the grid lookup returns null.
		setContentView(R.layout.layout_tools);
		GridView tools_view = (GridView) findViewById(R.id.tools_view);
		tools_view.setAdapter(new ImageAdapter(this));
		tools_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each position from 0 to 6 opens one screen, in the same order as the icon
				// arrays; any other position does nothing.
				if(position == 0)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, FestivalActivity.class));
				if(position == 1)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, AstroActivity.class));
				if(position == 2)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, AlmanacActivity.class));
				if(position == 3)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, DreamActivity.class));
				if(position == 4)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, HistoryActivity.class));
				if(position == 5)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, MCActivity.class));
				if(position == 6)ToolsActivity.this.startActivity(new Intent(ToolsActivity.this, ScheduleActivity.class));
			}
		});
	}

	class ImageAdapter extends BaseAdapter {
		
	     LayoutInflater in;
		// icon and title resources for each tool, by grid position
		private int[] iconImages = new int[] { R.drawable.tool_ic_jieri, R.drawable.tool_ic_xingzuo, R.drawable.tool_ic_huangli,
				R.drawable.tool_ic_jiemeng, R.drawable.tool_ic_lishi,R.drawable.tool_ic_shengli,
				R.drawable.tool_ic_sch };
		/**
		 * Must match iconImages in length and order, because getCount uses only iconImages.length
		 * while getView indexes both arrays.
		 */
		private int[] iconNames = new int[] {R.string.icon1, R.string.icon2, R.string.icon3, R.string.icon4, R.string.icon5,
				R.string.icon6, R.string.icon7 };

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return iconImages.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Shared across calls and overwritten on every getView, so it is only meaningful within
		 * the current call.
		 */
		Holder holder;
		public View getView(int position, View convertView, ViewGroup parent) {
			in= LayoutInflater.from(mContext);
			// A recycled cell already carries the Holder made when it was first inflated, so the
			// child lookups run only once per cell.
			if (convertView == null) {
				convertView = in.inflate(R.layout.iconview, null);
				holder = new Holder();
				holder.tools_image = (ImageView)convertView.findViewById(R.id.tools_image);
				holder.tools_title = (TextView)convertView.findViewById(R.id.tools_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tools_image.setImageResource(iconImages[position]);
			holder.tools_title.setText(iconNames[position]);
			return convertView;
		}
	}
	
	class Holder{
		ImageView tools_image;
		TextView tools_title;
	}
}
