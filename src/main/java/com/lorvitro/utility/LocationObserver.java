/*
 * A process-wide Observable that passes location, GPS status, booking, office-registration,
 * message and string events to registered Observers. Observers tell events apart by the argument's
 * type or value. Each setter calls setChanged first, because java.util.Observable skips
 * notifyObservers otherwise. Observers run synchronously on the thread that posts the event.
 */
package com.lorvitro.utility;

import android.location.Location;

import com.lorvitro.models.NewBookingNotification;
import com.lorvitro.models.TaxiOffice;
import com.google.gson.JsonObject;

import java.util.Observable;

public class LocationObserver extends Observable {

    private static LocationObserver instance = null;

    private LocationObserver() {
    }

    public void setMessageReceived(JsonObject dataObject) {
        this.setChanged();
        notifyObservers(dataObject);
    }

    public static LocationObserver getInstance() {
        if (instance == null) {
            instance = new LocationObserver();
        }
        return instance;
    }

    public void setGpsStatus(boolean gpsSignalstatus) {
        this.setChanged();
        // false is sent as "NO_GPS" and true as "GPS_AVAILABLE".
        notifyObservers(gpsSignalstatus != true ? "NO_GPS" : "GPS_AVAILABLE");
    }

    public void setLocationChanged(Location location) {
        this.setChanged();
        notifyObservers(location);

    }

    public void setBookingRecieved(NewBookingNotification booking) {
        this.setChanged();
        notifyObservers(booking);
    }

    public void setRegisteredAtOfficeChanged(TaxiOffice taxiOffice) {
        this.setChanged();
        notifyObservers(taxiOffice);
    }

    public void setStringChanged(String newData) {
        this.setChanged();
        notifyObservers(newData);
    }
}
