/*
 * Defines the SQLite schema for four tables (groups, categories, questions and quiz results) and
 * lets Android's SQLiteOpenHelper create or rebuild them in the file Data_db.db. Column names live
 * in the public constants, so renaming one string changes both the CREATE statement built from it
 * and any query that uses the constant. SQLiteOpenHelper calls onCreate when the file has no
 * schema yet, and onUpgrade when the stored version is lower than DATABASE_VERSION. Both run on
 * the first getWritableDatabase or getReadableDatabase call, not in the constructor.
 */
package com.eldevex.kidsgk.Helpers.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_GROUP = "tblgroup";
    /**
     * Every table keys its rows by a local autoincrement column named _id, which is the name
     * Android's CursorAdapter requires; the SID column is a separate INTEGER value stored
     * alongside it and is not tied to _id.
     */
    public static final String COLUMN_GROUP_ID= "_id";
    public static final String COLUMN_GROUP_SID="tblgkgroup_groupid";
    public static final String COLUMN_GROUP_NAME ="tblgkgroup_groupname";
    public static final String COLUMN_GROUP_DETAILS ="tblgkgroup_details";
    public static final String COLUMN_GROUP_IMG ="tblgkgroup_img";
    public static final String COLUMN_GROUP_LANGID ="tblgkgroup_langid";
    public static final String COLUMN_GROUP_FORECOLOR ="tblgkgroup_forecolor";
    public static final String COLUMN_GROUP_BACKCOLOR ="tblgkgroup_backcolor";
    public static final String COLUMN_GROUP_LASTUPDATED ="tblgkgroup_lastupdated";
    public static final String COLUMN_GROUP_ORDER ="tblgkgroup_order";
    public static final String COLUMN_GROUP_ISACTIVE ="tblgkgroup_isactive";


    public static final String TABLE_CATEGORY = "tblcategory";
    public static final String COLUMN_CATEGORY_ID= "_id";
    public static final String COLUMN_CATEGORY_SID="tblgkcategory_categoryid";
    public static final String COLUMN_CATEGORY_NAME ="tblgkcategory_categoryname";
    public static final String COLUMN_CATEGORY_DETAILS ="tblgkcategory_details";
    public static final String COLUMN_CATEGORY_IMG ="tblgkcategory_img";
    public static final String COLUMN_CATEGORY_LANGID ="tblgkcategory_langid";
    public static final String COLUMN_CATEGORY_FORECOLOR ="tblgkcategory_forecolor";
    public static final String COLUMN_CATEGORY_BACKCOLOR ="tblgkcategory_backcolor";
    public static final String COLUMN_CATEGORY_LASTUPDATED ="tblgkcategory_lastupdated";
    public static final String COLUMN_CATEGORY_ORDER ="tblgkcategory_order";
    public static final String COLUMN_CATEGORY_ISACTIVE ="tblgkcategory_isactive";
    public static final String COLUMN_CATEGORY_GROUPID ="tblgkcategory_groupid";
    public static final String COLUMN_CATEGORY_COLLECTION ="tblgkcategory_collection";
    public static final String COLUMN_CATEGORY_ISLATEST ="tblgkcategory_islatest";


    public static final String TABLE_QUESTION = "tblquestions";
    public static final String COLUMN_QUESTION_ID= "_id";
    public static final String COLUMN_QUESTION_SID="tblgkquestion_id";
    public static final String COLUMN_QUESTION_QUESTION ="tblgkquestion_question";
    public static final String COLUMN_QUESTION_OPTION_A="tblgkquestion_option_a";
    public static final String COLUMN_QUESTION_OPTION_B ="tblgkquestion_option_b";
    public static final String COLUMN_QUESTION_OPTION_C="tblgkquestion_option_c";
    public static final String COLUMN_QUESTION_OPTION_D="tblgkquestion_option_d";
    public static final String COLUMN_QUESTION_ANSWER ="tblgkquestion_answer";
    public static final String COLUMN_QUESTION_CATID="tblgkquestion_catid";
    public static final String COLUMN_QUESTION_LANGID ="tblgkquestion_langid";
    public static final String COLUMN_QUESTION_LASTUPDATED ="tblgkquestion_lastupdated";
    public static final String COLUMN_QUESTION_ISACTIVE ="tblgkquestion_isactive";


    public static final String TABLE_RESULTS = "tblresults";
    public static final String COLUMN_RESULTS_ID= "_id";
    public static final String COLUMN_RESULTS_DATETIME="tblresults_datetime";
    /**
     * The constant is named CATEGORYID but the stored column is tblresults_type; SQL built from
     * the constant stays consistent, while hand-written SQL has to use tblresults_type.
     */
    public static final String COLUMN_RESULTS_CATEGORYID="tblresults_type";
    public static final String COLUMN_RESULTS_ATTEMPTED="tblresults_attempted";
    public static final String COLUMN_RESULTS_CORRECT="tblresults_correct";
    public static final String COLUMN_RESULTS_MAXQUEST="tblresults_maxquest";
    public static final String COLUMN_RESULTS_LANG="tblresults_lang";

    private static final String TAG = "MySQLiteHelper";

    private static final String DATABASE_NAME = "Data_db.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which empties all four
     * tables, saved results included; for example, a device holding version 15 and opened with 16
     * gets onUpgrade(db, 15, 16).
     */
    private static final int DATABASE_VERSION = 16;

    /**
     * A column listed without a type has no declared type in SQLite, so it keeps whatever type
     * each value was inserted with; SID has INTEGER affinity, and order declared DOUBLE gets REAL
     * affinity, so it sorts numerically.
     */
    private static final String TABLE_GROUP_CREATE = "create table " + TABLE_GROUP + " ("+
            COLUMN_GROUP_ID + " integer primary key autoincrement, "+
            COLUMN_GROUP_SID +" INTEGER , "+
            COLUMN_GROUP_NAME+" , "+
            COLUMN_GROUP_DETAILS +"  , "+
            COLUMN_GROUP_IMG+" , "+
            COLUMN_GROUP_FORECOLOR+" , "+
            COLUMN_GROUP_BACKCOLOR+" , "+
            COLUMN_GROUP_LASTUPDATED+" , "+
            COLUMN_GROUP_ISACTIVE+" , "+
            COLUMN_GROUP_LANGID+" , "+
            COLUMN_GROUP_ORDER+" DOUBLE " +
            ");";

    private static final String TABLE_CATEGORY_CREATE = "create table " + TABLE_CATEGORY + " ("+
            COLUMN_CATEGORY_ID + " integer primary key autoincrement, "+
            COLUMN_CATEGORY_SID +" INTEGER , "+
            COLUMN_CATEGORY_NAME+" , "+
            COLUMN_CATEGORY_DETAILS +"  , "+
            COLUMN_CATEGORY_IMG+" , "+
            COLUMN_CATEGORY_FORECOLOR+" , "+
            COLUMN_CATEGORY_BACKCOLOR+" , "+
            COLUMN_CATEGORY_LASTUPDATED+" , "+
            COLUMN_CATEGORY_ISACTIVE+" , "+
            COLUMN_CATEGORY_LANGID+" , "+
            COLUMN_CATEGORY_ORDER+" DOUBLE , "+
            COLUMN_CATEGORY_GROUPID+" , "+
            COLUMN_CATEGORY_COLLECTION+" , "+
            COLUMN_CATEGORY_ISLATEST+
            ");";

    private static final String TABLE_QUESTION_CREATE = "create table " + TABLE_QUESTION +" ("+
            COLUMN_QUESTION_ID + " integer primary key autoincrement, "+
            COLUMN_QUESTION_SID +" INTEGER , "+
            COLUMN_QUESTION_QUESTION+" , "+
            COLUMN_QUESTION_OPTION_A +"  , "+
            COLUMN_QUESTION_OPTION_B+" , "+
            COLUMN_QUESTION_OPTION_C+" , "+
            COLUMN_QUESTION_OPTION_D+" , "+
            COLUMN_QUESTION_ANSWER+" , "+
            COLUMN_QUESTION_CATID+" , "+
            COLUMN_QUESTION_LASTUPDATED+" , "+
            COLUMN_QUESTION_LANGID+" , "+
            COLUMN_QUESTION_ISACTIVE+
            ");";

    /**
     * Every results column except the date is INTEGER, so a count inserted as the string "8" is
     * stored as the integer 8; the date column keeps the type it was given.
     */
    private static final String TABLE_RESULTS_CREATE = "create table " + TABLE_RESULTS +" ("+
            COLUMN_RESULTS_ID + " integer primary key autoincrement, "+
            COLUMN_RESULTS_DATETIME +" , "+
            COLUMN_RESULTS_CATEGORYID+" INTEGER, "+
            COLUMN_RESULTS_ATTEMPTED+" INTEGER , "+
            COLUMN_RESULTS_CORRECT+" INTEGER, "+
            COLUMN_RESULTS_MAXQUEST+" INTEGER, "+
            COLUMN_RESULTS_LANG+" INTEGER "+
            ");";

    public MySQLiteHelper(Context context)
    {
        // A null CursorFactory selects the default cursor implementation; no database file is
        // opened or created here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The four tables have no foreign keys, so the order of these statements does not matter;
     * SQLiteOpenHelper wraps this call in a transaction, so a failing statement leaves no partly
     * built schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "Creating Db");

        db.execSQL(TABLE_RESULTS_CREATE);
        db.execSQL(TABLE_GROUP_CREATE);
        db.execSQL(TABLE_CATEGORY_CREATE);
        db.execSQL(TABLE_QUESTION_CREATE);


    }

    /**
     * Nothing is migrated: every table is dropped and rebuilt empty, so any stored rows are lost
     * on each version increase.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // IF EXISTS keeps the drop from failing when the existing database lacks one of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_RESULTS);

        db.execSQL("DROP TABLE IF EXISTS "+TABLE_GROUP);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_QUESTION);


        // Rebuilding through onCreate keeps an upgraded schema identical to the one a fresh
        // install gets.
        onCreate(db);
    }
}
