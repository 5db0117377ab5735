/*
 * Lists the notifications kept in local storage, in reverse of the stored order, with buttons to
 * close the screen or delete them all. onCreateView reads storage into the notifications field,
 * hands that list to a new adapter and attaches an endless-scroll listener that reads storage
 * again. Clearing asks for confirmation first. It then empties the list, saves the empty list back
 * through AppContext and binds a fresh adapter.
 */
package com.lorvitro.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvitro.adapter.NotificationsListAdapter;
import com.lorvitro.models.Notification;
import com.lorvitro.models.ScreenDataOptions;
import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.roccab.databinding.FragmentNotificationListBinding;
import com.lorvitro.utility.AppContext;
import com.github.rafaelcrz.android_endless_scroll_lib.ScrollEndless;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationList extends Fragment implements View.OnClickListener  {
    private FragmentNotificationListBinding notificationsBinding;



    private List<Notification> notifications;
    private ScrollEndless endlessScroll ;
    private NotificationsListAdapter notificationListAdapter ;
    private Button closeNotificationList;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        notificationsBinding= FragmentNotificationListBinding.inflate(inflater);

        // Replaced at once by getNotifications, which assigns whatever storage returns.
        notifications = new ArrayList<Notification>();

        getNotifications("0");


        // The adapter keeps the list object held in the field at this moment; a later reassignment
        // of the field does not reach it.
        notificationListAdapter = new NotificationsListAdapter(notifications) ;
        notificationsBinding.notificationsList.setAdapter(notificationListAdapter);
        notificationsBinding.closeNotificationList.setOnClickListener(this);
        notificationsBinding.clear.setOnClickListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        notificationsBinding.notificationsList.setLayoutManager(lm);

        endlessScroll = new ScrollEndless(getActivity(),
                notificationsBinding.notificationsList, lm);

        endlessScroll.setTotalPage(1000);
            endlessScroll.addScrollEndless(new ScrollEndless.EndlessScrollListener() {
                @Override
                public void onLoadMore() {
                    // Passes the id of the last item in the field's list; this needs at least one
                    // item to be present.
                    getNotifications(notifications.get(notifications.size()-1).getMessageID());
                }

                @Override
                public void onLoadAllFinish() {

                }
            });
        return notificationsBinding.getRoot();
    }

    // Notifications are read from local storage; the message id is not used.
    private void getNotifications(String messageId)
    {
        notifications = AppContext.getNotifications();
        // A null result means nothing is stored yet: the list starts empty.
        if(notifications == null) notifications = new ArrayList<>();
        // Reverses the list in place, so the item stored last is shown first.
        Collections.reverse(notifications);
    }



    @Override
    public void onStart() {
        ScreenDataOptions options = new ScreenDataOptions();
        options.setScreenName("الاشعارات");
        options.setShowMap(false);
        options.setShowActionBar(true);
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.closeNotificationList:
                HomeActivity.goToHomeFragment();
                break;
            case R.id.clear:

                // Only the yes button gets a listener here, and the dialog cannot be dismissed by
                // a back press or an outside touch.
                final Dialog dialog = AppContext.getQuestionDialog();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                TextView message = dialog.findViewById(R.id.dialog_message);

                message.setText("سيتم حذف جميع الاشعار، هل انت متاكد؟");

                dialog.findViewById(R.id.yes).setOnClickListener(view -> {
                    dialog.dismiss();

                    // Clearing the list in place and saving it writes an empty list to storage.
                    // The new adapter then shows the empty state.
                    notifications.clear();
                    AppContext.saveNotifications(notifications);
                    notificationListAdapter = new NotificationsListAdapter(notifications) ;
                    notificationsBinding.notificationsList.setAdapter(notificationListAdapter);
                });

                dialog.show();
                break;
        }

    }

    private void clearNotifications()
    {
    }

    private void errorGetBookings() {
    }

}
