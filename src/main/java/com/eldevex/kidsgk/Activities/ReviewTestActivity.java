/*
 * Shows a read-only review of the questions from a finished skill test, passed in as a serialized
 * array under AppConfig.SKILLTEST_RESULT. onCreate first converts that extra to CQuestion objects
 * through CQuestion.ConvertToArray. It then looks up views, sets the toolbar and a one-column
 * list, and requests a banner ad. Last, it hands the questions to a CTestReviewAdapter. No
 * background work is done; the questions come only from the intent.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.kidsgk.Adapters.CTestReviewAdapter;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Review Quiz Test
 */

public class ReviewTestActivity extends AppCompatActivity {
    /**
     * When this is null, LoadQuestionsReview attaches no adapter and the list stays empty.
     */
    private CQuestion[] ObjList;

    private RecyclerView rcv;
    private LinearLayout lv_advert;

    private Activity _Activity;
    private Context _Context;

    private Typeface English;
    private TextView txthead;

    /* Adapter */
    private CTestReviewAdapter _Adapter;

    /* Grid View Layout Manager */
    private GridLayoutManager lLayout;

    private Toolbar toolbar;

    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.review_skill_test));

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_test);
        // The extra is cast to Object[] before conversion, so the intent must carry an array of
        // references. A single serialized object would make the cast throw, while a missing extra
        // passes through as null.
        ObjList = CQuestion.ConvertToArray
                ((Object[]) getIntent().getSerializableExtra(AppConfig.SKILLTEST_RESULT));
        // InitializeValues must precede the toolbar, list and ad calls because it assigns
        // _Context, rcv and lv_advert, which they use.
        InitializeValues();
        InitToolBar();
        InitContentView();
        Load_Google_BannerAd();
        LoadQuestionsReview();
    }

    private void InitializeValues() {
        _Activity = this;
        _Context = getApplicationContext();

        English = Typeface.createFromAsset(_Context.getAssets(),
                "fonts/english.ttf");
        lv_advert = (LinearLayout) findViewById(R.id.lv_advert);
        // The strip starts hidden, and only the ad listener's load callback reveals it.
        lv_advert.setVisibility(View.GONE);
        txthead = (TextView) findViewById(R.id.txthead);
        // Only the header gets the asset font here; this screen makes no recursive font pass over
        // its views.
        txthead.setTypeface(English);
        rcv = (RecyclerView) findViewById(R.id.rcv);
    }

    private void InitContentView() {
        // A span count of 1 makes the grid a single vertical column with one question per row.
        lLayout = new GridLayoutManager(_Activity, 1);

        rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lLayout);
        rcv.setItemAnimator(new DefaultItemAnimator());
    }

    private void LoadQuestionsReview() {
        // A null array is skipped rather than passed to the adapter.
        if (ObjList != null) {
            _Adapter = new CTestReviewAdapter(_Context, ObjList, _Activity);
            rcv.setAdapter(_Adapter);
        }

    }

    /**
     * Builds the banner in code as the only child of lv_advert. The strip is shown on load and
     * collapsed on failure, so no blank space remains.
     */
    private void Load_Google_BannerAd() {
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(AppConfig.GoogleBannerAd_Id);

        lv_advert.removeAllViews();
        lv_advert.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                lv_advert.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                lv_advert.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        });
        // Family builds add child-directed tagging and a PG content-rating cap through the AdMob
        // extras bundle. Both branches register the same test device.
        if (AppConfig.IsForFamily) {
            Bundle bundle = new Bundle();
            bundle.putString("max_ad_content_rating", "PG");

            AdRequest.Builder builder = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        } else {
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }
    }
}
