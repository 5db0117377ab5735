/*
 * Shows regions as tappable names and turns a tap into a trip action handled by a fragment chosen
 * from AppContext.tripSource. "SELF" goes to the HomeFragment, "UPDATE_DESTINATION" to the
 * TripStartedFragment, and any other value to the TripAcceptedFragment. Each constructor stores
 * only one of these fragments and leaves the other two null. An adapter must therefore be built
 * with the fragment that matches the tripSource in force when a region is tapped. A static flag
 * shared by all instances drops taps that arrive while an earlier one is still being handled.
 */
package com.lorvitro.adapter;

import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.fragments.TripAcceptedFragment;
import com.lorvitro.fragments.TripStartedFragment;
import com.lorvitro.models.RegionsList;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import java.util.ArrayList;

public class RecyclerRegionAdapter extends RecyclerView.Adapter<RecyclerRegionAdapter.ViewHolder> {

    private ArrayList<RegionsList> regionsList;
    private HomeActivity activity;
    private HomeFragment homeFragment;
    private TripAcceptedFragment tripAcceptedFragment;
    private TripStartedFragment tripStartedFragment;
    /**
     * Set by the first accepted tap. This adapter clears it only in the no-action, cancel and
     * destination-update branches. After a self booking or an assigned trip it stays true, so
     * later taps on any instance are ignored until it is set back to false.
     */
    public static boolean didClickOnItem = false;

    public RecyclerRegionAdapter(ArrayList<RegionsList> regionsList, HomeActivity activity, HomeFragment homeFragment) {
        this.regionsList = regionsList;
        this.activity = activity;
        this.homeFragment = homeFragment;
    }

    public RecyclerRegionAdapter(ArrayList<RegionsList> regionsList, HomeActivity activity, TripAcceptedFragment tripAcceptedFragment) {
        this.regionsList = regionsList;
        this.activity = activity;
        this.tripAcceptedFragment = tripAcceptedFragment;
    }

    public RecyclerRegionAdapter(ArrayList<RegionsList> regionsList, HomeActivity activity, TripStartedFragment tripStartedFragment) {
        this.regionsList = regionsList;
        this.activity = activity;
        this.tripStartedFragment = tripStartedFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.region_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(myView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textView.setText(regionsList.get(position).getName());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (didClickOnItem) {
                    return;
                } else {
                    didClickOnItem = true;
                }

                // Id -1 marks an entry with no action and id -2 the cancel entry. Any other id is
                // a real region, passed on with its name.
                if (regionsList.get(position).getId() == -1) {
                    //do nothing
                    didClickOnItem = false;
                } else if (regionsList.get(position).getId() == -2) {
                    //Cancel Select Region
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // setBackground exists only from API 16 (Jelly Bean), so older devices use
                        // setBackgroundDrawable instead.
                        holder.textView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.region_grid_cancel_selector));
                    } else {
                        holder.textView.setBackground(activity.getResources().getDrawable(R.drawable.region_grid_cancel_selector));
                    }
                    // Hides the grid in the fragment that matches the trip source, then releases
                    // the tap guard.
                    if (AppContext.tripSource.equals("SELF")) {
                        homeFragment.ShowHideRegionsGrid(false);
                    } else if (AppContext.tripSource.equals("UPDATE_DESTINATION")) {
                        tripStartedFragment.ShowHideRegionsGrid(false);
                    } else {
                        tripAcceptedFragment.ShowHideRegionsGrid(false);
                    }
                    didClickOnItem = false;

                    // After a cancel, only the self-booking flow goes back to the activity for a
                    // booking.
                    if (AppContext.tripSource.equals("SELF")) {
                        activity.getBooking(true, "0");
                    }
                } else {
                    if (AppContext.tripSource.equals("SELF")) {
                        Log.d("devlog", "Call Self Booking");
                        homeFragment.selfBookingRequest(regionsList.get(position).getId(), regionsList.get(position).getName());
                    } else if (AppContext.tripSource.equals("UPDATE_DESTINATION")) {
                        // The destination is set through a static call, while hiding the grid uses
                        // the stored instance, which is set only when the TripStartedFragment
                        // constructor was used.
                        TripStartedFragment.updateTripDestination((regionsList.get(position).getName()), regionsList.get(position).getId());
                        tripStartedFragment.ShowHideRegionsGrid(false);
                        didClickOnItem = false;
                    } else {
                        // startTime is saved with commit, which writes before returning. The trip
                        // entries below go through apply, which writes in the background. All are
                        // reset to zero or empty values before the assigned trip starts.
                        AppContext.getTariffPreferences().edit().putString("startTime", "0").commit();
                        SharedPreferences.Editor editor = AppContext.getTariffPreferences().edit();
                        editor.putString("totalTripDistance", "0.0");
                        editor.putString("tripDistanceFare", "0.0");
                        editor.putString("tripTotalDuration", "00:00:00");
                        editor.putString("lowSpeedTotalValue", "00:00:00");
                        editor.putString("lowSpeedTimeFare", "0.0");
                        editor.putString("totalDrivingDistance", "0.0");
                        editor.putString("totalOutTripDistance", "0.0");
                        editor.putString("TripAcceptedDateTime", "");
                        editor.apply();

                        //Region Assgined by Admin from Web Side
                        tripAcceptedFragment.StartTripAssginedFromWeb(regionsList.get(position).getId(), regionsList.get(position).getName());
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return regionsList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.regionName);
        }
    }

}
