/*
 * Collects a driver's personal and vehicle details and fills the city and vehicle-type pickers by
 * the saved country. It submits them to the server together with the documents gathered by
 * DocumentsActivity. Document images travel through static fields on DocumentsActivity; after that
 * screen returns, onActivityResult shows the register button only when all six are non-empty.
 * Tapping register runs validateRegistartionData and, if that passes, submitDate sends the data
 * under a "driver" key through the shared Retrofit communicator. The callback reports the outcome
 * in a non-cancelable info dialog and goes to login on success.
 */
package com.lorvitro.rocab;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.models.City;
import com.lorvitro.models.DriverRegister;
import com.lorvitro.models.ServiceType;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends Activity implements View.OnClickListener {
	TextView back_to_login, firstName, lastName, carModel, mobileNo, plateNo, documents, register;
	ImageView img;
	Uri image_uri;
	/**
	 * Static, so it holds the fragment manager of the most recently created RegisterActivity.
	 */
	static FragmentManager fm;
	private static final int PERMISSION_CODE = 1000;
	private static final int DOCUMENTS_CODE = 1001;
	Spinner cityListSpinner, serviceTypeSpinner;
	Dialog iDialog, pDialog;
	String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getFragmentManager();
		AppContext.setCurrentActivity(this);
		AppContext.setOrientation();

		setContentView(R.layout.activity_registration);
		cityListSpinner = findViewById(R.id.driver_city);
		serviceTypeSpinner = findViewById(R.id.driver_type);
		firstName = findViewById(R.id.driver_firstname);
		lastName = findViewById(R.id.driver_lastname);
		carModel = findViewById(R.id.driver_model);
		plateNo = findViewById(R.id.driver_plateno);
		mobileNo = findViewById(R.id.driver_mobile);
		img = findViewById(R.id.car1);
		List<ServiceType> listServiceType = new ArrayList<ServiceType>();
		// A missing country reads as "jordan" and takes the else branch; any value starting with
		// "palestine" gets the longer lists.
		String country = AppContext.getTariffPreferences().getString("country", "jordan");
		List<City> listCity = new ArrayList<City>();
		if (country.startsWith("palestine")) {
			// The ids do not follow list order (6 comes before 4, 12 before 9); it is the id of
			// the chosen City that submitDate sends.
			listCity.add(new City("المنطقة",0));
			listCity.add(new City("رام الله",1));
			listCity.add(new City("غزة",2));
			listCity.add(new City("الخليل",6));
			listCity.add(new City("بيت لحم",4));
			listCity.add(new City("اريحا",8));
			listCity.add(new City("نابلس",3));
			listCity.add(new City("طولكرم",12));
			listCity.add(new City("قلقيلة",9));
			listCity.add(new City("أريحا",7));
			listCity.add(new City("جنين",5));
			listCity.add(new City("سلفيت",10));
			listCity.add(new City("طوباس",11));

			// Vehicle types are sent by name, not id. The Palestine list has four entries and the
			// other list three, and id 2 appears only in the first.
			listServiceType.add(new ServiceType("نوع المركبة",0));
			listServiceType.add(new ServiceType("تكسي",1));
			listServiceType.add(new ServiceType("خصوصي",2));
			listServiceType.add(new ServiceType("دراجة",3));
		} else {
			listCity.add(new City("المنطقة",0));
			listCity.add(new City("عمان",13));
			listCity.add(new City("الزرقاء",14));
			listCity.add(new City("اربد",15));

			listServiceType.add(new ServiceType("نوع المركبة",0));
			listServiceType.add(new ServiceType("تكسي",1));
			listServiceType.add(new ServiceType("دراجة",3));
		}
		// Standard one-line spinner layouts; ArrayAdapter renders each City and ServiceType
		// through its toString.
		ArrayAdapter<City> dataAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item, listCity);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cityListSpinner.setAdapter(dataAdapter);
		ArrayAdapter<ServiceType> dataAdapterServiceType = new ArrayAdapter<ServiceType>(this, android.R.layout.simple_spinner_item, listServiceType);
		dataAdapterServiceType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceTypeSpinner.setAdapter(dataAdapterServiceType);
		back_to_login = findViewById(R.id.back_to_login);
		back_to_login.setOnClickListener(this);
		register = findViewById(R.id.register);
		documents = findViewById(R.id.documents);
		documents.setOnClickListener(this);
		register.setOnClickListener(this);
		// One waiting dialog instance is taken here and shown and dismissed around the network
		// call; its tv_bepatient view is made visible.
		pDialog = AppContext.getWaitingDialogInstance();
		pDialog.findViewById(R.id.tv_bepatient).setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.documents:
				GoToDocumentsFragment();
				break;
			case R.id.register:
				// submitDate runs only when every check passes; a failure just returns and leaves
				// the error marks in place.
				if (!validateRegistartionData()) {
					return;
				} else {
						submitDate();
				}
				break;
			case R.id.back_to_login:
				GoToLogin();
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Runs for any result from DocumentsActivity, a cancel included, because the button state
		// follows the six static strings and not the result code. If any one of them is null or
		// empty, register is hidden.
		if(DocumentsActivity.personalImgStr != null && !DocumentsActivity.personalImgStr.equals("")
				&& DocumentsActivity.externalImgStr != null && !DocumentsActivity.externalImgStr.equals("")
				&& DocumentsActivity.internalImgStr != null && !DocumentsActivity.internalImgStr.equals("")
				&& DocumentsActivity.driverIdStr != null && !DocumentsActivity.driverIdStr.equals("")
				&& DocumentsActivity.driverLicenseStr != null && !DocumentsActivity.driverLicenseStr.equals("")
				&& DocumentsActivity.vehicleLicenseStr != null && !DocumentsActivity.vehicleLicenseStr.equals("")){
			register.setVisibility(View.VISIBLE);
		}else{
			register.setVisibility(View.GONE);
		}
		// Set again on return so AppContext points at this screen once more.
		AppContext.setCurrentActivity(this);
	}

	/**
	 * Always returns true, and onClick does not read the value. The real outcome arrives later in
	 * the Retrofit callback.
	 */
	private boolean submitDate() {
		pDialog.show();
		String fName = firstName.getText().toString().trim();
		String lName = lastName.getText().toString().trim();
		String mobileNumbr = mobileNo.getText().toString().trim();
		String carModelTxt = carModel.getText().toString().trim();
		String plateNumber = plateNo.getText().toString().trim();
		// The casts hold because the adapters built in onCreate contain only City and ServiceType
		// items.
		City city = (City) cityListSpinner.getSelectedItem();
		ServiceType serviceType = (ServiceType) serviceTypeSpinner.getSelectedItem();
		String driverImei = AppContext.getDriverImeiNumber();

		DriverRegister driverRegister;
		// First and last names are joined with one space, e.g. "A" and "B" become "A B"; the city
		// goes as its id and the vehicle type as its name.
		driverRegister = new DriverRegister(
				mobileNumbr,
				fName + " " + lName,
				plateNumber,
				carModelTxt,
				driverImei,
				city.getId(),
				serviceType.getName(),
				DocumentsActivity.personalImgStr,
				DocumentsActivity.externalImgStr,
				DocumentsActivity.internalImgStr,
				DocumentsActivity.driverIdStr,
				DocumentsActivity.driverLicenseStr,
				DocumentsActivity.vehicleLicenseStr
		);
		Gson gson = new Gson();
		// The Gson output is wrapped as {"driver": ...} by string concatenation and parsed back,
		// because the register call takes a JsonObject body.
		String requestJson = "{\"driver\":" + gson.toJson(driverRegister) + "}";
		JsonObject requestBody = (JsonObject) new JsonParser().parse(requestJson);

		AppContext.getRetrofitCommunicator().register(requestBody, new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				String result = "";
				JSONObject jsonObject;
				try {
					// For a non-2xx reply Retrofit gives a null body, so this throws and lands in
					// the catch, which shows the same message as onFailure.
					result = response.body().string();
					jsonObject = new JSONObject(result);
					result = jsonObject.getString("registerResult");
					// "0" is the only success value. Any other registerResult string is itself
					// shown as the dialog text, and the user stays on this screen.
					if (result.equals("0")) {
						pDialog.dismiss();
						Dialog iDialog = AppContext.getInfoDialog();
						iDialog.setCancelable(false);
						iDialog.setCanceledOnTouchOutside(false);
						((TextView) iDialog.findViewById(R.id.dialog_message)).setText("أهلا وسهلا بك في طاقم فريق ركاب، تم تسجيل معلوماتك وسيتم التفعيل خلال 24 ساعة عمل بعد مراجعة المعلومات من قبل فريق ركاب..");
						// Login opens only after the user confirms with OK.
						iDialog.findViewById(R.id.ok).setOnClickListener(v1 -> {
							iDialog.dismiss();
							GoToLogin();
						});
						iDialog.show();
					} else {
						pDialog.dismiss();
						Dialog iDialog = AppContext.getInfoDialog();
						iDialog.setCancelable(false);
						iDialog.setCanceledOnTouchOutside(false);
						((TextView) iDialog.findViewById(R.id.dialog_message)).setText(result);
						iDialog.show();
					}

				} catch (Exception e) {
					pDialog.dismiss();
					Dialog iDialog = AppContext.getInfoDialog();
					iDialog.setCancelable(false);
					iDialog.setCanceledOnTouchOutside(false);
					((TextView) iDialog.findViewById(R.id.dialog_message)).setText("حدث خطأ، يرجى التأكد من اتصالك بالانترنت او مراجعة الشركة!");
					iDialog.show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				pDialog.dismiss();
				t.printStackTrace();
				Dialog iDialog = AppContext.getInfoDialog();
				iDialog.setCancelable(false);
				iDialog.setCanceledOnTouchOutside(false);
				((TextView) iDialog.findViewById(R.id.dialog_message)).setText("حدث خطأ، يرجى التأكد من اتصالك بالانترنت او مراجعة الشركة!");
				iDialog.show();
				// Also publishes NO_INTERNET on the shared LocationObserver instance.
				LocationObserver.getInstance().setStringChanged("NO_INTERNET");

			}
		});
		return true;
	}
	private boolean validateRegistartionData() {
		// Each check runs even after an earlier one fails, so every bad field gets its mark in a
		// single pass.
		boolean validationResult = true;
		String fName = firstName.getText().toString().trim();
		String lName = lastName.getText().toString().trim();
		String mobileNumbr = mobileNo.getText().toString().trim();
		String carModelTxt = carModel.getText().toString().trim();
		String plateNumber = plateNo.getText().toString().trim();
		City city = (City) cityListSpinner.getSelectedItem();
		ServiceType serviceType = (ServiceType) serviceTypeSpinner.getSelectedItem();

		if (fName.isEmpty()) {
			firstName.setError("يجب ادخالالاسم الأول");
			validationResult = false;
		}
		if (lName.isEmpty()) {
			lastName.setError("يجب ادخال اسم العائلة");
			validationResult = false;
		}
		// Fewer than ten characters after trimming fails, e.g. a 9-digit number; the characters
		// themselves are not checked, so any ten pass.
		if (mobileNumbr.isEmpty() || mobileNumbr.length() < 10) {
			mobileNo.setError("يجب ادخال رقم الموبايل");
			validationResult = false;
		}
		if (plateNumber.isEmpty()) {
			plateNo.setError("يجب ادخال رقم تسجيل المركبة");
			validationResult = false;
		}
		if (carModelTxt.isEmpty()) {
			carModel.setError("يجب ادخال نوع المركبة");
			validationResult = false;
		}
		// Spinners get no inline error, so a toast is shown instead; when both selections fail,
		// two toasts appear one after the other.
		if (city.isEmpty()) {
			Toast.makeText(this, "يجب تحديد المنطقة", Toast.LENGTH_SHORT).show();
			validationResult = false;
		}
		if (serviceType.isEmpty()) {
			Toast.makeText(this, "يجب تحديد نوع المركبة", Toast.LENGTH_SHORT).show();
			validationResult = false;
		}
		return validationResult;
	}

	/**
	 * Starts login and finishes this screen, so back from login does not return here.
	 */
	private void GoToLogin(){
		Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Started for result so onActivityResult can update the register button on return;
	 * DOCUMENTS_CODE is not compared there.
	 */
	private void GoToDocumentsFragment(){
		Intent intent = new Intent(RegisterActivity.this, DocumentsActivity.class);
		startActivityForResult(intent,DOCUMENTS_CODE);
	}
}
