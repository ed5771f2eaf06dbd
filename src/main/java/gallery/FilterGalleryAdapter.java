/*
 * Reads the static filter list on every call, so count, items and labels follow the list's current
 * contents. Each cell is a padded, centred, white-on-dark TextView.
 */
package gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import imagefilter.FilterCatalog;

/**
 * The effects gallery: one labelled cell per filter of FilterCatalog.
 */
public class FilterGalleryAdapter extends BaseAdapter
{

	private final Context context;

	public FilterGalleryAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return FilterCatalog.filters.size();
	}

	@Override
	public Object getItem(int position)
	{
		return FilterCatalog.filters.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only if it is a TextView; otherwise a new one is made, so a
		// foreign convertView is never restyled.
		TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Padding is 12 dp: at density 2 that is 24 pixels on every side.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(0xCC000000);
		label.setText(FilterCatalog.filters.get(position).getName());
		return label;
	}
}
