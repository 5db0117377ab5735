/*
 * Lets the driver pick a working country from a spinner, then moves on to ProminentDisclosure. On
 * creation it fills the spinner with a placeholder entry and two countries. Each time the screen
 * is created, it deletes any graphhopper folder and zip in public Downloads. On confirmation it
 * saves the chosen country's file name in tariff preferences, with a ".zip" suffix and with a
 * ".map" suffix.
 */
package com.lorvitro.rocab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.models.Country;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import java.io.File;
import java.util.ArrayList;

public class CountryActivity extends Activity implements View.OnClickListener {
    TextView next_label, next_arrow;
    ArrayList<Country> countryList;
    Spinner countryListSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        AppContext.setCurrentActivity(CountryActivity.this);

        AppContext.setOrientation();
        next_label = findViewById(R.id.next_label);
        next_arrow = findViewById(R.id.next_arrow);
        next_label.setOnClickListener(this);
        next_arrow.setOnClickListener(this);

        countryListSpinner = findViewById(R.id.countryList);
        countryList = new ArrayList<Country>();
        // The id "0" marks a prompt entry, not a country. onClick rejects it, so the user has to
        // choose a real entry.
        Country c = new Country("0", "اختر الدولة", "");
        countryList.add(c);
        c = new Country("1", "فلسطين", "palestine");
        countryList.add(c);
        c = new Country("2", "الاردن", "jordan");
        countryList.add(c);

        ArrayAdapter<Country> spinnerArrayAdapter = new ArrayAdapter<Country>(this, R.layout.counry_item_layout, countryList);
        countryListSpinner.setAdapter(spinnerArrayAdapter);

        // Both paths are built from the public Downloads directory, and each is deleted through
        // AppContext.deleteRecursive whenever this screen is created.
        File graphhopperFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/graphhopper");
        File graphhopperZip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/graphhopper.zip");
        AppContext.deleteRecursive(graphhopperFolder);
        AppContext.deleteRecursive(graphhopperZip);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_label:
            case R.id.next_arrow: {
                // The label and the arrow act as one button.
                Country country = (Country) countryListSpinner.getSelectedItem();
                if (country.getId().equals("0")) {
                    Toast.makeText(CountryActivity.this, "الرجاء اختيار الدولة التي تريد العمل فيها", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // For the "jordan" entry this stores "jordan.zip" under "country" and
                    // "jordan.map" under "countryMapName". commit() writes to storage
                    // synchronously, so both values are saved before the next screen starts.
                    AppContext.getTariffPreferences().edit().putString("country", country.getFileName()+".zip").commit();
                    AppContext.getTariffPreferences().edit().putString("countryMapName", country.getFileName()+".map").commit();
                    startActivity(new Intent(this, ProminentDisclosure.class));
                    // Finishing removes this screen, so Back from ProminentDisclosure does not
                    // return to the country picker.
                    finish();
                    break;
                }


            }
        }
    }


}
