/*
 * Shows one web page in a WebView, with a toolbar, a back, forward, home and refresh bar, and an
 * error panel with a retry button. onCreate reads the "URL", "HeaderText" and "IsLinks" extras. It
 * then sets up the views, buttons, toolbar and WebView in that order and loads the page. A page
 * error is only flagged when it happens; the error panel or the content is chosen once progress
 * reaches 100. When IsLinks is true, a banner and an interstitial are loaded, and leaving through
 * the toolbar arrow or the back key shows the interstitial if one is ready.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CAdsHelper;
import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Activity_Web extends AppCompatActivity {
    private static final String TAG = "Activity_Web";
    private Toolbar toolbar;
    private WebView wbcontent;
    private LinearLayout lv_advert;
    private LinearLayout lv_message;
    private ProgressBar pbloading;
    private ProgressBar pb;
    private TextView txtmessage;
    private Button btntryagain;

    private String HeaderText;
    private String SelectedUrl;

    private Context _Context;
    private Activity _Activity;
    /**
     * Set by onReceivedError, read and reset when progress reaches 100, and cleared before each
     * online load so an old error does not hide a new page.
     */
    private Boolean isErrorOnPage = false;
    /**
     * Set by the Home button and consumed in onPageFinished, so history is cleared only after the
     * home page has loaded.
     */
    private Boolean isClearHistoryOnLoad = false;

    private ImageButton btnback, btnnext, btnhome, btnrefresh;
    private InterstitialAd mInterstitialAd;

    /**
     * Gates every ad: mInterstitialAd is created only when this is true, and the interstitial is
     * shown only behind the same check.
     */
    private Boolean IsLinks = false;

    /**
     * Runs first in onCreate because the later setup reads _Context and the views found here.
     */
    private void DoInitialTask()
    {
        _Context                        = this.getApplicationContext();
        _Activity                       = this;

        // CONTROL INITIALIZATIONS
        wbcontent                       = (WebView)findViewById(R.id.wbcontent);
        lv_advert                       = (LinearLayout)findViewById(R.id.lv_advert);
        // By default make hidden advert
        lv_advert.setVisibility(View.GONE);
        lv_message                       = (LinearLayout)findViewById(R.id.lv_message);
        pbloading                       = (ProgressBar)findViewById(R.id.pbloading);
        pb                              = (ProgressBar)findViewById(R.id.pb);
        txtmessage                      = (TextView)findViewById(R.id.txtmessage);
        btntryagain                     = (Button)findViewById(R.id.btntryagain); btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always reloads the starting URL, not the page that failed.
                LoadWebPage(SelectedUrl);
            }
        });

    }




    private void InitToolBar()
    {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(HeaderText);
        // Uses _Context, so DoInitialTask must already have run.
        toolbar.setTitleTextAppearance(_Context,R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forced, so the time limit is ignored; if no ad has loaded, the screen just
                // closes.
                if(IsLinks)
                    Show_Google_Interstitial_Ad(true);

                finish();
            }
        });
    }

    private void InitWebView()
    {
        wbcontent.getSettings().setJavaScriptEnabled(true);
        // Passing false clears only the in-memory cache; cached files on disk stay.
        wbcontent.clearCache(false);
        // Together with the wide viewport, this opens pages zoomed out to fit the screen width.
        wbcontent.getSettings().setLoadWithOverviewMode(true);
        wbcontent.getSettings().setUseWideViewPort(true);
        wbcontent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wbcontent.setScrollbarFadingEnabled(false);
        wbcontent.getSettings().setBuiltInZoomControls(true);

        wbcontent.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Only the flag is set here. The panel waits until onProgressChanged sees 100, so
                // one decision is made per load.
                super.onReceivedError(view, errorCode, description, failingUrl);
                isErrorOnPage = true;
                Log.e(TAG, "Error: " + description);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Home's page has now entered the history, so the pages before it can be dropped.
                if(isClearHistoryOnLoad)
                {
                    isClearHistoryOnLoad = false;
                    wbcontent.clearHistory();
                    // Clearing history makes back unavailable, so the buttons are refreshed here.
                    ManageButtons();
                }
            }
        });

        wbcontent.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Called on every progress step so the buttons follow history changes during
                // navigation.
                ManageButtons();
                if(newProgress == 100)
                {
                    pb.setVisibility(View.GONE);
                    // Example: a failed load sets the flag, then progress 100 shows the error
                    // panel and resets the flag, so a later successful load reaches HideMessage.
                    if(isErrorOnPage)
                    {
                        isErrorOnPage = false;
                        ShowError();
                    }
                    else
                        HideMessage();


                } else
                {
                    pb.setVisibility(View.VISIBLE);
                }
                // The bar value is updated on every step, including 100 after the bar is hidden.
                pb.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // A missing extra gives false, which leaves the screen without ads.
        IsLinks                         = getIntent().getBooleanExtra("IsLinks", false );
        SelectedUrl                     = getIntent().getStringExtra("URL");
        HeaderText                      = getIntent().getStringExtra("HeaderText");

        // Do Initial Activity Task
        DoInitialTask();

        // Init Bottom Action Buttons
        InitBottomButtons();

        // Toolbar
        InitToolBar();

        // WebView initializations
        InitWebView();


        LoadWebPage(SelectedUrl);

        if(IsLinks)
        {
            Load_Google_BannerAd();
            Load_Google_InterstitialAd();
        }
    }

    private void LoadWebPage(String SelectedUrl)
    {
        // When offline, the error panel appears without calling loadUrl, and isErrorOnPage is left
        // as it was.
        if(Utils.CheckInternetExists(_Context))
        {
            isErrorOnPage = false;
            wbcontent.loadUrl( SelectedUrl );
        }
        else
            ShowError();


    }

    /**
     * Replaces the WebView with the message panel: the spinner is hidden and the error text and
     * retry button are shown.
     */
    private void ShowError()
    {
        lv_message.setVisibility(View.VISIBLE);
        pbloading.setVisibility(View.GONE);
        btntryagain.setVisibility(View.VISIBLE);
        txtmessage.setVisibility(View.VISIBLE);
        txtmessage.setText(getString(R.string.error));
        wbcontent.setVisibility(View.GONE);
    }
    private void HideMessage()
    {
        lv_message.setVisibility(View.GONE);
        wbcontent.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen outright instead of stepping back through page history;
        // in-page back is left to btnback.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(IsLinks)
                Show_Google_Interstitial_Ad(true);

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
            MANAGE BOTTOM BUTTONS
     */
    private void InitBottomButtons()
    {
        btnback = (ImageButton)findViewById(R.id.btnback);btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ManageButtons runs right after this, and the progress callbacks refresh the
                // buttons again as the page loads.
                if(wbcontent.canGoBack())
                    wbcontent.goBack();

                ManageButtons();
            }
        });

        btnnext = (ImageButton)findViewById(R.id.btnnext);btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(wbcontent.canGoForward())
                    wbcontent.goForward();

                ManageButtons();
            }
        });

        btnhome = (ImageButton)findViewById(R.id.btnhome);
        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home returns to the starting URL and drops the back and forward list once that
                // page has loaded.
                isClearHistoryOnLoad = true;
                wbcontent.loadUrl(SelectedUrl);
                ManageButtons();
            }
        });
        btnrefresh = (ImageButton)findViewById(R.id.btnrefresh);
        btnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOriginalUrl gives the URL first requested for the current page, before
                // redirects. Going through LoadWebPage keeps the offline check.
                LoadWebPage(wbcontent.getOriginalUrl());
                ManageButtons();
            }
        });
    }

    private void ManageButtons()
    {
        // An enabled button shows the white icon and a disabled one the black icon.
        if(wbcontent.canGoBack())
        {
            btnback.setEnabled(true);
            btnback.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        }
        else
        {
            btnback.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            btnback.setEnabled(false);
        }
        if(wbcontent.canGoForward())
        {
            btnnext.setEnabled(true);
            btnnext.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
        }
        else
        {
            btnnext.setEnabled(false);
            btnnext.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
        }
    }

    /*
            ADVERT
            =========================
     */
    private void Load_Google_BannerAd() {

        // Create the AdView object
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);

        // Set the adUnitId property to your own Ad UnitID
        // Please always use TEST ID only in testing!!
        mAdView.setAdUnitId(AppConfig.GoogleBannerAd_Id);

        // Add the AdView to the Layout
        lv_advert.removeAllViews();
        // Emptying the container first keeps at most one AdView in it.
        lv_advert.addView(mAdView);

        // The container stays hidden until a banner arrives and is hidden again when loading
        // fails.
        AdListener al = new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                //Ad loaded, set visibility to visible
                lv_advert.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                //Ad failed, set visibility to gone
                lv_advert.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        };

        mAdView.setAdListener(al);

        // Load the banner AdRequest
        AdRequest adRequest;
        // For family builds the request is tagged as child-directed and limited to the "PG"
        // content rating through the network extras. Both branches register the same test device.
        if(AppConfig.IsForFamily)
        {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        }
        mAdView.loadAd(adRequest);
    }

    private void Load_Google_InterstitialAd()
    {
        // Create the InterstitialAd object
        mInterstitialAd = new InterstitialAd(Activity_Web.this);

        // Set the adUnitId property to your own Ad UnitID
        // Please always use TEST ID only in testing!!
        mInterstitialAd.setAdUnitId(AppConfig.GoogleInterstitialAd_Id);

        // Load the interstitial AdRequest
        AdRequest adRequest;
        if(AppConfig.IsForFamily)
        {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        }
        // Closing an ad replaces mInterstitialAd with a newly loaded instance, so a later exit has
        // an ad ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reload another interstitial ad
                Load_Google_InterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void Show_Google_Interstitial_Ad(Boolean ForceToShow)
    {
        // Nothing happens when no ad has loaded yet. When not forced, the ad shows only if
        // CAdsHelper reports the time since the last one as at least INTERSTITIALAD_TIMELIMIT; a
        // difference of 45 against a limit of 60 shows nothing. The last-shown time is recorded in
        // either branch.
        if(mInterstitialAd.isLoaded())
        {
            if(ForceToShow)
                mInterstitialAd.show();
            else if(CAdsHelper.GiveMeLast_InterstitialShown_Difference((ContextWrapper)_Context) >= AppConfig.INTERSTITIALAD_TIMELIMIT)
                mInterstitialAd.show();

            // LAST TIME UPDATIONS
            CAdsHelper.Set_Last_InterstitialShown((ContextWrapper)_Context);
        }
    }
}
