/*
 * Lets the driver add credit to a customer's wallet in two server round trips. onClick checks the
 * typed customer number and amount, validateUserNumber looks up the customer, and only after the
 * driver accepts a question dialog does cnfirmTopUp send the top-up. Both requests carry the
 * driver id and token from AppContext and go through the one RetrofitCommunicator made in
 * onCreateView, so clicks can only be handled once the view exists. Each request shows a waiting
 * dialog that each callback path dismisses, and outcomes reach the user as toasts or through
 * showInfoDialog.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.models.ScreenDataOptions;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentCustomerTopupBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerCreditTopup extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView; onClick reads the two input fields from it and cnfirmTopUp uses it to
     * disable the add button after a successful top-up.
     */
    private FragmentCustomerTopupBinding topupBinding;
    /**
     * A single communicator is shared by the lookup and the top-up requests.
     */
    private RetrofitCommunicator communicator;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topupBinding=FragmentCustomerTopupBinding.inflate(inflater);
        topupBinding.add.setOnClickListener(this);
        topupBinding.close.setOnClickListener(this);
        communicator=new RetrofitCommunicator();
        return topupBinding.getRoot();
    }

    @Override
    public void onStart() {
        ScreenDataOptions screenData=new ScreenDataOptions();
        screenData.setScreenName("اضافة رصيد");
        screenData.setShowMap(false);
        screenData.setShowActionBar(true);
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add:
                String customerNum=topupBinding.customerNumber.getText().toString();
                String amountValue=topupBinding.topupAmount.getText().toString();
                // Parsing is lenient: empty or non-numeric text such as "abc" leaves amount at 0,
                // which the check below rejects.
                int amount=0;
                try{
                    amount=Integer.parseInt(amountValue);
                }catch (Exception ex){}
                // The customer number is checked first, so with both fields empty only the
                // customer-number message appears.
                if(customerNum.isEmpty()){
                    Toast.makeText(getActivity(),"الرجاء ادخال رقم الزبون",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only zero is rejected here; text such as "-5" parses to -5 and goes on to the
                // lookup.
                if(amount==0){
                    Toast.makeText(getActivity(),"الرجاء ادخال المبلغ المطلوب اضافته",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The raw typed text is passed on, not the parsed int, so "050" passes the check
                // as 50 but is sent and shown as "050".
                validateUserNumber(customerNum,amountValue);
                break;
            case R.id.close:{
                HomeActivity.goToHomeFragment();
            }
            break;
        }
    }

    /**
     * Looks up the customer by number and, if found, asks the driver to confirm adding amount to
     * that customer's wallet; the amount itself is not sent until cnfirmTopUp runs from the
     * confirm button.
     */
    private void validateUserNumber(String userNum,String amount){
        final Dialog waitdialog= AppContext.getWaitingDialog();
        waitdialog.show();
        String driverId= AppContext.getDriverId();
        String tokenId= AppContext.getUserTokenId();
        communicator.CustomerInfo(driverId, userNum, tokenId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response == null || response.body() == null || response == null || response.body().equals("")) {
                        waitdialog.dismiss();
                        showInfoDialog("لا يمكن اتمام عملية اضافة رصيد");
                        return;
                    }
                    // Backslashes and double quotes are stripped so a JSON-quoted reply such as
                    // "1" with its quotes compares equal to the bare code.
                    String responseStr = response.body().string().replace("\\", "");
                    responseStr = responseStr.replace("\"", "");
                    // A reply of "1" means the number is not known; the driver gets a toast and no
                    // confirmation dialog.
                    if (responseStr.equals("1")) {
                        Toast.makeText(getActivity(), "الرقم المدخل غير معرف، يرجى التاكد من رقم الزبون", Toast.LENGTH_SHORT).show();
                        waitdialog.dismiss();
                        return;
                    } else if (responseStr.equals("1")) {
                        Toast.makeText(getActivity(), "الرقم المدخل غير معرف، يرجى التاكد من رقم الزبون", Toast.LENGTH_SHORT).show();
                        waitdialog.dismiss();
                        return;
                    }
                    // The waiting dialog is closed before the question dialog is built, so the two
                    // are never shown together.
                    waitdialog.dismiss();
                    // result format: customer name~customer id~...
                    String splits[] = responseStr.split("~");
                    // The reply must contain at least one '~'; for "Ali~42" the name is Ali and
                    // the id 42, while a reply without '~' throws here and lands in the catch
                    // below with a generic error dialog.
                    String customerId = splits[1];
                    String customerName = splits[0];

                    ///Currency Symbol
                    SharedPreferences configSettings = AppContext.getConfigurationPrefferences();
                    // An empty default means the message simply shows no symbol when none is
                    // configured.
                    String currency = configSettings.getString("currencySymbol", "");
                    final Dialog dlg = AppContext.getQuestionDialog();
                    String message = "هل أنت متأكد من اضافة مبلغ وقدره " + amount + currency + " الى محفظة الزبون " + customerName;
                    TextView msgText = dlg.findViewById(R.id.dialog_message);
                    msgText.setText(message);
                    final String finalCustomerId = customerId;
                    final String finalAmount = amount;
                    // Only the yes button is wired here; the top-up request starts only from this
                    // click.
                    dlg.findViewById(R.id.yes).setOnClickListener(view -> {
                        dlg.dismiss();
                        cnfirmTopUp(finalCustomerId, finalAmount);
                    });
                    dlg.show();
                }catch (Exception ex){
                    waitdialog.dismiss();
                    showInfoDialog("حدث خطأ، لا يمكن اتمام عملية اضافة رصيد");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                waitdialog.dismiss();
                showInfoDialog("حدث خطأ، يرجى التاكد من اتصالك بالانترنت!");
            }
        });
    }

    /**
     * Shows text in AppContext's info dialog; it cannot be dismissed by back or by touching
     * outside, so the user must close it from the dialog itself.
     */
    private void showInfoDialog(String text){
        final Dialog dialog= AppContext.getInfoDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView msgTxt=dialog.findViewById(R.id.dialog_message);
        msgTxt.setText(text);
        dialog.show();
    }


    /**
     * Sends the confirmed top-up and maps the server's numeric reply to a message in an info
     * dialog.
     */
    private void cnfirmTopUp(String customerId,String amount){
        final Dialog waitdialog=AppContext.getWaitingDialog();
        waitdialog.show();
        String driverId= AppContext.getDriverId();
        String tokenId= AppContext.getUserTokenId();
        communicator.CustomerTopup(driverId,customerId,amount,tokenId,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first so any outcome of the response leaves no waiting dialog open.
                waitdialog.dismiss();
                if(response!=null){
                    try {
                        if(response==null || response.body()==null || response==null || response.body().equals("")) {
                            showInfoDialog("لا يمكن اتمام عملية اضافة رصيد");
                            return;
                        }
                        String respString = response.body().string().replace("\\", "");
                        respString = respString.replace("\"", "");
                        String message="";
                        // Codes: 0 success, 1 wrong driver details, 2 wrong customer details, 3
                        // not enough driver balance; any other reply leaves message empty and an
                        // empty info dialog is shown.
                        if(respString.equals("0")){
                            message="تم اضافة الرصيد..";
                            // Disabling add keeps this screen from sending the same top-up again.
                            topupBinding.add.setEnabled(false);
                        }else if(respString.equals("1")){
                            message="معلومات السائق غير صحيحة";
                        }else if(respString.equals("2")){
                            message="معلومات الزبون غير صحيحة";
                        }
                        else if(respString.equals("3")){
                            message="ليس لديك رصيد كافي لاتمام عملية الشحن";
                        }
                        showInfoDialog(message);
                    }catch (Exception ex){
                        waitdialog.dismiss();
                        showInfoDialog("حدث خطأ،");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                waitdialog.dismiss();
                showInfoDialog("حدث خطأ، يرجى التاكد من اتصالك بالانترنت!");
            }
        });

    }


    private void errorGetBookings(){

    }

    private void clearNotifications(){

    }
}
