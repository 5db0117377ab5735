/*
 * Collects the vehicle details during registration: make, model, color, production year, plate
 * number, and private or taxi licence. The make, color and year spinners are filled from the
 * "makes", "colors" and "years" lookups of RegisterActivity, each entry wrapped in an ItemModel; a
 * make's models go into the same areas list that the city spinner uses for areas. Selecting a make
 * rebuilds the model spinner. Saved "reg_" values are restored when the view is created. Next
 * validates, then either shows the first failure in the info dialog or commits the values and
 * moves to the documents step, while Back returns to driver info.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvitro.adapter.CustomAdapter;
import com.lorvitro.driver.RegisterActivity;
import com.lorvitro.models.ItemModel;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentRegisterVehicleinfoBinding;
import com.lorvitro.utility.AppContext;

import gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterVehicleInfo extends Fragment implements View.OnClickListener {

    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;
    private FragmentRegisterVehicleinfoBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRegisterVehicleinfoBinding.inflate(inflater);
        binding.next.setOnClickListener(this::onClick);
        binding.back.setOnClickListener(this::onClick);

        // All three loaders run before the restore calls below, so the spinners hold their items
        // when saved values are re-selected.
        loadVehicleMakes();
        loadVehicleColors();
        loadVehicleYears();

        binding.make.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, long id) {
                // Each model name of the selected make becomes a name-only ItemModel. With no make
                // selected, getAreas throws, the exception is caught, and the model spinner gets
                // an empty adapter.
                ItemModel selModel = (ItemModel) binding.make.getSelectedItem();
                ArrayList<ItemModel> models = new ArrayList<ItemModel>();
                try {

                    for (int i = 0; i < selModel.getAreas().size(); i++) {
                        ItemModel model = new ItemModel();
                        model.setName(selModel.getAreas().get(i));
                        models.add(model);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                CustomAdapter adapter = new CustomAdapter(AppContext.getContext(), models);
                binding.model.setAdapter(adapter);

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Saved values are passed as plain strings. The make is restored before the model, and the
        // make listener is already registered, so any event from restoring the make reaches it
        // first.
        binding.make.setSelectedItem(AppContext.getLoginPreferences().getString("reg_make", ""));
        binding.model.setSelectedItem(AppContext.getLoginPreferences().getString("reg_model", ""));
        binding.color.setSelectedItem(AppContext.getLoginPreferences().getString("reg_color", ""));
        binding.year.setSelectedItem(AppContext.getLoginPreferences().getString("reg_year", ""));

        binding.plate.setText(AppContext.getLoginPreferences().getString("reg_plate", ""));

        // A saved type of "1" checks private and "2" checks taxi; any other value leaves both
        // unchecked, which onClick rejects.
        if(AppContext.getLoginPreferences().getString("reg_type","").equals("1")){
            binding.radioPrivate.setChecked(true);
        }
        else if(AppContext.getLoginPreferences().getString("reg_type","").equals("2")){
            binding.radioTaxi.setChecked(true);
        }

        return binding.getRoot();
    }

    /**
     * Each object in lookUps "makes" gives a name and a "models" string array, stored through
     * setAreas. A JSONException stops the loop, and the spinner gets the makes read before it.
     */
    private void loadVehicleMakes() {

        ArrayList<ItemModel> makes = new ArrayList<ItemModel>();
        try {

            JSONArray makesArray = RegisterActivity.lookUps.getJSONArray("makes");
            for (int i = 0; i < makesArray.length(); i++) {
                ItemModel make = new ItemModel();
                make.setAreas(new ArrayList<>());
                make.setName(makesArray.getJSONObject(i).getString("name"));
                JSONArray modelsArray = makesArray.getJSONObject(i).getJSONArray("models");
                for (int j = 0; j < modelsArray.length(); j++) {
                    make.getAreas().add(modelsArray.getString(j));
                }
                makes.add(make);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomAdapter adapter = new CustomAdapter(AppContext.getContext(), makes);
        binding.make.setAdapter(adapter);
    }

    /**
     * Colors are plain strings; each becomes an ItemModel with a name and an empty area list, so
     * the same adapter type works for every spinner.
     */
    private void loadVehicleColors() {

        ArrayList<ItemModel> colors = new ArrayList<ItemModel>();
        try {

            JSONArray colorsArray = RegisterActivity.lookUps.getJSONArray("colors");
            for (int i = 0; i < colorsArray.length(); i++) {
                ItemModel color = new ItemModel();
                color.setAreas(new ArrayList<>());
                color.setName(colorsArray.getString(i));

                colors.add(color);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomAdapter adapter = new CustomAdapter(AppContext.getContext(), colors);
        binding.color.setAdapter(adapter);
    }

    /**
     * Years are read with getString, so each ItemModel name, and the value later saved under
     * reg_year, is a string.
     */
    private void loadVehicleYears() {

        ArrayList<ItemModel> years = new ArrayList<ItemModel>();
        try {

            JSONArray yearsArray = RegisterActivity.lookUps.getJSONArray("years");
            for (int i = 0; i < yearsArray.length(); i++) {
                ItemModel year = new ItemModel();
                year.setAreas(new ArrayList<>());
                year.setName(yearsArray.getString(i));

                years.add(year);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomAdapter adapter = new CustomAdapter(AppContext.getContext(), years);
        binding.year.setAdapter(adapter);
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                restLists();
                RegisterActivity.goToRegisterDriverInfo();
                break;
            case R.id.next:
                restLists();
                final Dialog infoDialog = AppContext.getInfoDialog();
                Boolean valid = true;
                String message = "";
                if (binding.make.getSelectedItem() == null || binding.model.getSelectedItem() == null) {
                    valid = false;
                    message = "يجب تحديد نوع وطراز المركبة!";
                }
                if (valid && binding.color.getSelectedItem() == null) {
                    valid = false;
                    message = "يجب تحديد لون المركبة!";
                }

                if (valid && binding.year.getSelectedItem() == null) {
                    valid = false;
                    message = "يجب تحديد سنة انتاج المركبة!";
                }
                if (valid && binding.plate.getText().toString().isEmpty()) {
                    valid = false;
                    message = "يجب ادخال رقم اللوحة المعدنية!";
                }

                if (valid && !binding.radioPrivate.isChecked() && !binding.radioTaxi.isChecked()) {
                    valid = false;
                    message = "يجب تحديد نوع ترخيص المركبة!";
                }


                if (!valid) {
                    ((TextView) infoDialog.findViewById(R.id.dialog_message)).setText(Html.fromHtml(message));
                    infoDialog.findViewById(R.id.ok).setOnClickListener(view -> infoDialog.dismiss());

                    infoDialog.show();
                    return;
                } else {
                    // Each value is committed separately, with type "1" for private and "2"
                    // otherwise; the documents step opens only after all writes.
                    AppContext.getLoginPreferences().edit().putString("reg_make", ((ItemModel) binding.make.getSelectedItem()).getName()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_model", ((ItemModel) binding.model.getSelectedItem()).getName()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_color", ((ItemModel) binding.color.getSelectedItem()).getName()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_year", ((ItemModel) binding.year.getSelectedItem()).getName()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_plate", binding.plate.getText().toString()).commit();
                    AppContext.getLoginPreferences().edit().putString("reg_type", binding.radioPrivate.isChecked() ? "1" : "2").commit();
                    RegisterActivity.goToRegisterDocuments();
                }
                break;
        }
    }

    /**
     * Re-applies each spinner's current selection; when none exists it calls setSelectedItem(0)
     * rather than restoring the saved "reg_" value, unlike the driver fragment.
     */
    private void restLists() {
        if (binding.make.getSelectedItem() != null) {
            binding.make.setSelectedItem(binding.make.getSelectedItem());
        } else {
            binding.make.setSelectedItem(0);
        }
        if (binding.model.getSelectedItem() != null) {
            binding.model.setSelectedItem(binding.model.getSelectedItem());
        } else {
            binding.model.setSelectedItem(0);
        }
        if (binding.color.getSelectedItem() != null) {
            binding.color.setSelectedItem(binding.color.getSelectedItem());
        } else {
            binding.color.setSelectedItem(0);
        }
        if (binding.year.getSelectedItem() != null) {
            binding.year.setSelectedItem(binding.year.getSelectedItem());
        } else {
            binding.year.setSelectedItem(0);
        }

    }
}
