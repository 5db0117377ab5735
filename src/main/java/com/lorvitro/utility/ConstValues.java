/*
 * Holds app-wide constants: server addresses built from one host, preference file names and keys,
 * driver state and meter type values, fare keys, map settings and date and time patterns. It also
 * has two helpers that format the current date and time in English. Most fields are final; the
 * server address fields are mutable statics.
 */
package com.lorvitro.utility;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ConstValues {

	/** The server's host; the system property roccab.server points runs and tests at another one. */
	public static String ServerDomain = System.getProperty("roccab.server", "http://web.taxiservice.example");
	/**
	 * Both URLs start equal to ServerDomain. serverIP and MAP_PATH are computed once when the
	 * class loads, so assigning ServerDomain later does not change them.
	 */
	public static String MainServicesURL = ServerDomain;
	public static String BackupServicesURL = ServerDomain;
	public static String EndPoint = "/androiddriverapp/AndroidBookingService.svc/";
	/**
	 * The path is written out again here rather than taken from EndPoint, so editing EndPoint
	 * alone leaves serverIP unchanged.
	 */
	public static String serverIP = ServerDomain + "/androiddriverapp/AndroidBookingService.svc/";

	/**Global Constants*/
	public static final String  LOGIN_PREF = "LoginPref";
	public static final String ANIMATE_MAP = "animateMap";
	public static final String AssignBooking = "assignBooking";
	public static final String  NEEDS_TO_UPDATE_TOKEN = "needsToUpdateToken";



	public static final int FREE_WAITING_TIME= 300;
	public static final String  isEmpty = "";


	/** PREFERENCES CONSTANTS - Related To User's Login **/

	public static final String DRIVER_NAME           = "DriverName";
	public static final String DRIVER_MOBILE_NO      = "DriverMobileNo";
	public static final String CUSTOMER_MOBILE_NO    = "CustomerNo";
	public static final String DRIVER_STATE    		 = "driverState";
	public static final String DEVICE_IMEI_NO 		 = "DeviceImeiNo";
	public static final String TOKEN_ID		   		 = "TokenID";
	public static final String COMP_ID				 = "CompanyID";
	public static final String DRIVER_OID    		 = "DriverOID";
	public static final String MAP_TYPE    		     = "Maptype";
	public static final String CAR_TYPE    		     = "Cartype";
	public static final String MAP_MODE     		 = "mepMode";
	public static final String METER_TYPE     		 = "Metertype";
	public static final String AVIL_EMPTY_KM 	 	 = "avilEmptyKm";
	public static final String VEHICLE_NO            = "VehicleNo";
	public static final String SCREEN_ORIENTATION    = "orientation";

	/** PREFERENCES CONSTANTS - Related To Dynamic Button **/

	public static final String Dynamic_button1     = "button1";
	public static final String Dynamic_button2     = "button2";
	public static final String Dynamic_button3     = "button3";
	
	/*Driver Status Constants*/
	public static final String DRIVER_STATE_CLOSED   = "closed";
	public static final String DRIVER_STATE_BREAK    = "break";
	public static final String DRIVER_STATE_RUNNING  = "appRunning";
	public static final String DRIVER_STATE_LOGOUT   = "loggedout";
	public static final String IS_LOGGED_IN          = "isLoggedIn";
	
	/*Metere Type Constants*/
	public static final String MeterType_Auto   	="A";
	public static final String MeterType_Manually  	="M";
	
	
	
	/*Config Constants*/

	public static final String SCREEN_ORIENTATION_UNSPECIFIED = "unspecified";
	public static final String SCREEN_ORIENTATION_LANDSCAPE = "landscape";
	public static final String SCREEN_ORIENTATION_PORTRAIT = "portrait";
	public static final String IS_HOME_ENABLED = "isHome";
	public static final String Languages = "languages";
	public static final String SEARCHING_GPS = "Searching for GPS";
	public static final String GPS_PREF_NAME = "GPSPref";
	public static final String GPS_DIALOG_PREF = "GPSAlert";
	/*Global Const*/
	public static final String DATE_PATTERN   = "dd MMM yyyy";
	/**
	 * A 12-hour clock with an AM/PM marker, for example "07:45 PM".
	 */
	public static final String TIME_PATTERN   = "hh:mm a";
	
	/*Taxt Const*/
	public static final String KEY_DURATION   = "Duration";
	public static final String KEY_TOTAL_KM   = "TotalKm";
	public static final String KEY_TOTAL_KM_STR= "TotalKmStr";
	public static final String KEY_WAIT_TIME   = "WaitingTime";
	public static final String KEY_TOTAL_FARE = "TotalFare";
	public static final String KEY_TOTAL_FARE_STR = "TotalFareStr";
	public static final String KEY_TOTAL_RIDE_STR = "TotalRideFareStr";
	public static final String KEY_TOTAL_WAIT_FARE = "TotalWaitFare";
	public static final String KEY_TARIFF_PREF = "TariffPref";
	public static final String KEY_METER_MANAUALLY_FARE = "manually";
	
	
	/*Metter Const*/
	public static final String KEY_START_FARE   = "StartFare";
	public static final String KEY_METER_MIN_KM   = "MinKm";
	public static final String KEY_RIDE_FARE   = "RideFare";
	public static final String KEY_WAITING_FARE     = "WaitFare";
	public static final String KEY_DAY_ADDT_FARE= "DayAddtFare";
	public static final String KEY_METER_FARE  = "MeterFare";
	
	
	//Map
	 public static final String MAP_PATH=ServerDomain + "/downloads/mapfiles";
	 public static final String MAP_FILE_NAME ="Rocab_Map";
	 public static final Double MIN_KM = 0.015;
	 public static final Double MAX_KM = 1.0;
	 public static final Double STARTING_KM = 0.0;

	
	/*Driver shared const*/
	public static final String CUSTOMER_DETAILS_PREF = "CustomerDetailsPref" ;

	/**
	 * Returns today's date in DATE_PATTERN, except that from 23:00 to 23:59 it returns the next
	 * day's date. Calendar.add carries into the month and year, so 23:30 on the last day of a
	 * month gives the first day of the next month.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String GetCurrentDateStr()
	{
		String currentDate;
		Calendar now   = Calendar.getInstance();
		if (now.get(Calendar.HOUR_OF_DAY) == 23) {
			if (Calendar.DAY_OF_MONTH == now.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				now.add(Calendar.MONTH, 1);
				if (Calendar.MONTH == now.getActualMaximum(Calendar.MONTH)) {
					now.add(Calendar.YEAR, 1);
				}
			}
			now.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Locale.ENGLISH keeps month names and digits in English whatever the device locale is.
		SimpleDateFormat date = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
		currentDate = date.format(now.getTime());
		return currentDate;
	}


	/**
	 * Returns the current local time in TIME_PATTERN, with an English AM/PM marker.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String GetCurrentTimeStr()
	{
		String currentTime;
		Calendar now   = Calendar.getInstance();
		SimpleDateFormat date = new SimpleDateFormat(TIME_PATTERN, Locale.ENGLISH);
		now.add(Calendar.HOUR,0);
		currentTime = date.format(now.getTime());
		return currentTime;
	}
	
}
