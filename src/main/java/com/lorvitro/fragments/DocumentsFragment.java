/*
 * Shows the documents screen: onCreateView opens the "configuration" shared preferences with an
 * editor, and the close button returns the app to the home fragment through HomeActivity.
 */
package com.lorvitro.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvitro.models.ScreenDataOptions;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentDocumentsBinding;
import com.lorvitro.utility.AppContext;

public class DocumentsFragment extends Fragment implements View.OnClickListener {


    private HomeFragment homeFragment;
    static FragmentManager fm;
    private FragmentDocumentsBinding documentsBinding;
    private HomeActivity homeActivity;
    /**
     * Static, so it is shared by all instances and reassigned each time a view is created.
     */
    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        documentsBinding=FragmentDocumentsBinding.inflate(inflater);
        // The close button is looked up from the root view by id instead of through a generated
        // binding field.
        documentsBinding.getRoot().findViewById(R.id.close).setOnClickListener(this);
        configuration= AppContext.getContext().getSharedPreferences("configuration", Context.MODE_PRIVATE);
        configurationEditor=configuration.edit();

        return documentsBinding.getRoot();
    }

    @Override
    public void onStart() {
        ScreenDataOptions options=new ScreenDataOptions();
        options.setScreenName("المرفقات");
        options.setShowMap(false);
        options.setShowActionBar(true);
        super.onStart();
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){

            case R.id.close:{
                // The only handled click; other ids fall through the switch and do nothing.
                HomeActivity.goToHomeFragment();
            }
            break;
        }
    }

    private void errorGetBookings(){

    }

    private void clearNotifications(){


    }

}
