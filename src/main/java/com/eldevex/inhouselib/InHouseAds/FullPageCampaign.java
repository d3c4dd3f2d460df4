/*
 * Activity that shows an interstitial campaign full screen. onCreate reads the ad unit id from the
 * ADUNITID extra, binds views in InitValues and calls DisplayAd. DisplayAd shows the already
 * downloaded campaign file as an image or in a WebView when InHouseInterstitialAd reports it
 * loaded, and otherwise hides the container. Tapping the ad finishes the activity and opens the
 * campaign link in a browser, while the close button only finishes it. Nothing is fetched here, so
 * the data file must already be on disk.
 */
package com.eldevex.inhouselib.InHouseAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevex.inhouselib.AppConfigs.AppConfig;
import com.eldevex.inhouselib.Classes.CCampaign;
import com.eldevex.inhouselib.Helpers.ImageUtility;
import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.R;

public class FullPageCampaign extends AppCompatActivity {
    private static final String TAG = "FullPageCampaign";
    private Context _Context = null;
    private Activity _Activity = null;
    private String _AdUnitId = null;
    private InHouseInterstitialAd _InHouseInterstitialAd = null;
    private RelativeLayout rlinhousead = null;
    private ImageButton btnclose = null;
    private ImageView img = null;
    private WebView wb = null;
    private CCampaign _Campaign = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From API 11 a touch outside the window does not finish the activity. Older versions
        // clear FLAG_WATCH_OUTSIDE_TOUCH instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //To Prevent Close Dialogue
            this.setFinishOnTouchOutside(false);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_page_campaign);
        try {
            // A missing extra leaves _AdUnitId null. Any exception during setup or display is only
            // logged, and the activity stays open.
            _AdUnitId = getIntent().getStringExtra("ADUNITID");
            InitValues();
            DisplayAd();
        }catch (Exception ex){
            Log.e(TAG , "OnCreate: " + ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private void InitValues() {
        // The application context is used for campaign and file lookups, and _Activity is used to
        // start the browser.
        _Context = getApplicationContext();
        _Activity = this;
        // The interstitial helper is used here only to ask IsAdLoaded.
        _InHouseInterstitialAd = new InHouseInterstitialAd(this, _AdUnitId);
        rlinhousead = (RelativeLayout)findViewById(R.id.rlinhousead);
        btnclose = (ImageButton)findViewById(R.id.btnclose);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullPageCampaign.this.finish();
            }
        });
        img = (ImageView)findViewById(R.id.img);
        wb = (WebView)findViewById(R.id.wb);
        wb.getSettings().setJavaScriptEnabled(true);
        //Cache Policy
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wb.setScrollbarFadingEnabled(false);
        wb.getSettings().setBuiltInZoomControls(false);
    }

    private void DisplayAd(){
        try {
            if (_InHouseInterstitialAd.IsAdLoaded()) {
                _Campaign = CCampaign.GetCampaign_Offline(_Context, _AdUnitId);
                rlinhousead.setVisibility(View.VISIBLE);
                // Built the same way as the banner's path: ad data folder + ad unit id + data link
                // extension.
                String DataPath = AppConfig.GetAdDataPath(_Context) + _AdUnitId + CCampaign.GetDataLinkExtension(_Campaign._DataLink);
                if(CCampaign.IsImageCampaign(_Campaign)){
                    img.setImageBitmap(ImageUtility.GetBitmapFromFile(DataPath));
                    img.setVisibility(View.VISIBLE);
                    wb.setVisibility(View.GONE);
                    // For images the click listener sits on the whole container.
                    rlinhousead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // finish() only schedules closing, so OpenAd still runs and starts the
                            // browser from this activity.
                            FullPageCampaign.this.finish();
                            OpenAd();
                        }
                    });
                }
                else{
                    wb.loadUrl("file:///" + DataPath);
                    img.setVisibility(View.GONE);
                    wb.setVisibility(View.VISIBLE);
                    // The WebView takes its own taps, so the tap is caught in a touch listener on
                    // ACTION_UP. Returning true consumes only the release, and other events return
                    // false so the WebView still receives them.
                    wb.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                FullPageCampaign.this.finish();
                                OpenAd();
                                return true;
                            }
                            return false;
                        }
                    });
                }
            } else {
                rlinhousead.setVisibility(View.GONE);
                Log.d(TAG , "Inhouse Ad Not Available");
            }
        }catch (Exception ex){
            Log.e(TAG ,ex.toString());
            rlinhousead.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same campaign link as the banner, from the campaign read in DisplayAd, and opens
     * it with ACTION_VIEW.
     */
    private void OpenAd(){
        Uri uri = Uri.parse("http://services.example/Campaign/?param=" + Utils.ReadyString("CampaignId=" + _Campaign._CampaignId + "&AdUnitId=" + _Campaign._AdUnitId));
        final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        _Activity.startActivity(launchBrowser);
    }
}
