/*
 * Backs a searchable spinner with a list of ItemModel entries and filters them by name. Filtering
 * scans the full original list on each run, case-insensitively, and publishResults swaps in the
 * visible list and redraws. getCount, getItem, getView and getSelectedView all read that filtered
 * list by position.
 */
package com.lorvitro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lorvitro.models.ItemModel;
import com.lorvitro.roccab.R;

import gr.escsoft.michaelprimez.searchablespinner.interfaces.ISpinnerSelectedView;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements ISpinnerSelectedView, Filterable {

    private final ItemFilter mFilter = new ItemFilter();
    private final LayoutInflater mInflater;
    Context context;
    private List<ItemModel> filteredData;
    private List<ItemModel> originalData;


    /**
     * Both fields start as the same list object. Filtering never changes it, so originalData stays
     * complete while filteredData is replaced by each new result.
     */
    public CustomAdapter(Context context, ArrayList<ItemModel> arrayList) {
        this.context = context;
        this.filteredData = arrayList;
        this.originalData = arrayList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position in the current filtered list, so it changes when the filter
        // changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(filteredData.get(position).getName());
        return convertView;
    }

    @Override
    public View getNoSelectionView() {
        return null;
    }

    @Override
    public View getSelectedView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
        ((TextView) view.findViewById(R.id.name)).setText(filteredData.get(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return mFilter;

    }
    /**
     * A substring match on lowercased names. The constraint "ab" keeps "Cab" because "cab"
     * contains "ab", and an empty constraint keeps every item because every string contains the
     * empty string.
     */
    class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterSeq = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList<ItemModel> filter = new ArrayList<>(originalData.size());

            for(int i=0,l = originalData.size();i<l;i++) {
                ItemModel item = originalData.get(i);
                if(item.getName().toLowerCase().contains(filterSeq))
                    filter.add(item);
            }
            result.values = filter;
            result.count = filter.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list with the new result, then notifies the spinner so that
            // positions re-read the filtered entries.
            filteredData = (ArrayList<ItemModel>) results.values;
            notifyDataSetChanged();
        }
    }

}
