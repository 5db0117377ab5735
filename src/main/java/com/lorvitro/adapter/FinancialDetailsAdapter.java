/*
 * Shows a list of FinancialDetailItem transactions, one RecyclerView row each, with description,
 * amount, time, booking id and optional notes, and colours the amount panel by sign.
 * DialyTripsAdapter creates it with the transactions parsed for a single booking.
 */
package com.lorvitro.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.models.FinancialDetailItem;
import com.lorvitro.roccab.R;

import java.util.ArrayList;

public class FinancialDetailsAdapter extends RecyclerView.Adapter<FinancialDetailsAdapter.DetailsListViewHolder> {


    public  class DetailsListViewHolder extends RecyclerView.ViewHolder{
        TextView desc;
        TextView amount;
        TextView time,bookingid,notes;
        LinearLayout amount_background;
        public DetailsListViewHolder(View v) {
            super(v);
            desc= v.findViewById(R.id.description);
            amount= v.findViewById(R.id.amount);
            bookingid= v.findViewById(R.id.bookingid);
            time= v.findViewById(R.id.transtime);
            notes= v.findViewById(R.id.notes);
            amount_background= v.findViewById(R.id.amount_background);
        }
    }

    private ArrayList<FinancialDetailItem> summaryList;
    public FinancialDetailsAdapter(ArrayList<FinancialDetailItem> summaryList) {
        this.summaryList = summaryList;
    }
    @Override
    public int getItemCount() {
        return summaryList.size();
    }

    @Override
    public void onBindViewHolder( DetailsListViewHolder holder, final int position) {
        holder.desc.setText(summaryList.get(position).getDesc());
        // Concatenation prints the double as Java formats it, for example 12.5 or -3.0.
        holder.amount.setText(""+ summaryList.get(position).getAmount());
        holder.time.setText(summaryList.get(position).getTime());
        holder.bookingid.setText(summaryList.get(position).getBookingId());
        // Notes are hidden when empty or when they start with $; visibility is set in both
        // branches because recycled rows keep their last state.
        if(summaryList.get(position).getNotes().isEmpty()||summaryList.get(position).getNotes().startsWith("$"))
            holder.notes.setVisibility(View.GONE);
        else{
            holder.notes.setText(summaryList.get(position).getNotes());
            holder.notes.setVisibility(View.VISIBLE);
        }
        // Only negative amounts get the first colour; zero falls into the else branch with
        // positives, so -0.5 gets one colour and 0.0 the other.
        if(summaryList.get(position).getAmount()<0){
            holder.amount_background.setBackgroundColor(Color.parseColor("#E84747"));
        }else {
            holder.amount_background.setBackgroundColor(Color.parseColor("#79E975"));
        }

    }


    @Override
    public DetailsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View relativeLayout = layoutInflater.inflate(R.layout.item_driver_financial_detail,parent, false);
        return new FinancialDetailsAdapter.DetailsListViewHolder(relativeLayout);
    }
    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

}
