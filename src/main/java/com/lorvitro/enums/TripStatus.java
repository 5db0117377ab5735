/*
 * Three trip states: available, trip accepted and trip started.
 */
package com.lorvitro.enums;

public enum  TripStatus {
    AVAILABLE,
    TRIP_ACCEPTED,
    TRIP_STARTED
}
