/*
 * Shows a message dialog with OK and Cancel buttons, inflated from pdialog_view, that replays an
 * alert sound every three seconds while it is visible. The constructor looks up the views, and
 * callers fill them in through setDialogMessage, setOkButton and setCancelButton. No click
 * listeners are set here, so any button behavior comes from code that fetches the buttons through
 * getDialogButton. show starts the sound loop, and the loop stops itself once the dialog is no
 * longer showing. dialogType is a free string tag that starts empty.
 */
package com.lorvitro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

public class CancelTripDialog extends Dialog{

    private TextView tv_message;
    private LinearLayout linearlayout_dialog_buttons;
    private Button ok, cancel;

    private String dialogType;

    @Override
    public void show() {
        super.show();
        // Replay the tick sound every 3 seconds while the dialog is showing.
        final Handler handler = new Handler();
        // The first tick fires 3000 ms after show, not at once. Each run re-posts itself, so the
        // loop lasts until a run finds the dialog hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isShowing()) {
                    playSoundTick();
                    handler.postDelayed(this, 3000);
                }else{
                    // This branch does not re-post, which is what ends the loop; removeCallbacks
                    // also clears any pending copy of this runnable.
                    handler.removeCallbacks(this);
                }

            }
        }, 3000);

    }

    private void playSoundTick(){
        try {
            // Builds an android.resource URI to the raw msgalert sound in the current activity's
            // package, and resolves it against the current activity rather than this dialog's
            // context.
            Uri notification = Uri.parse("android.resource://"+AppContext.getCurrentActivity().getPackageName()+"/"+R.raw.msgalert);
            Ringtone r = RingtoneManager.getRingtone(AppContext.getCurrentActivity(), notification);
            r.play();

        } catch (Exception e) {
            // A failure here, such as having no current activity, is only logged, and the loop in
            // show keeps re-posting regardless.
            e.printStackTrace();
        }
    }

    public CancelTripDialog(Context context) {
        super(context);

        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The content view must be set before the findViewById calls below, because the lookups
        // search this layout.
        this.getWindow().setContentView(R.layout.pdialog_view);

        ok = this.findViewById(R.id.ok);
        cancel = this.findViewById(R.id.cancel);
        tv_message = this.findViewById(R.id.tv_msg);
        dialogType = "";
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

    /**
     * Setting a label also makes the button visible, whatever visibility the layout gives it.
     */
    public void setOkButton(String text) {
        ok.setText(text);
        ok.setVisibility(View.VISIBLE);
    }

    public void setCancelButton(String text) {
        cancel.setText(text);
        cancel.setVisibility(View.VISIBLE);
    }

    public void setDialogMessage(String message) {
        tv_message.setText(message);
    }

    public TextView getTv_message() {
        return tv_message;
    }

    /**
     * Matching is exact and case-sensitive: "OK" and "CANCEL" return the buttons, while anything
     * else, such as "ok", returns null.
     */
    public Button getDialogButton(String btnName) {
        switch (btnName) {
            case "OK":
                return ok;
            case "CANCEL":
                return cancel;
            default:
                return null;
        }
    }
}
