/*
 * Dialog that lists route stations from a JSONArray in a vertical RecyclerView. The caller passes
 * the array to setRouteStations, which stores it and immediately builds a fresh
 * RouteStationsAdapter and layout manager through setDialogMessage. The only wired control is the
 * reject image, which closes the dialog. Title removal and full screen come from CustomDialog.
 */
package com.lorvitro.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvitro.adapter.RouteStationsAdapter;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import org.json.JSONArray;

public class RouteStationsDialog extends CustomDialog {
    /**
     * The editor is obtained from AppContext's tariff preferences as the instance is built, so
     * those preferences must be available before this dialog is constructed.
     */
    SharedPreferences.Editor tariffPrefEditor = AppContext.getTariffPreferences().edit();
    private LinearLayout linearlayout_dialog_buttons;

    private ImageView  ok,cancel;

    private String dialogType;
    JSONArray routeStations;

    @Override
    public void show() {
        super.show();
    }

    public RouteStationsDialog(Context context) {
        super(context);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setContentView(R.layout.route_stations_dialog);
        // ib_reject closes the dialog with dismiss, not cancel, so no cancel listener fires.
        cancel = this.findViewById(R.id.ib_reject);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }



    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void create() {
        super.create();
    }

    public JSONArray getRouteStations() {
        return routeStations;
    }

    public void setRouteStations(JSONArray routeStations) {
        this.routeStations = routeStations;
        setDialogMessage();
    }

    /**
     * Each call replaces the adapter and layout manager and uses whatever routeStations holds at
     * that moment, so setRouteStations should come first.
     */
    public void setDialogMessage() {
        RouteStationsAdapter stationsAdapter =
                new RouteStationsAdapter(routeStations);
        RecyclerView stationsRecyclerView = this.findViewById(R.id.route_stations);
        stationsRecyclerView.setAdapter(stationsAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        stationsRecyclerView.setLayoutManager(layoutManager);

    }
}
