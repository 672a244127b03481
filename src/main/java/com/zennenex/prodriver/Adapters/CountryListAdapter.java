/*
 * Shows countries in a list and in its drop-down as a flag image plus a name. Both the list row
 * and the drop-down row use the same layout, reuse a recycled view when one is given and are
 * filled by setLayout from the list passed to the constructor. Filtering goes to a CountryFilter
 * built on that same list and this adapter.
 */
package com.zennenex.prodriver.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Filters.CountryFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.country.Country;

import java.util.List;

public class CountryListAdapter extends ArrayAdapter<Country> {

    private LayoutInflater inflater;
    private List<Country> countryList;

    public CountryListAdapter(Context context, int resource, int textViewResourceId, List<Country> countryList) {
        super(context, resource, textViewResourceId, countryList);
        this.countryList = countryList;
        // The context must be an Activity, since the cast throws ClassCastException for any other
        // Context.
        inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_country,parent,false);
        }
        setLayout(convertView, position);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_country,parent,false);
        }
        setLayout(convertView, position);
        return convertView;
    }

    private void setLayout(View view, int position){
        // Position indexes the list held by this adapter directly rather than going through
        // getItem.
        Country country = countryList.get(position);
        NetworkImageView countryFlag = view.findViewById(R.id.country_flag);
        // A flag URL is loaded through the shared image loader; a null flag hides the image view
        // instead.
        if(country.getFlag() != null)
            countryFlag.setImageUrl(country.getFlag(), DataHolder.getInstance().getImageLoader());
        else
            countryFlag.setVisibility(View.GONE);
        TextView countryName = view.findViewById(R.id.country_name);
        countryName.setText(country.getCountryName());
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the current list.
        return new CountryFilter(countryList, this);
    }
}
