/*
 * Stores and fetches single int, long and string values in named SharedPreferences files opened in
 * private mode. Each write opens an editor, puts one key and commits it, while each read returns a
 * fixed default when the key is absent. String values are keyed by the text of a string resource
 * rather than by a literal name. Every method catches all exceptions, so a failed write leaves no
 * trace and a failed read returns 0, 0L or an empty string.
 */
package com.eldevex.kidsgk.Helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class Shared_Pref {

    public static void Write_IntegerValue(ContextWrapper cont, String PrefName, String KeyName, int Value) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(KeyName, Value);
            // commit blocks until the value is written to storage; its boolean result is ignored
            // here.
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static void Write_LongValue(ContextWrapper cont, String PrefName, String KeyName, Long Value) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(KeyName, Value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static void Write_StringValue(ContextWrapper cont, String PrefName, int KeyId, String Value) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // The key is the resource's text, so Read_StringValue must be given the same resource
            // id to find this value.
            String KeyName = cont.getString(KeyId);
            editor.putString(KeyName, Value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static int Read_IntegerValue(ContextWrapper cont, String PrefName, String KeyName) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            return pref.getInt(KeyName, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing key reads as 1 here, but any exception still returns 0, so 0 can mean either a
     * stored 0 or an error.
     */
    public static int Read_IntegerValue_Default1(ContextWrapper cont, String PrefName, String KeyName) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            return pref.getInt(KeyName, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Long Read_LongValue(ContextWrapper cont, String PrefName, String KeyName) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            return pref.getLong(KeyName, 0);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String Read_StringValue(ContextWrapper cont, String PrefName, int KeyId) {
        try {
            SharedPreferences pref = cont.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
            String KeyName = cont.getString(KeyId);
            return pref.getString(KeyName, "");
        } catch (Exception e) {
            return "";
        }
    }

}
