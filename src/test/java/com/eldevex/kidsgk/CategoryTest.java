/*
 * Exercises CategoryActivity, opened with a SELECTED_OPTION extra. The sync test stores the
 * bundled data and records the newest category and group dates. The server then returns one new
 * group plus one changed, one retired and one new category. The test checks that the request
 * carried those dates, checks the stored rows, the shown list and the new tile's colours and
 * image, and checks that a tap opens LearningActivity with the category. The offline tests check
 * that stored tiles open the screens of options 1 and 2 without any request, and that an empty
 * database shows a retry panel.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.kidsgk.Activities.CategoryActivity;
import com.eldevex.kidsgk.Activities.IntroSkillTestActivity;
import com.eldevex.kidsgk.Activities.ResultActivity;
import com.eldevex.kidsgk.Activities.LearningActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Classes.CGroupCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.HttpUrl;

/** J3: the category screen syncs from the quiz server, lists groups and tiles, opens a category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public Server server = new Server();

    /**
     * The screen is built through setup, so its sync or local load has started by the time it is
     * returned.
     */
    private static CategoryActivity open(int option) {
        Intent intent = new Intent(Seed.app(), CategoryActivity.class).putExtra(AppConfig.SELECTED_OPTION, option);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void syncsNewChangedAndRetiredRowsThenListsTilesAndOpensOne() throws Exception {
        Seed.fromAssets();
        // Read before the screen opens, so these are the dates the sync must send as LastUpdated
        // and GroupLastUpdated.
        String newestCategory = CCategory.GetMaxDate(Seed.app()), newestGroup = CGroup.GetMaxDate(Seed.app());
        CGroupCategory changes = new CGroupCategory();
        changes._Group = new CGroup[]{Seed.group(3, "Sports", "2025-06-01T12:00:00", 1, 3)};
        // Category 6 is the only row sent with 0 in the last place, and the test expects it to be
        // deleted. Category 2 comes back under a new name.
        changes._Category = new CCategory[]{
                Seed.category(2, "Our Country India", 1, 2, 0, "2025-06-01T12:00:00", 1),
                Seed.category(6, "Old Puzzles", 2, 3, 0, "2025-06-01T12:00:00", 0),
                Seed.category(7, "Ball Games", 3, 1, 1, "2025-06-02T12:00:00", 1)};
        server.answer("getAllGroupAndCategory", Seed.json(changes));
        server.answerFile("cat7.png", Files.readAllBytes(Paths.get("stubs/files/KidsGK/Images/cat7.png")));

        CategoryActivity screen = open(0);
        RecyclerView list = screen.findViewById(R.id.rcv);
        Wait.until("the category list", () -> list.getAdapter() != null && list.getChildCount() > 0);

        HttpUrl request = server.last("getAllGroupAndCategory");
        assertEquals(newestCategory, request.queryParameter("LastUpdated"));
        assertEquals(newestGroup, request.queryParameter("GroupLastUpdated"));
        assertFalse(CCategory.IsExists(Seed.app(), 6));
        List<String> shown = Views.texts(list);
        // A Recently Added row heads the list, which has four items in all.
        assertEquals("Recently Added", shown.get(0));
        assertTrue(shown.toString(), shown.contains("Sports\nBall Games"));
        assertEquals(4, list.getAdapter().getItemCount());
        StringBuilder stored = new StringBuilder();
        for (CCategory category : CCategory.GetAllCategory(Seed.app())) stored.append(category._CategoryName).append(';');
        // The trailing semicolon makes the match cover the whole stored name.
        assertTrue(stored.toString(), stored.toString().contains("Our Country India;") && !stored.toString().contains("Old Puzzles"));

        TextView ballGames = Views.withText(list, "Ball Games");
        // The label sits inside a coloured box whose parent is the tile.
        View tile = (View) ballGames.getParent().getParent();
        assertEquals(Color.BLACK, ballGames.getCurrentTextColor());
        // The box is a GradientDrawable filled with #FFC107 behind black text.
        assertEquals(Color.parseColor("#FFC107"), ((GradientDrawable) ((View) ballGames.getParent()).getBackground()).getColor().getDefaultColor());
        ImageView image = tile.findViewById(R.id.imgtile);
        // The image comes from cat7.png, which the server was set to answer above.
        Wait.until("the tile's image", () -> image.getDrawable() != null);

        tile.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LearningActivity.class.getName(), next.getComponent().getClassName());
        // The chosen category travels as a Serializable extra, here id 7, with language 0.
        assertEquals(7, ((CCategory) next.getSerializableExtra(AppConfig.SELECTED_CAT))._CategoryId);
        assertEquals(0, next.getIntExtra(AppConfig.SELECTED_LANG, -1));
    }

    @Test
    public void offlineTheStoredTilesOpenTheScreenOfTheirOption() {
        Seed.fromAssets();
        Seed.offline();
        // Option 1 leads to IntroSkillTestActivity and option 2 to ResultActivity, indexed by
        // option minus one.
        Class<?>[] screens = {IntroSkillTestActivity.class, ResultActivity.class};
        for (int option = 1; option <= 2; option++) {
            CategoryActivity screen = open(option);
            RecyclerView list = screen.findViewById(R.id.rcv);
            Wait.until("the stored categories", () -> list.getAdapter() != null && Views.withText(list, "Planets") != null);
            ((View) Views.withText(list, "Planets").getParent().getParent()).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[option - 1].getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra(AppConfig.SELECTED_LANG, -1));
        }
        // Stored tiles are enough offline, so no category request was made.
        assertNull(server.last("getAllGroupAndCategory"));
    }

    @Test
    public void nothingStoredOfflineShowsRetryWhoseTryAgainAsksTheServer() {
        Seed.offline();
        CategoryActivity screen = open(1);
        View message = screen.findViewById(R.id.lv_message);
        Wait.until("the retry panel", () -> message.getVisibility() == View.VISIBLE
                && Views.withText(message, screen.getString(R.string.CatNotLoaded)) != null);

        // The test does not switch back online before Try Again, yet the request still reaches the
        // server.
        Views.withText(message, "Try Again").performClick();
        Wait.until("the server request", () -> server.last("getAllGroupAndCategory") != null);
        assertNotNull(server.last("getAllGroupAndCategory"));
    }
}
