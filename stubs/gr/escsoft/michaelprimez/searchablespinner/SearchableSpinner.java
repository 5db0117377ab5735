package gr.escsoft.michaelprimez.searchablespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import gr.escsoft.michaelprimez.searchablespinner.interfaces.ISpinnerSelectedView;
import gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener;

/**
 * Small replacement for SearchableSpinner (not served by a registry here), with the members the app
 * calls. The view shows the adapter's view for its selection (ISpinnerSelectedView); a tap opens the
 * adapter's items with a search box that runs the adapter's Filter, and the item picked becomes the
 * selection. A change of selection is reported to the OnItemSelectedListener, whether the user or
 * setSelectedItem made it. Positions count "no selection" as 0, so the adapter's item i is
 * position i + 1. A new adapter starts with no selection.
 */
public class SearchableSpinner extends FrameLayout {
    private ListAdapter adapter;
    private Object selectedItem;
    private OnItemSelectedListener listener;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showItems());
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedItem = null;
        show(((ISpinnerSelectedView) adapter).getNoSelectionView());
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the first of the adapter's items that equals item; leaves the selection if none does. */
    public void setSelectedItem(Object item) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(item)) {
                select(i);
                return;
            }
        }
    }

    public void setSelectedItem(int position) {
        if (position == 0) {
            if (selectedItem == null) return;
            selectedItem = null;
            show(((ISpinnerSelectedView) adapter).getNoSelectionView());
            if (listener != null) listener.onNothingSelected();
        } else if (adapter != null && position <= adapter.getCount()) {
            select(position - 1);
        }
    }

    private void select(int index) {
        Object item = adapter.getItem(index);
        View view = ((ISpinnerSelectedView) adapter).getSelectedView(index);
        show(view);
        if (item == selectedItem) return;
        selectedItem = item;
        if (listener != null) listener.onItemSelected(view, index + 1, adapter.getItemId(index));
    }

    private void show(View view) {
        removeAllViews();
        if (view != null) addView(view);
    }

    private void showItems() {
        if (adapter == null) return;
        final Filterable filterable = (Filterable) adapter;
        EditText search = new EditText(getContext());
        search.setSingleLine();
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(content).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterable.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            select(position);
            dialog.dismiss();
        });
        // The next search starts from the whole list again.
        dialog.setOnDismissListener(d -> filterable.getFilter().filter(""));
        dialog.show();
    }
}
