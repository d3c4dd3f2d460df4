/*
 * Posts a custom-layout notification built from a CInHouseNotification. ShowNotification stores
 * the context and notification, derives the channel id, creates the channel, and then starts an
 * AsyncTask that fetches the optional image off the main thread. The task's onPostExecute then
 * builds and posts the notification through sendNotification. _Context, CHANNEL_ID and
 * _Notification are instance state set by ShowNotification and read later by the channel and task
 * code. ShowNotification must therefore run first, and a second call on the same instance before
 * the task ends replaces the context and channel id that sendNotification uses.
 */
package com.eldevex.inhouselib.Classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.eldevex.inhouselib.AppConfigs.InHouseRef;
import com.eldevex.inhouselib.Helpers.ImageUtility;
import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.R;

public class CInHouseNotificationManager {

    private static final String TAG = "CInHouseNotiManager";
    private String CHANNEL_ID = "";

    private Context _Context;

    CInHouseNotification _Notification;

    public void ShowNotification(Context context, CInHouseNotification notification) {

        _Context = context;

        // For package "com.example.app" and the default channel name this gives
        // "com.example.app.InAppNotification", so each app gets its own channel ids.
        CHANNEL_ID = context.getPackageName()+"."+notification._ChannelName;

        _Notification = notification;

        createNotificationChannel();

        PrepareNotification();

    }

    android.app.Notification notification;
    RemoteViews contentView, BigcontentView;

    private void sendNotification(Context context, CInHouseNotification _cNoti) {

        long when = System.currentTimeMillis();

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder supplies title, icon, time and sound; the visible body is replaced below by
        // the custom RemoteViews.
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(_cNoti._Title)
                .setSmallIcon(_cNoti._DisplayIcon)
                .setWhen(when)
                .setSound(alarmSound)
                .build();

        contentView = new RemoteViews(context.getPackageName(), R.layout.lay_no_mesg);
        contentView.setImageViewResource(R.id.image, _cNoti._DisplayIcon);
        contentView.setTextViewText(R.id.txttitle, _cNoti._Title);
        contentView.setTextViewText(R.id.txtdesc, _cNoti._Message);


        // Any exception while parsing or applying the colour, including an unset string, falls
        // back to white; the two text colours below fall back the same way.
        try {
            contentView.setInt(R.id.lvmain, "setBackgroundColor", Color.parseColor(_cNoti._BackColor));
        } catch (Exception ex) {
            contentView.setInt(R.id.lvmain, "setBackgroundColor", Color.WHITE);
        }
        try {
            contentView.setTextColor(R.id.txttitle, Color.parseColor(_cNoti._TitleColor));
        } catch (Exception ex) {
            contentView.setTextColor(R.id.txttitle, Color.BLACK);
        }
        try {
            contentView.setTextColor(R.id.txtdesc, Color.parseColor(_cNoti._MessageColor));
        } catch (Exception ex) {
            contentView.setTextColor(R.id.txtdesc, Color.parseColor("#4b4b4b"));
        }


        // The expanded layout repeats the collapsed content with the same colour fallbacks and can
        // also show the image.
        BigcontentView = new RemoteViews(context.getPackageName(), R.layout.lay_no_mesg_big);
        BigcontentView.setImageViewResource(R.id.image, _cNoti._DisplayIcon);
        BigcontentView.setTextViewText(R.id.txttitle, _cNoti._Title);
        BigcontentView.setTextViewText(R.id.txtdesc, _cNoti._Message);

        try {
            BigcontentView.setInt(R.id.lvmain, "setBackgroundColor", Color.parseColor(_cNoti._BackColor));
        } catch (Exception ex) {
            BigcontentView.setInt(R.id.lvmain, "setBackgroundColor", Color.WHITE);
        }
        try {
            BigcontentView.setTextColor(R.id.txttitle, Color.parseColor(_cNoti._TitleColor));
        } catch (Exception ex) {
            BigcontentView.setTextColor(R.id.txttitle, Color.BLACK);
        }
        try {
            BigcontentView.setTextColor(R.id.txtdesc, Color.parseColor(_cNoti._MessageColor));
        } catch (Exception ex) {
            BigcontentView.setTextColor(R.id.txtdesc, Color.parseColor("#4b4b4b"));
        }


        // With no bitmap both image views are hidden so the expanded layout keeps no empty image
        // space.
        if (_cNoti._ImageBitmap == null) {

            BigcontentView.setViewVisibility(R.id.img, View.GONE);
            BigcontentView.setViewVisibility(R.id.imgsquare, View.GONE);

        } else {

            // Square bitmaps go to imgsquare and others, such as 800x400, go to img; only one of
            // the two is ever visible.
            if (_cNoti._ImageBitmap.getHeight() == _cNoti._ImageBitmap.getWidth()) {
                BigcontentView.setViewVisibility(R.id.imgsquare, View.VISIBLE);
                BigcontentView.setViewVisibility(R.id.img, View.GONE);
                BigcontentView.setImageViewBitmap(R.id.imgsquare, _cNoti._ImageBitmap);
            } else {
                BigcontentView.setViewVisibility(R.id.imgsquare, View.GONE);
                BigcontentView.setViewVisibility(R.id.img, View.VISIBLE);
                BigcontentView.setImageViewBitmap(R.id.img, _cNoti._ImageBitmap);
            }

        }

        // A non-empty web link is opened with ACTION_VIEW; otherwise the caller's Intent is used,
        // so _PendingIntent must then be set.
        if (_cNoti._WebLink != null && !_cNoti._WebLink.equals("")) {
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(_cNoti._WebLink));
            // FLAG_ONE_SHOT lets the PendingIntent fire only once, and FLAG_IMMUTABLE stops the
            // receiver from changing its Intent.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = intent;
        } else {

            _cNoti._PendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            _cNoti._PendingIntent.putExtra(InHouseRef.MESSAGE_PARAM, _cNoti._MessageData);
            _cNoti._PendingIntent.putExtra(InHouseRef.MESSAGE_TYPE, _cNoti._MessageType);
            // A unique action from the post time makes each Intent differ under
            // Intent.filterEquals, so request code 0 does not hand back an earlier PendingIntent
            // carrying stale extras.
            _cNoti._PendingIntent.setAction(String.valueOf(when));

            PendingIntent intent = PendingIntent.getActivity(context, 0, _cNoti._PendingIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = intent;
        }

        notification.contentView = contentView;
        // bigContentView is the layout shown when the user expands the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = BigcontentView;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The id comes from Utils.createUniqueID; posting under an id already shown would replace
        // that notification instead of adding one.
        notificationManager.notify(Utils.createUniqueID(), notification);

    }


    private void createNotificationChannel() {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, _Notification._ChannelName, _Notification._ImportanceLevel);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = _Context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void PrepareNotification() {

        PrepareNotificationTask prepareNotificationTask = new PrepareNotificationTask();

        // executeOnExecutor with the thread pool lets several preparing tasks run in parallel
        // instead of queueing on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prepareNotificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _Notification);
        } else {
            prepareNotificationTask.execute(_Notification);
        }
    }

    public class PrepareNotificationTask extends AsyncTask<Object, String, CInHouseNotification> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected CInHouseNotification doInBackground(Object... params) {
            try {

                // This is the same object as _Notification, so the bitmap is filled in place.
                CInHouseNotification ret = (CInHouseNotification) params[0];

                if (ret._ImageLink != null && !ret._ImageLink.equals("")) {
                    ret._ImageBitmap = ImageUtility.GetBitmap_From_URL(ret._ImageLink);
                }

                return ret;
            } catch (Exception ex) {
                // Any exception, including one from the image download, ends in a null result, so
                // no notification is posted and the failure is only logged.
                Log.e(TAG, ex.toString(), ex);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... params) {

        }

        @Override
        protected void onPostExecute(CInHouseNotification ret) {

            // Runs on the main thread, where the notification is built and posted.
            if (ret != null) {
                sendNotification(_Context, ret);
            } else {
                Log.v(TAG, "Problem in Notification !!!");
            }

        }
    }
}
