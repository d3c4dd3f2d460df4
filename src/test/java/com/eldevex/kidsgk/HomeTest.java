/*
 * Checks how MainActivity routes the user. The first test sets a token and checks that the home
 * screen reports app usage with that token and the package name. It also checks that the three
 * quiz tiles open CategoryActivity with options 0 to 2, and that the other tiles open store links
 * and chat support. Finally it checks that the menu opens settings and that Back asks before
 * leaving. The second test sends each MESSAGE_TYPE value both in the launching intent and as a new
 * intent to a running home screen, and expects the same jump from both.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.eldevex.inhouselib.Activity.InHouseChatSupportActivity;
import com.eldevex.inhouselib.AppConfigs.InHouseRef;
import com.eldevex.kidsgk.Activities.CategoryActivity;
import com.eldevex.kidsgk.Activities.MainActivity;
import com.eldevex.kidsgk.Activities.SettingsActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Helpers.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J2: the home screen's tiles, menu, Back, app usage and the jumps that notifications ask for. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Server server = new Server();

    /**
     * Each call takes the next started intent off the queue, so every check sees the screen
     * started by the click just before it.
     */
    private static Intent next(MainActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesMenuAndBackOpenTheirScreens() {
        Utils.Set_FireBaseToken(Seed.app(), "token-1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until("app usage to reach the server", () -> server.last("RecordAppUsage") != null);
        assertEquals("token-1", server.last("RecordAppUsage").queryParameter("Token"));
        assertEquals("com.eldevex.kidsgk", server.last("RecordAppUsage").queryParameter("PackageName"));

        int[] tiles = {R.id.rllearning, R.id.rlskilltest, R.id.rlskilltestresults};
        for (int option = 0; option < 3; option++) {
            home.findViewById(tiles[option]).performClick();
            Intent category = next(home);
            assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
            assertEquals(option, category.getIntExtra(AppConfig.SELECTED_OPTION, -1));
        }
        home.findViewById(R.id.rlotherapps).performClick();
        // Other apps opens the developer page on the store; rate opens this app's own page.
        assertEquals("market://dev?id=" + AppConfig.DeveloperId, next(home).getDataString());
        home.findViewById(R.id.rlrateapp).performClick();
        assertEquals("market://details?id=com.eldevex.kidsgk", next(home).getDataString());
        home.findViewById(R.id.rlchat).performClick();
        Intent chat = next(home);
        assertEquals(InHouseChatSupportActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("token-1", chat.getStringExtra(InHouseRef.TOKEN));
        // Chat support gets the token set above and a device id.
        assertTrue(chat.hasExtra(InHouseRef.UDC));

        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back alone does not leave; it shows a dialog instead.
        assertFalse(home.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnrateus).performClick();
        assertEquals("market://details?id=com.eldevex.kidsgk", next(home).getDataString());
        // The dialog's rate-us button opens the store page and then closes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void messageExtrasJumpToTheirScreenOnLaunchAndAsANewIntent() {
        // Each row holds the message type, the expected screen (null for a store link) and the
        // expected option (null when there is none).
        String[][] table = {{"Learning", CategoryActivity.class.getName(), "0"}, {"SkillTest", CategoryActivity.class.getName(), "1"},
                {"SkillTestResults", CategoryActivity.class.getName(), "2"}, {"Chat", InHouseChatSupportActivity.class.getName(), null},
                {"ChatSupport", InHouseChatSupportActivity.class.getName(), null}, {"OpenPlay", null, null}};
        for (String[] row : table) {
            Intent message = new Intent(Seed.app(), MainActivity.class)
                    .putExtra(InHouseRef.MESSAGE_TYPE, row[0]).putExtra(InHouseRef.MESSAGE_PARAM, "com.example.other");
            ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class, message).setup();
            // This intent comes from a home screen built without extras, so running starts with no
            // message and its jump comes only from newIntent.
            Intent plain = Robolectric.buildActivity(MainActivity.class).setup().get().getIntent();
            ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, plain).setup();
            running.newIntent(message);
            for (MainActivity home : new MainActivity[]{launched.get(), running.get()}) {
                Intent jump = next(home);
                assertNotNull(row[0], jump);
                if (row[1] == null) {
                    // OpenPlay opens the store page of the package given as MESSAGE_PARAM.
                    assertEquals("market://details?id=com.example.other", jump.getDataString());
                } else {
                    assertEquals(row[1], jump.getComponent().getClassName());
                }
                if (row[2] != null) assertEquals(Integer.parseInt(row[2]), jump.getIntExtra(AppConfig.SELECTED_OPTION, -1));
                // Only ChatSupport is checked for passing the parameter on.
                if (row[0].equals("ChatSupport")) assertEquals("com.example.other", jump.getStringExtra(InHouseRef.MESSAGE_PARAM));
            }
        }
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class,
                new Intent(Seed.app(), MainActivity.class).putExtra(InHouseRef.MESSAGE_TYPE, "Other")).setup().get();
        // An unknown message type starts nothing.
        assertEquals(null, next(unknown));
    }
}
