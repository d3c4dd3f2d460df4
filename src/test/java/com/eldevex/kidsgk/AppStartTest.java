/*
 * Starts the app the way the launcher does: SplashScreen is built, it finishes after starting the
 * next screen, and that intent is used to build MainActivity. The test runs offline on an empty
 * install and checks that the database was filled with at least 2 groups, 6 categories and 20
 * questions. It also checks that all six home tiles are visible and prints their labels. It then
 * leaves a single question and launches again; the count staying at 1 shows that a filled table is
 * neither refilled nor emptied.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.kidsgk.Activities.MainActivity;
import com.eldevex.kidsgk.Activities.SplashScreen;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Classes.CQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (J1): the launcher activity as Android starts it. Run alone it is the README's
 * start command, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallFillsTheDatabaseOnceThenOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Offline, so the rows counted below cannot come from the quiz server.
        Seed.offline();

        MainActivity home = launch(app);
        int groups = CGroup.GetCount(app), categories = CCategory.GetCount(app), questions = CQuestion.GetCount_Total(app);
        assertTrue(groups >= 2 && categories >= 6 && questions >= 20);

        int[] tiles = {R.id.rllearning, R.id.rlskilltest, R.id.rlskilltestresults, R.id.rlotherapps, R.id.rlrateapp, R.id.rlchat};
        StringBuilder shown = new StringBuilder();
        for (int id : tiles) {
            LinearLayout tile = home.findViewById(id);
            assertEquals(View.VISIBLE, tile.getVisibility());
            // Each tile's first child is its label, and the labels are joined with commas.
            shown.append(shown.length() == 0 ? "" : ", ").append(((TextView) tile.getChildAt(0)).getText());
        }
        System.out.println("MainActivity opened with tiles: " + shown + " (" + groups + " groups, "
                + categories + " categories, " + questions + " questions stored)");

        // A second launch finds the tables filled and does not fill them again.
        CQuestion.TruncateTable(app);
        CQuestion.Insert(Seed.question(99, 1, 0, "Kept", "a", "b", "", "", "A", "2024-01-10T10:00:00", 1), app);
        launch(app);
        assertEquals(1, CQuestion.GetCount_Total(app));
    }

    private static MainActivity launch(Application app) {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Wait.until("the splash screen to open the next one", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash screen's own intent, so any extras it set carry
        // over.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
