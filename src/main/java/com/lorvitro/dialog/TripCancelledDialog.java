/*
 * Shows a message dialog on a transparent window that repeats a notification tone while it stays
 * open. The constructor looks up the message and the two buttons. Callers set the text with
 * setDialogMessage, reveal each button by giving it text, and fetch a button by the name "OK" or
 * "CANCEL" to attach handlers. setDialogType only stores a string for callers to read back.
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

public class TripCancelledDialog extends Dialog {

    private final Button ok, cancel;
    private final TextView tv_message;
    private String dialogType;
    private LinearLayout linearlayout_dialog_buttons;



    @Override
    public void show() {
        super.show();

        /**
         * replay the tone every 3 seconds while the dialog is showing
         */

        final Handler handler = new Handler();
        // The first tone plays 3 seconds after show, not at once. Each run plays the tone and
        // re-posts itself while the dialog is showing; the first run after dismissal removes the
        // callback and ends the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    playSoundTick();
                    handler.postDelayed(this, 3000);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 3000);
    }

    private void playSoundTick() {
        // The URI names the raw tone resource inside the current activity's package. Any exception
        // while building or playing it is printed and that tick is skipped, while the loop keeps
        // going.
        try {
            Uri path = Uri.parse("android.resource://" + AppContext.getCurrentActivity().getPackageName() + "/" + R.raw.tone);
            Ringtone r = RingtoneManager.getRingtone(AppContext.getCurrentActivity(), path);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public TripCancelledDialog(Context context) {
        super(context);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.getWindow().setContentView(R.layout.pdialog_view);

        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);
        tv_message = findViewById(R.id.tv_msg);
        dialogType = "";
    }

    public void setDialogType(String type) {
        dialogType = type;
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

    public void setOkButton(String txt) {
        ok.setText(txt);
        ok.setVisibility(View.VISIBLE);
    }

    public void setCancelButton(String txt) {
        cancel.setText(txt);
        cancel.setVisibility(View.VISIBLE);

    }

    public void setDialogMessage(String msg) {
        tv_message.setText(msg);
    }

    public TextView getTv_message() {
        return tv_message;
    }

    public Button getDialogButton(String buttonName) {
        switch (buttonName) {
            case "OK":
                return ok;
            case "CANCEL":
                return cancel;
            default:
                // Any other name, including lowercase "ok", returns null.
                return null;
        }
    }
}
