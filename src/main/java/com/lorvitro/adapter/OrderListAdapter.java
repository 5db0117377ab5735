/*
 * Holds order items, each a name and a price string, for a RecyclerView whose rows show a 1-based
 * number, the name and an editable price. The list starts empty or from a JSON array of name/price
 * objects. It grows through addOrderItem and is written back in the same JSON shape by
 * getOrderItemDetails. Each price edit is stored on its item and triggers calculateOrderPrice,
 * which totals the list and pushes the total to the registered OnValueChangeListener, so the
 * listener has to be set before any row is edited.
 */
package com.lorvitro.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitro.roccab.R;
import com.lorvitro.utility.OnValueChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {

    private OnValueChangeListener listener;
    /**
     * True only when every item read by the JSON constructor had a price other than "0" or "".
     * Later edits and added items do not update it.
     */
    private boolean itemPricesFilled = false;

    List<OrderItem> orderList = new ArrayList<>();
    boolean editable = true;

    public OrderListAdapter(String itemDetails) {
        try {
            JSONArray orderArray = new JSONArray(itemDetails);
            // Assumed ready until an item proves otherwise. If the string is not a JSON array, the
            // exception comes before this line and the flag stays false.
            itemPricesFilled = true;
            for (int i = 0; i < orderArray.length(); i++) {
                // A missing name or price key jumps to the catch below. The items already added
                // stay, and the flag keeps its current value.
                JSONObject orderJsonItem = orderArray.getJSONObject(i);
                String name = orderJsonItem.getString("name");
                String price = orderJsonItem.getString("price");

                OrderItem item = new OrderItem();
                item.setName(name);
                item.setPrice(price);
                
                // Only exact matches count as unpriced. For example, "0" and "" mark the order not
                // ready, but "00" or " " do not.
                if(price.equals("0") || price.equals("")) {
                    itemPricesFilled = false;
                }

                orderList.add(item);
            }
        } catch (Exception e) {
        }
    }
    
    public boolean isOrderPriceReady() {
        return itemPricesFilled;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
    
    public OrderListAdapter() {

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public String getOrderItemDetails() {
        try {
            JSONArray itemsArray = new JSONArray();
            for (int i = 0; i < orderList.size(); i++) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("name", orderList.get(i).getName());
                // An item added with no price is written with an empty one, which reads back.
                itemObject.put("price", orderList.get(i).getPrice() == null ? "" : orderList.get(i).getPrice());

                itemsArray.put(itemObject);
            }
            return itemsArray.toString();

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Total from the most recent calculateOrderPrice call, and 0 until the first call.
     */
    private long orderCost = 0;

    /**
     * Sums only the prices that parse as a positive long. For example, "120", "abc", null and "-5"
     * give 120. The sum is kept in orderCost and passed to the listener before it is returned.
     */
    public long calculateOrderPrice() {
        orderCost = 0;
        for (int i = 0; i < orderList.size(); i++) {
            long price = 0;
            try {
                price = Long.parseLong(orderList.get(i).getPrice());
            } catch (Exception e) {
            }

            if (price > 0) {
                orderCost += price;
            }

        }
        
        listener.onIntegerChanged(orderCost);
        
        return orderCost;
    }

    public long getOrderCost() {
        return orderCost;
    }

    /**
     * The new item has a null price, which fails to parse and so adds 0 to the total.
     * notifyDataSetChanged then rebinds every row.
     */
    public void addOrderItem(String item) {
        OrderItem m = new OrderItem();
        m.name = item;
        orderList.add(m);
        notifyDataSetChanged();
    }

    public void populate(String itemDetails) {

    }

    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.order_list_item, viewGroup, false);
        return new OrderListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderListViewHolder viewHolder, final int position) {

        // A recycled row's watcher belongs to the item it showed before, so it goes first.
        viewHolder.itemPrice.removeTextChangedListener(viewHolder.priceWatcher);
        viewHolder.number.setText((position + 1) + "");
        viewHolder.item.setText(orderList.get(position).getName());
        viewHolder.itemPrice.setText(orderList.get(position).getPrice());

        // When not editable, the price field is removed from the layout, so this row produces no
        // edits and no recalculation.
        if (editable) {
            viewHolder.itemPrice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemPrice.setVisibility(View.GONE);
        }

        viewHolder.priceWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Uses the position captured at bind time. The typed text replaces that item's
                // price as is, and then the whole list is totalled again.
                orderList.get(position).setPrice(text.toString());
                
                calculateOrderPrice();
            }
        };
        // The watcher is attached only after the price text was set above, so binding a row does
        // not itself store a price or call the listener.
        viewHolder.itemPrice.addTextChangedListener(viewHolder.priceWatcher);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class OrderListViewHolder extends RecyclerView.ViewHolder {

        TextView item;
        TextView number;
        EditText itemPrice;
        /**
         * Kept on the holder so the next bind of this row can detach it before attaching a new
         * one.
         */
        TextWatcher priceWatcher;

        ImageView btnDeleteItem;

        public OrderListViewHolder(View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.orderItemDesc);
            number = itemView.findViewById(R.id.number);
            itemPrice = itemView.findViewById(R.id.itemPrice);        }

    }

    private class OrderItem {

        String name;
        String Price;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return Price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }
    }
}
