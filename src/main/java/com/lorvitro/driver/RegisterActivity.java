/*
 * Hosts a step-by-step driver registration in which fragments are swapped into home_framelayout by
 * static navigation methods. onCreate stores the fragment manager in the static fm and shows the
 * mobile verification step, except when the activity is recreated. Every static goTo method uses
 * fm, so it must run after onCreate. loadLookups fetches registration lookups through the shared
 * communicator and stores the parsed JSON in the static lookUps for other code to read.
 * validateRegistartionData checks the form fields and marks each one that is empty or too short.
 */
package com.lorvitro.driver;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvitro.fragments.RegisterDocuments;
import com.lorvitro.fragments.RegisterDriverInfo;
import com.lorvitro.fragments.RegisterVehicleInfo;
import com.lorvitro.fragments.RegisterVerifyMobile;
import com.lorvitro.fragments.RegisterVerifyOtp;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.RetrofitCommunicator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and shared with loadLookups. onCreate creates it, and loadLookups also creates it
     * when null, so loadLookups can run before any instance exists.
     */
    private static RetrofitCommunicator communicator;
    TextView documents;
    Dialog iDialog, pDialog;
    TextView DriverCity;
    TextView back_to_login;
    TextView carColor;
    TextView carModel;
    TextView carYear;
    TextView driverLicenseNo;
    TextView driver_dateofbirt;
    TextView firstName;
    RadioButton gender_female;
    RadioButton gender_male;
    TextView idNumber;
    Uri image_uri;
    ImageView img;
    TextView lastName;
    TextView mobileNo;
    Calendar myCalendar;
    TextView plateNo;
    TextView register;
    Spinner serviceTypeSpinner;
    String URL = "";
    EditText edittext;
    /**
     * Static so the static navigation methods can reach it; it refers to the most recently created
     * instance's manager.
     */
    static FragmentManager fm;
    /**
     * Keeps its previous value, null at first, when the response body is missing or fails to
     * parse, so readers must handle null.
     */
    public static JSONObject lookUps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setCurrentActivity(this);
        AppContext.setOrientation();
        // Pan mode shifts the window so the focused field stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_register);
        fm = getSupportFragmentManager();
        communicator = new RetrofitCommunicator();
        // A recreated activity gets its steps back from the fragment manager.
        if (savedInstanceState == null)
            goToRegisterVerifyMobile();
    }

    /**
     * Shows the waiting dialog, fires an asynchronous request, and on return parses the body into
     * lookUps. Every outcome dismisses the dialog, and errors only show a toast.
     */
    public static void loadLookups() {
        Dialog wDialog = AppContext.getWaitingDialog();
        try {
            wDialog.show();
        } catch (Exception ex) {
            // the waiting dialog is optional; go on loading without it
        }
        if (communicator == null) {
            communicator = new RetrofitCommunicator();
        }
        communicator.get_register_lookups(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                wDialog.dismiss();
                try {
                    if (response != null) {
                        if ((response.body() != null) && (!response.body().equals(""))) {
                            // string() consumes the body; a read or JSON parse error jumps to the
                            // catch, which leaves lookUps unchanged.
                            String result = response.body().string();
                            lookUps = new JSONObject(result);
                        }
                    }
                    wDialog.dismiss();
                } catch (Exception e) {
                    wDialog.dismiss();
                    Toast.makeText(AppContext.getCurrentActivity(), "حدث خطأ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves lookUps untouched and shows a connection error toast on
                // the current activity.
                wDialog.dismiss();
                Toast.makeText(AppContext.getCurrentActivity(), "حدث خطأ، يرجى التاكد من اتصالك بالانترنت!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateLabel() {
        // Locale.US keeps the digits ASCII on any device locale; the output is two-digit month,
        // day and year separated by slashes.
        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        edittext.setText(myFormat.format(myCalendar.getTime()));

    }

    @Override
    public void onClick(View v) {
        // Only the register button is handled, and the validation result is not acted on here.
        switch (v.getId()) {
            case R.id.register:
                validateRegistartionData();
                break;

        }
    }

    /**
     * Checks every field without stopping at the first failure, so all errors appear at once.
     * Returns true only when all checks pass.
     */
    private boolean validateRegistartionData() {
        boolean valid = true;
        String first_name = firstName.getText().toString().trim();
        String last_name = lastName.getText().toString().trim();
        String car_model = carModel.getText().toString().trim();
        String plate_no = plateNo.getText().toString().trim();
        // Only names, model and plate are trimmed; the remaining fields are not, so input made
        // only of spaces counts as filled for them.
        String drivercity = DriverCity.getText().toString();
        String idnumber = idNumber.getText().toString();
        String driver_dateofbirt = this.driver_dateofbirt.getText().toString();
        String driver_licence_number = driverLicenseNo.getText().toString();
        String car_color = carColor.getText().toString();
        String car_year = carYear.getText().toString();

        if (first_name.isEmpty()) {
            firstName.setError("يجب ادخالالاسم الأول");
            valid = false;
        }
        if (last_name.isEmpty()) {
            lastName.setError("يجب ادخال اسم العائلة");
            valid = false;
        }

        // The trimmed mobile number must have at least 10 characters: a 9-character entry is
        // rejected, and 10 passes.
        if (mobileNo.getText().toString().trim().isEmpty() || mobileNo.getText().toString().trim().length() < 10) {
            mobileNo.setError("يجب ادخال رقم الموبايل");
            valid = false;
        }
        if (idnumber.isEmpty()) {
            idNumber.setError("يجب ادخال رقم الهوية الوطنية");
            valid = false;
        }
        if (driver_dateofbirt.isEmpty()) {
            this.driver_dateofbirt.setError("يجب ادخال تاريخ الميلاد");
            valid = false;
        }
        // A radio button has no field error display, so a missing gender is reported by toast.
        if (!gender_male.isChecked() && !gender_female.isChecked()) {
            Toast.makeText(this, "يجب تحديد الجنس", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (driver_licence_number.isEmpty()) {
            driverLicenseNo.setError("يجب ادخال رقم رخصة القيادة");
            valid = false;
        }
        if (plate_no.isEmpty()) {
            plateNo.setError("يجب ادخال رقم تسجيل المركبة");
            valid = false;
        }
        if (car_model.isEmpty()) {
            carModel.setError("يجب ادخال نوع المركبة");
            valid = false;
        }
        if (car_color.isEmpty()) {
            carColor.setError("يجب ادخال لون المركبة");
            valid = false;
        }
        if (drivercity.isEmpty()) {
            DriverCity.setError("يجب ادخال المدينة");
            valid = false;
        }
        if (car_year.isEmpty()) {
            carYear.setError("يجب ادخال سنة صنع المركبة");
            valid = false;
        }
        return valid;


    }

    /**
     * finish() keeps back from returning to registration after login opens.
     */
    private void GoToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void GoToDocumentsFragment() {
        Intent intent = new Intent(this, DocumentsActivity.class);
        // The result comes back to onActivityResult tagged with DOCUMENTS_CODE.
        startActivityForResult(intent, DOCUMENTS_CODE);
    }

    private static final int DOCUMENTS_CODE = 1001;
    private static final int PERMISSION_CODE = 1000;

    /**
     * Each step replaces the container content and goes on the back stack, so back returns to the
     * previous step. The first step goes on no back stack, so back there leaves the activity.
     */
    public static void goToRegisterVerifyOTP() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Each call creates a new fragment instance, so the step starts fresh.
        fragmentTransaction.replace(R.id.home_framelayout, new RegisterVerifyOtp());
        fragmentTransaction.addToBackStack(null);
        // commit is asynchronous, and calling it after the activity has saved its state throws
        // IllegalStateException.
        fragmentTransaction.commit();
    }

    public static void goToRegisterDriverInfo() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.home_framelayout, new RegisterDriverInfo());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static void goToRegisterVehicleInfo() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.home_framelayout, new RegisterVehicleInfo());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static void goToRegisterDocuments() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.home_framelayout, new RegisterDocuments());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static void goToRegisterVerifyMobile() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.home_framelayout, new RegisterVerifyMobile());
        // Called from onCreate the back stack is empty, so the first step is not stacked; called
        // after other steps exist, it is stacked and back returns to the previous step.
        if (fm.getBackStackEntryCount() > 0)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public static void GoToLoginActivity() {
    }
}
