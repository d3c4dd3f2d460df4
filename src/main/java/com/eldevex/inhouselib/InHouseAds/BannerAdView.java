/*
 * A LinearLayout that shows a banner campaign from the lay_banner layout. LoadAd creates an
 * InHouseBannerAd, starts its server fetch and registers a listener. When that listener fires, the
 * view binds its children and checks that the campaign data file is on disk. It then shows the
 * file as a bitmap or in the WebView and forwards the event to the listener set through
 * setAdListener. Both constructors cast the context to Activity, so the view must be created with
 * an Activity.
 */
package com.eldevex.inhouselib.InHouseAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevex.inhouselib.AppConfigs.AppConfig;
import com.eldevex.inhouselib.Classes.CCampaign;
import com.eldevex.inhouselib.Helpers.ImageUtility;
import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.R;

public class BannerAdView extends LinearLayout {
    private static final String TAG = "BannerAdView";
    private Context _Context = null;
    private Activity _Activity = null;
    private InHouseBannerAd _InHouseBannerAd = null;
    private String _AdUnitId = null;
    private RelativeLayout rlinhouseadbanner = null;
    private ImageView imgbanner = null;
    private WebView wb = null;
    private CCampaign _Campaign = null;
    private View view = null;
    private CAdListener AdListener;

    public void setAdListener(CAdListener AdListener) {this.AdListener = AdListener;}

    public BannerAdView(Context context, String _AdUnitId)
    {
        super(context);
        this._Context = context;
        this._Activity = (Activity)context;
        this._AdUnitId = _AdUnitId;
        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.lay_banner, this, true);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._Context = context;
        this._Activity = (Activity)context;
        // Reads the AdUnitId XML attribute, which is null when the attribute is absent. The
        // TypedArray is recycled immediately after use.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InHouseBannerView, 0, 0);
        this._AdUnitId = a.getString(R.styleable.InHouseBannerView_AdUnitId);
        a.recycle();
        LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.lay_banner, this, true);
    }

    /**
     * A new helper is created on every call. The listener is attached after LoadAd, but the event
     * arrives only after an asynchronous request and a background download.
     */
    public void LoadAd() {
        _InHouseBannerAd = new InHouseBannerAd(_Activity, _AdUnitId);
        _InHouseBannerAd.LoadAd();
        _InHouseBannerAd.setAdListener(new CAdListener() {
            @Override
            public void OnAdLoaded() {
                super.OnAdLoaded();
                BannerAdView.this.DisplayInHouseBannerAd();
                if (BannerAdView.this.AdListener != null) {
                    BannerAdView.this.AdListener.OnAdLoaded();
                }
            }
        });
    }

    /**
     * Runs on each display rather than in the constructor. Settings: JavaScript on, no cache so a
     * replaced local file is reloaded, page fitted to the view width, no zoom controls.
     */
    private void InitDisplay() {
        rlinhouseadbanner = (RelativeLayout)view.findViewById(R.id.rlinhouseadbanner);
        imgbanner = (ImageView)view.findViewById(R.id.imgbanner);
        wb = (WebView)view.findViewById(R.id.wb);
        wb.getSettings().setJavaScriptEnabled(true);
        //Cache Policy
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wb.setScrollbarFadingEnabled(false);
        wb.getSettings().setBuiltInZoomControls(false);
    }

    /**
     * Any exception, such as a missing saved campaign dereferenced below, hides the banner instead
     * of propagating.
     */
    private void DisplayInHouseBannerAd(){
        try {
            InitDisplay();
            if (_InHouseBannerAd.IsAdLoaded()) {
                _Campaign = CCampaign.GetCampaign_Offline(_Context, _AdUnitId);
                rlinhouseadbanner.setVisibility(View.VISIBLE);
                // Data file path: ad data folder + ad unit id + data link extension. This is the
                // same path InHouseBannerAd.IsAdLoaded checks.
                String DataPath = AppConfig.GetAdDataPath(_Context) + _AdUnitId + CCampaign.GetDataLinkExtension(_Campaign._DataLink);
                if(CCampaign.IsImageCampaign(_Campaign)){
                    imgbanner.setImageBitmap(ImageUtility.GetBitmapFromFile(DataPath));
                    imgbanner.setVisibility(View.VISIBLE);
                    wb.setVisibility(View.GONE);
                }
                else{
                    // Any campaign that is not an image is loaded from the local file into the
                    // WebView.
                    wb.loadUrl("file:///" + DataPath);
                    imgbanner.setVisibility(View.GONE);
                    wb.setVisibility(View.VISIBLE);
                }
                // The listener is set on the container, so a tap anywhere on the banner opens the
                // campaign.
                rlinhouseadbanner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenAd();
                    }
                });
            } else {
                rlinhouseadbanner.setVisibility(View.GONE);
                Log.d("" , "Ad Not Available");
            }
        }catch (Exception ex){
            Log.e("" ,ex.toString());
            rlinhouseadbanner.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the campaign id and ad unit id through Utils.ReadyString as a single query value and
     * opens the link with ACTION_VIEW. It relies on _Campaign having been set by
     * DisplayInHouseBannerAd.
     */
    private void OpenAd(){
        Uri uri = Uri.parse("http://services.example/Campaign/?param=" + Utils.ReadyString("CampaignId=" + _Campaign._CampaignId + "&AdUnitId=" + _Campaign._AdUnitId));
        final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        _Activity.startActivity(launchBrowser);
    }
}
