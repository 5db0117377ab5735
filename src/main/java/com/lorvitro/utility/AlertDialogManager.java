/*
 * Shows a non-cancelable dialog with the given message and one OK button that just dismisses it.
 */
package com.lorvitro.utility;

import android.app.AlertDialog;

public class AlertDialogManager {
	public void show(AlertDialog.Builder builder,String msg){
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setNeutralButton("OK", null);
		builder.show();
	}
}
