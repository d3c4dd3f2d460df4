/*
 * Checks rules below the screens without opening any. Uploads of groups, categories and questions
 * merge into the database by id and prune inactive rows. Shuffling options keeps the answer letter
 * on its text. Question text marks a blank or carries a picture link.
 */
package com.eldevex.kidsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Classes.CQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules learning and the category list rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    @Test
    public void uploadsUpdateByIdInsertNewRowsAndPruneInactiveOnesButTheNewest() {
        // The second upload renames group 1, makes 2 inactive and adds 3 inactive with the newest
        // date; only 1 is listed, 2 is deleted, and 3 is kept but not listed.
        CGroup.UploadGroup_to_db(new CGroup[]{Seed.group(1, "One", "2024-01-01", 1, 1), Seed.group(2, "Two", "2024-01-01", 1, 2)}, Seed.app());
        CGroup.UploadGroup_to_db(new CGroup[]{Seed.group(1, "First", "2024-02-01", 1, 1), Seed.group(2, "Two", "2024-02-01", 0, 2),
                Seed.group(3, "Gone", "2025-01-01", 0, 3)}, Seed.app());
        List<CGroup> groups = CGroup.GetAllGroup(Seed.app());
        assertEquals(1, groups.size());
        assertEquals("First", groups.get(0)._GroupName);
        assertFalse(CGroup.IsExists(Seed.app(), 2));
        assertTrue("the newest row is kept, inactive or not, so its date still drives the sync", CGroup.IsExists(Seed.app(), 3));

        CCategory.UploadCategory_to_db(new CCategory[]{Seed.category(5, "Body", 1, 2, 0, "2024-01-01", 1),
                Seed.category(6, "Old", 1, 3, 0, "2024-01-01", 1)}, Seed.app());
        // Category 5 is updated in place, including its latest flag; 6 becomes inactive and, not
        // being the newest row (2024-02-01 against 2024-03-01), is deleted.
        CCategory.UploadCategory_to_db(new CCategory[]{Seed.category(5, "Human Body", 1, 2, 1, "2024-03-01", 1),
                Seed.category(6, "Old", 1, 3, 0, "2024-02-01", 0)}, Seed.app());
        List<CCategory> categories = CCategory.GetAllCategory(Seed.app());
        assertEquals(1, categories.size());
        assertEquals("Human Body", categories.get(0)._CategoryName);
        assertEquals(1, categories.get(0)._IsLatest);
        assertFalse(CCategory.IsExists(Seed.app(), 6));

        CQuestion.UploadQuestion_to_db(new CQuestion[]{q(1, "2024-01-01", 1), q(2, "2024-01-01", 1)}, Seed.app());
        // Question 2 turns inactive and is deleted; 1 and 3 remain in category 4, language 0, and
        // the max date follows 3.
        CQuestion.UploadQuestion_to_db(new CQuestion[]{q(2, "2024-02-01", 0), q(3, "2024-03-01", 1)}, Seed.app());
        assertEquals(2, CQuestion.GetCount(Seed.app(), 4, 0));
        assertFalse(CQuestion.IsExists(Seed.app(), 2));
        assertEquals("2024-03-01", CQuestion.GetMaxDate(Seed.app(), 4, 0));
    }

    /**
     * The answer letter C names option c, which the shuffle test checks against.
     */
    private static CQuestion q(int id, String updated, int active) {
        return Seed.question(id, 4, 0, "Question " + id, "a", "b", "c", "d", "C", updated, active);
    }

    @Test
    public void randomizedOptionsStayAPermutationWithTheAnswerFollowingItsText() {
        // Shuffling is random, so 40 rounds give many orders a chance. Each round must keep the
        // four texts and move the letter to wherever c landed; for example, c moved to slot B
        // gives answer B.
        for (int i = 0; i < 40; i++) {
            CQuestion question = new CQuestion();
            question._Option_A = "a";
            question._Option_B = "b";
            question._Option_C = "c";
            question._Option_D = "d";
            question._Answer = "C";
            question.RandomizeOptions();
            String[] options = {question._Option_A, question._Option_B, question._Option_C, question._Option_D};
            String[] sorted = options.clone();
            Arrays.sort(sorted);
            assertEquals("[a, b, c, d]", Arrays.toString(sorted));
            assertEquals("c", options["ABCD".indexOf(question._Answer)]);
            assertTrue(CQuestion.IsCorrectAnswerSelected(question, question._Answer));
        }
    }

    @Test
    public void blanksAndPicturesAreToldFromTheQuestionText() {
        // Here one or five underscores count as a blank, and six do not.
        assertFalse(CQuestion.Is_Question_Fill_In_Blank("No blank here"));
        assertTrue(CQuestion.Is_Question_Fill_In_Blank("A baby dog is a _."));
        assertTrue(CQuestion.Is_Question_Fill_In_Blank("A baby dog is a _____."));
        assertFalse(CQuestion.Is_Question_Fill_In_Blank("A line ______ is no blank"));

        // Text and link are split on ###: nothing after the marker means no picture, a third part
        // is ignored, and plain text yields no link.
        assertTrue(CQuestion.IsQuestionContainsImage("Which animal is this?###http://host/q.png"));
        assertFalse(CQuestion.IsQuestionContainsImage("Which animal is this?###"));
        assertEquals("Which animal is this?", CQuestion.GetQuestionText_FromQuestion("Which animal is this?###http://host/q.png"));
        assertEquals("http://host/q.png", CQuestion.GetImageLink_FromQuestion("Which animal is this?###http://host/q.png###x"));
        assertEquals("", CQuestion.GetImageLink_FromQuestion("Plain"));
    }
}
