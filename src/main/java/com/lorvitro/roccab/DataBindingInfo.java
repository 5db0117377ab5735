/*
 * Empty marker class with no members or behavior.
 */
package com.lorvitro.roccab;

public class DataBindingInfo {
}
