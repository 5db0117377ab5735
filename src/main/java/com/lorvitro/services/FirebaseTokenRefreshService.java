/*
 * When Firebase issues a new registration token, fetches it and logs only whether it arrived. It
 * then sets NEEDS_TO_UPDATE_TOKEN in the private "configuration" preferences; the token itself is
 * not stored here.
 */
package com.lorvitro.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.ConstValues;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseTokenRefreshService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("omar_newToken", "Refreshed token: " + (refreshedToken != null ? "received" : "null"));
        Context context = AppContext.getContext();
        SharedPreferences preferences = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but readers in this process see the new value
        // right away.
        preferences.edit().putBoolean(ConstValues.NEEDS_TO_UPDATE_TOKEN,true).apply();
    }

}
