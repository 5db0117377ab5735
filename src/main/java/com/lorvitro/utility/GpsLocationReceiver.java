/*
 * When a location-providers-changed broadcast arrives and AppContext reports GPS turned off, opens
 * the system location settings. If that launch throws, it shows a toast asking the user to turn on
 * location.
 */
package com.lorvitro.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class GpsLocationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().matches("android.location.PROVIDERS_CHANGED"))
		{
			 if (AppContext.checkIfGPSIsEnabled()==false)
			 {
				try
				{
					Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					context.startActivity(gpsIntent);
				}
				catch (Exception e)
				{
					 Toast.makeText(AppContext.getContext(), "يرجى تفعيل خدمة تحديد الموقع",Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
