/*
 * Robolectric tests that walk the skill-test screens: the intro pager, the timed test, its result,
 * the review list and the stored-results list. Each test builds real activities from intents made
 * by forCategory and drives them with clicks, key events and main-looper time. It then checks the
 * intents they start, their texts, colours and background drawables, and the rows left in
 * CQuestion and CTestResults. Background work is awaited with Wait.until. The @Before step runs
 * ahead of every test, so each test starts offline with sound playback possible.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.eldevex.kidsgk.Views.backgroundOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eldevex.kidsgk.Activities.IntroSkillTestActivity;
import com.eldevex.kidsgk.Activities.ResultActivity;
import com.eldevex.kidsgk.Activities.ReviewTestActivity;
import com.eldevex.kidsgk.Activities.SkillTestActivity;
import com.eldevex.kidsgk.Activities.SkillTestResultActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.Classes.CTestResults;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** J6 to J10: intro, skill test, its result, the review and the stored results. */
@RunWith(RobolectricTestRunner.class)
public class SkillTestPathTest {
    /**
     * Lets the report test choose the reply to an InsertFlagQuestion call and read the query
     * parameters of the last such request.
     */
    @Rule
    public Server server = new Server();

    @Before
    public void offlineWithSounds() {
        // Robolectric's shadow media player rejects a data source it has no info for, so every
        // source is given a 300 ms duration with no preparation delay, and the screens can play
        // their sounds.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The report test depends on this starting state: its first OK tap must give the
        // internet-required toast before Seed.online() is called.
        Seed.offline();
    }

    private static Intent forCategory(Class<?> screen, int categoryId) {
        // The category name is fixed whatever the id is. The intro test reads _CategoryId back
        // from the started intent, so only the id matters there.
        return new Intent(Seed.app(), screen).putExtra(AppConfig.SELECTED_CAT, new CCategory(categoryId, "Animals"))
                .putExtra(AppConfig.SELECTED_LANG, 0);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and being made visible, so its
        // views are laid out before any assertion.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Starts a test and returns once it has either loaded a question or given up for lack of
     * questions. Both outcomes are used: category 1 loads, category 4 shows the message.
     */
    private static SkillTestActivity startTest(int categoryId) {
        SkillTestActivity test = open(SkillTestActivity.class, forCategory(SkillTestActivity.class, categoryId));
        String notSufficient = Seed.app().getString(R.string.QuestionsNotSufficient);
        // "--" is the question-number text before any question is shown. The second condition ends
        // the wait when there are too few questions, where "--" would never change.
        Wait.until("the questions", () -> !text(test, R.id.txtquestno).equals("--")
                || Views.withText(test.findViewById(R.id.lv_message), notSufficient) != null);
        return test;
    }

    /** Taps the right option of the question on screen, as stored for it. */
    private static Button rightOption(SkillTestActivity test) {
        String question = text(test, R.id.txtquest);
        // Only the rows returned for arguments 1 and 0 are searched, so this is only called on
        // tests started with startTest(1).
        for (CQuestion stored : CQuestion.GetAllQuestion(Seed.app(), 1, 0)) {
            if (CQuestion.GetQuestionText_FromQuestion(stored._Question).equals(question)) {
                // The stored answer letter picks the option text: "C" gives index 2 and so
                // _Option_C. A letter outside A to D gives -1 and an
                // ArrayIndexOutOfBoundsException.
                String answer = new String[]{stored._Option_A, stored._Option_B, stored._Option_C, stored._Option_D}["ABCD".indexOf(stored._Answer)];
                // The button is found by its text, not by its id, because the on-screen order of
                // the options need not match the stored one.
                return Views.option(test, answer);
            }
        }
        // Reached when no stored question gives the text on screen.
        throw new AssertionError("Unknown question " + question);
    }

    @Test
    public void introShowsFivePagesWithDotsAndStartsTheTest() {
        IntroSkillTestActivity intro = open(IntroSkillTestActivity.class, forCategory(IntroSkillTestActivity.class, 1));
        ViewGroup dots = intro.findViewById(R.id.viewPagerCountDots);
        // One dot per intro page; the first starts selected.
        assertEquals(5, dots.getChildCount());
        assertEquals(R.drawable.selecteditem_dot, backgroundOf(dots.getChildAt(0)));
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(R.drawable.selecteditem_dot, backgroundOf(dots.getChildAt(2)));
        // Moving the pager must also reset the dot that was selected before.
        assertEquals(R.drawable.nonselecteditem_dot, backgroundOf(dots.getChildAt(0)));

        intro.findViewById(R.id.btn_start_test).performClick();
        Intent test = shadowOf(intro).getNextStartedActivity();
        assertEquals(SkillTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, ((CCategory) test.getSerializableExtra(AppConfig.SELECTED_CAT))._CategoryId);
        // The intro closes itself once the test is started.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aTestIsTakenScoredStoredReviewedAndListed() {
        // The full-flow tests seed their questions this way before starting category 1.
        Seed.fromAssets();
        SkillTestActivity test = startTest(1);
        assertEquals("Question\n1/20", text(test, R.id.txtquestno));
        // A fresh test shows 20 questions and a ten-minute clock.
        assertEquals("10:00", text(test, R.id.txttimer));

        Button right = rightOption(test);
        for (View shown : new View[]{test.findViewById(R.id.txttimer), test.findViewById(R.id.txtquest), right, test.findViewById(R.id.btnnext)}) {
            // Checks that the timer, question, chosen option and next button were laid out with a
            // real size, not just present in the tree.
            assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        right.performClick();
        assertEquals(R.drawable.btn_purple, backgroundOf(right));
        // After an answer, two seconds of looper time move the test to the next question with no
        // tap on next.
        shadowOf(test.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Question\n2/20", text(test, R.id.txtquestno));
        test.findViewById(R.id.btnprev).performClick();
        // Going back shows the chosen button still marked, so the answer is kept per question.
        assertEquals(R.drawable.btn_purple, backgroundOf(right));

        test.findViewById(R.id.btnlang).performClick();
        // The dialog's btnfinishandshow ends the test at once and opens the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnfinishandshow).performClick();
        Intent resultIntent = shadowOf(test).getNextStartedActivity();
        assertEquals(SkillTestResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // Finish reason 0 is finishing by hand; the timer test expects 1 on timeout.
        assertEquals(0, resultIntent.getIntExtra(AppConfig.SKILLTEST_FINISHREASON, -1));

        SkillTestResultActivity result = open(SkillTestResultActivity.class, resultIntent);
        assertEquals(Seed.app().getString(R.string.finishtest1), text(result, R.id.txthead));
        assertEquals("1", text(result, R.id.txtattempted));
        assertEquals("1", text(result, R.id.txtcorrect));
        assertEquals("0", text(result, R.id.txtincorrect));
        // One answered question out of 20: 1 attempted, 1 correct, 0 incorrect and 19 unanswered.
        assertEquals("19", text(result, R.id.txtunanswered));
        assertEquals("Your Total Score: 1/20", text(result, R.id.txtscore));
        // A score of 1 falls in the lowest band, which is red; the banding test fixes 10 and below
        // as red.
        assertEquals(Color.RED, ((TextView) result.findViewById(R.id.txtscore)).getCurrentTextColor());
        // The result row is stored in the background, so the test waits for it before reading the
        // results list.
        Wait.until("the result row", () -> CTestResults.GetResults(Seed.app(), 1, 0).length == 1);

        result.findViewById(R.id.btnsharetest).performClick();
        Intent share = shadowOf(result).getNextStartedActivity();
        // Sharing starts a chooser. The share intent itself travels inside it as EXTRA_INTENT, and
        // its text carries the score.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("1 / 20 Marks"));

        result.findViewById(R.id.btnreview).performClick();
        ReviewTestActivity review = open(ReviewTestActivity.class, shadowOf(result).getNextStartedActivity());
        RecyclerView questions = review.findViewById(R.id.rcv);
        // The review lists all 20 questions, answered or not.
        assertEquals(20, questions.getAdapter().getItemCount());
        TextView yours = questions.getChildAt(0).findViewById(R.id.txtyourans);
        // Row 0 is the question answered right, shown green.
        assertEquals(Color.parseColor("#026300"), yours.getCurrentTextColor());
        TextView second = questions.getChildAt(1).findViewById(R.id.txtyourans);
        // Row 1 was left unanswered and is shown red.
        assertEquals(Color.RED, second.getCurrentTextColor());

        result.findViewById(R.id.btnretake).performClick();
        // Retaking goes back through the intro, not straight into a test.
        assertEquals(IntroSkillTestActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        ResultActivity results = open(ResultActivity.class, forCategory(ResultActivity.class, 1));
        RecyclerView rows = results.findViewById(R.id.rcv);
        Wait.until("the results list", () -> rows.getChildCount() == 1);
        // The row text has two spaces after the slash, exactly as the list formats it.
        assertEquals("1 /  20", ((TextView) rows.getChildAt(0).findViewById(R.id.txtresult)).getText().toString());
    }

    @Test
    public void aTwoOptionQuestionShowsOnlyItsTwoOptions() {
        // Twenty copies, ids 500 to 519, give category 9 enough questions to start. Options C and
        // D are empty.
        for (int i = 0; i < 20; i++) CQuestion.Insert(Seed.question(500 + i, 9, 0, "Is a whale a fish?", "Yes", "No", "", "", "B", "2024", 1), Seed.app());
        SkillTestActivity test = startTest(9);
        int shown = 0;
        for (int id : new int[]{R.id.btna, R.id.btnb, R.id.btnc, R.id.btnd}) {
            Button option = test.findViewById(id);
            if (option.getVisibility() == View.VISIBLE) {
                assertFalse(option.getText().toString().isEmpty());
                shown++;
            }
        }
        // Only the two non-empty options may be visible, and neither may show an empty label.
        assertEquals(2, shown);
    }

    @Test
    public void theTimerRunsGreenToRedAndTimeOutShowsTheResult() {
        Seed.fromAssets();
        SkillTestActivity test = startTest(1);
        // The timer starts on a solid green background.
        assertEquals(Color.argb(255, 0, 125, 0), ((GradientDrawable) test.findViewById(R.id.txttimer).getBackground()).getColor().getDefaultColor());
        // 10:00 down to 05:00 takes 300 seconds. The 400-step cap stops the loop if the clock
        // stalls, and the assertion below then fails.
        for (int second = 0; second < 400 && !text(test, R.id.txttimer).equals("05:00"); second++) {
            shadowOf(test.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("05:00", text(test, R.id.txttimer));
        // At half time the expected colour is half of the red 255 and half of the starting green
        // 125, truncated: 127 and 62.
        assertEquals(Color.argb(255, 127, 62, 0), ((GradientDrawable) test.findViewById(R.id.txttimer).getBackground()).getColor().getDefaultColor());
        // Another 300 seconds end the clock; the test finishes itself and starts the result.
        for (int second = 0; second < 400 && !test.isFinishing(); second++) {
            shadowOf(test.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent resultIntent = shadowOf(test).getNextStartedActivity();
        // Reason 1 marks a timeout and gives the finishtest2 header instead of finishtest1.
        assertEquals(1, resultIntent.getIntExtra(AppConfig.SKILLTEST_FINISHREASON, -1));
        SkillTestResultActivity result = open(SkillTestResultActivity.class, resultIntent);
        assertEquals(Seed.app().getString(R.string.finishtest2), text(result, R.id.txthead));
        // Nothing was answered, so all 20 questions count as unanswered.
        assertEquals("20", text(result, R.id.txtunanswered));
    }

    @Test
    public void reportFromTheTestNeedsTheInternetThenSendsIt() {
        Seed.fromAssets();
        SkillTestActivity test = startTest(1);
        test.findViewById(R.id.btnreport).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.rdbspelling)).setChecked(true);
        report.findViewById(R.id.btnok).performClick();
        // While offline, OK only shows a toast and the dialog stays open for another try.
        assertEquals(Seed.app().getString(R.string.internetrequiredfeedback), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        Seed.online();
        // An empty reply counts as a failed send: a "Problem Sending" toast appears and the dialog
        // stays.
        server.answer("InsertFlagQuestion", "");
        report.findViewById(R.id.btnok).performClick();
        Wait.until("the empty answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Problem Sending"));
        assertTrue(report.isShowing());
        // Only the reply "1" is taken as accepted, and the dialog closes.
        server.answer("InsertFlagQuestion", "1");
        report.findViewById(R.id.btnok).performClick();
        Wait.until("the report to be accepted", () -> !report.isShowing());
        // The chosen radio button is sent as its label. The question parameter turns back into the
        // text on screen.
        assertEquals("Spelling Mistake", server.last("InsertFlagQuestion").queryParameter("FlagType"));
        assertEquals(text(test, R.id.txtquest), CQuestion.GetQuestionText_FromQuestion(server.last("InsertFlagQuestion").queryParameter("Question")));
    }

    @Test
    public void backDuringATestAsksAndTooFewQuestionsOnlyLeave() {
        Seed.fromAssets();
        SkillTestActivity test = startTest(1);
        test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Answering no keeps the test running.
        ask.findViewById(R.id.btnno).performClick();
        assertFalse(test.isFinishing());
        test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(test.isFinishing());
        // Leaving by back opens no result screen.
        assertEquals(null, shadowOf(test).getNextStartedActivity());

        SkillTestActivity few = startTest(4);
        View message = few.findViewById(R.id.lv_message);
        // Category 4 has too few questions, so the message is shown instead of a question.
        assertTrue(Views.texts(message).contains(Seed.app().getString(R.string.QuestionsNotSufficient)));
        message.findViewById(R.id.btnaction).performClick();
        // The message's only button closes the test.
        assertTrue(few.isFinishing());
    }

    @Test
    public void scoresAreBandedAndAtMostThirtyResultsAreKept() {
        // Each pair is a number of right answers out of 20 and the colour expected. The pairs fix
        // the boundaries: 17 is green, 16 down to 11 is orange, and 10 is red.
        int[][] bands = {{17, Color.parseColor("#026300")}, {16, Color.parseColor("#FF5400")}, {11, Color.parseColor("#FF5400")}, {10, Color.RED}};
        for (int[] band : bands) {
            CQuestion[] answered = new CQuestion[20];
            for (int i = 0; i < 20; i++) {
                answered[i] = Seed.question(i, 9, 0, "Q", "a", "b", "c", "d", "A", "2024", 1);
                answered[i]._Answer = "A";
                // The first band[0] questions are answered "A", which is right. The rest are
                // answered "B", which is wrong, so none is left unanswered.
                answered[i]._UserAns = i < band[0] ? "A" : "B";
            }
            Intent intent = forCategory(SkillTestResultActivity.class, 9).putExtra(AppConfig.SKILLTEST_RESULT, answered);
            SkillTestResultActivity result = open(SkillTestResultActivity.class, intent);
            assertEquals(band[1], ((TextView) result.findViewById(R.id.txtscore)).getCurrentTextColor());
            // Every question that is not right was answered wrong, so incorrect is 20 minus the
            // right count: 3, 4, 9 and 10.
            assertEquals(String.valueOf(20 - band[0]), text(result, R.id.txtincorrect));
        }

        // 31 results for category 8, stamped 1000 to 1030 in order of insertion.
        for (int i = 0; i < 31; i++) CTestResults.InsertResult(new CTestResults(String.valueOf(1000L + i), 8, 20, i % 20, 20, 0), Seed.app());
        CTestResults[] kept = CTestResults.GetResults(Seed.app(), 8, 0);
        assertEquals(30, kept.length);
        assertEquals("1030", kept[0]._DateTime);
        // Only 30 are kept, newest first: "1030" leads, "1001" is last and the oldest, "1000", is
        // gone.
        assertEquals("1001", kept[29]._DateTime);
    }

    @Test
    public void noResultsOfferTheTest() {
        ResultActivity results = open(ResultActivity.class, forCategory(ResultActivity.class, 3));
        View none = results.findViewById(R.id.lvnoresult);
        // Category 3 has no stored results, so the empty panel appears once loading ends.
        Wait.until("the no-results panel", () -> none.getVisibility() == View.VISIBLE);
        results.findViewById(R.id.btntaketest).performClick();
        // Its button starts the intro, not the test itself.
        assertEquals(IntroSkillTestActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        ResultActivity noCategory = open(ResultActivity.class, new Intent(Seed.app(), ResultActivity.class));
        // An intent with no category extra still reaches the empty panel instead of failing.
        Wait.until("the no-results panel without a category", () -> noCategory.findViewById(R.id.lvnoresult).getVisibility() == View.VISIBLE);
    }
}
