/*
 * Collects the driver's mobile number, joins it to the country-code field, checks it and asks the
 * user to confirm it before a one-time code is requested. A confirmed number goes to the server
 * through requestOTP. If the reply says a code was sent to an unregistered number,
 * RegisterActivity switches to the code step and the number is stored under "reg_mobile" in the
 * login preferences, where RegisterVerifyOtp reads it back. An already registered number, a non-ok
 * reply, a malformed reply or a network failure keeps the user on this screen with a message.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvitro.driver.LoginActivity;
import com.lorvitro.driver.RegisterActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentRegisterMobilenoBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterVerifyMobile extends Fragment
        implements View.OnClickListener {

    private FragmentRegisterMobilenoBinding binding;
    private Dialog wDialog;
    private RetrofitCommunicator communicator;
    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;

    @Override

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding =  FragmentRegisterMobilenoBinding.inflate(inflater);
        // Both buttons route to onClick, which tells them apart by view id.
        binding.next.setOnClickListener(this::onClick);
        binding.back.setOnClickListener(this::onClick);

        communicator = new RetrofitCommunicator();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back opens LoginActivity and finishes the hosting activity, so registration is
                // not left behind it.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            case R.id.next:
                validate();
                break;
        }
    }

    private void validate() {
        String mobileNo = binding.mobileno.getText().toString();

        // Only one leading zero is dropped so a locally written number joins the country code
        // cleanly, e.g. "0123456789" becomes "123456789".
        if (mobileNo.startsWith("0")) {
            mobileNo = mobileNo.substring(1);
        }

        // The first character of the country-code field is dropped before joining, e.g. "+20" and
        // "123456789" give "20123456789".
        final String finalMobileNo = binding.countryCode.getText().toString().substring(1) + mobileNo;

        // This is empty only when the country-code field holds a single character and no number
        // was typed; the user sees an info dialog and nothing is sent.
        if (finalMobileNo.trim().isEmpty()) {
            Dialog dialog = AppContext.getInfoDialog();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView message = dialog.findViewById(R.id.dialog_message);
            message.setText("يجب ادخال رقم الهاتف!");
            dialog.show();
            return;
        }
        // The length includes the country-code digits, so "+20" with "12345" gives "2012345", 7
        // characters, and is rejected.
        if (finalMobileNo.length() < 10) {
            Dialog dialog = AppContext.getInfoDialog();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView message = dialog.findViewById(R.id.dialog_message);
            message.setText("رقم الهاتف الذي قمت بادخاله غير صحيح!");
            dialog.show();
            return;
        }
        // The confirmation text is the resource string formatted with the full number and rendered
        // as HTML. Yes requests the code and closes the dialog; No only closes it.
        String msg = getResources().getString(R.string.confirm_mobile_number, finalMobileNo);

        Dialog dialog = AppContext.getQuestionDialog();
        TextView message = dialog.findViewById(R.id.dialog_message);
        message.setText(Html.fromHtml(msg));

        dialog.findViewById(R.id.yes).setOnClickListener((d) -> {
            requestOTP(finalMobileNo);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.no).setOnClickListener(d -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    private void requestOTP(final String finalMobileNo) {
        // The waiting dialog is held in a field so each callback path can dismiss it.
        wDialog = AppContext.getWaitingDialog();
        wDialog.show();
        communicator.request_otp(finalMobileNo, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                wDialog.dismiss();
                if (response != null) {
                    try {
                        if (response.body() != null && !response.body().equals("")) {
                            // string() reads the whole body at once. The JSON must carry "result"
                            // and, for an ok reply, "isNew"; a missing key makes getString throw,
                            // and the catch shows a generic error.
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("result").equalsIgnoreCase("ok")) {
                                // "N" marks a number that is already registered: the user is told,
                                // and neither navigation nor storage happens.
                                if (jsonObject.getString("isNew").equals("N")) {
                                    Dialog dialog = AppContext.getInfoDialog();
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextView message = dialog.findViewById(R.id.dialog_message);

                                    message.setText("الرقم الذي قمت بادخاله مسجل مسبقا!");
                                    dialog.show();
                                    return;
                                } else {
                                    RegisterActivity.goToRegisterVerifyOTP();
                                }
                            } else {
                                // No code was sent: the user is told and the number is not kept.
                                Toast.makeText(getActivity(), "حدث خطأ", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Reached only when a code was sent to a new number. commit() writes
                            // synchronously, before the user can submit a code on the next screen.
                            AppContext.getLoginPreferences().edit().putString("reg_mobile", finalMobileNo).commit();
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key also ends here, and the number is not
                        // stored.
                        wDialog.dismiss();
                        Toast.makeText(getActivity(), "حدث خطأ", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // For a network or conversion failure the user is asked to check the connection
                // and can press Next again.
                wDialog.dismiss();
                Toast.makeText(getActivity(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
