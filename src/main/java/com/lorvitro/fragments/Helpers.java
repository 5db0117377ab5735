/*
 * Returns the text in an EditText with leading and trailing whitespace trimmed.
 */
package com.lorvitro.fragments;

import android.widget.EditText;

class Helpers {
    public static String rS(EditText editText){
       return editText.getText().toString().trim();
    }
}
