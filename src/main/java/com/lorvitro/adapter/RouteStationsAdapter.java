/*
 * Shows route stations in a RecyclerView, with each row giving a 1-based number, a station name
 * and a mobile number. The stations are read once from a JSON array passed to the constructor. The
 * no-argument constructor leaves the list empty, and the adapter has no method to add stations
 * later.
 */
package com.lorvitro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvitro.roccab.R;
import com.lorvitro.utility.OnValueChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteStationsAdapter extends RecyclerView.Adapter<RouteStationsAdapter.OrderListViewHolder> {

    private OnValueChangeListener listener;

    List<RouteStationItem> routeStationsList = new ArrayList<>();
    boolean editable = true;

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
    
    public RouteStationsAdapter() {

    }

    /**
     * Each element must be an object with "name" and "mobile" keys. The first element that fails
     * jumps to the catch, keeping the stations read before it. For example, with a valid first
     * object and a second one lacking "mobile", one row is shown.
     */
    public RouteStationsAdapter(JSONArray stationsArray) {
        try {
            for (int i = 0; i < stationsArray.length(); i++) {
                JSONObject stationJsonItem = stationsArray.getJSONObject(i);
                String name = stationJsonItem.getString("name");
                String mobile = stationJsonItem.getString("mobile");

                RouteStationItem item = new RouteStationItem();
                item.setName(name);
                item.setMobile(mobile);

                routeStationsList.add(item);
            }
        } catch (Exception e) {
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    @Override
    public int getItemCount() {
        return routeStationsList.size();
    }

    @Override
    public void onBindViewHolder(OrderListViewHolder viewHolder, final int position) {

        // Rows are numbered from 1, so position 0 shows "1".
        viewHolder.number.setText((position + 1) + "");
        viewHolder.name.setText(routeStationsList.get(position).getName());
        viewHolder.mobile.setText(routeStationsList.get(position).getMobile());
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.route_station_item, viewGroup, false);
        return new OrderListViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the three views found in route_station_item. The mobile number sits in an EditText,
     * but nothing here writes edits to it back into the station list.
     */
    public class OrderListViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView number;
        EditText mobile;

        public OrderListViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            number = itemView.findViewById(R.id.number);
            mobile = itemView.findViewById(R.id.mobile);        }

    }

    private class RouteStationItem {

        String name;
        String mobile;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
