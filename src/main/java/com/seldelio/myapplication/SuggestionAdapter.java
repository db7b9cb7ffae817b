/*
 * Supplies autocomplete suggestions from CitySearcher instead of ArrayAdapter's own item list. The
 * filter passes the typed text to searcher.search and keeps the returned list in results.
 * getCount, getItem and getSuggestion all read that field, so the superclass list is never filled.
 */
package com.seldelio.myapplication;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class SuggestionAdapter extends ArrayAdapter implements Filterable {


    /**
     * Stays null until the filter first runs with non-null text.
     */
    ArrayList<String> results;
    com.seldelio.myapplication.search.CitySearcher searcher = new com.seldelio.myapplication.search.CitySearcher();
    Context context;
    int resourceId;

    public SuggestionAdapter(Context context, int resourceId) {
        super(context, resourceId);
        this.context = context;
        this.resourceId = resourceId;
    }


    public String getSuggestion(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // With null text nothing is searched, results keeps its previous list and the
                // count stays 0.
                if (constraint != null) {
                    String data = constraint.toString();
                    ArrayList<String> results = searcher.search(data);
                    filterResults.values = results;
                    filterResults.count = results.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list is taken over here, on the UI thread, where getCount and getItem
                // read it; with null text nothing was searched and the previous list stays.
                if (results != null && results.values != null) {
                    SuggestionAdapter.this.results = (ArrayList<String>) results.values;
                }
                // A zero count, including the null-text case, invalidates the list instead of
                // refreshing it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;


    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

}
