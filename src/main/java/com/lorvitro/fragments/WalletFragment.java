/*
 * Shows the driver's wallet balance and offers payment and credit screens. When the view is
 * created it reads company ID, token and driver ID from the login preferences and asks the server
 * for the balance. It then hands the reply text, with quotes removed, to fetchDriverBalanceResult,
 * or "" for an empty reply, an exception or a failure; fetchDriverBalanceResult formats it into
 * walletAmount. The buttons open an external web page built from the driver's mobile number and
 * name, or ask HomeActivity to switch to the credit or home fragment.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentWalletBinding;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletFragment extends Fragment implements View.OnClickListener {

    private FragmentWalletBinding binding;
    private Dialog wDialog;
    private RetrofitCommunicator communicator;
    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;
    String tokenID, imeiNo, compID, dvrOID;

    @Override

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding =  FragmentWalletBinding.inflate(inflater);
        // These preference values default to "" when absent and are sent unchanged with the
        // balance request.
        compID = AppContext.getLoginPreferences().getString("CompanyID", "");
        tokenID = AppContext.getLoginPreferences().getString("TokenID", "");
        dvrOID = AppContext.getLoginPreferences().getString("DriverOID", "");
        binding =  FragmentWalletBinding.inflate(inflater);
        binding.paymentChannels.setOnClickListener(this::onClick);
        binding.coupon.setOnClickListener(this::onClick);
        binding.back.setOnClickListener(this::onClick);

        // The reply arrives asynchronously, after this view has been returned, so
        // fetchDriverBalanceResult must cope with a fragment that is no longer attached.
        AppContext.getRetrofitCommunicator().GetDriverBalance(compID, dvrOID, "x", tokenID,  new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Quote characters are stripped, so a JSON string reply such as "\"120.50~x\""
                    // becomes 120.50~x. A null body throws here and falls through to the
                    // unavailable text.
                    String balance = response.body().string().replace("\"", "");
                    if (balance.length() == 0) {
                        fetchDriverBalanceResult("");
                    } else {
                        fetchDriverBalanceResult(balance);
                    }
                } catch (Exception ex) {
                    fetchDriverBalanceResult("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fetchDriverBalanceResult("");
            }
        });
      return   binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paymentChannels:
                String customerMobileNo = AppContext.getUserMobileNo();
                String customerName = AppContext.getDriverName();
                Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                // Uri.encode escapes the number and the name, so spaces or "&" in a name cannot
                // break the query string.
                intentWeb.setData(Uri.parse("https://taxi-wallet.example/captains-wallet?mobile=" + Uri.encode(customerMobileNo) + "&names=" + Uri.encode(customerName)));
                startActivity(intentWeb);
                break;
            case R.id.coupon:
                // Both of these targets are switched by static HomeActivity methods rather than by
                // this fragment.
                HomeActivity.goToCreditFragment();
                break;
            case R.id.back:
                HomeActivity.goToHomeFragment();
                break;

        }
    }


    /**
     * "" shows "<balance label>: <unavailable>". Any other text shows the first "~" field followed
     * by a space and the configured currency symbol, e.g. "120.50~x" with "$" gives "120.50 $". A
     * missing symbol leaves a trailing space. A reply that comes after the fragment has left its
     * activity shows nothing.
     */
    public void fetchDriverBalanceResult(final String driver_balance) {
        if (getActivity() == null) return;
        String balanceLabel = getActivity().getString(R.string.driver_balance_text);

        String remaingBalance = "";
        if (driver_balance.equals("")) {
            remaingBalance = balanceLabel + ": " + getActivity().getString(R.string.unavailable);
            binding.walletAmount.setText(remaingBalance);
        } else {
            // the balance is the first "~"-separated field
            String amount[] = driver_balance.split("~");

            // The symbol is read on every call, so a changed setting shows on the next balance
            // result.
            String dCurrencySymbol = AppContext.getConfigurationPrefferences().getString("currencySymbol", "");
            try {
                // split drops trailing empty fields, so a reply made only of "~" characters gives
                // an empty array and the wallet text is left unchanged.
                if (amount.length > 0) {
                    remaingBalance = amount[0];

                    remaingBalance = remaingBalance + " " + dCurrencySymbol;
                    binding.walletAmount.setText(remaingBalance);

                }
            } catch (Exception ex) {
                // The unavailable text here matches the one shown for an empty reply.
                remaingBalance = balanceLabel + ": " + getActivity().getString(R.string.unavailable);
                binding.walletAmount.setText(remaingBalance);
            }
        }
    }

}
