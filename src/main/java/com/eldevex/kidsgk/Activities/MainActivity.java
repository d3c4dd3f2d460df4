/*
 * Home screen that sends the user to the learning, skill test or results flow through
 * CategoryActivity, to store pages, to settings or to chat support. On first creation, and
 * whenever an existing instance receives a new intent, the MESSAGE_TYPE and MESSAGE_PARAM extras
 * are read and routed through Redirect_as_Required. Startup also initialises mobile ads, requests
 * a Firebase token and records app usage. An in-house interstitial ad is loaded on each creation
 * and shown from its load callback only when enough time has passed since the last display, as
 * tracked by CAdsHelper. The back key goes through a confirmation dialog instead of closing the
 * screen directly.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.eldevex.inhouselib.Activity.InHouseChatSupportActivity;
import com.eldevex.inhouselib.AppConfigs.InHouseRef;
import com.eldevex.inhouselib.Classes.CAppUser;
import com.eldevex.inhouselib.InHouseAds.CAdListener;
import com.eldevex.inhouselib.InHouseAds.InHouseInterstitialAd;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CAdsHelper;
import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Every ConfirmExit call replaces this reference.
     */
    private Dialog dialog ;
    private static final String TAG = "MainActivity";
    private Context _Context;
    private Activity _Activity;
    private Typeface English;
    private Button btnquit, btnrateus;
    private RelativeLayout rl_main;
    private LinearLayout rllearning,rlskilltest,rlresults,rlmoreapps,rlchat,rlrateapp;
    private DrawerLayout drawer;
    /**
     * Type and parameter of an incoming redirect message. Both become null when the intent carries
     * no such extras.
     */
    private String _MessageParam = "";
    private String _MessageType = "";
    /**
     * Created on every onCreate and released in onDestroy.
     */
    private InHouseInterstitialAd _InHouseInterstitialAd;

    /**
     * Uses _Context, so it must run after InitValues.
     */
    private void InitToolBar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(_Context,R.style.textstyle_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a normal launch these extras are absent and stay null; Redirect_as_Required then does
        // nothing. A recreated activity (savedInstanceState set) has already redirected once.
        this._MessageParam = getIntent().getStringExtra(InHouseRef.MESSAGE_PARAM);
        this._MessageType = getIntent().getStringExtra(InHouseRef.MESSAGE_TYPE);
        // setContentView must come before InitValues because the views are looked up by id there,
        // and InitValues must come before InitToolBar, which uses _Context.
        InitValues();
        InitToolBar();
        MobileAds.initialize(_Context, AppConfig.Google_App_Id);
        // Only starts an asynchronous token request. The token is stored through
        // Utils.Set_FireBaseToken when the task completes, which can be after the next line has
        // read the token.
        Setup_Firebase_Token(_Context);
        CAppUser.RecordAppUsage(Utils.GiveMeFireBaseToken(_Context),Utils.GetUDC(_Context),_Context);
        if (savedInstanceState == null) Redirect_as_Required();
        LoadInHouseInterstitialAd();

    }

    /**
     * Runs when an existing instance receives a new intent. It replaces the stored message extras
     * so the redirect uses the newest ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this._Context = this.getApplicationContext();
        this._MessageParam = intent.getStringExtra(InHouseRef.MESSAGE_PARAM);
        this._MessageType = intent.getStringExtra(InHouseRef.MESSAGE_TYPE);
        Redirect_as_Required();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled, including items other than settings.
        if (id == R.id.menu_settings) {
            OpenSettingsActivity();
        }
        return true;
    }

    /**
     * Routes a message to its screen. Learning, SkillTest and SkillTestResults open
     * CategoryActivity with option 0, 1 and 2, both Chat and ChatSupport open chat support, and
     * OpenPlay opens a store page. Unknown types are ignored.
     */
    private void Redirect_as_Required(){

        // This guard is required because a switch on a null String throws NullPointerException.
        if(_MessageType == null){
            return;
        }
        switch(_MessageType){
            case "Learning":
                OpenCategoryActivity(0);
                break;
            case "SkillTest":
                OpenCategoryActivity(1);
                break;
            case "SkillTestResults":
                OpenCategoryActivity(2);
                break;
            case "Chat":
            case "ChatSupport":
                ChatSupport_Activity();
                break;
            case "OpenPlay":
                OpenPlay_Activity();
                break;
            default:
                break;
        }

    }

    private void OpenPlay_Activity(){
        String AppLink = _MessageParam;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppLink)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppLink)));
        }
    }

    /**
     * Launches the same screen as Open_ChatActivity, but also forwards the message parameter from
     * the incoming intent.
     */
    private void ChatSupport_Activity(){
        try {
            Intent _ChatIntent = new Intent(this, InHouseChatSupportActivity.class);
            _ChatIntent.putExtra(InHouseRef.TOKEN, Utils.GiveMeFireBaseToken(_Context));
            _ChatIntent.putExtra(InHouseRef.UDC, Utils.GetUDC(_Context));
            _ChatIntent.putExtra(InHouseRef.MESSAGE_PARAM,_MessageParam);
            startActivity(_ChatIntent);
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Problem Opening Support Section !!!\nRestart or Reinstall the App May Fix the Problem.", Toast.LENGTH_SHORT).show();
        }
    }

    private void OpenSettingsActivity() {
        try {
            Intent _Intent = new Intent(this, SettingsActivity.class);
            startActivity(_Intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Problem Opening Settings!!!\nRestart or Reinstall the App May Fix the Problem.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The option is 0 for learning, 1 for skill test and 2 for results, and CategoryActivity
     * receives it under AppConfig.SELECTED_OPTION. Any launch failure is caught and shown as a
     * toast.
     */
    private void OpenCategoryActivity(int Option){

        try{
            Intent _Intent = new Intent(this,CategoryActivity.class);
            _Intent.putExtra(AppConfig.SELECTED_OPTION,Option);
            startActivity(_Intent);
        }catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Problem Opening Category!!!\nRestart or Reinstall the App May Fix the Problem.", Toast.LENGTH_SHORT).show();
        }
    }

    private void InitValues() {
        _Context = this.getApplicationContext();
        _Activity = this;
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rllearning = (LinearLayout) findViewById(R.id.rllearning);
        rlskilltest = (LinearLayout) findViewById(R.id.rlskilltest);
        rlresults = (LinearLayout)findViewById(R.id.rlskilltestresults);
        rlmoreapps = (LinearLayout)findViewById(R.id.rlotherapps);
        rlrateapp = (LinearLayout)findViewById(R.id.rlrateapp);
        rlchat = (LinearLayout)findViewById(R.id.rlchat);


        // The three feature tiles share OpenCategoryActivity and differ only in the option code,
        // which matches the codes used by Redirect_as_Required.
        rllearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCategoryActivity(0);
            }
        });
        rlskilltest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCategoryActivity(1);
            }
        });
        rlresults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCategoryActivity(2);
            }
        });
        rlmoreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_OurOtherApps();
            }
        });
        rlrateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_RateApp();
            }
        });
        rlchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_ChatActivity();
            }
        });

        // Applies the English typeface to every text view under rl_main after the listeners are
        // set.
        setFontForContainer(rl_main);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back opens the exit confirmation and is consumed, so only the dialog's buttons leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh dialog on each call. Both Quit and Rate us dismiss the dialog and finish this
     * activity, and Rate us first launches the store page. The dialog is built on the activity
     * rather than the application context, because a dialog needs an activity window.
     */
    private void ConfirmExit() {

        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layconfirm);
        TextView txtmessage = (TextView) dialog.findViewById(R.id.txtmessage);
        txtmessage.setTypeface(this.English);
        this.btnquit = (Button) dialog.findViewById(R.id.btnquit);
        this.btnrateus=(Button)dialog.findViewById(R.id.btnrateus);

        this.btnquit.setTypeface(English);
        this.btnrateus.setTypeface(English);

        this.btnquit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                _Activity.finish();
            }
        });
        this.btnrateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_RateApp();
                dialog.dismiss();
                _Activity.finish();
            }
        });
        // Because the dialog is cancelable, back or an outside tap closes it and keeps the app
        // open.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Set before show so the animation applies when the dialog appears.
            window.getAttributes().windowAnimations = R.style.ConfirmDialogAnimation;
        }

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad created in onCreate and drops the reference to it.
        if (_InHouseInterstitialAd != null) {
            _InHouseInterstitialAd.destroy();
            _InHouseInterstitialAd = null;
        }
    }

    /**
     * Shows a toast instead of crashing when no installed app can handle the URL.
     */
    private void Open_ExternalWebBrowser(String URL) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(_Context, "Problem Opening!!!\nNo Compatible Browser Found in your Device !!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void Open_RateApp(){
        String AppID = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppID)));
        } catch (ActivityNotFoundException anfe) {
            Open_ExternalWebBrowser("https://play.google.com/store/apps/details?id=" + AppID);
        }
    }

    /**
     * Follows the same market-then-web pattern as Open_RateApp, but opens the developer page for
     * AppConfig.DeveloperId.
     */
    private void Open_OurOtherApps(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + AppConfig.DeveloperId)));
        } catch (ActivityNotFoundException anfe) {
            Open_ExternalWebBrowser("https://play.google.com/store/apps/dev?id=" + AppConfig.DeveloperId);
        }
    }

    /**
     * Passes the stored Firebase token and the UDC value from Utils to the chat screen. Any
     * failure is shown as a toast.
     */
    private void Open_ChatActivity(){
        try {
            Intent _ChatIntent = new Intent(this, InHouseChatSupportActivity.class);
            _ChatIntent.putExtra(InHouseRef.TOKEN, Utils.GiveMeFireBaseToken(_Context));
            _ChatIntent.putExtra(InHouseRef.UDC, Utils.GetUDC(_Context));
            startActivity(_ChatIntent);
        }catch (Exception ex){
            Toast.makeText(_Context, "Problem Opening Chat!!!",Toast.LENGTH_SHORT).show();
        }
    }

    private static class PerformBackgroundServiceTask extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return true;
        }

        @Override
        protected void onProgressUpdate(Object... params) {
        }

        @Override
        protected void onPostExecute(Boolean Result) {
        }
    }

    private void PerformBackgroundTasks() {
        if (Utils.CheckInternetExists(_Context)) {
            PerformBackgroundServiceTask _PerformBackgroundServiceTask = new PerformBackgroundServiceTask();
            _PerformBackgroundServiceTask.execute(_Context);
        }
    }

    /**
     * This method is static and takes the context as a parameter, so the anonymous listener holds
     * no reference to this activity. A failed task returns early and leaves the stored token
     * unchanged. The try covers only starting the request, because the listener runs later.
     */
    private static void Setup_Firebase_Token(Context _Context) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            Utils.Set_FireBaseToken(_Context, token);
                        }
                    });
        } catch (Exception ex) {
            Log.e(TAG, "Problem Getting Firebase Instance");
        }
    }

    /**
     * The listener is attached after LoadAd and shows the ad straight from the load callback.
     */
    private void LoadInHouseInterstitialAd(){
        //Load InHouse InterstitialAd

            _InHouseInterstitialAd = new InHouseInterstitialAd(this,AppConfig.InHouseAd_Interstitial_AdUnitId);
            _InHouseInterstitialAd.LoadAd();
            _InHouseInterstitialAd.setAdListener(new CAdListener() {
                @Override
                public void OnAdLoaded() {
                    super.OnAdLoaded();
                    DisplayInHouseInterstitialAd();
                }
            });

    }

    /**
     * Shows the ad only when it is loaded and only when the time since the last display, taken
     * from CAdsHelper, has reached AppConfig.INHOUSEAD_TIMELIMIT. A difference below the limit
     * returns at once. A difference equal to or above it records the new display time and then
     * shows the ad.
     */
    private void DisplayInHouseInterstitialAd(){
        if(_InHouseInterstitialAd.IsAdLoaded()){
            long _DeltaDifference = CAdsHelper.GiveMeLast_InHouseInterstitialAdShown_Difference((ContextWrapper) _Context);
            // Show at most once every two minutes
            if(_DeltaDifference < AppConfig.INHOUSEAD_TIMELIMIT){
                return;
            }
            // The time is stored before DisplayAd, so the next check measures from this display.
            CAdsHelper.Set_Last_InHouseInterstitialAdShown((ContextWrapper) _Context);
            _InHouseInterstitialAd.DisplayAd();
        }
    }

    /**
     * Performs the same depth-first typeface walk as LanguageActivity. TextView, EditText and
     * Button children get the English typeface, and child containers are searched recursively.
     */
    private void setFontForContainer(ViewGroup container) {
        for (int i=0,j=container.getChildCount();i<j;i++) {
            View view = container.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(English);
            }else if (view instanceof ViewGroup) {
                setFontForContainer((ViewGroup) view);
            }
            if (view instanceof EditText) {
                ((EditText) view).setTypeface(English);
            }else if (view instanceof ViewGroup) {
                setFontForContainer((ViewGroup) view);
            } if (view instanceof Button) {
                ((Button) view).setTypeface(English);
            }else if (view instanceof ViewGroup) {
                setFontForContainer((ViewGroup) view);
            }
        }
    }

}
