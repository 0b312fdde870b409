/*
 * Feeds the search box's drop-down list. getFilter returns a Filter whose performFiltering
 * collects matching names and whose publishResults copies them into suggestions. getCount and
 * getItem read suggestions instead of the ArrayAdapter's own item list, which nothing here fills.
 * names is the caller's list, held by reference.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions: the template names that contain the typed text, ignoring case, as the
 * search action matches them. The names list is read when filtering, so names that arrive later
 * are suggested too.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
    private final List<String> names;
    private final List<String> suggestions = new ArrayList<>();

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> names) {
        super(context, resource, textViewResourceId);
        this.names = names;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread. A null constraint gives an empty result. Example:
                // typing "LO" becomes "lo", which matches "Hello Love" but not "Sad".
                ArrayList<String> found = new ArrayList<>();
                if (constraint != null) {
                    String typed = constraint.toString().toLowerCase();
                    // Loops over a copy, so a change to names on the UI thread during the loop
                    // does not break the iteration.
                    for (String name : new ArrayList<>(names)) {
                        if (name.toLowerCase().contains(typed)) {
                            found.add(name);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so the list the view reads is replaced there before the
                // view is told to redraw.
                suggestions.clear();
                suggestions.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
