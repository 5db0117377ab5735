/*
 * Holds one day's driver report figures, all as strings. The ten count and rating setters replace
 * a blank or whitespace-only argument with "0" before storing, so their getters return "0" rather
 * than empty text. Those setters call trim() on the argument, so passing null throws
 * NullPointerException. reportDate, dailyBalance and totalBalance are stored exactly as given,
 * with no substitution.
 */
package com.lorvitro.models;

public class DailyDriverReport {
    private String completedTrips;
    private String acceptancePercent;
    private String rejectedBookingsCount;
    private String tripsAssignedNotAccepted;
    private String canceledByDriver;
    private String canceledByCustomer;
    private String dailyRating;
    private String totalRating;
    private String dailyRatingCount;
    private String totalRatingCount;
    /**
     * These three have no blank-to-"0" rule, so they may hold empty text or null.
     */
    private String reportDate, dailyBalance, totalBalance;

    public String getCompletedTrips() {
        return completedTrips;
    }

    /**
     * Trimming is used only for the blank test: "  " becomes "0", but " 5 " is stored untrimmed as
     * " 5 ". equalsIgnoreCase against "" behaves the same as equals.
     */
    public void setCompletedTrips(String completedTrips) {
        if (completedTrips.trim().equalsIgnoreCase(""))
            completedTrips = "0";

        this.completedTrips = completedTrips;
    }

    public String getAcceptancePercent() {
        return acceptancePercent;
    }

    /**
     * Same blank rule as the counts; the value is never parsed, so non-numeric text such as "abc"
     * is stored unchanged.
     */
    public void setAcceptancePercent(String acceptancePercent) {
        if (acceptancePercent.trim().equalsIgnoreCase(""))
            acceptancePercent = "0";

        this.acceptancePercent = acceptancePercent;
    }

    public String getRejectedBookingsCount() {
        return rejectedBookingsCount;
    }

    public void setRejectedBookingsCount(String rejectedBookingsCount) {
        if (rejectedBookingsCount.trim().equalsIgnoreCase(""))
            rejectedBookingsCount = "0";

        this.rejectedBookingsCount = rejectedBookingsCount;
    }

    public String getTripsAssignedNotAccepted() {
        return tripsAssignedNotAccepted;
    }

    public void setTripsAssignedNotAccepted(String tripsAssignedNotAccepted) {
        if (tripsAssignedNotAccepted.trim().equalsIgnoreCase(""))
            tripsAssignedNotAccepted = "0";

        this.tripsAssignedNotAccepted = tripsAssignedNotAccepted;
    }

    public String getCanceledByDriver() {
        return canceledByDriver;
    }

    public void setCanceledByDriver(String canceledByDriver) {
        if (canceledByDriver.trim().equalsIgnoreCase(""))
            canceledByDriver = "0";

        this.canceledByDriver = canceledByDriver;
    }

    public String getCanceledByCustomer() {
        return canceledByCustomer;
    }

    public void setCanceledByCustomer(String canceledByCustomer) {
        if (canceledByCustomer.trim().equalsIgnoreCase(""))
            canceledByCustomer = "0";

        this.canceledByCustomer = canceledByCustomer;
    }

    public String getDailyRating() {
        return dailyRating;
    }

    /**
     * The ratings follow the same rule: blank input becomes "0", and anything else is kept
     * verbatim.
     */
    public void setDailyRating(String dailyRating) {
        if (dailyRating.trim().equalsIgnoreCase(""))
            dailyRating = "0";

        this.dailyRating = dailyRating;
    }

    public String getTotalRating() {
        return totalRating;
    }

    public void setTotalRating(String totalRating) {
        if (totalRating.trim().equalsIgnoreCase(""))
            totalRating = "0";

        this.totalRating = totalRating;
    }

    public String getDailyRatingCount() {
        return dailyRatingCount;
    }

    public void setDailyRatingCount(String dailyRatingCount) {
        if (dailyRatingCount.trim().equalsIgnoreCase(""))
            dailyRatingCount = "0";

        this.dailyRatingCount = dailyRatingCount;
    }

    public String getTotalRatingCount() {
        return totalRatingCount;
    }

    public void setTotalRatingCount(String totalRatingCount) {
        if (totalRatingCount.trim().equalsIgnoreCase(""))
            totalRatingCount = "0";

        this.totalRatingCount = totalRatingCount;
    }

    public String getReportDate() {
        return reportDate;
    }

    /**
     * Stored as given, so the getter may return empty text or null.
     */
    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getDailyBalance() {
        return dailyBalance;
    }

    /**
     * Unlike the counts, a blank balance stays blank.
     */
    public void setDailyBalance(String dailyBalance) {
        this.dailyBalance = dailyBalance;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }
}
