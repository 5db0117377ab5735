/*
 * Shows stored notifications in a RecyclerView, marks each one as seen once it is bound, and lets
 * the user delete a message from a confirmation dialog opened by tapping its body. Seen flags
 * change only in memory until save writes the whole list back through AppContext, which happens
 * when either button of that dialog is pressed.
 */
package com.lorvitro.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitro.models.Notification;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationListViewHolder> {

    /**
     * Shared with the caller and modified in place by binding and deletion.
     */
    List<Notification> notifications;

    public NotificationsListAdapter (List<Notification> notifications){
        this.notifications=notifications;
    }

    @Override
    public NotificationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());

        View v= inflater.inflate(R.layout.notification_list_item,parent,false);
        NotificationListViewHolder holder=new NotificationListViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationListViewHolder holder, int position) {
        // The title view shows the notification's time, not a separate title.
        holder.title.setText(notifications.get(position).getTime());
        holder.body.setText(notifications.get(position).getMessageBody());
        holder.date.setText(notifications.get(position).getDate());
        Notification newN=notifications.get(position);
        // The badge reflects the flag as it was before this bind; the flag is then cleared below.
        if(notifications.get(position).getIsKnew().equals("Y")){
            holder.isNew.setVisibility(View.VISIBLE);
        }
        else{
            holder.isNew.setVisibility(View.GONE);
        }

        // newN is the same object the list already holds, so the flag changes in place and the set
        // call leaves the list's contents unchanged.
        newN.setIsKnew("N");
        notifications.set(position,newN);

        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the bound position goes stale once earlier items are removed
                int current=holder.getAdapterPosition();
                if(current==RecyclerView.NO_POSITION)
                    return;
                // The dialog comes from AppContext, and its buttons and message are set on every
                // tap before it is shown.
                Dialog d=AppContext.getQuestionDialog();
                ((TextView)d.findViewById(R.id.yes)).setText("حذف");
                ((TextView)d.findViewById(R.id.no)).setText("اغلاق");
                ((TextView) d.findViewById(R.id.dialog_message)).setText(notifications.get(current).getMessageBody());
                // Delete removes the item from the list, persists the shortened list, then tells
                // the RecyclerView to drop that row and shift later ones.
                d.findViewById(R.id.yes).setOnClickListener(v->{
                    d.dismiss();
                    notifications.remove(current);
                    save();
                    notifyItemRemoved(current);

                });
                // Closing also saves, which persists the seen flags cleared during binding.
                d.findViewById(R.id.no).setOnClickListener(v->{
                    d.dismiss();
                    save();
                });
                d.show();
            }
        });


    }

    // The list is shown newest first; it is stored oldest first, as new messages are appended.
    private void save() {
        // Reverses a copy so the displayed newest-first order stays unchanged.
        List<Notification> stored = new ArrayList<>(notifications);
        Collections.reverse(stored);
        AppContext.saveNotifications(stored);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        if(notifications!=null)
            return notifications.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    public class NotificationListViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView body;
        private TextView date;
        private TextView isNew;
        private LinearLayout container;

        public NotificationListViewHolder(View v) {
            super(v);
            title=v.findViewById(R.id.title);
            body=v.findViewById(R.id.body);
            date=v.findViewById(R.id.date);
            isNew=v.findViewById(R.id.isNew);
            container=v.findViewById(R.id.container);

        }
    }
}
