/*
 * Collects the values sent with service calls: device and app identifiers filled by
 * Load_Token_UDC_PackageName_AppVersion, plus max-date fields that callers set separately.
 */
package com.eldevex.kidsgk.Classes;

import android.content.Context;

import com.eldevex.kidsgk.Helpers.Utils;

public class CArguments
{
    public String _Token;
    public String _UDC;
    public String _PackageName;
    public String _AppVersion;

    /**
     * These fields are not set by the loader method and remain null until callers assign them.
     */
    public String _Max_Date_Category;
    public String _Max_Date_Group;
    public String _Max_Date_Question;

    public void Load_Token_UDC_PackageName_AppVersion(Context context)
    {
        _Token=Utils.GiveMeFireBaseToken(context);
        _UDC=Utils.GetUDC(context);
        _PackageName=context.getPackageName();
        _AppVersion=Utils.GetAppVersion(context);
    }
}
