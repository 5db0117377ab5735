package gr.escsoft.michaelprimez.searchablespinner.interfaces;

import android.view.View;

/**
 * Part of the small SearchableSpinner replacement (not served by a registry here): the adapter
 * gives the view a SearchableSpinner shows for its selection, or for no selection (null: nothing).
 */
public interface ISpinnerSelectedView {
    View getNoSelectionView();

    View getSelectedView(int position);
}
