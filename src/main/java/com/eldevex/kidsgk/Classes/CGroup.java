/*
 * Maps rows of the tblgroup table to CGroup objects and back through dbTrans, and builds the group
 * list with its categories. UploadGroup_to_db inserts or updates each incoming group by group id,
 * then calls RefreshUpload, which deletes inactive rows. Every reader shares cursorToCGroup, which
 * reads columns by position, so the table's column order and the field order there must agree.
 * GetAllGroupPackedwithCategory reads the active groups, puts a "Recently Added" group first and
 * fills each real group's three category lists.
 */
package com.eldevex.kidsgk.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.Helpers.dbhelper.dbTrans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CGroup {
    private static final String TAG = "CGroup";
    /**
     * _Id is the row id read from the first column, while _GroupId is the key that Update, Delete
     * and IsExists match on.
     */
    public int _Id = 0,
            _GroupId = 0, _IsActive = 0, _LangId = 0;
    /**
     * Sort key for GetAllGroup, ascending, with ties broken by group name.
     */
    public double _Order = 0.0;
    public String _GroupName, _Details, _ImagePath, _ForeColor,
            _BackColor, _LastUpdated;
    /**
     * Filled only by GetAllGroupPackedwithCategory; the "Recently Added" group gets only
     * _CategoryList1, and the other two stay null.
     */
    public List<CCategory> _CategoryList1, _CategoryList2, _CategoryList3;

    public CGroup() {

    }

    /**
     * The three category lists are copied by reference, so the copy and the source share the same
     * list objects.
     */
    public CGroup(CGroup v) {
        this._Id = v._Id;
        this._GroupId = v._GroupId;
        this._GroupName = v._GroupName;
        this._Details = v._Details;
        this._ImagePath = v._ImagePath;
        this._ForeColor = v._ForeColor;
        this._BackColor = v._BackColor;
        this._LastUpdated = v._LastUpdated;
        this._IsActive = v._IsActive;
        this._LangId = v._LangId;
        this._Order = v._Order;
        this._CategoryList1 = v._CategoryList1;
        this._CategoryList2 = v._CategoryList2;
        this._CategoryList3 = v._CategoryList3;
    }

    /**
     * All other fields keep their defaults: the ints are 0, _Order is 0.0 and the strings are
     * null.
     */
    public CGroup(int groupId, String groupName) {
        this._GroupId = groupId;
        this._GroupName = groupName;
    }

    public static void Insert(CGroup v, Context cnt) {
        ContentValues contentValue = new ContentValues();
        dbTrans dbtrans = new dbTrans(cnt);
        // Every value is stored as text, so a null string field is written as the text "null" and
        // an _Order of 2.0 as "2.0".
        contentValue.put("tblgkgroup_groupid", String.valueOf(v._GroupId));
        contentValue.put("tblgkgroup_groupname", String.valueOf(v._GroupName));
        contentValue.put("tblgkgroup_details", String.valueOf(v._Details));
        contentValue.put("tblgkgroup_img", String.valueOf(v._ImagePath));
        contentValue.put("tblgkgroup_forecolor", String.valueOf(v._ForeColor));
        contentValue.put("tblgkgroup_backcolor", String.valueOf(v._BackColor));
        contentValue.put("tblgkgroup_lastupdated", String.valueOf(v._LastUpdated));
        contentValue.put("tblgkgroup_isactive", String.valueOf(v._IsActive));
        contentValue.put("tblgkgroup_langid", String.valueOf(v._LangId));
        contentValue.put("tblgkgroup_order", String.valueOf(v._Order));
        dbtrans.Insert("tblgroup", contentValue);
    }

    public static void Update(CGroup v, Context cnt) {
        ContentValues contentValue = new ContentValues();
        dbTrans dbtrans = new dbTrans(cnt);
        contentValue.put("tblgkgroup_groupname", String.valueOf(v._GroupName));
        contentValue.put("tblgkgroup_details", String.valueOf(v._Details));
        contentValue.put("tblgkgroup_img", String.valueOf(v._ImagePath));
        contentValue.put("tblgkgroup_forecolor", String.valueOf(v._ForeColor));
        contentValue.put("tblgkgroup_backcolor", String.valueOf(v._BackColor));
        contentValue.put("tblgkgroup_lastupdated", String.valueOf(v._LastUpdated));
        contentValue.put("tblgkgroup_isactive", String.valueOf(v._IsActive));
        contentValue.put("tblgkgroup_langid", String.valueOf(v._LangId));
        contentValue.put("tblgkgroup_order", String.valueOf(v._Order));
        // The group id is left out of the values and used only as the match key, so every row with
        // that group id is overwritten.
        dbtrans.Update("tblgroup", contentValue, "tblgkgroup_groupid", String.valueOf(v._GroupId));
    }

    public static int GetCount(Context cnt) {
        dbTrans dbtrans = new dbTrans(cnt);
        String sql = "SELECT COUNT(*) from tblgroup";
        Cursor c = dbtrans.GetResults(sql);
        if (c != null) {
            // COUNT(*) always yields exactly one row, so moving to the first row and reading
            // column 0 gives the count.
            c.moveToFirst();
            int count = c.getInt(0);
            c.close();
            return count;
        } else {
            return 0;
        }
    }

    public static String GetMaxDate(Context cnt) {
        dbTrans dbtrans = new dbTrans(cnt);
        return dbtrans.GetMaxDate("tblgroup", "tblgkgroup_lastupdated");
    }

    /**
     * Called only from RefreshUpload; any exception is swallowed, so a failed delete leaves the
     * row in place.
     */
    private static void Delete(Context cnt, int id) {
        try {
            dbTrans dbtrans = new dbTrans(cnt);
            dbtrans.Delete("tblgroup", "tblgkgroup_groupid", String.valueOf(id));
            dbtrans.CloseConnection();
        } catch (Exception ex) {
        }
    }

    /**
     * Removes every row of tblgroup; exceptions are swallowed, as in Delete.
     */
    public static void TruncateTable(Context cnt) {
        try {
            dbTrans dbtrans = new dbTrans(cnt);
            dbtrans.TruncateTable("tblgroup");
            dbtrans.CloseConnection();
        } catch (Exception ex) {
        }
    }

    // Removes inactive groups, keeping only the most recently updated entry
    public static void RefreshUpload(Context cnt) {
        try {
            CGroup lastUpdated = GetLastUpdatedItem(cnt);
            CGroup[] inactiveGroups = GetAllInActiveGroup(cnt);

            // When either read fails and returns null, nothing is deleted.
            if (lastUpdated != null && inactiveGroups != null) {
                for (int i = 0; i < inactiveGroups.length; i++) {
                    // The comparison is against the newest row of the whole table, active or not.
                    // Example: if the newest row is active group 7 and the inactive groups are 3
                    // and 5, both are deleted; if the newest row is inactive group 5, only group 3
                    // is deleted.
                    if (lastUpdated._GroupId != inactiveGroups[i]._GroupId) {
                        Delete(cnt, inactiveGroups[i]._GroupId);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    public static List<CGroup> GetAllGroup(Context ct) {
        try {
            dbTrans dbtrans = new dbTrans(ct);
            // The active flag is compared with the text '1', matching how Insert stores values as
            // strings. Groups with order 1.0 named "Birds" and "Cars" come before one with order
            // 2.0.
            String query = "Select * from tblgroup where tblgkgroup_isactive = '1' " +
                    "order by tblgkgroup_order asc, tblgkgroup_groupname asc";
            Cursor cursor = dbtrans.GetResults(query);
            // Stays null when no cursor is returned, so callers can get null, or an empty list
            // when no row is active.
            List<CGroup> groups = null;
            if (cursor != null) {
                groups = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CGroup group = cursorToCGroup(cursor);
                    groups.add(group);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return groups;
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
            return null;
        }
    }

    public static CGroup[] GetAllInActiveGroup(Context ct) {
        try {
            dbTrans dbtrans = new dbTrans(ct);
            // Newest first, but RefreshUpload does not rely on this order.
            String query = "Select * from tblgroup where " +
                    "tblgkgroup_isactive = '0' order by " +
                    "tblgkgroup_lastupdated desc";
            Cursor cursor = dbtrans.GetResults(query);
            CGroup[] groups = null;
            if (cursor != null) {
                // The array is sized from the cursor's row count, so each row fills exactly one
                // slot.
                groups = new CGroup[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    groups[i] = new CGroup();
                    groups[i++] = cursorToCGroup(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return groups;
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
            return null;
        }
    }

    public static CGroup GetLastUpdatedItem(Context ct) {
        try {
            dbTrans dbtrans = new dbTrans(ct);
            // Looks across all rows, whatever their active flag, and the limit keeps the array at
            // no more than one element.
            String query = "Select * from tblgroup order by " +
                    "tblgkgroup_lastupdated desc limit 1";
            Cursor cursor = dbtrans.GetResults(query);
            CGroup[] groups = null;
            if (cursor != null) {
                groups = new CGroup[cursor.getCount()];
                int i = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    groups[i] = new CGroup();
                    groups[i++] = cursorToCGroup(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
                // With an empty table groups has length zero, so this throws, the catch logs it and
                // null is returned.
                return groups[0];
            } else {
                return null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error Getting Contents\n" + ex.toString());
            return null;
        }
    }

    public static Boolean IsExists(Context cnt, int id) {
        try {
            dbTrans dbtrans = new dbTrans(cnt);
            return dbtrans.CheckExists("tblgroup", "tblgkgroup_groupid", String.valueOf(id));
        } catch (Exception ex) {
            // A failed lookup is reported as not existing, so UploadGroup_to_db then inserts the
            // group.
            return false;
        }
    }

    /**
     * Returns 1 on success and -1 if any step throws, including a null array. Groups written
     * before the failing one stay written. RefreshUpload runs only after every upsert, so inactive
     * groups in this upload are pruned too.
     */
    public static int UploadGroup_to_db(CGroup[] g, Context cnt) {
        try {
            for (int i = 0; i < g.length; i++) {
                if (IsExists(cnt, g[i]._GroupId)) {
                    Update(g[i], cnt);
                } else {
                    Insert(g[i], cnt);
                }
            }
            RefreshUpload(cnt);
            return 1;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Columns are read by index in table order: id, group id, name, details, image, fore color,
     * back color, last updated, active flag, language id, order.
     */
    private static CGroup cursorToCGroup(Cursor c) {
        CGroup cgroup = new CGroup();
        int i = 0;
        cgroup._Id = c.getInt(i++);
        cgroup._GroupId = c.getInt(i++);
        cgroup._GroupName = Utils.Read(c.getString(i++));
        cgroup._Details = Utils.Read(c.getString(i++));
        cgroup._ImagePath = Utils.Read(c.getString(i++));
        cgroup._ForeColor = Utils.Read(c.getString(i++));
        cgroup._BackColor = Utils.Read(c.getString(i++));
        // The timestamp is read raw, without the Utils.Read pass that the text columns get.
        cgroup._LastUpdated = c.getString(i++);
        cgroup._IsActive = c.getInt(i++);
        cgroup._LangId = c.getInt(i++);
        cgroup._Order = c.getDouble(i++);
        return cgroup;
    }

    /**
     * Each element is a new CGroup, but its category lists are still shared with the source item.
     * A null groups throws.
     */
    public static CGroup[] ConvertToArray(List<CGroup> groups) {
        CGroup[] values = new CGroup[groups.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new CGroup(groups.get(i));
        }
        return values;
    }

    /**
     * The list holds the same CGroup objects as the array, not copies.
     */
    public static List<CGroup> ConvertToList(CGroup[] groups) {
        List<CGroup> values = new ArrayList<>();
        Collections.addAll(values, groups);
        return values;
    }

    public static List<CGroup> GetAllGroupPackedwithCategory(Context cnt) {
        List<CGroup> data = GetAllGroup(cnt);
        List<CCategory> category = CCategory.GetAllCategory(cnt);

        // With no categories, the result holds only the active groups, with null category lists
        // and no "Recently Added" entry.
        if (category.size() > 0) {
            CGroup group = new CGroup();
            group._GroupName = "Recently Added";
            group._GroupId = 0;
            group._CategoryList1 = CCategory.GetLatestCategoryFromList(category);
            data.add(0, group);
            // Starts at index 1 to skip the "Recently Added" group inserted at index 0.
            for (int i = 1; i < data.size(); i++) {
                // Each real group gets the categories matching its group id, one list for each of
                // the third-argument values 1, 2 and 3.
                data.get(i)._CategoryList1 = CCategory.GetAllFromList(data.get(i)._GroupId, category, 1);
                data.get(i)._CategoryList2 = CCategory.GetAllFromList(data.get(i)._GroupId, category, 2);
                data.get(i)._CategoryList3 = CCategory.GetAllFromList(data.get(i)._GroupId, category, 3);
            }
        }
        return data;
    }

}
