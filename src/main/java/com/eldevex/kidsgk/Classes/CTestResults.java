/*
 * Stores quiz results in tblresults and keeps the number of stored results per category and
 * language bounded. InsertResult writes a row, then repeatedly asks GetResultCount and calls
 * RemoveOldestResult, which finds the row with the earliest datetime text through
 * GetOldest_ResultId and deletes it by _id, until the count is no longer above
 * AppConfig.MAXRESULTSAVE. GetResults reads rows back newest first, and the readers map rows by
 * column position through cursorToCResult. A language of 0 means no language filter in every
 * query.
 */
package com.eldevex.kidsgk.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Helpers.dbhelper.dbTrans;

public class CTestResults {
    private static final String TAG = "CTestResults";

    public int _id;
    /**
     * Saved in the tblresults_type column, which every query filters on.
     */
    public int _CategoryId;
    public String _DateTime;
    public int _Attempted;
    public int _Correct;
    public int _MaxQuest;
    public int _Lang;

    public CTestResults(){}
    public CTestResults(String dateTime, int catId, int Attempted, int Correct, int MaxQuest, int Lang){
        this._MaxQuest = MaxQuest;
        this._Correct = Correct;
        this._Attempted = Attempted;
        this._DateTime = dateTime;
        this._CategoryId = catId;
        this._Lang = Lang;
    }

    /**
     * The cap is checked after the insert, so the new row counts towards it; with a limit of 5 and
     * six rows afterwards, the loop removes the oldest row once. Exceptions are logged and
     * swallowed.
     */
    public static void InsertResult(CTestResults row, Context context) {
        try {
            ContentValues values = new ContentValues();
            dbTrans mdb = new dbTrans(context);

            values.put("tblresults_datetime", row._DateTime + "");
            values.put("tblresults_type", row._CategoryId + "");
            values.put("tblresults_lang", row._Lang + "");
            values.put("tblresults_attempted", row._Attempted + "");
            values.put("tblresults_correct", row._Correct + "");
            values.put("tblresults_maxquest", row._MaxQuest + "");

            mdb.Insert("tblresults", values);
            // Keep at most 30 results per category and language
            while ((GetResultCount(context, row._CategoryId, row._Lang)) > AppConfig.MAXRESULTSAVE) {
                RemoveOldestResult(context, row._CategoryId, row._Lang);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Lang 0 counts results of the category in all languages, so a result saved with language 0 is
     * trimmed against every language's rows.
     */
    private static int GetResultCount(Context context, int cat_id, int Lang) {
        int count = 0;
        String query = null;
        if (Lang == 0) {
            query = "SELECT COUNT(*) from tblresults WHERE tblresults_type" + " = '" + cat_id + "'";
        } else {
            query = "SELECT COUNT(*) from tblresults WHERE tblresults_type" + " = '" + cat_id + "' and tblresults_lang" + " = '" + Lang + "'";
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
     * Orders by the datetime text, so "oldest" follows string order of the stored values. With no
     * matching row, reading the empty cursor throws, the catch ignores it and 0 is returned.
     */
    private static int GetOldest_ResultId(Context context, int cat_id, int Lang) {
        int id = 0;
        try {
            String query = null;
            if (Lang == 0) {
                query = "SELECT * from tblresults where tblresults_type" + " = '" + cat_id + "' order by tblresults_datetime asc limit 1";
            } else {
                query = "SELECT * from tblresults where tblresults_type" + " = '" + cat_id + "' and tblresults_lang" + " = '" + Lang + "' order by tblresults_datetime asc limit 1";
            }

            CTestResults value = null;
            dbTrans mdb = new dbTrans(context);
            Cursor c = mdb.GetResults(query);
            if (c != null) {
                c.moveToFirst();
                value = cursorToCResult(c);
                id = value._id;
                c.close();
            }
        } catch (Exception ex) {
        }
        return id;
    }

    /**
     * Errors are ignored, and the connection is closed after the delete.
     */
    private static void RemoveOldestResult(Context context, int cat_id, int Lang) {
        try {
            int _id = GetOldest_ResultId(context, cat_id, Lang);
            dbTrans mdb = new dbTrans(context);
            mdb.Delete("tblresults", "_id", String.valueOf(_id));
            mdb.CloseConnection();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns results newest first by datetime text; an empty array when none match, null on a
     * null cursor or exception.
     */
    public static CTestResults[] GetResults(Context context, int cat_id, int Lang) {
        try {
            String query = null;
            if (Lang == 0) {
                query = "Select * from tblresults where tblresults_type" + " = '" + cat_id + "' order by tblresults_datetime desc";
            } else {
                query = "Select * from tblresults where tblresults_type" + " = '" + cat_id + "' and tblresults_lang" + " = '" + Lang + "' order by tblresults_datetime desc";
            }

            CTestResults[] values = null;
            dbTrans mdb = new dbTrans(context);
            Cursor cursor = mdb.GetResults(query);
            if (cursor != null) {
                values = new CTestResults[cursor.getCount()];

                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    values[i] = new CTestResults();
                    values[i] = cursorToCResult(cursor);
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
     * Column positions follow the table layout: 0 _id, 1 datetime, 2 category, 3 attempted, 4
     * correct, 5 max questions, 6 language.
     */
    private static CTestResults cursorToCResult(Cursor cursor) {
        final CTestResults value = new CTestResults();
        value._id = cursor.getInt(0);
        value._DateTime = cursor.getString(1);
        value._CategoryId = cursor.getInt(2);
        value._Attempted = cursor.getInt(3);
        value._Correct = cursor.getInt(4);
        value._MaxQuest = cursor.getInt(5);
        value._Lang = cursor.getInt(6);
        return value;
    }
}
