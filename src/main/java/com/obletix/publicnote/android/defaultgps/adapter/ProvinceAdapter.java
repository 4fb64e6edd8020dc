/*
 * Supplies a list view with one row per province, each row a checked text view showing the
 * province's name, inflated from the reverse item layout. The owning fragment creates it once and
 * afterwards hands it new data through setProvinces, which makes the list redraw.
 */
package com.obletix.publicnote.android.defaultgps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.obletix.publicnote.android.defaultgps.R;
import com.obletix.publicnote.android.defaultgps.dao.entities.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Province> provinces;

    public ProvinceAdapter(Context context, List<Province> provinces) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.provinces = provinces;
    }



    /**
     * Swaps in the new list reference without copying and notifies observers so the attached list
     * view rebuilds its rows.
     */
    public void setProvinces(List<Province> provinces){
        this.provinces = provinces;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a province across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to reuse.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.viewitem_item_reverse, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.item_text);
        textView.setText(provinces.get(position).getName());
        return convertView;
    }
}
