/*
 * Adapts a list of Driver objects for a widget with a drop-down, showing each driver's name in
 * both the collapsed view and the drop-down entries, each from its own layout. Count and items
 * come straight from the stored list rather than from ArrayAdapter's internal storage.
 */
package com.lorvitro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvitro.models.Driver;
import com.lorvitro.roccab.R;

import java.util.ArrayList;

public class DriversListAdapter extends ArrayAdapter<Driver> {

    private ArrayList<Driver> drivers;
    private Context context;
    /**
     * The same list is handed to ArrayAdapter and kept here; count, items and names are all read
     * from this field.
     */
    public DriversListAdapter(Context context, int textViewResourceId, ArrayList<Driver> drivers) {
        super(context, textViewResourceId, drivers);
        this.context=context;
        this.drivers=drivers;
    }
    @Override
    public int getCount() {
        return drivers.size();
    }

    @Override
    public Driver getItem(int position) {

        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // ArrayAdapter's default returns the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.driver_name_item, parent, false);
        TextView driverName= view.findViewById(R.id.driver_item);
        driverName.setText(drivers.get(position).getName());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.driver_item_dropdown, parent, false);
        TextView driverName= convertView.findViewById(R.id.driver_name_dropdown_item);
        driverName.setText(drivers.get(position).getName());
        return convertView;
    }
}
