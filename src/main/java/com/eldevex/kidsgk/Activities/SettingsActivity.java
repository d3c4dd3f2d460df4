/*
 * Presents a menu of links. The about, privacy and disclaimer rows open pages in the in-app
 * Activity_Web. The rating and other-apps rows go to the store app, falling back to a browser. The
 * social rows open an external browser, and one row shares an app text through the system chooser.
 * InitValues binds each row to a private handler and applies the asset font. InitToolBar then
 * relies on the _Context that InitValues set. The store and browser launches catch
 * ActivityNotFoundException so a device without a matching app does not crash.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.R;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsActivity";
    private RelativeLayout rl_main;
    private LinearLayout lvaboutapp;
    private LinearLayout lvrateapp;
    private LinearLayout lvfacebook;
    private LinearLayout lvyoutube;
    private LinearLayout lvshareapp;
    private LinearLayout lvourotherapp;
    private LinearLayout lvdisclaimer;
    private LinearLayout lvprivacypolicy;
    private Context _Context;
    private Typeface English;
    private Activity _Activity;


    private Toolbar toolbar;

    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The title is a fixed literal rather than a string resource.
        toolbar.setTitle("More");

        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void InitValues() {
        // The application context is used for the font asset, the toast and the share text.
        _Context = getApplicationContext();
        _Activity = this;
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        English = Typeface.createFromAsset(_Context.getAssets(),
                "fonts/english.ttf");

        lvaboutapp = (LinearLayout) findViewById(R.id.lvaboutapp);
        lvrateapp = (LinearLayout) findViewById(R.id.lvrateapp);
        lvshareapp = (LinearLayout) findViewById(R.id.lvshareapp);
        lvourotherapp = (LinearLayout) findViewById(R.id.lvourotherapp);
        lvdisclaimer = (LinearLayout) findViewById(R.id.lvdisclaimer);
        lvprivacypolicy = (LinearLayout) findViewById(R.id.lvprivacypolicy);
        lvyoutube = (LinearLayout) findViewById(R.id.lvyoutube);
        lvfacebook = (LinearLayout) findViewById(R.id.lvfacebook);

        // Each row only delegates to one handler, so changing a destination means editing that
        // handler, not the listener.
        lvaboutapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_AboutApp();
            }
        });

        lvrateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_RateApp();
            }
        });

        lvshareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp();
            }
        });

        lvourotherapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_OurOtherApps();
            }
        });

        lvdisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_Disclaimer();
            }
        });

        lvprivacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_PrivacyPolicy();
            }
        });

        lvyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_Youtube();
            }
        });

        lvfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_Facebook();
            }
        });

        // Runs after every row is looked up, so the asset font reaches every TextView under
        // rl_main present at this point.
        setFontForContainer(rl_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // InitValues runs before InitToolBar, which passes _Context to setTitleTextAppearance; in
        // the reverse order that call would get null.
        InitValues();
        InitToolBar();


    }

    /**
     * Serves both the social links and the fallback for the store links. If no installed app can
     * view the URI, a short toast replaces the exception startActivity would throw.
     */
    private void Open_ExternalWebBrowser(String _Address) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_Address)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(_Context, "Problem Opening!!!\nNo Compatible Browser Found in your Device !!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * First tries the market-scheme details URI built from this package's name, which only a store
     * app handles. If no app handles it, the same details page is opened in the browser as an
     * https store address.
     */
    private void Open_RateApp() {
        String pkg_name = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg_name)));
        } catch (ActivityNotFoundException e) {
            Open_ExternalWebBrowser("https://play.google.com/store/apps/details?id=" + pkg_name);
        }
    }

    /**
     * The three info pages share AppConfig.WebURL as their base and differ only in the page name
     * appended, here aboutapp.aspx. Their header text comes from string resources.
     */
    private void Open_AboutApp() {
        OpenWebActivity(AppConfig.WebURL + "aboutapp.aspx", getString(R.string.about_app));
    }


    private void Open_PrivacyPolicy() {
        OpenWebActivity(AppConfig.WebURL + "privacy.aspx", getString(R.string.privacy_policy));
    }


    private void Open_Disclaimer() {
        OpenWebActivity(AppConfig.WebURL + "disclaimer.aspx", getString(R.string.Disclaimer));
    }

    private void Open_Youtube() {
        // Opened in an external browser rather than Activity_Web, so the user leaves the app.
        Open_ExternalWebBrowser(AppConfig.YoutubeURL);
    }

    private void Open_Facebook() {
        Open_ExternalWebBrowser(AppConfig.FacebookURL);
    }


    /**
     * Follows the same store-then-browser pattern as Open_RateApp, but for the developer page
     * keyed by AppConfig.DeveloperId.
     */
    private void Open_OurOtherApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + AppConfig.DeveloperId)));
        } catch (ActivityNotFoundException e) {
            Open_ExternalWebBrowser("https://play.google.com/store/apps/dev?id=" + AppConfig.DeveloperId);
        }
    }

    /**
     * Passes the address and toolbar text as plain string extras keyed URL and HeaderText; a
     * reader must use these exact keys to get them.
     */
    private void OpenWebActivity(String _URL, String _HeaderText) {
        Intent _Intent = new Intent(this, Activity_Web.class);
        _Intent.putExtra("URL", _URL);
        _Intent.putExtra("HeaderText", _HeaderText);
        startActivity(_Intent);
    }

    /**
     * Wraps the send intent in a chooser titled "Share via", so the user picks the target app each
     * time. The body comes from AppConfig.GetShareString and the subject is the app name.
     */
    private void ShareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                AppConfig.GetShareString(_Context));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Walks the view tree depth-first and sets the asset font on each TextView, which includes
     * Buttons and EditTexts as subclasses. Nested ViewGroups are entered recursively.
     */
    private void setFontForContainer(ViewGroup parent) {

        for (int i = 0; i < parent.getChildCount(); i++) {

            View child = parent.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTypeface(English);
            else if (child instanceof ViewGroup) {
                setFontForContainer((ViewGroup) child);
            }
            if (child instanceof EditText)
                ((EditText) child).setTypeface(English);
            else if (child instanceof ViewGroup) {
                setFontForContainer((ViewGroup) child);
            }
            if (child instanceof Button)
                ((Button) child).setTypeface(English);
            else if (child instanceof ViewGroup) {
                setFontForContainer((ViewGroup) child);
            }

        }

    }
}
