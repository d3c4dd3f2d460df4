/*
 * Wraps MySQLiteHelper with one-shot operations: each public method calls OpenConnection, runs a
 * single statement, and calls CloseConnection in a finally block. The shared database field is the
 * only connection state and is null whenever no connection is open. Errors are caught and logged
 * rather than thrown. The query methods then fall back to false, 0, an empty string or null, which
 * callers cannot tell apart from real results.
 */
package com.eldevex.kidsgk.Helpers.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class dbTrans
{
    private static final String TAG = "dbTrans";
    private Context _Context;
    private MySQLiteHelper dbHelper;
    /**
     * Null means no open connection; OpenConnection reuses a non-null value instead of opening a
     * new one.
     */
    private SQLiteDatabase database = null;

    public dbTrans(Context context){
        _Context = context;
        dbHelper = new MySQLiteHelper(context);
    }

    // Tries once to obtain a writable database. If that fails, database stays null and the
    // operation that called this logs its own error.
    public void OpenConnection() {
        if (database == null) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                Log.e(TAG, "Error: Opening Connection");
            }
        }
    }
    public void CloseConnection() {
        if (database != null) {
            try {
                if (database.isOpen()) {
                    database.close();
                    // Resetting to null is what lets the next OpenConnection open a fresh
                    // connection.
                    database = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error: Closing Connection");
            }
        }
    }

    public void Insert(String Table, ContentValues Values) {
        OpenConnection();
        try {
            if (database == null) {
                Log.e(TAG, "Database is Null");
            } else {
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // and that value is discarded here.
                database.insert(Table, null, Values);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: Insert Values !!!\n" + e.toString());
        } finally {
            CloseConnection();
        }
    }

    public void Insert(String Table, ContentValues[] Values) {
        OpenConnection();
        int i = 0;
        try {
            // No transaction wraps the loop, so each row commits on its own. If an exception
            // escapes at index 3 of 5, rows 0 to 2 stay and the log shows 3. A null database fails
            // at index 0.
            for (i = 0; i < Values.length; i++) {
                database.insert(Table, null, Values[i]);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error: Insert Values: " + String.valueOf(i));
        } finally {
            CloseConnection();
        }
    }

    public void Update(String Table, ContentValues Values, String WhereCol,
                       String WhereValue) {
        OpenConnection();
        try {
            // Only the value is bound; the column name is concatenated. For example,
            // Update("tblgroup", v, "_id", "7") runs with _id=? and {"7"}, and SQLite converts the
            // text argument when the column has INTEGER affinity.
            String WClause = WhereCol + "=?";
            String[] WhereArg = { WhereValue };
            database.update(Table, Values, WClause, WhereArg);
        } catch (Exception e) {
            Log.e(TAG, "Error: Update Values!!!\n" + e.toString());
        } finally {
            CloseConnection();
        }
    }

    public void Delete(String Table, String WhereCol, String WhereValue) {
        OpenConnection();
        try {
            String WClause = WhereCol + "=?";
            String[] WhereArg = { WhereValue };
            // Every row whose column equals the value is removed; zero matches is not an error.
            database.delete(Table, WClause, WhereArg);
        } catch (Exception e) {
            Log.e(TAG, "Error: Update Values!!!\n" + e.toString());
        } finally {
            CloseConnection();
        }
    }

    public void TruncateTable(String TableName) {
        OpenConnection();
        try {
            // A null where clause deletes every row, but AUTOINCREMENT keeps its counter in
            // sqlite_sequence. New _id values therefore continue after the highest one ever used
            // instead of restarting at 1.
            database.delete(TableName, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Error: Truncate Table");
        } finally {
            CloseConnection();
        }
    }

    public boolean CheckExists(String TableName,String ColumnName,String CheckValue) {
        OpenConnection();
        try {
            // count(*) always yields exactly one row, so moveToFirst never lands on an empty
            // cursor.
            String WClause = "Select count(*) FROM "+TableName+" where "+ ColumnName +" =?";
            String[] WhereArg = {CheckValue};

            Cursor CheckC = database.rawQuery(WClause, WhereArg);
            CheckC.moveToFirst();

            int Count = CheckC.getInt(0);
            CheckC.close();

            // Returning from inside try still runs finally, so the connection is closed before the
            // caller gets the answer.
            if (Count == 0) {
                return false;
            }

            return true;
        }
        catch(Exception e) {
            Log.e(TAG, "Error: Checking Exists!!!"+ e.toString());
        }
        finally {
            CloseConnection();
        }

        // Reached only after an exception, so a failed check looks the same as an absent value.
        return false;
    }

    public int GetCount(String Table) {
        OpenConnection();
        try {
            String WClause = "Select count(*) FROM "+Table;
            Cursor CheckC = database.rawQuery(WClause, null);
            CheckC.moveToFirst();

            int Count = CheckC.getInt(0);
            CheckC.close();

            return Count;
        }
        catch(Exception e) {
            Log.e(TAG, "Error: Getting Count");
        }
        finally {
            CloseConnection();
        }

        // Reached only after an exception, so an error reads as an empty table.
        return 0;
    }

    public String GetMaxDate(String Table,String ColName) {
        OpenConnection();
        try {
            // max compares the stored values as they are, so text dates give the latest one only
            // if their format sorts like the dates, e.g. yyyy-MM-dd HH:mm:ss. An empty table
            // yields NULL, which becomes "".
            String WClause = "Select max("+ColName+") FROM "+Table;
            Cursor CheckC = database.rawQuery(WClause, null);
            CheckC.moveToFirst();

            String MaxDate = CheckC.getString(0);
            CheckC.close();

            if (MaxDate == null) {
                return "";
            }

            return MaxDate;
        }
        catch(Exception e) {
            Log.e(TAG, "Error: Getting Count MaxDate Table: " + Table + e.toString());
        }
        finally {
            CloseConnection();
        }

        return "";
    }

    // The cursor is moved to its first row before the connection is closed.
    public Cursor GetResults(String Query) {
        OpenConnection();

        try {
            // The caller owns the returned cursor and must close it. Null comes back when the
            // query throws, for instance on an unknown table.
            Cursor CheckC = database.rawQuery(Query, null);
            CheckC.moveToFirst();

            return CheckC;
        }
        catch(Exception e) {
            Log.e(TAG, "Error: Getting Result From Query");
        }
        finally {
            CloseConnection();
        }

        return  null;
    }
}
