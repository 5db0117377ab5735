/*
 * Lets the user type a four-digit code into four separate fields and checks it against the number
 * saved by RegisterVerifyMobile. A watcher on each field rebuilds the combined code after every
 * edit and moves focus forward while the code is incomplete. Once the four Helpers.rS results join
 * to exactly four characters, it enables Next and sends the code at once through validateOtp. An
 * ok reply whose isNew is not "N" moves RegisterActivity to the driver-info step. Any other reply
 * shows a message and leaves the user here to correct the digits.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvitro.driver.RegisterActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentRegisterOtpBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterVerifyOtp extends Fragment implements View.OnClickListener {
    private FragmentRegisterOtpBinding binding;
    private Dialog wDialog;
    private RetrofitCommunicator communicator;
    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;
    /**
     * The fields are kept in on-screen order, and index order decides both the joined code and the
     * direction focus moves.
     */
    EditText otpETs[] = new EditText[4];


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding =  FragmentRegisterOtpBinding.inflate(inflater);
        binding.next.setOnClickListener(this::onClick);
        binding.back.setOnClickListener(this::onClick);
        communicator = new RetrofitCommunicator();

       // Next stays disabled until the watcher sees a complete four-character code.
       binding.next.setEnabled(false);

        otpETs[0] = binding.otpET1;
        otpETs[1] = binding.otpET2;
        otpETs[2] = binding.otpET3;
        otpETs[3] = binding.otpET4;

        for (int i = 0; i < otpETs.length; i++) {
            otpETs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any of the four fields can trigger this watcher, so the code is rebuilt from
                    // all of them rather than from s alone.
                    String finalOtp = Helpers.rS(otpETs[0]) + Helpers.rS(otpETs[1]) + Helpers.rS(otpETs[2]) + Helpers.rS(otpETs[3]);
                    // Any length other than four counts as incomplete, e.g. three filled fields
                    // join to length 3.
                    if (finalOtp.length() != 4) {
                        binding.next.setEnabled(false);

                        // move focus to the next digit field once a digit is typed, not on a delete
                        for (int i = 0; i < otpETs.length-1; i++) {
                            if (otpETs[i].hasFocus() && s.length() > 0) {
                                otpETs[i + 1].requestFocus();
                                break;
                            }
                        }
                    } else {
                        binding.next.setEnabled(true);
                        // The code is sent as soon as the fourth digit lands. Any later edit that
                        // keeps the length at four sends another request.
                        validateOtp(finalOtp);
                    }
                }
            });
        }

        // Typing starts in the first field, so the forward focus moves run in order.
        otpETs[0].requestFocus();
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
                // Back returns to the mobile-number step inside the same activity.
                RegisterActivity.goToRegisterVerifyMobile();
                break;
            case R.id.next:
                // Pressing Next resends the current code, e.g. after a failed request, but only
                // when it is a complete four-character code.
                String finalOtp = Helpers.rS(otpETs[0]) + Helpers.rS(otpETs[1]) + Helpers.rS(otpETs[2]) + Helpers.rS(otpETs[3]);
                if (finalOtp != null && finalOtp.length() == 4 && !finalOtp.equals("")) {
                    validateOtp(finalOtp);
                }
                break;
        }
    }

    private void validateOtp(String otp) {
        wDialog = AppContext.getWaitingDialog();
        wDialog.show();
        // The number comes from the login preferences written by the mobile step. If none was
        // stored, the request goes out with an empty number.
        String mobileNo = AppContext.getLoginPreferences().getString("reg_mobile", "");
        communicator.validate_otp(mobileNo, otp, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                wDialog.dismiss();
                String msg = "حدث خطأ";
                if (response != null) {
                    try {
                        if (response.body() != null && !response.body().equals("")) {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("result").equalsIgnoreCase("ok")) {
                                // Only an ok result whose isNew is not "N" counts as a correct
                                // code. An ok reply with "N" and any non-ok result both ask the
                                // user to re-enter the code.
                                if (!jsonObject.getString("isNew").equals("N")) {
                                    RegisterActivity.goToRegisterDriverInfo();
                                    return;
                                } else {
                                    msg = "الرمز المدخل غير صحيح، يرجى اعادة ادخال الرمز!";
                                }
                            } else {
                                msg = "الرمز المدخل غير صحيح، يرجى اعادة ادخال الرمز!";
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body or a missing key ends here with a toast and skips the
                        // info dialog below.
                        wDialog.dismiss();
                        Toast.makeText(getActivity(), "حدث خطأ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Reached by every reply that does not navigate and did not throw. A null body
                // keeps the generic error message.
                Dialog dialog = AppContext.getInfoDialog();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                TextView message = dialog.findViewById(R.id.dialog_message);
                message.setText(msg);
                dialog.show();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The digits stay in place after a network failure, so Next can resend them.
                wDialog.dismiss();
                Toast.makeText(getActivity(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
