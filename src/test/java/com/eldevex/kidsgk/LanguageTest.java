/*
 * Drives the language chooser for each of three incoming options and, for each one, presses both
 * language buttons. For every press it reads the recorded next activity and checks which screen
 * opens, which language index it carries, and that the category passes through. The loop indexes
 * double as array indexes, so the order of the screens and button ids is the mapping under test.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldevex.kidsgk.Activities.IntroSkillTestActivity;
import com.eldevex.kidsgk.Activities.LanguageActivity;
import com.eldevex.kidsgk.Activities.LearningActivity;
import com.eldevex.kidsgk.Activities.ResultActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4: English or Hindi opens the screen of the chosen option with language 0 or 1. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void eachLanguageOpensTheChosenScreenWithItsLanguage() {
        // Entry i is the screen expected for SELECTED_OPTION i, so option 1 must lead to the skill
        // test intro.
        Class<?>[] screens = {LearningActivity.class, IntroSkillTestActivity.class, ResultActivity.class};
        for (int option = 0; option < 3; option++) {
            Intent intent = new Intent(Seed.app(), LanguageActivity.class)
                    .putExtra(AppConfig.SELECTED_OPTION, option)
                    .putExtra(AppConfig.SELECTED_CAT, Seed.category(4, "Planets", 2, 1, 1, "2024-01-10T10:00:00", 1));
            LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
            int[] buttons = {R.id.rlenglish, R.id.rlhindi};
            for (int lang = 0; lang < 2; lang++) {
                screen.findViewById(buttons[lang]).performClick();
                // Each click starts one activity and getNextStartedActivity pops it, so the Hindi
                // press is checked against its own intent rather than the English one again.
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertEquals(screens[option].getName(), next.getComponent().getClassName());
                assertEquals(lang, next.getIntExtra(AppConfig.SELECTED_LANG, -1));
                assertEquals(4, ((CCategory) next.getSerializableExtra(AppConfig.SELECTED_CAT))._CategoryId);
            }
        }
    }
}
