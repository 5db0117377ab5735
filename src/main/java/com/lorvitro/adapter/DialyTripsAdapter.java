/*
 * Binds a list of daily trip summaries to RecyclerView rows and, when a row's amount is tapped,
 * fetches that booking's financial transactions and shows them in a dialog. onCreateViewHolder
 * inflates a row whose views the holder looks up once, and onBindViewHolder fills them from the
 * DailyTripsItem at that position and wires the tap to GetDetails. GetDetails asks
 * RetrofitCommunicator for the transactions using the driver id and token from AppContext. It
 * parses the reply into FinancialDetailItem objects and hands them to a FinancialDetailsAdapter
 * inside a new dialog built on the current activity. The communicator, waiting dialog, transaction
 * list and info dialog live in fields that each GetDetails call replaces.
 */
package com.lorvitro.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.models.DailyTripsItem;
import com.lorvitro.models.FinancialDetailItem;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialyTripsAdapter  extends RecyclerView.Adapter<DialyTripsAdapter.DailyTripsViewHolder> {


    /**
     * Finds every row view once per inflated layout, so binding a recycled row only sets text,
     * colour and visibility.
     */
    public  class DailyTripsViewHolder extends RecyclerView.ViewHolder{
        TextView amount;
        TextView bookingid;
        TextView time,from,to,distance,duration,waitingtime;
        TextView status;
        LinearLayout amount_background;
        public DailyTripsViewHolder(View v) {
            super(v);
            amount= v.findViewById(R.id.amount);
            bookingid= v.findViewById(R.id.bookingid);
            time= v.findViewById(R.id.transtime);
            from= v.findViewById(R.id.from);
            to= v.findViewById(R.id.to);
            distance= v.findViewById(R.id.distance);
            duration= v.findViewById(R.id.duration);
            waitingtime= v.findViewById(R.id.waiting);
            status= v.findViewById(R.id.status);
            amount_background= v.findViewById(R.id.amount_background);
        }
    }
    /**
     * Replaced by a new instance on every GetDetails call.
     */
    private RetrofitCommunicator communicator;

    private ArrayList<DailyTripsItem> summaryList;
    /**
     * Rebuilt from scratch on each successful reply, so a previous booking's transactions never
     * carry over.
     */
    private ArrayList<FinancialDetailItem> tripTransList;
    Dialog infoDialog,waitingDialog;
    private FinancialDetailsAdapter detailsAdapter;

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's later changes to it
     * show up when the view is refreshed.
     */
    public DialyTripsAdapter(ArrayList<DailyTripsItem> summaryList) {
        this.summaryList = summaryList;
    }
    @Override
    public int getItemCount() {
        return summaryList.size();
    }

    /**
     * Requests the transactions for one booking asynchronously and returns at once; the dialog is
     * built later inside the Retrofit callback.
     */
    public void GetDetails(String bookingId){

        // Only dismissed in this method, on success, on a parsing exception or on network failure;
        // nothing here shows it.
        waitingDialog= AppContext.getWaitingDialog();
        String driverId=AppContext.getDriverId();
        String tokenId=AppContext.getUserTokenId();
        communicator=new RetrofitCommunicator();
        communicator.GetTripFinancialTransactions(driverId,bookingId ,tokenId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{

                    // Without a body there is nothing to parse, and no dialog is built.
                    if(response!=null&&response.body()!=null&&!response.body().equals("")){
                        String jsonData=response.body().string();
                        // Strips the escaping of a JSON object that arrives wrapped as a JSON
                        // string.
                        jsonData=jsonData.replace("\\","");
                        // A reply of 0, with or without surrounding quotes, means no transactions
                        // and leads to the empty list in the else branch.
                        if(!jsonData.replace("\"","").equals("0")){
                            // Drops the wrapping quotes: after unescaping, "{"Table":[]}" with its
                            // outer quotes becomes {"Table":[]}, which JSONObject can parse.
                            jsonData=jsonData.substring(1,jsonData.length()-1);
                            JSONObject object=new JSONObject(jsonData);
                            // getJSONArray throws when Table is missing, and that exception lands
                            // in the catch below, which dismisses the waiting dialog.
                            JSONArray tripDetailTransactions=object.getJSONArray("Table");
                            // An empty Table gives an empty list, as a body of 0 does.
                            tripTransList=new ArrayList<>();
                            if(tripDetailTransactions.length()>0){
                                for(int i=0;i<tripDetailTransactions.length();i++){
                                    // Each field uses opt getters, so a missing key gives an empty
                                    // string, or NaN for Amount, instead of an exception.
                                    FinancialDetailItem item=new FinancialDetailItem(
                                            tripDetailTransactions.optJSONObject(i).optString("PaymentType"),
                                            tripDetailTransactions.optJSONObject(i).optDouble("Amount"),
                                            tripDetailTransactions.optJSONObject(i).optString("TransTime"),
                                            tripDetailTransactions.optJSONObject(i).optString("BookingId"),
                                            tripDetailTransactions.optJSONObject(i).optString("Notes"));
                                    tripTransList.add(item);
                                }
                            }
                        }
                        else{
                            tripTransList=new ArrayList<>();
                        }
                        // Built on whichever activity AppContext reports as current, because the
                        // adapter holds no Context of its own.
                        infoDialog = new Dialog(AppContext.getCurrentActivity());
                        LayoutInflater inflater = (LayoutInflater)AppContext.getCurrentActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View dialoglayout = inflater.inflate(R.layout.tripinfo_dialog_layout, null);
                        detailsAdapter = new FinancialDetailsAdapter(tripTransList);
                        // Must come before setContentView, since Android rejects window features
                        // requested after content has been added.
                        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Makes the window background transparent, so only the inflated layout's
                        // own background is visible.
                        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        infoDialog.setContentView(dialoglayout);
                        RecyclerView detailsRV = infoDialog.findViewById(R.id.trip_transactions);
                        detailsRV.setAdapter(detailsAdapter);
                        // A vertical, non-reversed list: transactions appear in the order the
                        // server returned them.
                        detailsRV.setLayoutManager(new LinearLayoutManager(AppContext.getCurrentActivity(), LinearLayoutManager.VERTICAL, false));
                        Button ok = infoDialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                infoDialog.dismiss();
                            }
                        });
                        infoDialog.show();
                        // Runs only after the dialog is shown; an exception earlier in the block
                        // skips it and the catch dismisses instead.
                        waitingDialog.dismiss();
                    }
                }catch (Exception ex){
                    waitingDialog.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the waiting dialog; no message is shown and no
                // list is built.
                waitingDialog.dismiss();

            }
        });
    }
    @Override
    public void onBindViewHolder( DailyTripsViewHolder holder, final int position) {
        holder.from.setText(summaryList.get(position).getFrom());
        holder.to.setText(summaryList.get(position).getTo());
        holder.distance.setText(summaryList.get(position).getDistance());
        holder.duration.setText(summaryList.get(position).getDuration());
        holder.waitingtime.setText(summaryList.get(position).getWaitingTime());
        // Stay at zero when the text is missing or not numeric, because the parse exceptions below
        // are swallowed.
        Double am=0.0;
        Double dis=0.0;
        try{
            am=Double.parseDouble(summaryList.get(position).getAmount());
        }catch (Exception ex){

        }
        try{
            dis=Double.parseDouble(summaryList.get(position).getDiscount());
        }catch(Exception ec){

        }
        // Shows the amount plus the discount, rounded: amount "12.4" and discount "3.3" give 15.7,
        // displayed as 16; an unparseable discount counts as 0.
        holder.amount.setText(""+ Math.round(am+dis));
        holder.time.setText(summaryList.get(position).getDate());
        holder.bookingid.setText(summaryList.get(position).getBookingId());
        // Status "E" gets one label and every other status code gets the other.
        holder.status.setText(summaryList.get(position).getStatus().equals("E")?"مكتمل":"ملغي");
        // Only status E shows the amount panel; visibility and colour are set in both branches
        // because recycled rows keep their previous state.
        if(summaryList.get(position).getStatus().equals("E")){
            holder.amount_background.setVisibility(View.VISIBLE);
            holder.status.setBackgroundColor(Color.parseColor("#B4DD47"));
        }else {
            holder.amount_background.setVisibility(View.GONE);
            holder.status.setBackgroundColor(Color.parseColor("#63BDE5"));
        }
        // The lambda captures the position passed to this bind call and uses it to look up the
        // booking id when tapped.
        holder.amount.setOnClickListener(event->{
            GetDetails(summaryList.get(position).getBookingId());
        });

    }


    @Override
    public DailyTripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it twice.
        View relativeLayout = layoutInflater.inflate(R.layout.item_driver_dailytrips_detail,parent, false);
        return new DialyTripsAdapter.DailyTripsViewHolder(relativeLayout);
    }
    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

}
