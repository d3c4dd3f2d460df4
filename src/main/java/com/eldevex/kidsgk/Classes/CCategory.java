/*
 * Maps a quiz category to a row in tblcategory and provides static data access through dbTrans.
 * UploadCategory_to_db upserts a batch by category id, then RefreshUpload deletes inactive rows
 * except the most recently updated one. Read queries join tblgroup so that each category carries
 * its group name, and cursorToCCategory maps columns by position. Static list helpers convert
 * between arrays and lists, filter by group and collection, and pick the latest categories.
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
import java.util.Collections;
import java.util.List;

public class CCategory implements Serializable
{
    private static final String TAG = "CCategory";

    //Table Fields
    public int _Id;
    /**
     * Business key used by upsert, update and delete; _Id is the local row id, which is only read
     * back from column 0 and never written.
     */
    public int _CategoryId;
    public String _CategoryName;
    public String _Details;
    public String _ImagePath;
    public String _ForeColor;
    public String _BackColor;
    public String _LastUpdated;
    public int _IsActive;
    public int _LangId;
    public String _GroupName;
    public int _GroupId;
    public int _Collection;
    public int _IsLatest;
    /**
     * Primary ascending sort key in GetAllCategory, with the name as the tie-breaker.
     */
    public double _Order;


    public CCategory()
    {
    }

    public CCategory(int CategoryId,String CategoryName)
    {
        this._CategoryId=CategoryId;
        this._CategoryName=CategoryName;
    }
    /**
     * Copies every field one by one; ConvertToArray uses it so the array holds new objects rather
     * than the list's instances.
     */
    public CCategory(CCategory item)
    {
        this._Id=item._Id;
        this._CategoryId=item._CategoryId;
        this._CategoryName=item._CategoryName;
        this._Details=item._Details;
        this._ImagePath=item._ImagePath;
        this._ForeColor=item._ForeColor;
        this._BackColor=item._BackColor;
        this._LastUpdated=item._LastUpdated;
        this._IsActive=item._IsActive;
        this._GroupName=item._GroupName;
        this._GroupId=item._GroupId;
        this._LangId=item._LangId;
        this._Order=item._Order;
        this._Collection=item._Collection;
        this._IsLatest=item._IsLatest;
    }

    /**
     * Every value is written as text through String.valueOf, so a null String field is stored as
     * the literal text "null", and _Id is left for the database to assign.
     */
    public static void Insert(CCategory category, Context context)
    {
        ContentValues cv=new ContentValues();
        dbTrans db=new dbTrans(context);

        cv.put("tblgkcategory_categoryid", String.valueOf(category._CategoryId));
        cv.put("tblgkcategory_categoryname", String.valueOf(category._CategoryName));
        cv.put("tblgkcategory_details", String.valueOf(category._Details));
        cv.put("tblgkcategory_img", String.valueOf(category._ImagePath));
        cv.put("tblgkcategory_forecolor", String.valueOf(category._ForeColor));

        cv.put("tblgkcategory_backcolor", String.valueOf(category._BackColor));
        cv.put("tblgkcategory_lastupdated", String.valueOf(category._LastUpdated));
        cv. put("tblgkcategory_isactive", String.valueOf(category._IsActive));
        cv.put("tblgkcategory_langid", String.valueOf(category._LangId));
        cv.put("tblgkcategory_order", String.valueOf(category._Order));

        cv.put("tblgkcategory_groupid", String.valueOf(category._GroupId));
        cv.put("tblgkcategory_collection", String.valueOf(category._Collection));
        cv.put("tblgkcategory_islatest", String.valueOf(category._IsLatest));

        db.Insert("tblcategory",cv);
    }

    /**
     * Writes the same columns as Insert except the category id, which serves as the match key for
     * the row to update.
     */
    public static void Update(CCategory category, Context context)
    {
        ContentValues cv=new ContentValues();
        dbTrans db=new dbTrans(context);

        cv.put("tblgkcategory_categoryname", String.valueOf(category._CategoryName));
        cv.put("tblgkcategory_details", String.valueOf(category._Details));
        cv.put("tblgkcategory_img", String.valueOf(category._ImagePath));
        cv.put("tblgkcategory_forecolor", String.valueOf(category._ForeColor));

        cv.put("tblgkcategory_backcolor", String.valueOf(category._BackColor));
        cv.put("tblgkcategory_lastupdated", String.valueOf(category._LastUpdated));
        cv. put("tblgkcategory_isactive", String.valueOf(category._IsActive));
        cv.put("tblgkcategory_langid", String.valueOf(category._LangId));
        cv.put("tblgkcategory_order", String.valueOf(category._Order));

        cv.put("tblgkcategory_groupid", String.valueOf(category._GroupId));
        cv.put("tblgkcategory_collection", String.valueOf(category._Collection));
        cv.put("tblgkcategory_islatest", String.valueOf(category._IsLatest));

        db.Update("tblcategory",cv,"tblgkcategory_categoryid",String.valueOf(category._CategoryId));
    }

    /**
     * Returns 0 when the query gives no cursor; otherwise it reads the single COUNT(*) value.
     */
    public static int GetCount(Context context)
    {
        String countQuery = "SELECT COUNT(*) from tblcategory";
        dbTrans db = new dbTrans(context);
        Cursor cursor = db.GetResults(countQuery);
        if(cursor!=null)
        {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        return 0;
    }
    public static String GetMaxDate(Context context)
    {
        dbTrans db = new dbTrans(context);
        return db.GetMaxDate("tblcategory", "tblgkcategory_lastupdated");
    }
    /**
     * Any exception is swallowed, so a failed delete leaves the row in place without any signal.
     */
    private static void Delete(Context context,int ID)
    {
        try {
            dbTrans db = new dbTrans(context);
            db.Delete("tblcategory", "tblgkcategory_categoryid", String.valueOf(ID));
            db.CloseConnection();
        }
        catch (Exception ex)
        {

        }
    }
    public static void TruncateTable(Context context)
    {
        try {
            dbTrans db = new dbTrans(context);
            db.TruncateTable("tblcategory");
            db.CloseConnection();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Among inactive categories, only the one matching the newest-updated category overall is
     * kept. E.g. if inactive ids are 5 and 8 and id 5 has the latest date, only 8 is deleted; if
     * the newest category is active, every inactive one is deleted.
     */
    public static void RefreshUpload(Context context)
    {
        try {
            CCategory item = GetLastUpdatedItem(context);
            CCategory[] Category = CCategory.GetAllInActiveCategory(context);
            if (item != null && Category != null) {
                for (int i = 0; i < Category.length; i++) {
                    if (item._CategoryId != Category[i]._CategoryId) {
                        Delete(context, Category[i]._CategoryId);
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    //All Category
    public static List<CCategory> GetAllCategory(Context context)
    {

        try {
            List<CCategory> CategoryList = new ArrayList<CCategory>();
            dbTrans db = new dbTrans(context);
            // The inner join drops categories whose group id has no row in tblgroup; only rows
            // with isactive '1' are returned.
            Cursor cursor = db.GetResults("Select * from tblcategory a inner join tblgroup b on tblgkcategory_groupid=tblgkgroup_groupid where tblgkcategory_isactive = '1' order by tblgkcategory_order asc, tblgkcategory_categoryname asc");

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CCategory category = cursorToCCategory(cursor);
                    CategoryList.add(category);
                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
                return CategoryList;
            }
            // null means no cursor, while an empty list means the query matched no rows.
            return null;
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
        }
        return null;
    }
    //All Inactive Category
    public static CCategory[] GetAllInActiveCategory(Context context)
    {

        try {

            dbTrans db = new dbTrans(context);
            // Newest first, so index 0 holds the most recently updated inactive category.
            Cursor cursor = db.GetResults("Select * from tblcategory a inner join tblgroup b on tblgkcategory_groupid=tblgkgroup_groupid where tblgkcategory_isactive = '0' order by tblgkcategory_lastupdated desc");
            if (cursor != null) {
                // The array length equals the row count, so i never runs past the end.
                CCategory[] obj = new CCategory[cursor.getCount()];

                int i=0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    obj[i]=new CCategory();
                    obj[i] = cursorToCCategory(cursor);
                    i++;
                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
                return obj;
            }
            return null;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
        }
        return null;
    }

    public static CCategory GetLastUpdatedItem(Context context)
    {

        try {
            dbTrans db = new dbTrans(context);
            // limit 1 yields at most one row; with no rows, obj has length 0 and obj[0] throws,
            // which the catch logs before returning null.
            Cursor cursor = db.GetResults("Select * from tblcategory a inner join tblgroup b on tblgkcategory_groupid=tblgkgroup_groupid order by tblgkcategory_lastupdated desc limit 1");
            if (cursor != null) {
                CCategory[] obj = new CCategory[cursor.getCount()];
                int i=0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    obj[i]=new CCategory();
                    obj[i] = cursorToCCategory(cursor);
                    i++;
                    cursor.moveToNext();
                }
                // Make sure to close the cursor
                cursor.close();
                return obj[0];
            }
            return null;
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
        }
        return null;
    }

    /**
     * An exception is reported as false, which makes UploadCategory_to_db insert instead of
     * update.
     */
    public static Boolean IsExists(Context context,int CategoryID)
    {

        try
        {
            dbTrans db = new dbTrans(context);
            return db.CheckExists("tblcategory", "tblgkcategory_categoryid", String.valueOf(CategoryID));
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    /**
     * Returns 1 once every item is upserted and the cleanup has run, or -1 if an exception
     * escapes, e.g. a null array. RefreshUpload runs last, so rows from this batch are part of the
     * inactive cleanup.
     */
    public static int UploadCategory_to_db(CCategory[] category, Context context)
    {
        try
        {
            for (int i=0;i<category.length;i++)
            {

                if(IsExists(context,category[i]._CategoryId))
                {
                    Update(category[i],context);
                }
                else
                {
                    Insert(category[i],context);
                }
            }
            RefreshUpload(context);
            return 1;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    // Will Convert Cursor to CCategory
    private static CCategory cursorToCCategory(Cursor cursor) {
        CCategory category = new CCategory();
        category._Id = cursor.getInt(0);
        category._CategoryId = cursor.getInt(1);
        category._CategoryName = Utils.Read(cursor.getString(2));
        category._Details = Utils.Read(cursor.getString(3));
        category._ImagePath = Utils.Read(cursor.getString(4));
        category._ForeColor=Utils.Read(cursor.getString(5));
        category._BackColor=Utils.Read(cursor.getString(6));
        category._LastUpdated=cursor.getString(7);
        category._IsActive=cursor.getInt(8);
        category._LangId=cursor.getInt(9);
        category._Order=cursor.getDouble(10);
        category._GroupId=cursor.getInt(11);
        category._Collection=cursor.getInt(12);
        category._IsLatest=cursor.getInt(13);
        category._GroupName=Utils.Read(cursor.getString(16));

        return category;
    }

    /**
     * Each element is copied through the copy constructor, so changing the array's items does not
     * touch the list's objects.
     */
    public static CCategory[] ConvertToArray(List<CCategory> list)
    {
        CCategory[] item=new CCategory[list.size()];
        for(int i=0;i<list.size();i++)
        {
            item[i]=new CCategory(list.get(i));
        }
        return item;
    }

    /**
     * The list holds the same objects as the array, so changes through either one affect both.
     */
    public static List<CCategory> ConvertToList(CCategory[] cats)
    {
        List<CCategory> list=new ArrayList<CCategory>();

        Collections.addAll(list, cats);
        return list;
    }

    /**
     * Keeps only items matching both GroupId and Collection, in their original order.
     */
    public static List<CCategory> GetAllFromList(int GroupId,List<CCategory> categoryLists,int Collection)
    {
        List<CCategory> AllList=new ArrayList<CCategory>();
        for (int i=0;i<categoryLists.size();i++)
        {
            if(categoryLists.get(i)._GroupId==GroupId && categoryLists.get(i)._Collection==Collection)
            {
                AllList.add(categoryLists.get(i));
            }
        }
        return AllList;
    }

    /**
     * Keeps the items whose _IsLatest equals 1, in list order; other values are excluded.
     */
    public static List<CCategory> GetLatestCategoryFromList(List<CCategory> categoryLists)
    {
        List<CCategory> AllList=new ArrayList<CCategory>();
        for (int i=0;i<categoryLists.size();i++)
        {
            if(categoryLists.get(i)._IsLatest==1)
            {
                AllList.add(categoryLists.get(i));
            }
        }
        return AllList;
    }
}
