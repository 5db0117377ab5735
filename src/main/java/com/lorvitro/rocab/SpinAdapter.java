/*
 * Shows an array of Country objects in a spinner-style view, with each country's name in black in
 * both the closed view and the drop-down list. Counts and item lookups read the held array
 * directly, and a row's id is simply its position.
 */
package com.lorvitro.rocab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvitro.models.Country;

class SpinAdapter extends ArrayAdapter<Country> {

    // Your sent context
    private Context context;
    // Your custom values for the spinner
    private Country[] values;

    /**
     * ArrayAdapter uses the int as the layout for each row, and the root of that layout must be a
     * TextView for the casts in getView and getDropDownView.
     */
    public SpinAdapter(Context context, int textViewResourceId, Country[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount(){
        return values.length;
    }

    public Country getItem(int position){
        return values[position];
    }

    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row view that ArrayAdapter builds, then replaces the text it set from the
        // item's toString with the country name.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getCountryName());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getCountryName());

        return label;
    }
}
