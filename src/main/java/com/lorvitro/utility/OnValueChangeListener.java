/*
 * Callback interface with one method that receives a new long value.
 */
package com.lorvitro.utility;

public interface OnValueChangeListener
{
	void onIntegerChanged(long newValue);

}
