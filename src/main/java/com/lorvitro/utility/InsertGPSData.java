/*
 * Turns driver events into comma-separated text records. Each method writes its own leading "#"
 * code, and each record is stored as a TaxiDataDAO row through a new DataBaseHelper that is closed
 * right afterwards. Every method calls ResetSequence("TaxiData") before addTaxiData. The second
 * argument is 0 for GPS fixes and errors and 1 for all other records. Every method except
 * addErrorMessage then posts "DATA_INSERTED" through LocationObserver.
 */
package com.lorvitro.utility;

import android.content.Context;

import com.lorvitro.models.TaxiDataDAO;

public class InsertGPSData {

	public void putDriverStatus(Context context, String stateCaption, int stateCode, String comment)
	{
		// Commas in stateCaption or comment are not replaced here, so each comma adds a field to
		// the record.
		TaxiDataDAO objDAO = new TaxiDataDAO("#1,"+stateCaption+","+stateCode+","+comment);
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(context);
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,1);
		objDataBaseHelper.closeDB();
		dataInserted();
	}

	public void addErrorMessage(String errorMsg, String stackTrace)
	{
		TaxiDataDAO objDAO = new TaxiDataDAO("#EM, Error occured, "+errorMsg+","+stackTrace);
		// Uses the current activity rather than a passed-in context, so it depends on AppContext
		// having one.
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(AppContext.getCurrentActivity());
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,0);
		objDataBaseHelper.closeDB();
	}

	public void putGPSData(Context context, long timestamp, Double latitude, Double longitude, String altitude, int speed, float distance, int direction, int battery)
	{
		// String.valueOf on a null Double yields the text "null" instead of throwing.
		String Lat = String.valueOf(latitude);
		String Lng = String.valueOf(longitude);

		TaxiDataDAO objDAO = new TaxiDataDAO("#11,"+timestamp+","+Lat+","+Lng+","+altitude+","+speed+","+distance+","+direction+","+battery);
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(context);
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,0);
		objDataBaseHelper.closeDB();
		dataInserted();
	}

	public void putStartData(Context context, String customerName, String customerAddress, String customerTelephone,String lat,String lng,String tripNo,String driver,String  vehicle, long timestamp,String shareNo)
	{
		// The doubled comma after #4 leaves the second field empty. Commas in the name and address
		// become spaces, so "Main St, 5" is stored as "Main St  5". The other fields are inserted
		// unchanged.
		TaxiDataDAO objDAO = new TaxiDataDAO("#4,,"+customerName.replace(",", " ")+","+customerAddress.replace(",", " ")+","+customerTelephone+","+lat+","+lng+","+tripNo+","+driver+","+vehicle+","+timestamp+","+shareNo);
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(context);
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,1);
		objDataBaseHelper.closeDB();
		dataInserted();
	}

	public void putEndData(Context context, String endAddress, int code, String tildate, String ltstime, String tariffcode, String company, String discount, String driverCode, String driverName,
						   String  vehicleNo,Double endKM,String endLat,int endSpeed,String endAlt,String note,String endTime)
	{
		String EndKM = String.valueOf(endKM);

		// endAddress and note have their commas replaced by spaces, and both must be non-null
		// because replace is called on them.
		TaxiDataDAO objDAO = new TaxiDataDAO("#5,,"+endAddress.replace(",", " ")+","+code+","+tildate+","+ltstime+","+tariffcode+","+company+","+discount+","+driverCode+","+driverName+","+vehicleNo+","+EndKM+","+note.replace(",", " ")+","+endLat+","+endSpeed+","+endAlt+","+endTime);
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(context);
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,1);
		objDataBaseHelper.closeDB();
		dataInserted();
	}

	public void putDriverInTaxiRegion(String taxi_office_id,int zone_id, String driver_id,double latitude, double longitude,double altitude)
	{
		// Fields are written as driver, office, zone, which differs from the parameter order.
		TaxiDataDAO objDAO = new TaxiDataDAO("#12," + driver_id + "," + taxi_office_id + "," + zone_id + ","+latitude+","+ longitude+","+altitude);
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(AppContext.getCurrentActivity().getApplicationContext());
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,1);
		objDataBaseHelper.closeDB();
		dataInserted();

	}

	public void putUpdateTripDestinationData(Context context,String destination,String tripNo)
	{
		TaxiDataDAO objDAO = new TaxiDataDAO("#10,"+tripNo+","+destination);
		DataBaseHelper objDataBaseHelper = new DataBaseHelper(context);
		objDataBaseHelper.ResetSequence("TaxiData");
		objDataBaseHelper.addTaxiData(objDAO,1);
		objDataBaseHelper.closeDB();
		dataInserted();
	}

	/**
	 * Observers can tell from this string that a new record was stored.
	 */
	private void dataInserted()
	{
		LocationObserver.getInstance().setStringChanged("DATA_INSERTED");
	}


}
