/*
 * Mutable holder for one booking: identifiers, customer details and locations, coordinates, and
 * many fare and tariff settings. Each accessor stores or returns its field unchanged, with no
 * validation or conversion. Some tariff values are kept as text (String) and others as boxed
 * Double. Unset Double and String fields read back as null, while tripId and tariffId read back as
 * 0. Nothing here computes a fare; callers fill the object through setters and read it back
 * through getters.
 */
package com.lorvitro.models;

public class Book {
    /**
     * Primitive long, so a trip that was never set reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private long tripId;
    /**
     * Identifiers and type codes are kept as raw strings and returned exactly as set.
     */
    private String bookType, bookSrc, orderDetails, customerId, bookMeterType, organizationId;
    /**
     * Fare-rule values and flags such as isCashBooking are held as text. Any arithmetic needs the
     * caller to parse them, and null or non-numeric text is stored without complaint.
     */
    private String waitingSpeedLimit, initialFreeDistance, initialFreeTime, distanceCycle, distanceCycleCharge
            , waitingCyclePeriod, waitingCycleCharge, startingCharge, callFees, outTripDistance, outTripDistanceFare, roundType
            , isCashBooking, customerDebitValue;
    private String orderPaymentMethod;
    private String waitingTimeThreshold;
    /**
     * Boxed Double fields default to null. Reading one into a primitive double before its setter
     * is called throws NullPointerException.
     */
    private Double driverDistance, customerFromLat, customerFromLong, customerToLat, customerToLong;
    /**
     * A second group of fare values held as Double rather than text, with the same null default as
     * the coordinates above.
     */
    private Double dayStartFare, avilEmptyKm, dAddtFare, nAddtFare, waitFare, meterMinKm, startFare, rideFare, geouserLat, geouserLng;
    /**
     * Discount percent, type and maximum are strings, not numbers, so they are stored exactly as
     * given.
     */
    private String customerName, customerMobileNo, customerFromLocation, customerToLocation, discountPercent, discountType, discountMaximumValue;
    /**
     * Primitive int, so an unset tariff reads as 0.
     */
    private int tariffId;
    /**
     * Boxed, so it stays null until setAddTHour is called.
     */
    private Double addTHour;
    private String bookOID, minimumAmountToPay;
    /**
     * Kept as text rather than a boolean; no parsing or defaulting happens here.
     */
    private String showSMSButton;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * Declared after its accessors; Java field order has no effect, and it starts as null like the
     * other String fields.
     */
    private String routeId;

    public void setOrderPaymentMethod(String orderPaymentMethod) {
        this.orderPaymentMethod = orderPaymentMethod;
    }

    public String getOrderPaymentMethod() {
        return orderPaymentMethod;
    }

    public void setWaitingTimeThreshold(String waitingTimeThreshold) {
        this.waitingTimeThreshold = waitingTimeThreshold;
    }

    public String getWaitingTimeThreshold() {
        return waitingTimeThreshold;
    }

    public String getCustomerDebitValue() {
        return customerDebitValue;
    }

    public void setCustomerDebitValue(String customerDebitValue) {
        this.customerDebitValue = customerDebitValue;
    }

    public String getShowSMSButton() {
        return showSMSButton;
    }

    public void setShowSMSButton(String showSMSButton) {
        this.showSMSButton = showSMSButton;
    }

    /**
     * Returns the flag as text; setIsCashBooking accepts any string, including null.
     */
    public String getIsCashBooking() {
        return isCashBooking;
    }

    public void setIsCashBooking(String isCashBooking) {
        this.isCashBooking = isCashBooking;
    }

    public String getMinimumAmountToPay() {
        return minimumAmountToPay;
    }

    public void setMinimumAmountToPay(String minimumAmountToPay) {
        this.minimumAmountToPay = minimumAmountToPay;
    }

    public String getRoundType() {
        return roundType;
    }

    public void setRoundType(String roundType) {
        this.roundType = roundType;
    }

    public String getOutTripDistance() {
        return outTripDistance;
    }

    public void setOutTripDistance(String outTripDistance) {
        this.outTripDistance = outTripDistance;
    }

    public String getOutTripDistanceFare() {
        return outTripDistanceFare;
    }

    public void setOutTripDistanceFare(String outTripDistanceFare) {
        this.outTripDistanceFare = outTripDistanceFare;
    }

    public String getWaitingCyclePeriod() {
        return waitingCyclePeriod;
    }

    public void setWaitingCyclePeriod(String waitingCyclePeriod) {
        this.waitingCyclePeriod = waitingCyclePeriod;
    }

    public String getWaitingCycleCharge() {
        return waitingCycleCharge;
    }

    public void setWaitingCycleCharge(String waitingCycleCharge) {
        this.waitingCycleCharge = waitingCycleCharge;
    }

    public String getStartingCharge() {
        return startingCharge;
    }

    public void setStartingCharge(String startingCharge) {
        this.startingCharge = startingCharge;
    }

    public String getCallFees() {
        return callFees;
    }

    public void setCallFees(String callFees) {
        this.callFees = callFees;
    }

    public String getWaitingSpeedLimit() {
        return waitingSpeedLimit;
    }

    public void setWaitingSpeedLimit(String waitingSpeedLimit) {
        this.waitingSpeedLimit = waitingSpeedLimit;
    }

    public String getInitialFreeDistance() {
        return initialFreeDistance;
    }

    public void setInitialFreeDistance(String initialFreeDistance) {
        this.initialFreeDistance = initialFreeDistance;
    }

    public String getInitialFreeTime() {
        return initialFreeTime;
    }

    public void setInitialFreeTime(String initialFreeTime) {
        this.initialFreeTime = initialFreeTime;
    }

    public String getDistanceCycle() {
        return distanceCycle;
    }

    public void setDistanceCycle(String distanceCycle) {
        this.distanceCycle = distanceCycle;
    }

    public String getDistanceCycleCharge() {
        return distanceCycleCharge;
    }

    public void setDistanceCycleCharge(String distanceCycleCharge) {
        this.distanceCycleCharge = distanceCycleCharge;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getBookMeterType() {
        return bookMeterType;
    }

    public void setBookMeterType(String bookMeterType) {
        this.bookMeterType = bookMeterType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(String orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookSrc() {
        return bookSrc;
    }

    public void setBookSrc(String bookSrc) {
        this.bookSrc = bookSrc;
    }

    /**
     * Returns 0 when setTripId was never called.
     */
    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    /**
     * May return null when setDriverDistance was never called.
     */
    public Double getDriverDistance() {
        return driverDistance;
    }

    public void setDriverDistance(Double driverDistance) {
        this.driverDistance = driverDistance;
    }

    public Double getCustomerFromLat() {
        return customerFromLat;
    }

    public void setCustomerFromLat(Double customerFromLat) {
        this.customerFromLat = customerFromLat;
    }

    public Double getCustomerFromLong() {
        return customerFromLong;
    }

    public void setCustomerFromLong(Double customerFromLong) {
        this.customerFromLong = customerFromLong;
    }

    public Double getCustomerToLat() {
        return customerToLat;
    }

    public void setCustomerToLat(Double customerToLat) {
        this.customerToLat = customerToLat;
    }

    public Double getCustomerToLong() {
        return customerToLong;
    }

    public void setCustomerToLong(Double customerToLong) {
        this.customerToLong = customerToLong;
    }

    public Double getDayStartFare() {
        return dayStartFare;
    }

    /**
     * Returns null until setAddTHour has run.
     */
    public Double getAddTHour() {
        return addTHour;
    }

    public void setAddTHour(Double addTHour) {
        this.addTHour = addTHour;
    }

    public void setDayStartFare(Double dayStartFare) {
        this.dayStartFare = dayStartFare;
    }

    public Double getAvilEmptyKm() {
        return avilEmptyKm;
    }

    public void setAvilEmptyKm(Double avilEmptyKm) {
        this.avilEmptyKm = avilEmptyKm;
    }

    /**
     * The lowercase letter after "get" mirrors the field name, so callers must use
     * getdAddtFare/setdAddtFare with exactly this casing.
     */
    public Double getdAddtFare() {
        return dAddtFare;
    }

    public void setdAddtFare(Double dAddtFare) {
        this.dAddtFare = dAddtFare;
    }

    public Double getnAddtFare() {
        return nAddtFare;
    }

    public void setnAddtFare(Double nAddtFare) {
        this.nAddtFare = nAddtFare;
    }

    public Double getWaitFare() {
        return waitFare;
    }

    public void setWaitFare(Double waitFare) {
        this.waitFare = waitFare;
    }

    public Double getMeterMinKm() {
        return meterMinKm;
    }

    public void setMeterMinKm(Double meterMinKm) {
        this.meterMinKm = meterMinKm;
    }

    public Double getStartFare() {
        return startFare;
    }

    public void setStartFare(Double startFare) {
        this.startFare = startFare;
    }

    public Double getRideFare() {
        return rideFare;
    }

    public void setRideFare(Double rideFare) {
        this.rideFare = rideFare;
    }

    public Double getGeouserLat() {
        return geouserLat;
    }

    public void setGeouserLat(Double geouserLat) {
        this.geouserLat = geouserLat;
    }

    public Double getGeouserLng() {
        return geouserLng;
    }

    public void setGeouserLng(Double geouserLng) {
        this.geouserLng = geouserLng;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getCustomerFromLocation() {
        return customerFromLocation;
    }

    public void setCustomerFromLocation(String customerFromLocation) {
        this.customerFromLocation = customerFromLocation;
    }

    public String getCustomerToLocation() {
        return customerToLocation;
    }

    public void setCustomerToLocation(String customerToLocation) {
        this.customerToLocation = customerToLocation;
    }

    /**
     * Returns 0 when setTariffId was never called.
     */
    public int getTariffId() {
        return tariffId;
    }

    public void setTariffId(int tariffId) {
        this.tariffId = tariffId;
    }

    public String getBookOID() {
        return bookOID;
    }

    public void setBookOID(String bookOID) {
        this.bookOID = bookOID;
    }

    /**
     * The discount getters return the stored strings untouched, so any numeric use needs parsing
     * by the caller.
     */
    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountMaximumValue() {
        return discountMaximumValue;
    }

    public void setDiscountMaximumValue(String discountMaximumValue) {
        this.discountMaximumValue = discountMaximumValue;
    }
}
