/*
 * Handles Firebase Cloud Messaging callbacks. A new token is saved through Utils and, when online,
 * registered with CAppUser. A data message becomes a CInHouseNotification that opens MainActivity
 * and is announced by a local broadcast. Its notification is then shown, unless it is a chat
 * message while the chat support activity is on top. The broadcaster is created in onCreate, which
 * the system runs before delivering messages.
 */
package com.eldevex.kidsgk.Services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldevex.inhouselib.Activity.InHouseChatSupportActivity;
import com.eldevex.inhouselib.Classes.CAppUser;
import com.eldevex.inhouselib.Classes.CInHouseNotification;
import com.eldevex.inhouselib.Classes.CInHouseNotificationManager;
import com.eldevex.kidsgk.Activities.MainActivity;
import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    private LocalBroadcastManager broadcaster;

    @Override
    public void onNewToken(String id) {
        // The token is stored before the connectivity check, so it is kept even when the device is
        // offline and registration is skipped.
        Utils.Set_FireBaseToken(getApplicationContext(), id);
        if (Utils.CheckInternetExists(getApplicationContext())) {
            sendRegistrationToServer(id, getApplicationContext());
        }
    }

    @Override
    public void onCreate() {

        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with an empty data map gets no handling here at all.
        if (remoteMessage.getData().size() > 0) {

            CInHouseNotification notification = PrepareNotification(remoteMessage);
            notification._PendingIntent = new Intent(this, MainActivity.class);


            // Receivers of "MyData" hear about every data message, including chat messages whose
            // notification is then suppressed.
            SendBroadCast(notification._MessageType);

            // "Chat".equals(...) tolerates a missing MessageType, and a null type falls through to
            // the else branch and is shown.
            if ("Chat".equals(notification._MessageType)) {
                if (!isActivityRunning(InHouseChatSupportActivity.class)) {
                    ShowNotification(notification);
                }
            } else {
                ShowNotification(notification);
            }
        }

    }


    private void sendRegistrationToServer(String token, Context mycontext) {
        // The device's UDC from Utils is sent along with the token.
        CAppUser.RegisterAppUser(token, Utils.GetUDC(mycontext), mycontext);
    }

    private void SendBroadCast(String _MessageType) {
        // Receivers must register an IntentFilter for this exact "MyData" action, and the
        // broadcast stays within the app's process.
        Intent intent = new Intent("MyData");
        intent.putExtra("MessageType", _MessageType);
        broadcaster.sendBroadcast(intent);
    }

    private void ShowNotification(CInHouseNotification notification) {
        // A fresh manager is built for each notification, so the service keeps no notification
        // state.
        CInHouseNotificationManager notificationManager = new CInHouseNotificationManager();
        notificationManager.ShowNotification(this, notification);
    }

    // Only the top activity of the first running task is checked; with no task, nothing runs.
    private Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);

        // Newer Android versions limit this list to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        // The class's canonical name is compared case-insensitively with the top activity's class
        // name. For example, with the chat support activity in front, the result is true and the
        // chat notification is skipped.
        if (!tasks.isEmpty() && activityClass.getCanonicalName().equalsIgnoreCase(tasks.get(0).topActivity.getClassName()))
            return true;

        return false;
    }

    private CInHouseNotification PrepareNotification(RemoteMessage remoteMessage) {

        CInHouseNotification notification = new CInHouseNotification();

        // Any key missing from the payload leaves its field null, except ChannelName, which keeps
        // its default so that the notification channel has a name.
        notification._Message = remoteMessage.getData().get("Message");
        notification._Title = remoteMessage.getData().get("Title");
        notification._MessageType = remoteMessage.getData().get("MessageType");
        notification._ImageLink = remoteMessage.getData().get("ImageLink");
        notification._WebLink = remoteMessage.getData().get("WebLink");
        notification._MessageData = remoteMessage.getData().get("MessageData");
        // The icon is always the launcher icon, whatever the payload holds.
        notification._DisplayIcon = R.mipmap.ic_launcher;

        notification._TitleColor = remoteMessage.getData().get("TitleColor");
        notification._MessageColor = remoteMessage.getData().get("MessageColor");
        notification._BackColor = remoteMessage.getData().get("BackColor");
        if (remoteMessage.getData().get("ChannelName") != null)
            notification._ChannelName = remoteMessage.getData().get("ChannelName");

        return notification;
    }
}
