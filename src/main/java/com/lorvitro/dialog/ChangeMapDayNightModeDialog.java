/*
 * Confirmation dialog that toggles the map between day and night themes. The constructor wires
 * both buttons to onClick and opens the private "configuration" preferences. On OK, the stored
 * "map_mode" (default "day") decides the direction: the home fragment's label is flipped, the
 * opposite mode is stored, the shared map view gets the matching theme and is redrawn, and then
 * the change is committed and the dialog cancelled. Cancel only closes the dialog. The full-screen
 * behavior comes from CustomDialog.
 */
package com.lorvitro.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.fragments.HomeFragment;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import org.oscim.theme.VtmThemes;

public class ChangeMapDayNightModeDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Because the field is static, all instances share it, and each constructor reassigns it from
     * its own activity.
     */
    private static SharedPreferences configuration;
    SharedPreferences.Editor configurationEditor;

    private TextView tv_message;
    private LinearLayout linearlayout_dialog_buttons;

    private Button ok, cancel;
    private String dialogType;

    private HomeFragment homeFragment;
    private HomeActivity homeActivity;

    @Override
    public void show() {
        super.show();
    }

    public ChangeMapDayNightModeDialog(HomeActivity homeActivity, HomeFragment homeFragment) {
        super(homeActivity);
        this.homeActivity = homeActivity;
        this.homeFragment = homeFragment;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setContentView(R.layout.change_day_night_layout);

        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        tv_message = findViewById(R.id.tv_msg);
        dialogType = "";

        // A single editor is created here and reused by every OK click.
        configuration = homeActivity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
        configurationEditor = configuration.edit();
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    public String getDialogType() {
        return dialogType;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok: {
                // Any stored value other than "day", including unexpected text, falls to the else
                // branch and switches to day. For example, a stored "day" sets the end_night_mode
                // label, stores "night" and applies NEWTRON.
                if (configuration.getString("map_mode", "day").equals("day")) {
                    homeFragment.setNightOnOffText(homeActivity.getResources().getString(R.string.end_night_mode));
                    configurationEditor.putString("map_mode", "night");
                    AppContext.mapView.map().setTheme(VtmThemes.NEWTRON);
                } else {
                    homeFragment.setNightOnOffText(homeActivity.getResources().getString(R.string.start_night_mode));
                    configurationEditor.putString("map_mode", "day");
                    AppContext.mapView.map().setTheme(VtmThemes.DEFAULT);
                }
                // The map is cleared and rendered after setTheme so that it redraws in the new
                // theme.
                AppContext.mapView.map().clearMap();
                AppContext.mapView.map().render();
                // commit writes synchronously, so the new mode is stored before the dialog closes.
                configurationEditor.commit();
                // Closes through cancel, which also fires any cancel listener, rather than through
                // dismiss.
                cancel();
                break;
            }
            case R.id.cancel: {
                cancel();
                break;
            }
        }
    }

}
