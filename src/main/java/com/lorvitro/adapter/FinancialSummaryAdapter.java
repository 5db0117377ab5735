/*
 * Shows financial summary items as RecyclerView rows, each with a description and an amount whose
 * background colour depends on the amount's sign. The adapter reads the list it was given on each
 * call and never changes it.
 */
package com.lorvitro.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.models.FinancialSummaryItem;
import com.lorvitro.roccab.R;

import java.util.ArrayList;

public class FinancialSummaryAdapter extends RecyclerView.Adapter<FinancialSummaryAdapter.SummaryListViewHolder> {


    public  class SummaryListViewHolder extends RecyclerView.ViewHolder{
        TextView desc;
        TextView amount;
        LinearLayout amount_background;
        public SummaryListViewHolder(View v) {
            super(v);
            desc= v.findViewById(R.id.description);
            amount= v.findViewById(R.id.amount);
            amount_background= v.findViewById(R.id.amount_background);

        }
    }

    private ArrayList<FinancialSummaryItem> summaryList;
    public FinancialSummaryAdapter(ArrayList<FinancialSummaryItem> summaryList) {
        this.summaryList = summaryList;
    }
    @Override
    public int getItemCount() {
        return summaryList.size();
    }

    @Override
    public void onBindViewHolder( SummaryListViewHolder holder, final int position) {
        holder.desc.setText(summaryList.get(position).getDesc());
        // The double is printed as Java formats it, so 20 shows as 20.0.
        holder.amount.setText(""+ summaryList.get(position).getAmount());
        // Negative amounts take the first colour; zero and positive amounts share the second, for
        // example -1.0 versus 0.0.
        if(summaryList.get(position).getAmount()<0){
            holder.amount_background.setBackgroundColor(Color.parseColor("#E84747"));
        }else {
            holder.amount_background.setBackgroundColor(Color.parseColor("#79E975"));
        }

    }


    @Override
    public SummaryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View relativeLayout = layoutInflater.inflate(R.layout.item_driver_financial_summary,parent, false);
        // Inflated with attachToRoot false so the RecyclerView adds the row itself.
        return new SummaryListViewHolder(relativeLayout);
    }
    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

}
