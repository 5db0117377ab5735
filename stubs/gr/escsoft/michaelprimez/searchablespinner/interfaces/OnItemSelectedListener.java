package gr.escsoft.michaelprimez.searchablespinner.interfaces;

import android.view.View;

/**
 * Part of the small SearchableSpinner replacement (not served by a registry here): what a
 * SearchableSpinner reports when its selection changes.
 */
public interface OnItemSelectedListener {
    void onItemSelected(View view, int position, long id);

    void onNothingSelected();
}
