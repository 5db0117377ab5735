/*
 * Collects a driver's first name, last name and mobile number from a form and stores the driver
 * through DataBaseHelper. onCreateView inflates the layout, routes both buttons' clicks to this
 * fragment and writes "driverState" = "break" to the configuration preferences. On the ok button,
 * onClick checks the fields in order and shows a toast for the first failure. Once all checks
 * pass, it joins the two names and calls addDriver. A result of -1 shows the drivers-limit
 * message; any other result shows success and returns home. Cancel returns home without saving.
 */
package com.lorvitro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.DataBaseHelper;

public class addDriverFragment extends Fragment implements View.OnClickListener {
    Button Ok, cancel;
    EditText driverFNameET, driverLNameET, driverMobileET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_driver, container, false);
        Ok = view.findViewById(R.id.ok);
        cancel = view.findViewById(R.id.cancel);
        Ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        driverFNameET = view.findViewById(R.id.fname);
        driverLNameET = view.findViewById(R.id.lname);
        driverMobileET = view.findViewById(R.id.driverMobile);
        // commit() writes the preference synchronously before the view is returned. It runs every
        // time the view is created, even if the user later cancels.
        AppContext.getConfigurationPrefferences().edit().putString("driverState", "break").commit();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                String fName = driverFNameET.getText().toString();
                String lName = driverLNameET.getText().toString();
                String mobile = driverMobileET.getText().toString();
                // The checks run in a fixed order, so only the first failing field's message
                // appears. Text is not trimmed, so a name made only of spaces passes the empty
                // check.
                if (fName.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.empty_firstname), Toast.LENGTH_SHORT).show();
                } else if (lName.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.empty_lastname), Toast.LENGTH_SHORT).show();
                } else if (mobile.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.empty_mobile), Toast.LENGTH_SHORT).show();
                } else if (!checkValidMobile(mobile)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.wrong_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    // fName is reused to hold the full name: "Sam" and "Lee" become "Sam Lee", and
                    // the driver is stored under that single string.
                    fName = fName + " " + lName;
                    DataBaseHelper db = new DataBaseHelper(getActivity());
                    long result = db.addDriver(fName, mobile);
                    // Only -1 is treated as refusal and shown as the drivers-limit message; every
                    // other return value counts as success and navigates home.
                    if (result == -1) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.drivers_limit), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.driver_added_successfully), Toast.LENGTH_SHORT).show();
                        HomeActivity.goToHomeFragment();
                    }
                }

                break;
            case R.id.cancel:
                HomeActivity.goToHomeFragment();
                break;
        }

    }

    /**
     * Returns true only for exactly 10 characters whose first three are one of the six listed
     * prefixes. For example, "0591234567" has length 10 and prefix "059", so it gives true, while
     * the 9-character "059123456" gives false. The remaining seven characters are not checked, and
     * substring is reached only after the length test, so it cannot go out of range.
     */
    private boolean checkValidMobile(String number) {
        if (number.length() != 10) {
            return false;
        } else {
            String start = number.substring(0, 3);
            if (start.equals("059") || start.equals("056") || start.equals("052") ||
                    start.equals("050") || start.equals("054") || start.equals("058")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
