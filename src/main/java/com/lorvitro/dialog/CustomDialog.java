/*
 * Base dialog that removes the title bar and runs full screen, hiding the status and navigation
 * bars. The flags are set in the constructor and set again whenever the window regains focus,
 * because user interaction can clear the hide flags and bring the bars back.
 */
package com.lorvitro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class CustomDialog extends Dialog {


    public CustomDialog(Context context) {
        super(context);
        // This must run before any content is set, which subclasses do only after this constructor
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);



        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                        // This flag hide soft bar of devices
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                        // This flag put the window to full screen
                        | View.SYSTEM_UI_FLAG_FULLSCREEN

                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flags are reapplied only when focus is gained, which restores hiding after a touch
        // has cleared SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
