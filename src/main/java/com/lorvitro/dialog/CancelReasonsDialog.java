/*
 * Shows the cancel reasons from a string array resource in a list inside a transparent dialog.
 * Tapping a row stores that row's index and text as the selected CancelReason, shows the text in a
 * toast and enables the confirm view. Callers attach their own handlers to the views returned by
 * getConfirmButton and getCancelButton, and read the choice with getCancelReason.
 */
package com.lorvitro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitro.models.CancelReason;
import com.lorvitro.roccab.R;

public class CancelReasonsDialog extends Dialog {

    private final Button ok;
    private final TextView tv_message;
    private final String dialogType;
    private Button cancel;
    private LinearLayout linearlayout_dialog_buttons;
    String[] listItem;
    ListView listView;
    TextView textView;
    /**
     * Stays null until a row is tapped. A later tap replaces it, so it holds the last row chosen.
     */
    CancelReason selectedItem = null;

    public CancelReasonsDialog(Context context) {
        super(context);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.getWindow().setContentView(R.layout.dialog_cancel_reasons);

        ok = findViewById(R.id.ok);
        tv_message = findViewById(R.id.tv_msg);
        dialogType = "";
        listView = findViewById(R.id.listView);
        // The array order fixes each reason's index: the third string becomes a CancelReason with
        // index 2.
        listItem = getContext().getResources().getStringArray(R.array.cancelReasons);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_list_item_1,
                android.R.id.text1,
                listItem);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String value = adapter.getItem(i);
                selectedItem = new CancelReason(i,value);
                Toast.makeText(getContext(),value,Toast.LENGTH_SHORT).show();
                // Confirm is enabled here, after selectedItem has been set, so a confirm handler
                // that runs after this sees the chosen reason.
                findViewById(R.id.confirm).setEnabled(true);


            }
        });
    }

    public void initList()
    {

    }

    @Override
    public void show() {
        super.show();
    }

    public CancelReason getCancelReason() {
        return selectedItem;
    }

    public TextView getCancelButton()
    {
        return  findViewById(R.id.cancel);
    }

    public ListView getListView() {
        return listView;
    }
    public TextView getConfirmButton()
    {
        return  findViewById(R.id.confirm);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void create() {
        super.create();
    }

}
