/*
 * Supplies a list view with one row per city, each row a checked text view showing the city's
 * name. The owning fragment builds it once and later swaps in fresh query results through
 * setCities, which makes the list redraw.
 */
package com.obletix.publicnote.android.defaultgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.obletix.publicnote.android.defaultgps.R;
import com.obletix.publicnote.android.defaultgps.dao.entities.City;

import java.util.List;

public class CityAdapter extends BaseAdapter{
    private Context context;
    private List<City> cities;

    private LayoutInflater inflater;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cities = cities;
    }



    /**
     * Replaces the whole list reference rather than copying items, then notifies observers so the
     * attached list view rebuilds its rows.
     */
    public void setCities(List<City> cities){
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows zero rows instead of failing.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow a city when the list content
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new row only when none is
        // given.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.viewitem_item, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.item_text);
        textView.setText(cities.get(position).getName());
        return convertView;
    }
}
