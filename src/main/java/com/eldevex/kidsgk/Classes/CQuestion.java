/*
 * Maps rows of the tblquestions table to quiz question objects and keeps that table in step with
 * incoming batches of questions. UploadQuestion_to_db sends each question through IsExists to
 * either Update or Insert, then RefreshUpload prunes inactive rows using GetLastUpdatedItem and
 * GetAllInActiveQuestion. Readers such as GetAllQuestion build objects through cursorToCQuestion,
 * and GetAllQuestion shuffles each one with RandomizeOptions, which moves _Answer along with its
 * option. The remaining static helpers inspect question text for an image part after "###", for
 * underscore blanks, or for symbol-only options. Each method that touches the database creates its
 * own dbTrans from the given Context.
 */
package com.eldevex.kidsgk.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.Helpers.dbhelper.dbTrans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implements Serializable with only primitive and String fields, so default Java serialization
 * carries the whole state, including shuffled options and _UserAns.
 */
public class CQuestion implements Serializable {
    private static final String TAG = "CQuestion";
    /**
     * Column 0 of the row, read back by cursorToCQuestion; Insert and Update never write it.
     */
    public int _Id;
    /**
     * The key used to match rows: Update, Delete, IsExists and RefreshUpload all select by
     * tblgkquestion_id against this value.
     */
    public int _QuestionId;
    public String _Question;
    public String _Option_A;
    public String _Option_B;
    public String _Option_C;
    public String _Option_D;
    /**
     * Letter of the correct option; RandomizeOptions only rearranges options when this is exactly
     * "A", "B", "C" or "D", and IsCorrectAnswerSelected compares against it with equals.
     */
    public String _Answer;
    public int _CategoryId;
    /**
     * Stored and compared as text, so ordering in GetMaxDate, GetAllInActiveQuestion and
     * GetLastUpdatedItem is by string value.
     */
    public String _LastUpdated;
    public int _LangId;
    /**
     * 1 marks a row that the count and list queries return; 0 marks a row that RefreshUpload may
     * delete.
     */
    public int _IsActive;
    /**
     * Not written by Insert or Update and not read from the cursor; it lives only in the object
     * and is carried along by the copy constructor.
     */
    public String _UserAns = "";

    public CQuestion(){}
    /**
     * Field-by-field copy; strings are shared but immutable, so reassigning fields on the copy, as
     * RandomizeOptions does, leaves the source untouched.
     */
    public CQuestion(CQuestion question){
        this._Id = question._Id;
        this._CategoryId = question._CategoryId;
        this._QuestionId = question._QuestionId;
        this._Question = question._Question;
        this._Option_A = question._Option_A;
        this._Option_B = question._Option_B;
        this._Option_C = question._Option_C;
        this._Option_D = question._Option_D;
        this._Answer = question._Answer;
        this._LastUpdated = question._LastUpdated;
        this._IsActive = question._IsActive;
        this._LangId = question._LangId;
        this._UserAns = question._UserAns;
    }

    /**
     * Writes every column except _Id, each value converted to a string through +"". Any exception
     * is logged and swallowed, so the caller cannot tell a failed insert from a successful one.
     */
    public static void Insert(CQuestion row, Context context) {
        try {
            ContentValues values = new ContentValues();
            dbTrans mdb = new dbTrans(context);

            values.put("tblgkquestion_id",  row._QuestionId+"");
            values.put("tblgkquestion_question",row._Question+"");
            values.put("tblgkquestion_option_a",row._Option_A+"");
            values.put("tblgkquestion_option_b",row._Option_B+"");
            values.put("tblgkquestion_option_c",row._Option_C+"");
            values.put("tblgkquestion_option_d",row._Option_D+"");
            values.put("tblgkquestion_answer",row._Answer+"");
            values.put("tblgkquestion_catid",row._CategoryId+"");
            values.put("tblgkquestion_langid",row._LangId+"");
            values.put("tblgkquestion_lastupdated",row._LastUpdated+"");
            values.put("tblgkquestion_isactive",row._IsActive+"");

            mdb.Insert("tblquestions", values);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }


    }

    /**
     * Rewrites every column of the row whose tblgkquestion_id equals _QuestionId; the key itself
     * is only used in the where clause. Unlike Insert this does not catch exceptions, so a failure
     * reaches UploadQuestion_to_db and makes it return -1.
     */
    public static void Update(CQuestion row, Context context) {
        ContentValues values = new ContentValues();
        dbTrans mdb = new dbTrans(context);


        values.put("tblgkquestion_question",row._Question+"");
        values.put("tblgkquestion_option_a",row._Option_A+"");
        values.put("tblgkquestion_option_b",row._Option_B+"");
        values.put("tblgkquestion_option_c",row._Option_C+"");
        values.put("tblgkquestion_option_d",row._Option_D+"");
        values.put("tblgkquestion_answer",row._Answer+"");
        values.put("tblgkquestion_catid",row._CategoryId+"");
        values.put("tblgkquestion_langid",row._LangId+"");
        values.put("tblgkquestion_lastupdated",row._LastUpdated+"");
        values.put("tblgkquestion_isactive",row._IsActive+"");

        mdb.Update("tblquestions", values, "tblgkquestion_id", row._QuestionId + "");

    }

    /**
     * Counts active rows across all categories and languages; returns 0 if the cursor is null.
     */
    public static int GetCount_Total(Context context) {
        int count = 0;
        String query = "SELECT COUNT(*) from tblquestions where " + "tblgkquestion_isactive" + " = '" + 1 + "'";

        dbTrans mdb = new dbTrans(context);
        Cursor c = mdb.GetResults(query);
        if (c != null) {
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }
    /**
     * A category of 0 means no category filter, so the first query counts all active questions;
     * any other value restricts the count, for example 3 counts active rows with
     * tblgkquestion_catid = '3'.
     */
    public static int GetCount(Context context, int _CategoryId) {
        String query = "SELECT COUNT(*) from tblquestions where " + "tblgkquestion_isactive" + " = '" + 1 + "'"+" order by " + "tblgkquestion_id" + " asc";
        int count=0;
        if (_CategoryId != 0)
        {
            query = "SELECT COUNT(*) from tblquestions where " + "tblgkquestion_isactive" + " = '" + 1 + "' and "+
                    "tblgkquestion_catid" + " = '"+_CategoryId+"'" + " order by " + "tblgkquestion_id" + " asc";
        }

        dbTrans mdb = new dbTrans(context);
        Cursor c = mdb.GetResults(query);
        if (c != null) {
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }
    /**
     * Same as the two-argument version but always filtered by language, so GetCount(context, 0, 2)
     * counts active questions in language 2 across all categories.
     */
    public static int GetCount(Context context, int _CategoryId,int Lang) {
        String query = "SELECT COUNT(*) from tblquestions where " + "tblgkquestion_isactive" + " = '" + 1 + "'" +
                " and tblgkquestion_langid" + "= '"+Lang+"' order by " + "tblgkquestion_id" + " asc";
        int count=0;
        if (_CategoryId != 0)
        {
            query = "SELECT COUNT(*) from tblquestions where " + "tblgkquestion_isactive" + " = '" + 1 + "' and "+
                    "tblgkquestion_catid" + " = '"+_CategoryId+"' and tblgkquestion_langid" + "= '"+Lang+"'" +
                    " order by " + "tblgkquestion_id" + " asc";
        }

        dbTrans mdb = new dbTrans(context);
        Cursor c = mdb.GetResults(query);
        if (c != null) {
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }

    /**
     * Returns the largest last-updated text for one category and language, including inactive
     * rows. With no matching rows SQL MAX still yields one row whose value is NULL, so the result
     * is then null rather than the initial empty string.
     */
    public static String GetMaxDate(Context context, int _CategoryId,int Lang) {
        String query = "Select max(tblgkquestion_lastupdated) from tblquestions where " + "tblgkquestion_catid" + " = '"+_CategoryId+"' and tblgkquestion_langid" + "= '"+Lang+"'";
        String date = "";

        dbTrans mdb = new dbTrans(context);
        Cursor c = mdb.GetResults(query);
        if (c != null) {
            c.moveToFirst();
            date = c.getString(0);
            c.close();
        }
        return date;
    }

    /**
     * Deletes by question id, then closes the connection; errors are silently ignored.
     */
    private static void Delete(Context context,int tblgkquestion_id) {
        try{
            dbTrans mdb = new dbTrans(context);
            mdb.Delete("tblquestions", "tblgkquestion_id", String.valueOf(tblgkquestion_id));
            mdb.CloseConnection();
        }catch (Exception e){
        }
    }

    /**
     * Empties the whole table and closes the connection; exceptions are ignored.
     */
    public static void TruncateTable(Context context){
        try{
            dbTrans mdb = new dbTrans(context);
            mdb.TruncateTable("tblquestions");
            mdb.CloseConnection();
        }catch (Exception e){}
    }

    // Removes inactive questions, keeping the most recently updated row
    public static void RefreshUpload(Context context){
        // The newest row is looked up over all rows, active or not, so when that row is itself
        // inactive it survives and the table-wide maximum of tblgkquestion_lastupdated is
        // unchanged. If either lookup returns null nothing is deleted.
        try {
            CQuestion LastAdded = GetLastUpdatedItem(context);
            CQuestion[] deleted = GetAllInActiveQuestion(context);
            if (LastAdded != null && deleted != null) {
                for (int i = 0; i < deleted.length; i++) {
                    // Rows are matched by _QuestionId, not _Id; with inactive ids 7 and 9 and
                    // newest row id 9, only 7 is deleted.
                    if (LastAdded._QuestionId != deleted[i]._QuestionId)
                        Delete(context,deleted[i]._QuestionId);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns active questions for one language in question-id order, with a category of 0 meaning
     * all categories. Each question's options are shuffled as it is read, so two calls can return
     * the same question with different option orders. No matching rows gives an empty list; a null
     * cursor or any exception gives null.
     */
    public static List<CQuestion> GetAllQuestion(Context context, int _CategoryId,int Lang) {
        try {
            String query = null;
            if (_CategoryId == 0)
                query = "Select * from tblquestions where tblgkquestion_isactive = '1' " + "and tblgkquestion_langid" + "= '"+(Lang)+"' " + " order by tblgkquestion_id asc";
            else
                query = "Select * from tblquestions where tblgkquestion_isactive = '1' and tblgkquestion_catid" + " = '"+_CategoryId+"' " + "and tblgkquestion_langid" + "= '"+(Lang)+"' " + " order by tblgkquestion_id asc";



            CQuestion[] values = null;
            dbTrans mdb = new dbTrans(context);
            Cursor cursor = mdb.GetResults(query);
            if (cursor != null) {
                // The array is sized from the row count, so the loop fills every slot exactly
                // once.
                values = new CQuestion[cursor.getCount()];

                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    values[i] = new CQuestion();
                    values[i] = cursorToCQuestion(cursor);
                    // Shuffling at load time means callers of this method never see the stored
                    // option order.
                    values[i].RandomizeOptions();
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();

                // Copied into an ArrayList so the result can be resized, unlike the fixed-size
                // list from Arrays.asList.
                return new ArrayList<CQuestion>(Arrays.asList(values));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
        }
        return null;
    }

    /**
     * Returns inactive rows newest first, without shuffling their options; null on a null cursor
     * or exception.
     */
    public static CQuestion[] GetAllInActiveQuestion(Context context) {
        try {
            String query = "Select * from tblquestions where tblgkquestion_isactive = '0' order by tblgkquestion_lastupdated desc";

            CQuestion[] values = null;
            dbTrans mdb = new dbTrans(context);
            Cursor cursor = mdb.GetResults(query);
            if (cursor != null) {
                values = new CQuestion[cursor.getCount()];

                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    values[i] = new CQuestion();
                    values[i] = cursorToCQuestion(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return values;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
        }
        return null;
    }

    /**
     * Returns the single row with the greatest last-updated text, active or not. On an empty table
     * the array has length zero, so reading index 0 throws; the catch logs it and the method
     * returns null, which RefreshUpload treats as nothing to prune.
     */
    public static CQuestion GetLastUpdatedItem(Context context) {
        try {
            String query = "Select * from tblquestions order by tblgkquestion_lastupdated desc limit 1";

            CQuestion[] _mCQuestions = null;
            dbTrans mdb = new dbTrans(context);
            Cursor cursor = mdb.GetResults(query);
            if (cursor != null) {
                _mCQuestions = new CQuestion[cursor.getCount()];

                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    _mCQuestions[i] = new CQuestion();
                    _mCQuestions[i] = cursorToCQuestion(cursor);
                    i++;
                    cursor.moveToNext();
                }
                cursor.close();
                return _mCQuestions[0];
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
        }
        return null;
    }

    /**
     * Any exception from the lookup is reported as false, which sends UploadQuestion_to_db down
     * the Insert path.
     */
    public static Boolean IsExists(Context context, int _QuestionId) {
        try {
            dbTrans mdb = new dbTrans(context);
            if (mdb.CheckExists("tblquestions", "tblgkquestion_id", String.valueOf(_QuestionId))) {
                return true;
            } else
                return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static int UploadQuestion_to_db(CQuestion[] Questions, Context context) {
        // Updates existing rows, inserts new ones

        try{
            // Each question is saved before RefreshUpload runs, so pruning sees the new active
            // flags and timestamps. A null array throws here and the method returns -1.
            for (int i = 0; i < Questions.length; i++) {
                if (IsExists(context, Questions[i]._QuestionId)) {
                    Update(Questions[i],context);
                } else {
                    CQuestion.Insert(Questions[i], context);
                }
            }
            // Runs once per batch, after every question is written.
            RefreshUpload(context);
        }catch(Exception ex){
            Log.e(TAG, ex.toString());
            return -1;
        }
        // 1 means the loop and pruning finished; Insert and RefreshUpload swallow their own
        // errors, so 1 does not prove every row was written.
        return 1;
    }
    /**
     * Reads by column position, so it depends on the table's column order: 0 is the row id, 1 the
     * question id, 2 to 7 the text and answer columns passed through Utils.Read, then category,
     * last-updated, language and active flag.
     */
    private static CQuestion cursorToCQuestion(Cursor cursor) {
        final CQuestion value = new CQuestion();
        value._Id = cursor.getInt(0);
        value._QuestionId = cursor.getInt(1);
        value._Question = Utils.Read(cursor.getString(2));
        value._Option_A = Utils.Read(cursor.getString(3));
        value._Option_B = Utils.Read(cursor.getString(4));
        value._Option_C = Utils.Read(cursor.getString(5));
        value._Option_D = Utils.Read(cursor.getString(6));
        value._Answer = Utils.Read(cursor.getString(7));
        value._CategoryId = cursor.getInt(8);
        value._LastUpdated = cursor.getString(9);
        value._LangId = cursor.getInt(10);
        value._IsActive = cursor.getInt(11);
        return value;
    }

    /**
     * Exact, case-sensitive match of the stored answer against the selection; a null _Answer
     * throws.
     */
    public static Boolean IsCorrectAnswerSelected(CQuestion _mCQuestion,String SelectedAns){
        String _Answer = _mCQuestion._Answer;
        if(_Answer.equals(SelectedAns))
            return true;
        else
            return false;
    }

    /**
     * Builds independent copies through the copy constructor, so shuffling or setting _UserAns on
     * the array leaves the list's objects unchanged.
     */
    public static CQuestion[] ConvertToArray(List<CQuestion> mCQuestionList){
        CQuestion _mCQuestion[] = new CQuestion[mCQuestionList.size()];
        for(int i=0;i<mCQuestionList.size();i++){
            _mCQuestion[i] = new CQuestion(mCQuestionList.get(i));
        }
        return _mCQuestion;
    }

    /**
     * Unlike the list overload this only casts, so the array holds the same objects as the input;
     * any element that is not a CQuestion throws ClassCastException.
     */
    public static CQuestion[] ConvertToArray(Object[] mCQuestionList){
        CQuestion _mCQuestion[] = new CQuestion[mCQuestionList.length];
        for(int i=0;i<mCQuestionList.length;i++){
            _mCQuestion[i] = new CQuestion();
            _mCQuestion[i] = (CQuestion) mCQuestionList[i];
        }
        return _mCQuestion;
    }

    /**
     * True only when the whole option equals one of the eight listed symbols; "5+3" returns false
     * because it is not a single symbol. A null option throws.
     */
    public static Boolean Is_Options_Has_Special_Character(String option){
        switch (option){
            case "%":
                return true;
            case "÷":
                return true;
            case "+":
                return true;
            case "-":
                return true;
            case "<":
                return true;
            case ">":
                return true;
            case "×":
                return true;
            case "=":
                return true;
            default:
                return false;
        }
    }

    /**
     * split treats "###" as a regular expression matching that literal text and drops trailing
     * empty parts: "Name it###img.png" gives two parts and true, while "Name it###" gives one part
     * and false.
     */
    public static Boolean IsQuestionContainsImage(String Question){
        String[] arr = Question.split("###");
        if(arr.length > 1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Counts every underscore in the text and treats 1 to 5 as a blank, so "The sky is ___" (3) is
     * true while "______" (6) or no underscores is false.
     */
    public static Boolean Is_Question_Fill_In_Blank(String Question){
        int Count = Get_Char_Count(Question,'_');
        if(Count>=1 && Count<=5)
            return true;
        else
            return false;
    }
    private static int Get_Char_Count(String s,char c){
        int Count=0;
        for(int i=0;i<s.length();i++){
            if(s.charAt(i) == c){
                Count++;
            }
        }
        return Count;
    }
    /**
     * Returns the text before the first "###", or the whole question when there is none.
     */
    public static String GetQuestionText_FromQuestion(String Question){
        String[] arr = Question.split("###");
        return arr[0];
    }
    /**
     * Returns only the second part, so "Q###a.png###b.png" yields "a.png"; empty string when there
     * is no image part.
     */
    public static String GetImageLink_FromQuestion(String Question){
        String[] arr = Question.split("###");
        if(arr.length >1)
            return arr[1];
        else
            return "";
    }

    // Moves the correct answer to a random position by swapping option pairs
    public void RandomizeOptions(){
        // rand.nextInt(4) + 1 picks a target slot from 1 to 4, meaning A to D. If the answer
        // already sits in that slot no inner case matches and nothing changes. Otherwise the
        // correct option swaps with the target slot and the other two options swap with each
        // other, so all four options stay present and _Answer becomes the target letter.
        String Option_1,Option_2,Option_3;
        Random rand = new Random();
        switch (rand.nextInt(4) + 1){
            case 1:
                switch (this._Answer){
                    case "B":
                        // swap A to B
                        this._Answer = "A";
                        Option_1 = this._Option_A;
                        this._Option_A = this._Option_B;
                        this._Option_B = Option_1;
                        Option_1 = this._Option_C;
                        this._Option_C = this._Option_D;
                        this._Option_D = Option_1;
                        break;
                    // With options w, x, y, z and answer C, target A gives options y, z, w, x and
                    // answer A, which still points at y.
                    case "C":
                        // swap A to C
                        this._Answer = "A";
                        Option_2 = this._Option_A;
                        this._Option_A = this._Option_C;
                        this._Option_C = Option_2;
                        Option_2 = this._Option_B;
                        this._Option_B = this._Option_D;
                        this._Option_D = Option_2;
                        break;
                    case "D":
                        // swap A to D
                        this._Answer = "A";
                        Option_3 = this._Option_A;
                        this._Option_A = this._Option_D;
                        this._Option_D = Option_3;
                        Option_3 = this._Option_B;
                        this._Option_B = this._Option_C;
                        this._Option_C = Option_3;
                        break;
                }
                break;
            case 2:
                switch (this._Answer){
                    case "A":
                        // swap B to A
                        this._Answer = "B";
                        Option_1 = this._Option_B;
                        this._Option_B = this._Option_A;
                        this._Option_A = Option_1;
                        Option_1 = this._Option_C;
                        this._Option_C = this._Option_D;
                        this._Option_D = Option_1;
                        break;
                    case "C":
                        // swap B to C
                        this._Answer = "B";
                        Option_2 = this._Option_B;
                        this._Option_B = this._Option_C;
                        this._Option_C = Option_2;
                        Option_2 = this._Option_A;
                        this._Option_A = this._Option_D;
                        this._Option_D = Option_2;
                        break;
                    case "D":
                        // swap B to D
                        this._Answer = "B";
                        Option_3 = this._Option_B;
                        this._Option_B = this._Option_D;
                        this._Option_D = Option_3;
                        Option_3 = this._Option_A;
                        this._Option_A = this._Option_C;
                        this._Option_C = Option_3;
                        break;
                }
                break;
            case 3:
                switch (this._Answer){
                    case "A":
                        // swap C to A
                        this._Answer = "C";
                        Option_1 = this._Option_C;
                        this._Option_C = this._Option_A;
                        this._Option_A = Option_1;
                        Option_1 = this._Option_B;
                        this._Option_B = this._Option_D;
                        this._Option_D = Option_1;
                        break;
                    case "B":
                        // swap C to B
                        this._Answer = "C";
                        Option_2 = this._Option_C;
                        this._Option_C = this._Option_B;
                        this._Option_B = Option_2;
                        Option_2 = this._Option_A;
                        this._Option_A = this._Option_D;
                        this._Option_D = Option_2;
                        break;
                    case "D":
                        // swap C to D
                        this._Answer = "C";
                        Option_3 = this._Option_C;
                        this._Option_C = this._Option_D;
                        this._Option_D = Option_3;
                        Option_3 = this._Option_A;
                        this._Option_A = this._Option_B;
                        this._Option_B = Option_3;
                        break;
                }
                break;
            case 4:
                switch (this._Answer){
                    case "A":
                        // swap D to A
                        this._Answer = "D";
                        Option_1 = this._Option_D;
                        this._Option_D = this._Option_A;
                        this._Option_A = Option_1;
                        Option_1 = this._Option_B;
                        this._Option_B = this._Option_C;
                        this._Option_C = Option_1;
                        break;
                    case "B":
                        // swap D to B
                        this._Answer = "D";
                        Option_2 = this._Option_D;
                        this._Option_D = this._Option_B;
                        this._Option_B = Option_2;
                        Option_2 = this._Option_A;
                        this._Option_A = this._Option_C;
                        this._Option_C = Option_2;
                        break;
                    case "C":
                        // swap D to C
                        this._Answer = "D";
                        Option_3 = this._Option_D;
                        this._Option_D = this._Option_C;
                        this._Option_C = Option_3;
                        Option_3 = this._Option_A;
                        this._Option_A = this._Option_B;
                        this._Option_B = Option_3;
                        break;
                }
                break;
        }
    }
}
