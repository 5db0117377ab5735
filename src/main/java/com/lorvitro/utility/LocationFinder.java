package com.lorvitro.utility;

/**
 * The location service keeps a field of this type and never uses it; Helper/LocationHelper does
 * the work of finding the location.
 */
public class LocationFinder {
}
