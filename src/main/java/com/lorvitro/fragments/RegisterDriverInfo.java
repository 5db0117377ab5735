/*
 * Collects the driver's personal details during registration: first and last name, gender,
 * national ID number, birth date, and city and area. Each field starts from a "reg_" entry in
 * AppContext's login preferences. onCreateView fills the city spinner from the "cities" lookups of
 * RegisterActivity and the year, month and day spinners from generated lists, then restores saved
 * values and attaches listeners. The three date listeners share DateOfBirth, which holds
 * "year/month/day" only while all three spinners show a non-blank item. Choosing a city rebuilds
 * the area spinner from that city's areas. Next validates, then either shows the first failure in
 * the info dialog or saves and moves to the vehicle step, while Back returns to OTP verification.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvitro.adapter.CustomAdapter;
import com.lorvitro.driver.RegisterActivity;
import com.lorvitro.models.ItemModel;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentRegisterDriverinfoBinding;
import com.lorvitro.utility.AppContext;

import gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RegisterDriverInfo extends Fragment implements View.OnClickListener {

    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;
    private FragmentRegisterDriverinfoBinding binding;
    /**
     * Birth date as "year/month/day", for example "1990/05/07", rebuilt by the date listeners; it
     * is reset to "" when any spinner lacks a value, and onClick refuses to continue while it is
     * "".
     */
    String DateOfBirth="";
    /**
     * Backing lists of the year, month and day adapters; loadDate puts a blank entry first, so the
     * real values start at index 1 and indexOf on a saved part finds its spinner position.
     */
    List<String> years=new ArrayList<String>();
    ArrayList<String> months=new ArrayList<String>();
    ArrayList<String> days=new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before loadCities and loadDate run, since both set adapters on
        // its spinners.
        binding = FragmentRegisterDriverinfoBinding.inflate(inflater);
        binding.next.setOnClickListener(this::onClick);
        binding.back.setOnClickListener(this::onClick);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Cities are loaded before the city listener and the restore calls below, so the spinner
        // already holds items to match against.
        loadCities();
        binding.fname.setText(AppContext.getLoginPreferences().getString("reg_fname",""));
        binding.lname.setText(AppContext.getLoginPreferences().getString("reg_lname",""));
        // A saved gender of "2" checks female and "1" checks male; any other value, including a
        // missing key, leaves both unchecked, which onClick later rejects.
        if(AppContext.getLoginPreferences().getString("reg_gender","").equals("2")){

            binding.radioFemale.setChecked(true);
        }
        else if(AppContext.getLoginPreferences().getString("reg_gender","").equals("1"))
        {

            binding.radioMale.setChecked(true);
        }
        // "G" takes the else branch of loadDate, which gives years 1955 to 2021; only "H" picks
        // the other range.
        loadDate("G");
        binding.idno.setText(AppContext.getLoginPreferences().getString("reg_idno",""));
        if(!AppContext.getLoginPreferences().getString("reg_birthdate","").equals("")){
            // A saved string with fewer than three "/"-separated parts throws here; the exception
            // is caught and printed so the rest of the view still builds.
            try {
                String mydate= AppContext.getLoginPreferences().getString("reg_birthdate","");
                String[] birthday=mydate.split("/");
                // stored date is year/month/day; select the matching entries of the year, month and day lists
                binding.year.setSelection(years.indexOf(birthday[0]));
                binding.month.setSelection(months.indexOf(birthday[1]));
                binding.day.setSelection(days.indexOf(birthday[2]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The three date listeners share the same body: each change re-reads all three spinners,
        // so DateOfBirth stays current whichever spinner the user changes last. The blank first
        // entry is the same interned "" literal, so the == test matches it.
        binding.year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if((binding.year.getSelectedItem()==null||binding.year.getSelectedItem()=="")||
                        (binding.day.getSelectedItem()==null||binding.day.getSelectedItem()=="")||
                (binding.month.getSelectedItem()==null||binding.month.getSelectedItem()=="")){
                    DateOfBirth="";
                    return;
                }
               String year= binding.year.getSelectedItem().toString();
               String month=binding.month.getSelectedItem().toString();
               String day=binding.day.getSelectedItem().toString();
                DateOfBirth =year+"/"+month+"/"+day ;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                DateOfBirth="";
            }
        });
        binding.month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if((binding.year.getSelectedItem()==null||binding.year.getSelectedItem()=="")||
                        (binding.day.getSelectedItem()==null||binding.day.getSelectedItem()=="")||
                        (binding.month.getSelectedItem()==null||binding.month.getSelectedItem()=="")){
                    DateOfBirth="";
                    return;
                }

                String year= binding.year.getSelectedItem().toString();
                String month=binding.month.getSelectedItem().toString();
                String day=binding.day.getSelectedItem().toString();
                DateOfBirth =year+"/"+month+"/"+day ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                DateOfBirth="";
            }
        });
        binding.day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if((binding.year.getSelectedItem()==null||binding.year.getSelectedItem()=="")||
                        (binding.day.getSelectedItem()==null||binding.day.getSelectedItem()=="")||
                        (binding.month.getSelectedItem()==null||binding.month.getSelectedItem()=="")){
                    DateOfBirth="";
                    return;
                }

                String year= binding.year.getSelectedItem().toString();
                String month=binding.month.getSelectedItem().toString();
                String day=binding.day.getSelectedItem().toString();
                DateOfBirth =year+"/"+month+"/"+day ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                DateOfBirth="";
            }
        });
        // An ItemModel carrying only the saved city name is handed to setSelectedItem below to
        // restore the previous choice.
        ItemModel city=new ItemModel();
        city.setName(AppContext.getLoginPreferences().getString("reg_city",""));
        binding.CitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, long id) {

                // Each area string of the selected city becomes a name-only ItemModel. If nothing
                // is selected, getAreas throws, the exception is caught, and the area spinner gets
                // an empty adapter.
                ItemModel selModel = (ItemModel) binding.CitySpinner.getSelectedItem();
                ArrayList<ItemModel> models = new ArrayList<ItemModel>();
                try {

                    for (int i=0;i<selModel.getAreas().size();i++){
                        ItemModel model =new ItemModel();
                        model.setName(selModel.getAreas().get(i));
                        models.add(model);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                CustomAdapter adapter = new CustomAdapter(AppContext.getContext(), models);
                binding.AreaSpinner.setAdapter(adapter);



            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The listener is registered before this call, so any selection event raised by restoring
        // the city already reaches it.
        binding.CitySpinner.setSelectedItem(city);


        // The saved area goes in as a plain String, unlike the city restore above, which wraps its
        // name in an ItemModel.
        binding.AreaSpinner.setSelectedItem(AppContext.getLoginPreferences().getString("reg_area",""));

        return binding.getRoot();
    }

    /**
     * Appends a blank entry and then the values to the three field lists, and binds each to an
     * ArrayAdapter. "H" gives years 1370 to 1500 and days 01 to 30; any other type gives years
     * 1955 to 2021 and days 01 to 31. Months are 01 to 12 in both; %02d turns 5 into "05" so the
     * parts match stored dates.
     */
    private void loadDate(String DateType) {

        years.add("");
        months.add("");
        days.add("");
        if(DateType.equals("H")) {
            for (int i = 1370; i <= 1500; i++) {
                years.add(i+"");
            }
            for (int i = 1; i <= 12; i++) {
                months.add(String.format("%02d", i));
            }
            for (int i = 1; i <= 30; i++) {
                days.add(String.format("%02d", i));
            }
        }
        else{
            // The bound is exclusive, so the list gets 67 years (1955 to 2021) after the blank
            // entry.
            for (int i = 1955; i <2022; i++) {
                years.add(i+"");
            }
            for (int i = 1; i <= 12; i++) {
                months.add(String.format("%02d", i));
            }
            for (int i = 1; i <= 31; i++) {
                days.add(String.format("%02d", i));
            }

        }



        // The adapters wrap the field lists themselves, which is why indexOf on those lists yields
        // spinner positions in onCreateView.
        ArrayAdapter<String> yearaapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, years);
        ArrayAdapter<String> dayadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, days);
        ArrayAdapter<String> monthsadapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, months);
        binding.year.setAdapter(yearaapter);
        binding.month.setAdapter(monthsadapter);
        binding.day.setAdapter(dayadapter);

    }

    /**
     * Each object in lookUps "cities" gives a name and an "areas" string array, kept through
     * setAreas. A city is added only after all its areas are read; any exception stops the loop
     * and the spinner gets the cities read before the failure, possibly none.
     */
    private void loadCities() {

        ArrayList<ItemModel> cities = new ArrayList<ItemModel>();
        try {

            JSONArray citiesArray = RegisterActivity.lookUps.getJSONArray("cities");
            for (int i = 0; i < citiesArray.length(); i++) {
                ItemModel city=new ItemModel();
                city.setAreas(new ArrayList<>());
                city.setName(citiesArray.getJSONObject(i).getString("name"));
                JSONArray areasArray = citiesArray.getJSONObject(i).getJSONArray("areas");
                for (int j=0;j<areasArray.length();j++){
                    city.getAreas().add(areasArray.getString(j));
                }
                cities.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomAdapter adapter = new CustomAdapter(AppContext.getContext(), cities);
        binding.CitySpinner.setAdapter(adapter);




    }





    @Override
    public void onStart() {

        super.onStart();
    }





    /**
     * Back calls restLists and returns to OTP verification without saving. Next runs its checks in
     * a fixed order, each guarded by valid, so message keeps only the first failure: full name,
     * then gender, national ID, birth date, and finally city and area.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                restLists();
                RegisterActivity.goToRegisterVerifyOTP();
                break;
            case R.id.next:
                restLists();
                final Dialog infoDialog = AppContext.getInfoDialog();
                Boolean valid=true;
                String message="";

                if(binding.fname.getText().toString().isEmpty()||binding.lname.getText().toString().isEmpty()){
                    valid =false;
                    message="يجب ادخال الاسم كاملا!";
                }
                if(valid&&!binding.radioMale.isChecked()&&!binding.radioFemale.isChecked()){
                    valid=false;
                    message="يجب تحديد الجنس!";

                }
                // Only the length is checked: any entry of nine or more characters passes, while
                // "12345678" fails.
                if(valid&&binding.idno.getText().toString().length()<9){
                    valid = false;
                    message = "يجب ادخال رقم الهوية الوطنية بشكل كامل وصحيح!";

                }
                if(valid&&DateOfBirth.equals("")){
                    valid = false;
                    message = "يجب ادخال رقم الميلاد!";
                 }
                if(valid&&(binding.CitySpinner.getSelectedItem()==null||binding.AreaSpinner.getSelectedItem()==null)){
                    valid = false;
                    message = "يجب ادخال المحافظة والمدينة!";

                }


                if (!valid) {
                    ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(Html.fromHtml(message));
                    infoDialog.findViewById(R.id.ok).setOnClickListener(view -> infoDialog.dismiss());

                    infoDialog.show();
                    return;
                } else {

                    // Each key uses its own editor with a synchronous commit. Gender is stored as
                    // "2" for female and "1" otherwise, and nationality is always "f". The city
                    // and area names come from the ItemModels that the check above found non-null.
                    AppContext.getLoginPreferences().edit().putString("reg_fname",binding.fname.getText().toString()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_lname",binding.lname.getText().toString()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_gender",binding.radioFemale.isChecked()?"2":"1").commit();
                    AppContext.getLoginPreferences().edit().putString("reg_birthdate", DateOfBirth).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_nationality","f").commit();
                    AppContext.getLoginPreferences().edit().putString("reg_idno",binding.idno.getText().toString()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_city",((ItemModel)binding.CitySpinner.getSelectedItem()).getName()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_area",((ItemModel)binding.AreaSpinner.getSelectedItem()).getName()).commit();
                    // Navigation happens only after every value is committed, so the saved details
                    // are already in preferences when this step is shown again.
                    RegisterActivity.goToRegisterVehicleInfo();
                }
                break;
        }
    }

    /**
     * For each searchable spinner, re-applies the current selection, or restores the saved
     * reg_area or reg_city value when there is none; the area is handled before the city. Both
     * buttons call this before leaving.
     */
    private void restLists(){

        if(binding.AreaSpinner.getSelectedItem()!=null){
            binding.AreaSpinner.setSelectedItem(binding.AreaSpinner.getSelectedItem());
        }
        else {
            binding.AreaSpinner.setSelectedItem(AppContext.getLoginPreferences().getString("reg_area", ""));
        }
        if(binding.CitySpinner.getSelectedItem()!=null){
            binding.CitySpinner.setSelectedItem(binding.CitySpinner.getSelectedItem());
        }
        else{
                ItemModel city=new ItemModel();
                city.setName(AppContext.getLoginPreferences().getString("reg_city",""));
                binding.CitySpinner.setSelectedItem(city);

            }
        }
    }
