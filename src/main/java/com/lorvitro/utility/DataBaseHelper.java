/*
 * Keeps the taxi meter app's local SQLite store in four tables: booking details with their fare
 * settings, a queue of booking-notification flags, a list of at most three drivers, and a queue of
 * taxi data strings waiting to be sent. SQLiteOpenHelper creates the tables on first open and
 * drops and recreates them on any version change. Many methods open the database, run one
 * statement or query, and close it again. Booking rows are read back by fixed column position, so
 * the column order in CREATE_TABLE_BOOKING and the indexes in both booking readers must stay in
 * step. Taxi data enters through addTaxiData, leaves in batches of at most 100 through
 * sendTaxiData, and is removed by id through removeDataFromTaxiDataTable or removeTaxiData.
 */
package com.lorvitro.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorvitro.models.Book;
import com.lorvitro.models.BulkData;
import com.lorvitro.models.Driver;
import com.lorvitro.models.TaxiDataDAO;

import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 24;

    // Database Name
    private static final String DATABASE_NAME = "TaxiMeter";

    // Table Names
    private static final String TABLE_TAXI_DATA = "TaxiData";
    /**
     * Booking rows have no primary key, so several rows may share a book_id; the readers use
     * whichever matching row the query returns first.
     */
    private static final String TABLE_BOOKING = "BookingTable";
    private static final String TABLE_DRIVERS = "drivers";


    /**
     * Each TaxiData row holds one ready-made data string in this column; sendTaxiData joins these
     * strings with '@' when it builds a batch.
     */
    private static final String COLUMN_TAXI_DATA_VALUES = "TaxiDataValues";
    private static final String COLUMN_OID = "OID";
    private static final String COLUMN_TAXI_DATA_NEED_ACKNOLEDGEMENT = "NeedAcknoledgement";


    /**
     * The drivers and notification tables both name their key column "id"; each is an
     * AUTOINCREMENT integer counted separately per table.
     */
    private static final String COLUMN_DRIVER_ID = "id";
    private static final String COLUMN_DRIVER_NAME = "name";
    private static final String COLUMN_DRIVER_MOBILE = "mobile";

    private static final String COLUMN_BOOKING_NOTIFICATIONS_ID = "id";
    private static final String TABLE_BOOKING_NOTIFICATIONS = "BookingNontifications";
    private static final String COLUMN_BOOKING_NOTIFICATIONS_FLAG = "flag";

    // booking table columns names
    private static final String COLUMN_BOOKING_ID = "book_id";
    /**
     * The booking table is created with its columns in this declaration order, and the readers
     * fetch them by position: book_id 0, trip_id 1, land_mark 6, tariffType 12, rideCharge 19,
     * organization_id 22, order_details 44, RouteId 46. Inserting or moving a column shifts every
     * later index. Every column is VARCHAR and so has text affinity, which is why numbers come
     * back as strings and are parsed with Long.parseLong or Double.parseDouble.
     */
    private static final String COLUMN_TRIP_ID = "trip_id";
    private static final String COLUMN_CUSTOMER_NAME = "customer_name";
    private static final String COLUMN_CUSTOMER_MOBILE = "customer_mobile";
    private static final String COLUMN_FROM_PLACE = "from_place";
    private static final String COLUMN_TO_PLACE = "to_place";
    private static final String COLUMN_LANDMARK = "land_mark";
    private static final String COLUMN_DRIVER_DISTANCE = "driver_distance";
    private static final String COLUMN_CUSTOMER_LAT_FROM = "customer_lat_from";
    private static final String COLUMN_CUSTOMER_LONG_FROM = "customer_long_from";
    private static final String COLUMN_CUSTOMER_LONG_TO = "customer_long_to";
    private static final String COLUMN_CUSTOMER_LAT_TO = "customer_lat_to";

    private static final String COLUMN_TARIFF_TYPE = "tariffType";
    private static final String COLUMN_MIN_KM = "minKm";
    private static final String COLUMN_DAY_START_FARE = "dayStartFare";
    private static final String COLUMN_ADDT_DAY_FARE = "addtDayFare";
    private static final String COLUMN_ADDT_NIGHT_FARE = "addtNightFare";
    private static final String COLUMN_WAITING_FARE = "waitingFare";
    private static final String COLUMN_ADDT_HOURS = "addtHours";
    private static final String COLUMN_RIDE_CHARGE = "rideCharge";
    private static final String COLUMN_BOOK_SRC = "book_source";
    private static final String COLUMN_BOOK_METER_TYPE = "meterType";
    private static final String COLUMN_BOOK_ORG_ID = "organization_id";
    private static final String COLUMN_BOOK_STARTING_CHARGE = "starting_charge";
    private static final String COLUMN_BOOK_CALL_FEES = "call_fees";
    private static final String COLUMN_BOOK_WAITING_SPEED_LIMIT = "waiting_speed_limit";
    private static final String COLUMN_BOOK_INITIAL_FREE_DISTANCE = "initial_free_distance";
    private static final String COLUMN_BOOK_INITIAL_FREE_TIME = "initial_free_time";
    private static final String COLUMN_BOOK_DISTANCE_CYCLE = "distance_cycle";
    private static final String COLUMN_BOOK_DISTANCE_CYCLE_CHARGE = "distance_cycle_charge";
    private static final String COLUMN_BOOK_WAITING_CYCLE_PERIOD = "waiting_cycle_period";
    private static final String COLUMN_BOOK_WAITING_CYCLE_CHARGE = "waiting_cycle_charge";
    private static final String COLUMN_BOOK_OUT_TRIP_DISTANCE = "out_trip_distance_limit";
    private static final String COLUMN_BOOK_OUT_TRIP_CYCLE_CHARGE = "out_trip_cycle_charge";
    private static final String COLUMN_BOOK_DISCOUNT_PERCENT = "discount_percent";
    private static final String COLUMN_BOOK_DISCOUNT_TYPE = "discount_type";
    private static final String COLUMN_BOOK_MAXIMUM_DISCOUNT_VALUE = "discount_max_value";
    private static final String COLUMN_BOOK_MINIMUM_AMOUNT_PAY = "minimum_amount_to_pay";
    private static final String COLUMN_BOOK_ROUND_TYPE = "round_type";
    private static final String COLUMN_BOOK_IS_CASH_BOOKING = "is_cash_booking";
    private static final String COLUMN_SHOW_SMS_BUTTON = "show_sms_btn";

    private static final String COLUMN_CUSTOMER_DEBIT_VALUE = "customer_debit_value";
    private static String COLUMN_WAITING_THREASHOLD = "waiting_threashold";
    private static String COLUMN_BOOK_TYPE = "book_type";
    private static String COLUMN_ORDER_DETAILS = "order_details";
    private static String COLUMN_PAYMENT_METHOD = "PaymentMethod";
    private static String COLUMN_ROUTE_ID = "RouteId";
    private static String COLUMN_PROMOCODE = "promocodeid";


    // Table Bookings

    private static final String CREATE_TABLE_BOOKING = "CREATE TABLE "
            + TABLE_BOOKING + "(" + COLUMN_BOOKING_ID + " "
            + " VARCHAR(20)," + COLUMN_TRIP_ID
            + " VARCHAR(50)," + COLUMN_CUSTOMER_NAME + " VARCHAR(120),"
            + COLUMN_CUSTOMER_MOBILE + " VARCHAR(20)," + COLUMN_FROM_PLACE + "  VARCHAR(200),"
            + COLUMN_TO_PLACE + "  VARCHAR(200)," + COLUMN_LANDMARK + " VARCHAR(200),"
            + COLUMN_DRIVER_DISTANCE + "  VARCHAR(20)," + COLUMN_CUSTOMER_LAT_FROM + "  VARCHAR(20),"
            + COLUMN_CUSTOMER_LONG_FROM + " VARCHAR(20),"+ COLUMN_CUSTOMER_LONG_TO
            + "  VARCHAR(20), "+ COLUMN_CUSTOMER_LAT_TO + "  VARCHAR(20),"+ COLUMN_TARIFF_TYPE
            + " VARCHAR(20)," + COLUMN_MIN_KM + " VARCHAR(20),"+ COLUMN_DAY_START_FARE
            + " VARCHAR(20)," + COLUMN_ADDT_DAY_FARE + "  VARCHAR(20),"+ COLUMN_ADDT_NIGHT_FARE
            + " VARCHAR(20)," + COLUMN_WAITING_FARE + " VARCHAR(20)," + COLUMN_ADDT_HOURS
            + " VARCHAR(20)," + COLUMN_RIDE_CHARGE + " VARCHAR(20)," + COLUMN_BOOK_SRC
            + "  VARCHAR(20), " + COLUMN_BOOK_METER_TYPE + " VARCHAR(20)," + COLUMN_BOOK_ORG_ID
            + " VARCHAR(20)," + COLUMN_BOOK_STARTING_CHARGE + " VARCHAR(20)," + COLUMN_BOOK_CALL_FEES
            + " VARCHAR(20)," + COLUMN_BOOK_WAITING_SPEED_LIMIT + " VARCHAR(20),"+ COLUMN_BOOK_INITIAL_FREE_DISTANCE
            + " VARCHAR(20)," + COLUMN_BOOK_INITIAL_FREE_TIME + " VARCHAR(20)," + COLUMN_BOOK_DISTANCE_CYCLE
            + " VARCHAR(20), " + COLUMN_BOOK_DISTANCE_CYCLE_CHARGE + " VARCHAR(20), " + COLUMN_BOOK_WAITING_CYCLE_PERIOD
            + " VARCHARE(20), " + COLUMN_BOOK_WAITING_CYCLE_CHARGE + " VARCHAR(20), "+ COLUMN_BOOK_OUT_TRIP_DISTANCE
            + " VARCHAR(20)," + COLUMN_BOOK_OUT_TRIP_CYCLE_CHARGE + " VARCHAR(20), " + COLUMN_BOOK_DISCOUNT_PERCENT
            + " VARCHAR(20), " + COLUMN_BOOK_DISCOUNT_TYPE+ " VARCHAR(20), "+ COLUMN_BOOK_MAXIMUM_DISCOUNT_VALUE
            + " VARCHAR(20), " + COLUMN_BOOK_MINIMUM_AMOUNT_PAY+ " VARCHAR(20), "+ COLUMN_BOOK_ROUND_TYPE
            + " VARCHAR(20), "+ COLUMN_BOOK_IS_CASH_BOOKING+ " VARCHAR(20), "+ COLUMN_SHOW_SMS_BUTTON
            + " VARCHAR(20), "+ COLUMN_CUSTOMER_DEBIT_VALUE+ " VARCHAR(20),"+ COLUMN_WAITING_THREASHOLD
            + " VARCHAR(20), "+ COLUMN_BOOK_TYPE+ " VARCHAR(20), "+ COLUMN_ORDER_DETAILS + " VARCHAR(20), "
            + COLUMN_PAYMENT_METHOD + " VARCHAR(20), "+ COLUMN_ROUTE_ID + " VARCHAR(20) )";


    /**
     * Each insertBookingNotifications call adds one row here with flag "1"; checkIfBookingExists
     * finds a row and deleteBookingNotification removes it by id.
     */
    private static final String CREATE_TABLE_BOOKING_NOTI = "CREATE TABLE "
            + TABLE_BOOKING_NOTIFICATIONS + "(" + COLUMN_BOOKING_NOTIFICATIONS_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_BOOKING_NOTIFICATIONS_FLAG
            + " VARCHAR(2))";


    /**
     * Drivers hold only a name and a mobile number; addDriver refuses new rows once three are
     * stored.
     */
    private static final String CREATE_TABLE_DRIVERS = "CREATE TABLE "
            + TABLE_DRIVERS + "("+ COLUMN_DRIVER_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_DRIVER_NAME + " VARCHAR(120),"
            + COLUMN_DRIVER_MOBILE + " VARCHAR(120))";


    /**
     * OID is AUTOINCREMENT, so ids are not reused after deletes; the counter only drops back when
     * ResetSequence is called with this table's name.
     */
    private static final String CREATE_TABLE_TAXI_DATA = "CREATE TABLE "
            + TABLE_TAXI_DATA + "("+ COLUMN_OID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_TAXI_DATA_VALUES + " VARCHAR(120),"
            + COLUMN_TAXI_DATA_NEED_ACKNOLEDGEMENT + " INTEGER)";

    /**
     * Constructor
     *
     * @param context to use for locating paths to the the database
     */
    public DataBaseHelper(Context context) {
        // Passing null as the CursorFactory gives the default cursor. The database file is opened
        // lazily on the first getReadableDatabase or getWritableDatabase call, and that is when
        // onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is created for the first time.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // creating required tables
        sqLiteDatabase.execSQL(CREATE_TABLE_TAXI_DATA);
        // The four tables have no foreign keys between them, so the order of these CREATE
        // statements does not matter.
        sqLiteDatabase.execSQL(CREATE_TABLE_BOOKING);
        sqLiteDatabase.execSQL(CREATE_TABLE_BOOKING_NOTI);
        sqLiteDatabase.execSQL(CREATE_TABLE_DRIVERS);

    }


    /**
     * Called when the database version changes; drops all tables and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_TAXI_DATA);
        // IF EXISTS lets the drop succeed even when the existing file lacks one of these tables.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKING);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKING_NOTIFICATIONS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DRIVERS);


        // create new tables
        onCreate(sqLiteDatabase);
    }

    /**
     * Counts rows by opening a cursor over the whole named table, so an empty table gives 0.
     * tableName goes straight into the SQL text because placeholders cannot bind table names, so
     * it must be one of the table names above; an unknown name makes rawQuery throw
     * SQLiteException.
     */
    public int getTableRecordsNumber(String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + tableName;

        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;

    }


    /*************************************** Booking Start ***********************************/


    public void addBookRecord(Book book){

        // Copies the Book's fields into one new row. The ContentValues keys must match the column
        // names above; SQLiteDatabase.insert catches SQL errors and returns -1 rather than
        // throwing.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_BOOKING_ID, book.getBookOID()); // book OID
        values.put(COLUMN_TRIP_ID, book.getTripId()); // book Trip Id
        values.put(COLUMN_CUSTOMER_NAME, book.getCustomerName()); // customer name
        values.put(COLUMN_CUSTOMER_MOBILE, book.getCustomerMobileNo()); // customer mobile
        values.put(COLUMN_FROM_PLACE, book.getCustomerFromLocation()); // from place
        values.put(COLUMN_TO_PLACE, book.getCustomerToLocation()); // to place
        values.put(COLUMN_LANDMARK, book.getCustomerFromLocation()); // land mark place
        values.put(COLUMN_DRIVER_DISTANCE, book.getDriverDistance()); // driver distance from the book
        values.put(COLUMN_CUSTOMER_LAT_FROM, book.getCustomerFromLat()); // customer Lat from the book
        values.put(COLUMN_CUSTOMER_LONG_FROM, book.getCustomerFromLong()); // customer long from the book
        values.put(COLUMN_CUSTOMER_LONG_TO, book.getCustomerToLong()); // customer Long to the book
        values.put(COLUMN_CUSTOMER_LAT_TO, book.getCustomerToLat()); // customer Lat to the book
        values.put(COLUMN_TARIFF_TYPE, book.getTariffId()); // Tariff Id
        values.put(COLUMN_MIN_KM, book.getMeterMinKm()); // tariff minKm
        values.put(COLUMN_DAY_START_FARE, book.getStartFare()); // book meter Start fare
        values.put(COLUMN_ADDT_DAY_FARE, book.getdAddtFare()); // book meter 'D' addt. fare
        values.put(COLUMN_ADDT_NIGHT_FARE, book.getnAddtFare()); // book meter 'N' addt. fare
        values.put(COLUMN_WAITING_FARE, book.getWaitFare()); // book meter waiting fare
        values.put(COLUMN_ADDT_HOURS, book.getAddTHour()); // book meter addt. hours
        values.put(COLUMN_RIDE_CHARGE, book.getRideFare()); // book meter ride charge
        values.put(COLUMN_BOOK_SRC, book.getBookSrc()); // book source
        values.put(COLUMN_BOOK_METER_TYPE, book.getBookMeterType()); //book meter Type
        values.put(COLUMN_BOOK_ORG_ID, book.getOrganizationId()); // book OrganizationID
        values.put(COLUMN_BOOK_STARTING_CHARGE, book.getStartingCharge()); // book Starting Charge
        values.put(COLUMN_BOOK_CALL_FEES, book.getCallFees()); // book Call Fees
        values.put(COLUMN_BOOK_WAITING_SPEED_LIMIT, book.getWaitingSpeedLimit()); // book wt_speed_limit
        values.put(COLUMN_BOOK_INITIAL_FREE_DISTANCE, book.getInitialFreeDistance()); // book initial_distance
        values.put(COLUMN_BOOK_INITIAL_FREE_TIME, book.getInitialFreeTime()); // book initial_time
        values.put(COLUMN_BOOK_DISTANCE_CYCLE, book.getDistanceCycle()); // book distance_cycle
        values.put(COLUMN_BOOK_DISTANCE_CYCLE_CHARGE, book.getDistanceCycleCharge()); // book distance cycle Charge
        values.put(COLUMN_BOOK_WAITING_CYCLE_PERIOD, book.getWaitingCyclePeriod()); // book wt_cycle_in_mins_min
        values.put(COLUMN_BOOK_WAITING_CYCLE_CHARGE, book.getWaitingCycleCharge()); // book wt_cycle charge
        values.put(COLUMN_BOOK_OUT_TRIP_DISTANCE, book.getOutTripDistance()); // book outtrip_dist_limit
        values.put(COLUMN_BOOK_OUT_TRIP_CYCLE_CHARGE, book.getOutTripDistanceFare()); // book outtrip_dist_cycle charge
        values.put(COLUMN_BOOK_DISCOUNT_PERCENT, book.getDiscountPercent()); // book discount_percent
        values.put(COLUMN_BOOK_DISCOUNT_TYPE, book.getDiscountType()); // book discount type
        values.put(COLUMN_BOOK_MAXIMUM_DISCOUNT_VALUE, book.getDiscountMaximumValue()); // book discount_maximum_value
        values.put(COLUMN_BOOK_MINIMUM_AMOUNT_PAY, book.getMinimumAmountToPay()); // book Mini amount
        values.put(COLUMN_BOOK_ROUND_TYPE, book.getRoundType()); // book round flag
        values.put(COLUMN_BOOK_IS_CASH_BOOKING, book.getIsCashBooking()); // book cash booking flag
        values.put(COLUMN_SHOW_SMS_BUTTON, book.getShowSMSButton()); // book show SMS button flag
        values.put(COLUMN_CUSTOMER_DEBIT_VALUE, book.getCustomerDebitValue()); // customer debit value
        values.put(COLUMN_WAITING_THREASHOLD, book.getWaitingTimeThreshold()); // waiting time threshold
        values.put(COLUMN_BOOK_TYPE, book.getBookType()); // book type
        values.put(COLUMN_PAYMENT_METHOD, book.getOrderPaymentMethod());
        values.put(COLUMN_ROUTE_ID, book.getRouteId());


        // Inserting Row
        db.insert(TABLE_BOOKING, null, values);

        // Closing here closes the helper's shared database object; the next getReadableDatabase or
        // getWritableDatabase call reopens it.
        db.close(); // Closing database connection
        Log.d("taxi_db","Book Data Inserted");

    }

    /**
     * Looks up a booking by book_id through a bound parameter. Returns null when no row matches,
     * and uses only the first row when there are duplicates.
     */
    public Book getBookingRecordByBookId(String bookId) {

        SQLiteDatabase db = this.getReadableDatabase();

        Book book = null;
        // Select the booking with the given id
        String selectQuery = "SELECT * FROM " + TABLE_BOOKING + " WHERE "+ COLUMN_BOOKING_ID + "=?";

        // String.valueOf turns a null bookId into the text "null", so a null argument searches for
        // that text instead of throwing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(bookId)});

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            book = new Book();

            book.setBookOID(cursor.getString(0));
            // trip_id must hold digits: a null value or any other text makes Long.parseLong throw
            // NumberFormatException out of this method.
            book.setTripId(Long.parseLong(cursor.getString(1)));
            book.setCustomerName(cursor.getString(2));
            book.setCustomerMobileNo(cursor.getString(3));
            book.setCustomerFromLocation(cursor.getString(4));
            book.setCustomerToLocation(cursor.getString(5));
            // Index 6 is land_mark, which this reader does not set. Indexes 7 to 11 are parsed as
            // doubles, and Double.parseDouble throws NullPointerException on null and
            // NumberFormatException on empty text.
            book.setDriverDistance(Double.parseDouble(cursor.getString(7)));
            book.setCustomerFromLat(Double.parseDouble(cursor.getString(8)));
            book.setCustomerFromLong(Double.parseDouble(cursor.getString(9)));
            book.setCustomerToLong(Double.parseDouble(cursor.getString(10)));
            book.setCustomerToLat(Double.parseDouble(cursor.getString(11)));

            // A missing or empty tariffType falls back to tariff 1: "" gives 1 and "3" gives 3.
            if(cursor.getString(12) != null && !cursor.getString(12).equals("")){
                book.setTariffId(Integer.parseInt(cursor.getString(12)));
            }else {
                book.setTariffId(1);
            }
            book.setMeterMinKm(Double.parseDouble(cursor.getString(13)));
            book.setStartFare(Double.parseDouble(cursor.getString(14)));
            book.setdAddtFare(Double.parseDouble(cursor.getString(15)));
            book.setnAddtFare(Double.parseDouble(cursor.getString(16)));
            book.setWaitFare(Double.parseDouble(cursor.getString(17)));

            // A null or empty addtHours becomes 0.0 hours instead of failing the parse, unlike the
            // fare columns around it.
            if(cursor.getString(18) != null && !cursor.getString(18).equals("")){
                book.setAddTHour(Double.parseDouble(cursor.getString(18)));
            }else{
                book.setAddTHour(0.0);
            }
            book.setRideFare(Double.parseDouble(cursor.getString(19)));
            // From index 22 on, values are passed through as stored strings, including null for
            // any column the insert never filled.
            book.setOrganizationId(cursor.getString(22));
            book.setStartingCharge(cursor.getString(23));
            book.setCallFees(cursor.getString(24));
            book.setWaitingSpeedLimit((cursor.getString(25)));
            book.setInitialFreeDistance(cursor.getString(26));
            book.setInitialFreeTime(cursor.getString(27));
            book.setDistanceCycle(cursor.getString(28));
            book.setDistanceCycleCharge(cursor.getString(29));
            book.setWaitingCyclePeriod(cursor.getString(30));
            book.setWaitingCycleCharge(cursor.getString(31));
            book.setOutTripDistance(cursor.getString(32));
            book.setOutTripDistanceFare(cursor.getString(33));
            book.setDiscountPercent(cursor.getString(34));
            book.setDiscountType(cursor.getString(35));
            book.setDiscountMaximumValue(cursor.getString(36));
            book.setMinimumAmountToPay(cursor.getString(37));
            book.setRoundType(cursor.getString(38));
            book.setIsCashBooking(cursor.getString(39));
            book.setShowSMSButton(cursor.getString(40));
            book.setCustomerDebitValue(cursor.getString(41));
            book.setWaitingTimeThreshold(cursor.getString(42));
            book.setBookType(cursor.getString(43));
            book.setOrderDetails(cursor.getString(44));



        }

        // The cursor is closed before the database. When nothing matched, book is still null here.
        cursor.close();
        db.close();

        return book;
    }

    /**
     * Counts every booking row. Unlike the readers, it leaves the database open, so a later call
     * reuses the same connection.
     */
    public int getBookingCount() {

        SQLiteDatabase db = this.getReadableDatabase();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_BOOKING;

        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }


    /**
     * Returns the first row of the booking table in the order SELECT * yields, or null when the
     * table is empty. It parses columns the same way as getBookingRecordByBookId and also sets
     * book_source (20) and meterType (21).
     */
    public Book getBookingRecord() {

        SQLiteDatabase db = this.getReadableDatabase();

        Book book = null;
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_BOOKING;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.getCount() > 0){
            // A new cursor sits before the first row, so moveToFirst is needed; reading a column
            // before it would throw.
            cursor.moveToFirst();

            book = new Book();
            book.setBookOID(cursor.getString(0));
            book.setTripId(Long.parseLong(cursor.getString(1)));
            book.setCustomerName(cursor.getString(2));
            book.setCustomerMobileNo(cursor.getString(3));
            book.setCustomerFromLocation(cursor.getString(4));
            book.setCustomerToLocation(cursor.getString(5));
            book.setDriverDistance(Double.parseDouble(cursor.getString(7)));
            book.setCustomerFromLat(Double.parseDouble(cursor.getString(8)));
            book.setCustomerFromLong(Double.parseDouble(cursor.getString(9)));
            book.setCustomerToLong(Double.parseDouble(cursor.getString(10)));
            book.setCustomerToLat(Double.parseDouble(cursor.getString(11)));

            if(cursor.getString(12) != null && !cursor.getString(12).equals("")){
                book.setTariffId(Integer.parseInt(cursor.getString(12)));
            }else {
                book.setTariffId(1);
            }
            book.setMeterMinKm(Double.parseDouble(cursor.getString(13)));
            book.setStartFare(Double.parseDouble(cursor.getString(14)));
            book.setdAddtFare(Double.parseDouble(cursor.getString(15)));
            book.setnAddtFare(Double.parseDouble(cursor.getString(16)));
            book.setWaitFare(Double.parseDouble(cursor.getString(17)));

            if(cursor.getString(18) != null && !cursor.getString(18).equals("")){
                book.setAddTHour(Double.parseDouble(cursor.getString(18)));
            }else{
                book.setAddTHour(0.0);
            }
            book.setRideFare(Double.parseDouble(cursor.getString(19)));
            book.setBookSrc(cursor.getString(20));
            book.setBookMeterType(cursor.getString(21));
            book.setOrganizationId(cursor.getString(22));
            book.setStartingCharge(cursor.getString(23));
            book.setCallFees(cursor.getString(24));
            book.setWaitingSpeedLimit((cursor.getString(25)));
            book.setInitialFreeDistance(cursor.getString(26));
            book.setInitialFreeTime(cursor.getString(27));
            book.setDistanceCycle(cursor.getString(28));
            book.setDistanceCycleCharge(cursor.getString(29));
            book.setWaitingCyclePeriod(cursor.getString(30));
            book.setWaitingCycleCharge(cursor.getString(31));
            book.setOutTripDistance(cursor.getString(32));
            book.setOutTripDistanceFare(cursor.getString(33));
            book.setDiscountPercent(cursor.getString(34));
            book.setDiscountType(cursor.getString(35));
            book.setDiscountMaximumValue(cursor.getString(36));
            book.setMinimumAmountToPay(cursor.getString(37));
            book.setRoundType(cursor.getString(38));
            book.setWaitingTimeThreshold(cursor.getString(42));
            book.setBookType(cursor.getString(43));
            book.setOrderDetails(cursor.getString(44));

        }

        cursor.close();
        db.close();

        return book;
    }

    /**
     * Deletes every booking row whose book_id equals bookOID: duplicates all go, and no match
     * deletes nothing. getReadableDatabase works for this write because it normally returns the
     * same writable database as getWritableDatabase.
     */
    public void deleteBookingRequest(String bookOID){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM " + TABLE_BOOKING + " WHERE " + COLUMN_BOOKING_ID + "=?", new Object[]{String.valueOf(bookOID)});

        db.close();
    }


    /*************************************** Booking End ***********************************/


    /*************************************** Booking Notification Start ***********************************/

    public void insertBookingNotifications(){

        // Each call inserts a new row with a fresh id, so repeated calls queue several flags
        // rather than overwriting one.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_BOOKING_NOTIFICATIONS_FLAG, "1");

        // Inserting Row
        db.insert(TABLE_BOOKING_NOTIFICATIONS, null, values);
        db.close(); // Closing database connection
        Log.d("taxi_db","Booking Saved");
    }

    /**
     * Returns the id of the first notification row, or -1 when the table is empty; callers test
     * for -1 and pass a real id to deleteBookingNotification. For example, a single row with id 4
     * gives 4, and no rows give -1.
     */
    public int checkIfBookingExists(){

        SQLiteDatabase db = this.getReadableDatabase();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_BOOKING_NOTIFICATIONS;


        Cursor cursor = db.rawQuery(selectQuery, null);

        int numberOfBookings = cursor.getCount();
        // On an empty cursor moveToFirst just returns false. The ternary below then skips
        // cursor.getInt, which would throw with no current row.
        cursor.moveToFirst();
        int id = numberOfBookings>0? cursor.getInt(0) : -1 ;
        cursor.close();
        return id;
    }

    /**
     * The int id is concatenated into the SQL. Being an int, it can only add a sign and digits; an
     * id with no row deletes nothing.
     */
    public void deleteBookingNotification(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String deleteQuery = "DELETE FROM " + TABLE_BOOKING_NOTIFICATIONS + " WHERE " +COLUMN_BOOKING_NOTIFICATIONS_ID + "=" + id;

         db.execSQL(deleteQuery);

        db.close();
    }

    /**
     * Empties the notification table but keeps its AUTOINCREMENT counter, so new ids continue
     * above the old ones unless ResetSequence is called for this table.
     */
    public void deleteAllBookingNotification() {
        SQLiteDatabase db = this.getReadableDatabase();

        String deleteQuery = "DELETE FROM " + TABLE_BOOKING_NOTIFICATIONS ;

         db.execSQL(deleteQuery);

        db.close();
    }


    /*************************************** Booking Notification End ***********************************/


    /*************************************** Clear Tables Start ***********************************/

    public void clearAllBookingsRecord() {
        // The booking table has no AUTOINCREMENT column, so clearing it leaves no counter in
        // sqlite_sequence to reset.
        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("DELETE FROM " + TABLE_BOOKING);

        db.close();

    }

    public void clearAllTaxiData(){
        // Removes every queued row, including rows already sent but not yet removed. The OID
        // counter keeps rising unless ResetSequence is called with the TaxiData name.
        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("DELETE FROM " + TABLE_TAXI_DATA);

        db.close();

    }

    /*************************************** Clear Tables End ***********************************/

    /*************************************** Taxi Data Start ***********************************/

    public void addTaxiData(TaxiDataDAO taxiData, int needAcknowledgement){

        // Any exception, including one from opening the database, is caught and logged under the
        // taxi_db tag, and the method returns normally.
        try{
            // Adding Data
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // SQLite does not enforce the VARCHAR(120) length, so longer strings are stored whole.
            values.put(COLUMN_TAXI_DATA_VALUES, taxiData.getData());
            values.put(COLUMN_TAXI_DATA_NEED_ACKNOLEDGEMENT, needAcknowledgement);


            //inserting Row

            db.insert(TABLE_TAXI_DATA, null, values);
            db.close(); // closing database connection

        }catch (Exception ex){
            Log.d("taxi_db","error saving Taxi Data");
        }


    }

    /**
     * Returns the saved drivers. When the table is empty, it first inserts the driver name and
     * mobile number held by AppContext, then reads the table again so the returned list contains
     * that row.
     */
    public ArrayList<Driver> getDrivers (){

        ArrayList<Driver> driverArrayList = new ArrayList<>();

        driverArrayList = getDriversList();

        if(driverArrayList.size() == 0){
            addDriver(AppContext.getDriverName(),AppContext.getUserMobileNo());
            driverArrayList = getDriversList();
        }


        return  driverArrayList;
    }
    /*************************** Drivers Action Start ***************************/
    public ArrayList<Driver> getDriversList() {

        // Walks the cursor by counting down from getCount and calling moveToNext, whose first call
        // moves from the before-first position to row 0. Each Driver is built from name (1) and
        // mobile (2); the id column is not carried over.
        ArrayList<Driver> driversList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_DRIVERS, null);

        int count = cursor.getCount();
        Log.d("taxi_db",count+" drivers number");
        while (count > 0){
            cursor.moveToNext();
            Driver driver = new Driver(cursor.getString(1),cursor.getString(2));
            driversList.add(driver);
            count -- ;

        }
        cursor.close();

        return driversList;
    }

    /**
     * Caps the table at three drivers. With counts 0, 1 or 2 it inserts and returns 1; with 3 or
     * more it inserts nothing and returns -1.
     */
    public int addDriver(String driverName,String driverMobile){
        SQLiteDatabase db = this.getWritableDatabase();
        // getDriversCount goes through the same helper, which hands back the database object
        // already open, so db stays usable for the insert below.
        if(getDriversCount() >= 3){
            return -1;
        }else{
            ContentValues values = new ContentValues();
            values.put(COLUMN_DRIVER_NAME, driverName);
            values.put(COLUMN_DRIVER_MOBILE, driverMobile);

            //inserting Row

            db.insert(TABLE_DRIVERS, null, values);
            db.close();
            Log.d("taxi_db"," driver inserted");
            return 1;
        }




    }

    /**
     * After this clear, the next getDrivers call seeds the table again from AppContext.
     */
    public void clearDriversTable() {
        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("DELETE FROM " + TABLE_DRIVERS);

        db.close();

    }

    /**
     * Feeds the three-driver cap in addDriver; the count comes from a cursor over every row.
     */
    public int getDriversCount() {

        SQLiteDatabase db = this.getReadableDatabase();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_DRIVERS;

        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /*************************** Drivers Actions End ***************************/

    public void ResetSequence(String tableName){

        // sqlite_sequence stores the last id handed out for each AUTOINCREMENT table. Setting seq
        // to 0 lets ids restart at 1 once the table is empty: TaxiData emptied after OID 57 would
        // give 58 next, but 1 after this reset. If rows remain, SQLite still picks an id above the
        // largest one present. The name is bound as a value because it is matched as data, and a
        // name with no entry updates nothing. Errors are logged, not thrown.
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("update sqlite_sequence set seq = 0 where name = ?", new Object[]{tableName});
            db.close();
        }catch(Exception ex){
            Log.d("taxi_db","Error restting ID Sequence");
        }


    }

    public void sendTaxiData(TCPClient tcpClient){
        // Any exception is swallowed without logging. Nothing is deleted here, so a failed send
        // leaves every row in the queue.
        try{

            SQLiteDatabase db = this.getReadableDatabase();

            String selectQuery = "SELECT * FROM " + TABLE_TAXI_DATA;

            Cursor cursor = db.rawQuery(selectQuery, null);

            int count = cursor.getCount();

            BulkData bulkData = new BulkData();

            String taxiData = "";

            if (count > 0) {
                cursor.moveToFirst();

                // send at most 100 records at a time
                if(count >= 100){
                    // Caps a batch at 100 rows. For example, 250 queued rows send 100 now, and the
                    // other 150 stay for later calls because this method deletes nothing.
                    count = 100;
                }

                // Each pass appends the value followed by '@' and records its OID. Rows (5,"A")
                // and (6,"B") give "A@B@" with ids 5 and 6, so the string always ends with '@'.
                while(count > 0){
                    int id = cursor.getInt(0);
                    String value = cursor.getString(1);
                    value = value + "@";
                    bulkData.addIdToArrayList(id);
                    taxiData = taxiData + value;
                    count--;
                    cursor.moveToNext();
                }
                bulkData.setBulkData(taxiData);
                // writeData is called on the TCPClient class itself. The ids collected in bulkData
                // are the ones removeDataFromTaxiDataTable can later delete.
                TCPClient.writeData(bulkData);
            }
            cursor.close();
            db.close();



        }catch(Exception ex){

        }
    }

    /**
     * Runs one DELETE per OID in the BulkData's id list. Each id is an Integer, so only digits
     * reach the SQL; ids with no row delete nothing, and an empty list still opens and closes the
     * database.
     */
    public void removeDataFromTaxiDataTable(BulkData bulkData){
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Integer> elementsToDelete = bulkData.getIdsToDelete();

        for(int i = 0; i < elementsToDelete.size(); i++){
            String deleteQuery = "DELETE FROM " + TABLE_TAXI_DATA + " WHERE " +COLUMN_OID + "=" +elementsToDelete.get(i);
            db.execSQL(deleteQuery);
        }

        db.close();
    }
    /**
     * oid is bound as text, but OID has integer affinity, so a numeric string such as "5" is
     * converted and matches OID 5.
     */
    public void removeTaxiData(String oid) {
        SQLiteDatabase db = this.getReadableDatabase();

        String deleteQuery = "DELETE FROM " + TABLE_TAXI_DATA + " WHERE " +COLUMN_OID + "=?";

        db.execSQL(deleteQuery, new Object[]{String.valueOf(oid)});

        db.close();
    }

    /*************************************** Taxi Data End ***********************************/

    public void closeDB(){
        // Fetches the helper's database, opening it if needed, only to close it; any exception is
        // ignored.
        SQLiteDatabase db;
        try{
            db = this.getReadableDatabase();

            if(db.isOpen() || db != null ){
                db.close();
            }
        }catch(Exception ex){

        }
    }

}
