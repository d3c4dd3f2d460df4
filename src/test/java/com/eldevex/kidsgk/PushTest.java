/*
 * Feeds push messages straight into the messaging service and checks what follows. A new token is
 * stored and registered, each message is rebroadcast locally, and notifications are posted. The
 * server rule answers the registration and serves the notification picture by file name. The top
 * activity is set through the ActivityManager shadow, and notifications are counted through the
 * NotificationManager shadow. Posting completes later, so each step waits on the count.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldevex.inhouselib.Activity.InHouseChatSupportActivity;
import com.eldevex.inhouselib.AppConfigs.InHouseRef;
import com.eldevex.kidsgk.Activities.MainActivity;
import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.Services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J14: push messages as the push host delivers them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public Server server = new Server();

    /**
     * Fixed title, text, data 7, channel and a red title colour; more must hold key and value in
     * turn, and a null type is stored as null.
     */
    private static RemoteMessage message(String type, String... more) {
        Bundle data = new Bundle();
        data.putString("MessageType", type);
        data.putString("Title", "Quiz time");
        data.putString("Message", "A new category is here");
        data.putString("MessageData", "7");
        data.putString("ChannelName", "News");
        data.putString("TitleColor", "#FF0000");
        for (int i = 0; i < more.length; i += 2) data.putString(more[i], more[i + 1]);
        return new RemoteMessage(data);
    }

    /**
     * Makes the given screen the top activity of the single running task the shadow reports.
     */
    private static void onTop(Class<?> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(Seed.app(), screen);
        shadowOf(Seed.app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /**
     * Every notification posted so far, as the shadow lists them.
     */
    private static List<Notification> posted() {
        return shadowOf(Seed.app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void tokensAreRegisteredAndMessagesBroadcastAndNotified() throws Exception {
        server.answer("RegisterAppUser", "1");
        server.answerFile("elephant.png", Files.readAllBytes(Paths.get("stubs/files/KidsGK/Images/elephant.png")));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token is stored at once and registered with the server in the background, hence the
        // wait before reading the request.
        service.onNewToken("token-2");
        assertEquals("token-2", Utils.GiveMeFireBaseToken(Seed.app()));
        Wait.until("the registration", () -> server.last("RegisterAppUser") != null);
        assertEquals("token-2", server.last("RegisterAppUser").queryParameter("Token"));

        // Collects MessageType from every local broadcast on action MyData, in arrival order.
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(Seed.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("MessageType"));
            }
        }, new IntentFilter("MyData"));

        onTop(MainActivity.class);
        // With a picture link, the small view shows the title in TitleColor, the big view shows
        // the picture, and a tap opens main with the type and data 7 as extras through an
        // immutable pending intent.
        service.onMessageReceived(message("Learning", "ImageLink", "http://quizapps.example/KidsGK/Images/elephant.png"));
        Wait.until("the notification", () -> posted().size() == 1);
        Notification shown = posted().get(0);
        assertEquals(R.layout.lay_no_mesg, shown.contentView.getLayoutId());
        View small = shown.contentView.apply(Seed.app(), new FrameLayout(Seed.app()));
        assertEquals("Quiz time", ((TextView) small.findViewById(R.id.txttitle)).getText().toString());
        assertEquals(Color.RED, ((TextView) small.findViewById(R.id.txttitle)).getCurrentTextColor());
        View big = shown.bigContentView.apply(Seed.app(), new FrameLayout(Seed.app()));
        assertEquals(View.VISIBLE, big.findViewById(R.id.imgsquare).getVisibility());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Learning", opens.getStringExtra(InHouseRef.MESSAGE_TYPE));
        assertEquals("7", opens.getStringExtra(InHouseRef.MESSAGE_PARAM));
        assertTrue(shadowOf(shown.contentIntent).isImmutable());

        // The posted order is not assumed, so every saved intent's data is searched for the
        // offer's web link.
        service.onMessageReceived(message("Offer", "WebLink", "http://quizapps.example/KidsGK/aboutapp.aspx"));
        Wait.until("the second notification", () -> posted().size() == 2);
        List<String> links = new ArrayList<>();
        for (Notification each : posted()) links.add(shadowOf(each.contentIntent).getSavedIntent().getDataString());
        assertTrue(links.toString(), links.contains("http://quizapps.example/KidsGK/aboutapp.aspx"));

        // The two chat messages, one with the chat screen on top and one with main on top, add
        // only one notification between them, though both are broadcast.
        onTop(InHouseChatSupportActivity.class);
        service.onMessageReceived(message("Chat"));
        onTop(MainActivity.class);
        service.onMessageReceived(message("Chat"));
        Wait.until("the chat notification", () -> posted().size() == 3);
        assertEquals(List.of("Learning", "Offer", "Chat", "Chat"), heard);

        // No task of the app's own, and a message without a type: each is still shown.
        shadowOf(Seed.app().getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        // Both of these count: the total must reach five.
        service.onMessageReceived(message("Chat"));
        service.onMessageReceived(message(null));
        Wait.until("the last two notifications", () -> posted().size() == 5);
    }
}
