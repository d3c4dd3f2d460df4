/*
 * Opens the learning screen on a category in language 0 and follows it through its questions. It
 * covers resuming from the stored last-read index, marking wrong and right picks, the go-to
 * dialog, the section end, sound settings, reports and picture questions. Data comes either from
 * the first-run database or from the mock server, which records each request so a test can check
 * the query sent. Steps that finish later are awaited with Wait.until on a visible condition
 * before asserting.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.eldevex.kidsgk.Views.backgroundOf;
import static com.eldevex.kidsgk.Views.option;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevex.kidsgk.Activities.LearningActivity;
import com.eldevex.kidsgk.Activities.IntroSkillTestActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.Helpers.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.HttpUrl;

/** J5: learning a category question by question. */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {
    /**
     * A fresh mock server for each test; the app's HTTP requests reach it through the JVM proxy
     * settings it sets, and the last request per ActionName can be read back.
     */
    @Rule
    public Server server = new Server();

    /**
     * Set by open and read by text and the tests, so text works only after open.
     */
    private LearningActivity screen;

    @Before
    public void sounds() {
        // The host plays each sound for 300 ms, as a device does, so completion moves the screen on.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Uses the name Animals whatever the id, and waits until the middle view is visible and the
     * question text is no longer "--", which means the questions are loaded.
     */
    private LearningActivity open(int categoryId) {
        CCategory category = new CCategory(categoryId, "Animals");
        Intent intent = new Intent(Seed.app(), LearningActivity.class)
                .putExtra(AppConfig.SELECTED_CAT, category).putExtra(AppConfig.SELECTED_LANG, 0);
        screen = Robolectric.buildActivity(LearningActivity.class, intent).setup().get();
        Wait.until("the questions", () -> screen.findViewById(R.id.lv_middle).getVisibility() == View.VISIBLE
                && !text(R.id.txtquest).equals("--"));
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void syncsThenAnswersFromTheLastReadQuestion() {
        Seed.fromAssets();
        // Read before the sync, so the asserted LastUpdated parameter is the newest date already
        // stored, not the 2025 dates served below.
        String newest = CQuestion.GetMaxDate(Seed.app(), 1, 0);
        // Question 1 overwrites a stored row by id and question 100 is new; Seed.question encodes
        // the text the way the app stores it.
        server.answer("getAllQuestions", Seed.json(new CQuestion[]{
                Seed.question(1, 1, 0, "Which animal is known as the King of the Jungle?", "Lion", "Tiger", "Elephant", "Horse", "A", "2025-06-01T12:00:00", 1),
                Seed.question(100, 1, 0, "Which animal says moo?", "Cow", "Cat", "", "", "A", "2025-06-01T12:00:00", 1)}));
        // The last-read index is zero-based: 2 resumes at the third question, shown as 3/23, and
        // after one right answer 3 is stored while the label reads 4/23.
        Utils.Set_LastReadItem(Seed.app(), 1, 0, 2);

        open(1);
        HttpUrl request = server.last("getAllQuestions");
        assertEquals(newest, request.queryParameter("LastUpdated"));
        assertEquals("1", request.queryParameter("CategoryId"));
        assertEquals("Question\n3/23", text(R.id.txtquestno));
        assertEquals("How many legs does a spider have?", text(R.id.txtquest));
        // Checks that the number label and the language button were both laid out with a width.
        assertTrue(screen.findViewById(R.id.txtquestno).getWidth() > 0 && screen.findViewById(R.id.btnlang).getWidth() > 0);

        Button wrong = option(screen, "Ten"), right = option(screen, "Eight");
        // A wrong pick turns red and disables the options for a while; once the right option is
        // enabled again, the question number has not moved.
        wrong.performClick();
        assertEquals(R.drawable.btn_red, backgroundOf(wrong));
        Wait.until("the options again", right::isEnabled);
        assertEquals("Question\n3/23", text(R.id.txtquestno));

        // A right pick turns green and the screen moves on to 4/23 by itself, which stores 3 as
        // the last-read index.
        right.performClick();
        assertEquals(R.drawable.btn_green, backgroundOf(right));
        Wait.until("the next question", () -> text(R.id.txtquestno).equals("Question\n4/23"));
        assertEquals(3, Utils.GiveMeLastReadItem(Seed.app(), 1, 0));

        // The fourth question offers Cow as its answer text; show-answer marks that button green.
        screen.findViewById(R.id.btnshowans).performClick();
        assertEquals(R.drawable.btn_green, backgroundOf(option(screen, "Cow")));
    }

    @Test
    public void goToClampsPrevStopsAtFirstAndNextEndsTheSection() {
        Seed.fromAssets();
        Seed.offline();
        open(4);
        goTo("");
        assertEquals("Question\n1/4", text(R.id.txtquestno));
        goTo("99");
        assertEquals("Question\n4/4", text(R.id.txtquestno));
        goTo("0");
        assertEquals("Question\n1/4", text(R.id.txtquestno));

        screen.findViewById(R.id.btnprev).performClick();
        assertEquals("You are Already on First Question !!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Question\n1/4", text(R.id.txtquestno));

        goTo("4");
        screen.findViewById(R.id.btnnext).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lvsectionfinished).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_middle).getVisibility());
        screen.findViewById(R.id.btnstartfrombegining).performClick();
        assertEquals("Question\n1/4", text(R.id.txtquestno));

        goTo("4");
        screen.findViewById(R.id.btnnext).performClick();
        screen.findViewById(R.id.btnskilltest).performClick();
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(IntroSkillTestActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the go-to dialog, types the number and confirms; every entry used here, clamped ones
     * included, closes the dialog.
     */
    private void goTo(String number) {
        screen.findViewById(R.id.btngoto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtno)).setText(number);
        dialog.findViewById(R.id.btnok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void soundSettingIsRememberedAndASoundThatCannotPlayStillMovesOn() {
        Seed.fromAssets();
        Seed.offline();
        open(4);
        shadowOf(screen).clickMenuItem(R.id.menu_sound);
        assertEquals(0, Utils.GiveMeLastBackAudioStatus((ContextWrapper) Seed.app()));
        assertEquals("Sound Off", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.menu_sound);
        assertEquals(1, Utils.GiveMeLastBackAudioStatus((ContextWrapper) Seed.app()));

        // With no media info, playback cannot start; picking Mars, the right answer to the first
        // question, must still move the screen from 1/4 to 2/4.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> null);
        option(screen, "Mars").performClick();
        Wait.until("the next question", () -> text(R.id.txtquestno).equals("Question\n2/4"));
    }

    @Test
    public void reportAsksForAReasonThenSendsIt() {
        Seed.fromAssets();
        // No new questions, so the sync leaves the seeded rows as they are.
        server.answer("getAllQuestions", "[]");
        server.answer("InsertFlagQuestion", "");
        open(4);
        screen.findViewById(R.id.btnreport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnok).performClick();
        assertEquals("Please Select At least One Option !!!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("InsertFlagQuestion"));

        ((RadioButton) dialog.findViewById(R.id.rdbwronganswer)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.txtcomment)).setText("Pluto?");
        dialog.findViewById(R.id.btnok).performClick();
        Wait.until("the empty answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Problem Sending"));
        assertTrue(dialog.isShowing());
        server.answer("InsertFlagQuestion", "1");
        dialog.findViewById(R.id.btnok).performClick();
        Wait.until("the report to be accepted", () -> !dialog.isShowing());
        HttpUrl report = server.last("InsertFlagQuestion");
        assertEquals("Wrong Answer", report.queryParameter("FlagType"));
        assertEquals("Pluto?", report.queryParameter("UserComment"));
        assertEquals("Which planet is known as the Red Planet?", report.queryParameter("Question"));
    }

    @Test
    public void blanksShowTheChosenOptionAndPicturesAreFetchedOnTryAgain() throws Exception {
        Seed.fromAssets();
        Seed.offline();
        Utils.Set_LastReadItem(Seed.app(), 1, 0, 4);
        open(1);
        assertEquals("A baby dog is called a ____.", text(R.id.txtquest));
        option(screen, "Calf").performClick();
        assertEquals("A baby dog is called a Calf.", text(R.id.txtquest));
        Wait.until("the options again", () -> option(screen, "Puppy").isEnabled());
        option(screen, "Puppy").performClick();
        assertEquals("A baby dog is called a Puppy.", text(R.id.txtquest));

        Wait.until("the picture question", () -> text(R.id.txtquest).equals("Which animal is this?"));
        View loader = screen.findViewById(R.id.lvimagequestloader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        option(screen, "Giraffe").performClick();
        assertEquals("Which animal is this?", text(R.id.txtquest));
        // Served by file name, since the server rule falls back to the last path segment when a
        // request has no ActionName.
        server.answerFile("elephant.png", Files.readAllBytes(Paths.get("stubs/files/KidsGK/Images/elephant.png")));
        loader.findViewById(R.id.btnaction).performClick();
        Wait.until("the picture", () -> loader.getVisibility() == View.GONE);
        ImageView picture = screen.findViewById(R.id.imgquest);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }
}
