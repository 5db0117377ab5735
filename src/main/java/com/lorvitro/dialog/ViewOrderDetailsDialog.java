/*
 * Dialog that lists the current order's items, read from "OrderDetails" in tariff preferences, in
 * a vertical RecyclerView and shows the running total in its title. setEditable must be called
 * before setDialogMessage, because the flag is copied into the adapter when the list is built.
 * Whenever the adapter reports a total, the listener rewrites the title and saves the adapter's
 * item details and total back to "OrderDetails" and "OrderTotalPrice". The OK button only
 * dismisses the dialog.
 */
package com.lorvitro.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.adapter.OrderListAdapter;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.OnValueChangeListener;

public class ViewOrderDetailsDialog extends CustomDialog {
    TextView orderTitle;
    /**
     * Defaults to true, so the list is editable unless setEditable(false) runs before
     * setDialogMessage.
     */
    boolean editable=true;
    public ViewOrderDetailsDialog(Context context) {

        super(context);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setContentView(R.layout.view_details_dialog);

        ok = this.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private LinearLayout linearlayout_dialog_buttons;

    private Button ok, cancel;

    private String dialogType;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void create() {
        super.create();
    }


    /**
     * This initializer runs as the instance is built, so tariff preferences must be ready before
     * the dialog is constructed.
     */
    SharedPreferences.Editor tariffPrefEditor = AppContext.getTariffPreferences().edit();
    public void setEditable(boolean editable){

        this.editable=editable;
    }
    /**
     * The message argument is not read; the content always comes from the stored OrderDetails, and
     * an empty string is used when none is stored.
     */
    public void setDialogMessage(String message) {

        String orderItems = AppContext.getTariffPreferences().getString("OrderDetails","");

        final OrderListAdapter orderListAdapter =
                new OrderListAdapter(orderItems);
        orderListAdapter.setEditable(editable);
        RecyclerView orderItemsRecyclerView = this.findViewById(R.id.order_items);
        orderItemsRecyclerView.setAdapter(orderListAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        orderItemsRecyclerView.setLayoutManager(layoutManager);
        // The listener is attached before calculateOrderPrice so that the first computed total
        // also updates the title and preferences.
        orderListAdapter.setOnValueChangeListener(
                new OnValueChangeListener() {
                    @Override
                    public void onIntegerChanged(long totalPrice) {
                        orderTitle = findViewById(R.id.order_details_label);
                        String title = "تفاصيل الطلبية";
                        // A total of 1500 appends " (1500)" to the title, while a total of zero or
                        // below leaves the plain title.
                        if (totalPrice > 0)
                            title += " (" + totalPrice + ")";
                        orderTitle.setText(title);
                        String orderItemsDetails =orderListAdapter.getOrderItemDetails();
                        // Every change is saved synchronously, so reopening the dialog reloads the
                        // edited items and total.
                        tariffPrefEditor.putString("OrderDetails", orderItemsDetails);
                        tariffPrefEditor.putString("OrderTotalPrice", "" + totalPrice );
                        tariffPrefEditor.commit();

                    }
                }
        );
        // Triggers the first total calculation, which reaches the listener attached above.
        orderListAdapter.calculateOrderPrice();
    }

}
