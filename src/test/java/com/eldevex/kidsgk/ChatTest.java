/*
 * Drives InHouseChatSupportActivity, opened with a token and a device id, against a server whose
 * chat list lives in the test's chats field. GetAllChats returns that list as a JSON array,
 * InsertChat appends a row built from its ChatType and Data query values, and ClearChat empties
 * it. Each refetch therefore shows what the screen's earlier calls left. The first test lists two
 * chats, sends one, refreshes on a broadcast and clears them. The second checks the offline,
 * server-error and unreadable-answer panels, and that each panel's Try Again fetches again.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.inhouselib.Activity.InHouseChatSupportActivity;
import com.eldevex.inhouselib.AppConfigs.InHouseRef;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;

/** J13: chat support lists, sends and clears the user's chats, with a panel for each failure. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public Server server = new Server();

    private final List<String> chats = new ArrayList<>();

    private void chatServer() {
        // One row from the user (_From 1) and one reply (_From 0), both in the server's UTC times.
        chats.add("{\"_From\":1,\"_Data\":\"Hello\",\"_Date\":\"2026-07-01T10:00:00\"}");
        chats.add("{\"_From\":0,\"_Data\":\"Hi, how can we help?\",\"_Date\":\"2026-12-01T10:05:00\"}");
        server.answers.put("GetAllChats", url -> new MockResponse().setBody("[" + String.join(",", chats) + "]"));
        server.answers.put("InsertChat", url -> {
            // Each inserted row is dated 2026-12-01T11:00:00, and the call is answered with 1.
            chats.add("{\"_From\":" + url.queryParameter("ChatType") + ",\"_Data\":\"" + url.queryParameter("Data") + "\",\"_Date\":\"2026-12-01T11:00:00\"}");
            return new MockResponse().setBody("1");
        });
        server.answers.put("ClearChat", url -> {
            chats.clear();
            return new MockResponse().setBody("1");
        });
    }

    private static InHouseChatSupportActivity open() {
        Intent intent = new Intent(Seed.app(), InHouseChatSupportActivity.class)
                .putExtra(InHouseRef.TOKEN, "token-1").putExtra(InHouseRef.UDC, "device-1");
        return Robolectric.buildActivity(InHouseChatSupportActivity.class, intent).setup().get();
    }

    /**
     * Returns an empty string while the message panel is hidden, so a comparison fails until the
     * panel shows the expected text.
     */
    private static String panelText(InHouseChatSupportActivity chat) {
        return chat.findViewById(R.id.lvmessage).getVisibility() == View.VISIBLE
                ? ((TextView) chat.findViewById(R.id.txtmessage)).getText().toString() : "";
    }

    @After
    public void defaultZone() {
        // Setting null restores the JVM's own default, undoing the zone the first test sets.
        TimeZone.setDefault(null);
    }

    @Test
    public void listsSendsAndClearsTheUsersChats() {
        // The server's times are UTC; they show in the device's zone, here on summer time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        chatServer();
        InHouseChatSupportActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.rcv);
        Wait.until("the chats", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // 2026-07-01T10:00:00 UTC is 11:00 in London on summer time (UTC+1), shown with its
        // weekday.
        assertNotNull(Views.withText(list, "Wed, 1 Jul 2026 11:00:00"));
        assertEquals("device-1", server.last("GetAllChats").queryParameter("UDC"));
        // Position 1 being visible means the list is scrolled to the newer of the two rows.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        int requests = server.requests.size();
        chat.findViewById(R.id.btnsend).performClick();
        // Send with an empty field makes no request.
        assertEquals(requests, server.requests.size());
        // The input field, not the rows' texts of the same id.
        TextView input = (TextView) ((ViewGroup) chat.findViewById(R.id.btnsend).getParent()).getChildAt(0);
        input.setText("Where is my score?");
        chat.findViewById(R.id.btnsend).performClick();
        Wait.until("the sent chat", () -> list.getAdapter().getItemCount() == 3);
        // A sent chat goes as ChatType 1, the user's own type, and the field is then emptied.
        assertEquals("1", server.last("InsertChat").queryParameter("ChatType"));
        assertEquals("", input.getText().toString());
        Wait.until("the new chat on screen", () -> Views.withText(list, "Where is my score?") != null);

        chats.add("{\"_From\":0,\"_Data\":\"Reply\",\"_Date\":\"2026-12-01T12:00:00\"}");
        // A local broadcast with action MyData and MessageType Chat makes the screen fetch again
        // and pick up the reply added just above, so three rows become four.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("MyData").putExtra("MessageType", "Chat"));
        Wait.until("the refreshed chats", () -> list.getAdapter().getItemCount() == 4);

        shadowOf(chat).clickMenuItem(R.id.menu_clearchat);
        // Clearing asks for confirmation, and only the dialog's yes button sends ClearChat.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        Wait.until("the cleared chats", () -> list.getAdapter().getItemCount() == 0);
        assertEquals("Chats Successfully Cleared...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineServerErrorAndBadAnswerEachShowTheirPanelWhoseTryAgainFetches() {
        Seed.offline();
        InHouseChatSupportActivity chat = open();
        // Offline, the panel shows interneterror and no request is made.
        assertEquals(Seed.app().getString(R.string.interneterror), panelText(chat));
        assertNull(server.last("GetAllChats"));

        Seed.online();
        // An HTTP 500 answer gives the servererror panel.
        server.answers.put("GetAllChats", url -> new MockResponse().setResponseCode(500));
        chat.findViewById(R.id.btntryagain).performClick();
        Wait.until("the server error panel", () -> panelText(chat).equals(Seed.app().getString(R.string.servererror)));

        // A body that is not a chat list gives the ProblemLoadingChats panel.
        server.answer("GetAllChats", "<html>not chats</html>");
        chat.findViewById(R.id.btntryagain).performClick();
        Wait.until("the problem panel", () -> panelText(chat).equals(Seed.app().getString(R.string.ProblemLoadingChats)));
    }
}
