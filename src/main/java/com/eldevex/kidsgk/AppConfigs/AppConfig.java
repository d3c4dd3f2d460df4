/*
 * Holds app-wide constants: feature flags, quiz limits, ad timing gaps, intent or preference key
 * names, server and store URLs, and ad unit ids. It also builds the internal folder path for
 * question images, creating the folder on demand, and composes the share texts that name the app
 * and link to its store page.
 */
package com.eldevex.kidsgk.AppConfigs;

import android.content.Context;

import com.eldevex.kidsgk.Helpers.FileUtility;
import com.eldevex.kidsgk.R;

public class AppConfig
{
    public static final Boolean IsForFamily=false;
    /**
     * Set from IsForFamily, so both flags are always equal, and both are false here.
     */
    public static final Boolean IsMultiLanguage=IsForFamily;
    public static final int MAXTIME=600;
    public static final int MAXQUEST=20;
    /**
     * 2 * 60 * 1000 = 120000, which is two minutes when compared with millisecond gaps such as
     * those CAdsHelper returns.
     */
    public static final int INHOUSEAD_TIMELIMIT = 2 * 60*1000;
    public static final int INTERSTITIALAD_TIMELIMIT = 2 * 60 * 1000;

    public static final int MAXRESULTSAVE=30;

    public static String QuestImageFolder="QuestImages/";
    public static String SKILLTEST_RESULT="SkillTestResult";
    public static String SKILLTEST_FINISHREASON="SkillTestFinishReason";
    public static String SELECTED_CAT="SelectedCat";
    public static String SELECTED_LANG="SelectedLang";//Lang ID

    public static String SELECTED_OPTION="SelectedOption";
    public static String Pre1="Analytics";
    public static String Pre2="Analytics2";
    public static String ServerURL="http://services.quizapps.example/";
    public static String WebURL="http://quizapps.example/KidsGK/";
    public static String YoutubeURL="https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID";
    public static String FacebookURL="https://www.facebook.com/quizapps.example/";

    /**
     * Built once when the class initialises, so a later change to the non-final ServerURL does not
     * change this value.
     */
    public static String ServiceURL=ServerURL+"api/AppApiQuiz/";

    public static String AppURL="https://play.google.com/store/apps/details?id=com.example.kidsgk";
    public static String DeveloperId="PLAY_DEVELOPER_ID";

    public static String Google_App_Id="ADMOB_APP_ID";
    public static String GoogleBannerAd_Id="ADMOB_BANNER_AD_UNIT_ID";
    public static String GoogleInterstitialAd_Id="ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String InHouseAd_Interstitial_AdUnitId = "3";

    /**
     * Creates the folder on every call and returns the path with a trailing slash, so callers can
     * append a file name directly, as the review adapter does with a question id.
     */
    public static String GetQuestImagePath(Context context)
    {
        FileUtility.CreateFolder(FileUtility.GetInternalPath(context)+"/"+QuestImageFolder);
        return FileUtility.GetInternalPath(context)+"/"+QuestImageFolder;
    }
    public static String GetShareString(Context context)
    {
        String share="Now Learning is very easy.\n\"";
        share+=context.getString(R.string.app_name)+"\"";
        share+=" is very Good & Easy to Use Application.";
        share+="\n\nTo Download Click on the Link Below.\n"+AppURL;
        return share;
    }
    /**
     * Score and Total are concatenated as plain numbers, e.g. 15 and 20 give "got 15 / 20 Marks".
     */
    public static String GetShareResultString(Context context,int Score,int Total)
    {
        String share="I Have taken the Skill Test on \"";
        share+=context.getString(R.string.app_name)+"\"";
        share+=" and got "+Score+" / "+Total+" Marks. You can also try this App.\n" + AppURL;
        return share;
    }
}
