/*
 * Handles incoming push messages by reading the "type" entry of the data payload. Booking, cancel,
 * block and queue types are passed on to LocationUpdatesService.instance. A "new_message" is
 * wrapped in a JsonObject, sent to LocationObserver's observers and shown as a system notification
 * that opens HomeActivity. Unknown types do nothing. AppContext.startRocab() then runs unless an
 * exception was thrown. Exceptions are printed and swallowed; a payload without "type" makes
 * type.equals throw, so that message does nothing.
 */
package com.lorvitro.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.lorvitro.rocab.HomeActivity;
import com.lorvitro.roccab.R;
import com.lorvitro.utility.AppContext;
import com.lorvitro.utility.LocationObserver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

public class FirebaseCloudMessagingService extends FirebaseMessagingService
{
	private static final String TAG = "FCM Service";
	private static final String  default_notification_channel_id = "default";
	public static final String NOTIFICATION_CHANNEL_ID = "10001";
	/**
	 * Static counter used as the PendingIntent request code. With FLAG_UPDATE_CURRENT, a repeated
	 * request code would reuse one PendingIntent and overwrite its extras, so each notification's
	 * intent keeps its own title and message.
	 */
	private static int count = 0;
	/**
	 * Rebuilt on every sendNotification call; it carries the title and message extras to
	 * HomeActivity.
	 */
	Bundle parcerable;

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		super.onMessageReceived(message);

		try
		{
			JsonObject dataObject;
			String type = message.getData().get("type");

			if (type.equals("new_booking"))
			{
				  String order=message.getData().get("order");
				  String bookingID=message.getData().get("bookingid");
				  LocationUpdatesService.instance.addNewBooking(bookingID,order);
			}
			else if (type.equals("cancel_booking"))
			{
				String bookingID = message.getData().get("bookingid");
				LocationUpdatesService.instance.cancelBooking(bookingID);
			}
			else if (type.equals("block_service"))
			{
				LocationUpdatesService.instance.blockApp();
			}
			else if(type.equals("queue_in"))
			{
				LocationUpdatesService.instance.registerQueue();
			}
			else if(type.equals("queue_out"))
			{
				LocationUpdatesService.instance.unRegisterQueue();
			}
			else if(type.equals("new_message"))// Text message: notify observers and show it
			{
				String title = message.getData().get("title");
				String text = message.getData().get("text");
				dataObject=new JsonObject();
				dataObject.addProperty("text", text);
				dataObject.addProperty("title", title);
				dataObject.addProperty("type", type);
				LocationObserver.getInstance().setMessageReceived(dataObject);
				sendNotification(text,title);
			}

			// Reached for recognized and unrecognized types alike, but skipped when any step above
			// throws.
			AppContext.startRocab();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}



	private void sendNotification(String messageBody, String title)
	{
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		parcerable = new Bundle();
		parcerable.putString("title",title);
		parcerable.putString("message", messageBody);
		intent.putExtra("notification",parcerable);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(Intent.ACTION_MAIN);
		// setFlags replaces the flags added two lines above, so the final set is CLEAR_TOP |
		// SINGLE_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), count++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), default_notification_channel_id).setSmallIcon(R.drawable.rocab_logo).setContentTitle(title).setContentText(messageBody).setSound(defaultSoundUri).setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// From Android O, a notification is shown only on a registered channel. This switches the
		// builder from "default" to "10001". Recreating an existing channel on later calls is a
		// no-op.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
			notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
			 notificationManager.createNotificationChannel(notificationChannel);
		}

		// The current time in milliseconds, cast to int, is used as the notification id.
		// Notifications posted at different moments therefore stack instead of replacing one
		// another.
		notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

	}
}
