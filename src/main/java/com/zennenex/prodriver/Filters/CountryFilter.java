/*
 * Narrows a country list shown by CountryListAdapter to the entries whose name contains the typed
 * text, ignoring case. Android runs performFiltering on a worker thread, and it searches a private
 * unfiltered snapshot. publishResults then runs on the UI thread, rewrites the shared list in
 * place and asks the adapter to redraw, so the adapter must display the same list object passed to
 * the constructor.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.Adapters.CountryListAdapter;
import com.zennenex.prologixappcommon.country.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryFilter extends Filter {

    /**
     * countryList is the adapter's live list and gets overwritten on each pass; fullCountryList is
     * the unfiltered snapshot that every search reads from.
     */
    private List<Country> countryList,fullCountryList;
    private CountryListAdapter countryListAdapter;

    public CountryFilter(List<Country> countryList,CountryListAdapter countryListAdapter) {

        this.countryList = countryList;
        fullCountryList = new ArrayList<>();
        this.countryListAdapter = countryListAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The snapshot is refreshed only when the live list holds more items than it does: on the
        // first pass 5 vs 0 copies all 5, and a later list narrowed to 2 leaves those 5 in place.
        if(countryList.size() > fullCountryList.size()) {
            fullCountryList.clear();
            fullCountryList.addAll(countryList);
        }

        FilterResults results = new FilterResults();

        // Null or empty text restores the whole snapshot.
        if(constraint == null || constraint.length() <= 0) {
            results.count = fullCountryList.size();
            results.values = fullCountryList;
        } else {

            List<Country> filteredList = new ArrayList<>();

            for(Country country : fullCountryList) {
                if(country.getCountryName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                    filteredList.add(country);
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults resultsList) {

        // Clearing and refilling keeps the adapter's list reference unchanged.
        countryList.clear();
        countryList.addAll((ArrayList<Country>) resultsList.values);
        countryListAdapter.notifyDataSetChanged();
    }
}
