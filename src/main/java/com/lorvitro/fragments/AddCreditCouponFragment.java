/*
 * Screen for redeeming a credit coupon. The Add button reads the coupon text: an empty text shows
 * a toast, and any other text goes to validateCoupon. validateCoupon shows the shared waiting
 * dialog and sends the driver id, coupon and user token through
 * RetrofitCommunicator.AddCreditCoupon. The reply is stripped of backslashes and quotes, mapped
 * from a status code to a message, and shown in the shared non-cancelable info dialog. Close
 * returns to the home fragment through HomeActivity.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.models.ScreenDataOptions;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentAddcreditCouponBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCreditCouponFragment extends Fragment implements View.OnClickListener {

    private FragmentAddcreditCouponBinding addcreditCouponBindingBinding;
    private RetrofitCommunicator communicator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without a parent, and both buttons route to onClick.
        addcreditCouponBindingBinding = FragmentAddcreditCouponBinding.inflate(inflater);
        addcreditCouponBindingBinding.add.setOnClickListener(this);
        addcreditCouponBindingBinding.close.setOnClickListener(this);

        // A new communicator is created for each view creation, and validateCoupon relies on it,
        // so a coupon can only be sent after onCreateView.
        communicator=new RetrofitCommunicator();

        return addcreditCouponBindingBinding.getRoot();
    }

    @Override
    public void onStart() {
        ScreenDataOptions screenDataOptions = new ScreenDataOptions();
        screenDataOptions.setScreenName("اضافة رصيد");
        screenDataOptions.setShowMap(false);
        screenDataOptions.setShowActionBar(true);
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                String coupon=addcreditCouponBindingBinding.couponText.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is still sent
                // to the server.
                if(coupon.isEmpty())
                {
                    Toast.makeText(getActivity(), "الرجاء ادخال الكوبون", Toast.LENGTH_SHORT).show();

                }else {

                    validateCoupon(coupon);
                }
                break;
            case R.id.close:

                HomeActivity.goToHomeFragment();
                break;
        }
    }



    private void errorGetBookings() {
    }

    private void clearNotifications() {
    }

    private void validateCoupon(String coupon){
        final Dialog waitingDialog;

        // The waiting dialog is shared through AppContext. Holding it in a final local lets both
        // callbacks dismiss the same instance.
        waitingDialog = AppContext.getWaitingDialog();
        waitingDialog.show();

        String driverId=AppContext.getDriverId();
        String deviceToken=AppContext.getUserTokenId();

        communicator.AddCreditCoupon(driverId, coupon,deviceToken, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    if (response != null) {
                        if (response.body() != null) {
                            if (!response.body().equals("")) {

                                // Removes backslashes and double quotes, so a JSON-quoted body
                                // such as "3" becomes the bare code 3 for the comparisons below.
                                String resp = response.body().string().replace("\\", "").replace("\"", "");
// Codes map as follows: 0 means credit added, 1 means wrong driver information, 2 an invalid
// coupon, 3 an already used coupon, 4 a coupon for another taxi office, 5 a coupon for another
// governorate, and 6 an expired coupon. Any other reply gets a generic error asking the user to
// contact the company.
if (resp.equals("0"))
    resp ="تم اضافة الرصيد..";
else if(resp.equals("1"))
    resp="معلومات السائق غير صحيحة";
else if(resp.equals("2"))
resp="الكوبون المدخل غير صحيح";
else if (resp.equals("3"))
    resp="الكوبون المدخل مستهلك سابقا";
else if (resp.equals("4"))
    resp="الكوبون المدخل خص لمكتب تكسي غير المكتب التابع له";
else if (resp.equals("5"))
    resp="الكوبون المدخل خاص بمحافظة أخرى غير المحافظة التي تتبع لها";
else if (resp.equals("6"))
    resp="الكوبون المدخل منتهي الصلاحية";
else
    resp="حدث خطأ، يرجى مراجعة الشركة..";

                                waitingDialog.dismiss();

                                final Dialog infoDialog;

                                infoDialog = AppContext.getInfoDialog();
                                // Back-key and outside-tap closing are disabled, so the message
                                // stays until the info dialog is closed some other way.
                                infoDialog.setCancelable(false);
                                infoDialog.setCanceledOnTouchOutside(false);
                                // This requires the shared info dialog to contain a dialog_message
                                // TextView.
                                TextView dialog_message = infoDialog.findViewById(R.id.dialog_message);
                                dialog_message.setText(resp);
                                infoDialog.show();


                            } else errorGetBookings();
                        } else errorGetBookings();
                    } else errorGetBookings();
                } catch (Exception e) {
                    // Any exception while reading the body or showing the result closes the
                    // waiting dialog and shows a short generic error toast.
                    waitingDialog.dismiss();
                    Toast.makeText(getActivity(), "حدث خطأ", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A transport failure, such as having no connection, closes the waiting dialog and
                // shows a toast asking the user to check the internet.
                waitingDialog.dismiss();
                Toast.makeText(getActivity(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
