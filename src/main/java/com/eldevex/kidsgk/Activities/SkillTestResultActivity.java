/*
 * Shows the outcome of a finished skill test from the question array, finish reason, category and
 * language passed in the launching intent. onCreate reads those extras and binds the views and
 * buttons. LoadResult then counts attempted and correct answers, fills the score views, and stores
 * the result in the background through InsertResultServiceTask. Retake reopens the intro screen
 * for the same category and language, review forwards the same questions, and share sends the
 * score as plain text. A banner and an interstitial ad are loaded at start, and leaving by the
 * toolbar arrow or the back key tries to show the interstitial before finishing.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.eldevex.kidsgk.Classes.CAdsHelper;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.Classes.CTestResults;
import com.eldevex.kidsgk.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class SkillTestResultActivity extends AppCompatActivity 
{
    private static final String TAG = "SkillTestResult";
    private Context _Context;
    private Activity _Activity;
    private RelativeLayout rl_main;
    private Typeface English;

    private Button btnretake, btnreview;
    private Button btnshare;
    private TextView txtattempted, txtcorrect, txtincorrect, txtunanswered;
    private TextView txtscore,txthead;

    /**
     * LoadResult fills these counts and ShareResult and InsertTestResult read them afterwards, so
     * they hold real values only once onCreate has run LoadResult.
     */
    private int totalattempt = 0, totalcorrect = 0;

    private CQuestion[] ObjList;
    /**
     * 0 (also the default when the extra is missing) gives the normal black heading, and any other
     * value switches it to finishtest2 in red.
     */
    private int _FinishReason;
    private CCategory _SelectedCategory;
    private int _SelectedLanguage;

    private Toolbar toolbar;

    private InterstitialAd mInterstitialAd;
//google ads section

    private LinearLayout lv_advert;

    private void InitToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.result));
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same exit as the back key in onKeyDown: show the interstitial if one has
                // loaded, then close this screen.
                Show_Google_Interstitial_Ad(true);
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_test_result);
        // The questions arrive as an Object[] extra and CQuestion.ConvertToArray turns them back
        // into CQuestion[]. All four extras must be read before InitValues and LoadResult, which
        // use them.
        ObjList = CQuestion.ConvertToArray(((Object[]) this.getIntent().getSerializableExtra(AppConfig.SKILLTEST_RESULT)));
        _FinishReason = this.getIntent().getIntExtra(AppConfig.SKILLTEST_FINISHREASON, 0);
        _SelectedCategory = (CCategory) this.getIntent().getSerializableExtra(AppConfig.SELECTED_CAT);
        _SelectedLanguage = this.getIntent().getIntExtra(AppConfig.SELECTED_LANG, 0);
        InitValues();
        // InitToolBar runs after InitValues because it passes _Context, which InitValues sets, to
        // setTitleTextAppearance.
        InitToolBar();
        LoadTestEndReason();
        LoadResult();
        Load_Google_BannerAd();
        // The interstitial is created here, before any exit can happen, because
        // Show_Google_Interstitial_Ad calls mInterstitialAd.isLoaded() directly.
        Load_Google_InterstitialAd();
    }

    private void InitValues() {
        _Context = this.getApplicationContext();
        _Activity = this;

        rl_main = (RelativeLayout) this.findViewById(R.id.rl_main);
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");


        btnretake = (Button) findViewById(R.id.btnretake);
        btnreview = (Button) findViewById(R.id.btnreview);
        btnshare = (Button) findViewById(R.id.btnsharetest);

        txthead = (TextView) this.findViewById(R.id.txthead);


        txtattempted = (TextView) this.findViewById(R.id.txtattempted);
        txtcorrect = (TextView) this.findViewById(R.id.txtcorrect);
        txtincorrect = (TextView) this.findViewById(R.id.txtincorrect);
        txtunanswered = (TextView) this.findViewById(R.id.txtunanswered);
        txtscore = (TextView) this.findViewById(R.id.txtscore);

         //google ad banner view
        lv_advert = (LinearLayout) findViewById(R.id.lv_advert);
        // The strip stays hidden until the banner's onAdLoaded callback shows it, so no empty ad
        // area appears when loading fails.
        lv_advert.setVisibility(View.GONE);

        btnretake.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Finishing after the intro opens keeps this old result screen off the back stack
                // while the same category and language are retaken.
                OpenSkillTestIntroActivity(_SelectedCategory, _SelectedLanguage);
                finish();
            }
        });

        btnreview.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                OpenReviewTestActivity();
            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareResult();
            }
        });

        // Runs after every view is bound. It walks rl_main and each nested group so that
        // TextViews, including buttons and edit fields, use the bundled english.ttf.
        setFontForContainer(rl_main);
    }

    private void ShareResult() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The text is built from the correct count and AppConfig.MAXQUEST. For example, 7 correct
        // with MAXQUEST 10 calls GetShareResultString(context, 7, 10).
        share.putExtra(Intent.EXTRA_TEXT, AppConfig.GetShareResultString(_Context, totalcorrect, AppConfig.MAXQUEST));
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Counts questions whose _UserAns is not the empty string, since an empty string marks an
     * unanswered question. Every _UserAns must be non-null or equals throws.
     */
    private int CalculateTotalQuestionAttempted() {
        int totalattempted = 0;
        for (int i = 0; i < ObjList.length; i++) {
            if (!ObjList[i]._UserAns.equals("")) {
                totalattempted++;
            }
        }
        return totalattempted;
    }

    /**
     * A question counts as correct only when _UserAns equals _Answer exactly, so any difference in
     * case or spacing counts as wrong.
     */
    private int CalculateTotalQuestionCorrect() {
        int totalcorrect = 0;
        for (int i = 0; i < ObjList.length; i++) {
            if (ObjList[i]._UserAns.equals(ObjList[i]._Answer)) {
                totalcorrect++;
            }
        }
        return totalcorrect;
    }

    private void LoadTestEndReason() {
        if (_FinishReason == 0) {
            txthead.setText(getString(R.string.finishtest1));
            txthead.setTextColor(Color.BLACK);
        } else {
            txthead.setText(getString(R.string.finishtest2));
            txthead.setTextColor(Color.RED);
        }
    }

    private void LoadResult() {
        totalattempt = CalculateTotalQuestionAttempted();
        totalcorrect = CalculateTotalQuestionCorrect();
        txtattempted.setText(totalattempt + "");
        txtcorrect.setText(totalcorrect + "");
        // Incorrect is attempted minus correct, and unanswered is AppConfig.MAXQUEST minus
        // attempted rather than the array length. With MAXQUEST 20, 15 attempted and 12 correct,
        // this shows 3 incorrect and 5 unanswered.
        txtincorrect.setText((totalattempt - totalcorrect) + "");
        txtunanswered.setText((AppConfig.MAXQUEST - totalattempt) + "");

        int maxscore = AppConfig.MAXQUEST;

        // Integer percentage against MAXQUEST, which must be non-zero. With MAXQUEST 10, 9 correct
        // gives 90 (green), 8 gives exactly 80 and falls to orange because the test is strictly
        // greater, and 5 gives 50 (red). Division truncates, so 7 of 15 gives 700 / 15 = 46.
        int rate = ((totalcorrect * 100) / maxscore);
        if (rate > 80) {
            txtscore.setTextColor(Color.parseColor("#026300"));
        } else if (rate > 50) {
            txtscore.setTextColor(Color.parseColor("#FF5400"));
        } else {
            txtscore.setTextColor(Color.RED);
        }
        txtscore.setText(getString(R.string.yourtotalscore) + ": " + totalcorrect + "/" + maxscore);

        //Insert result
        InsertTestResult();
    }

    private void InsertTestResult() {
        InsertResultServiceTask obj = new InsertResultServiceTask(this);
        // The six arguments travel as Objects and must keep this order, because doInBackground
        // reads them by index and unboxes positions 1 to 5 as Integer.
        obj.execute(_Context, _SelectedCategory._CategoryId, totalattempt, totalcorrect, AppConfig.MAXQUEST, _SelectedLanguage);
    }

    private static class InsertResultServiceTask extends AsyncTask<Object, Object, Boolean> {
        /**
         * Holds the activity weakly so that a still-running insert does not keep a finished result
         * screen in memory.
         */
        private WeakReference<SkillTestResultActivity> _WeakActivity;

        InsertResultServiceTask(SkillTestResultActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object... values) {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only checks that the activity is still alive; nothing is done with the result
            // afterwards.
            SkillTestResultActivity activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
            }
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            Context _Context = (Context) objects[0];
            int _CategoryId = (Integer) objects[1];
            int _TotalAttempt = (Integer) objects[2];
            int _TotalCorrect = (Integer) objects[3];
            int _MaxScore = (Integer) objects[4];
            int _Language = (Integer) objects[5];
            try {
                // Each stored result is keyed by the current epoch time in milliseconds, turned
                // into a string.
                CTestResults _TestResult = new CTestResults(String.valueOf(Calendar.getInstance().getTimeInMillis()), _CategoryId, _TotalAttempt, _TotalCorrect, _MaxScore, _Language);
                CTestResults.InsertResult(_TestResult, _Context);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit as the toolbar arrow, and the event is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Show_Google_Interstitial_Ad(true);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //Open Skill Test
    private void OpenSkillTestIntroActivity(CCategory objCat, int selectedlang) {
        try {
            Intent i = new Intent(SkillTestResultActivity.this, IntroSkillTestActivity.class);
            i.putExtra(AppConfig.SELECTED_CAT, objCat);
            i.putExtra(AppConfig.SELECTED_LANG, selectedlang);
            startActivity(i);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Problem Opening Skill Test !!!", Toast.LENGTH_SHORT).show();
        }
    }

    //Review Test Activity
    private void OpenReviewTestActivity() {
        try {
            Intent i = new Intent(SkillTestResultActivity.this, ReviewTestActivity.class);
            i.putExtra(AppConfig.SKILLTEST_RESULT, ObjList);
            startActivity(i);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Problem Opening Review Test !!!", Toast.LENGTH_SHORT).show();
        }
    }

    private void Load_Google_BannerAd() {
        //Banner  Google AdView
        final AdView mAdView = new AdView(SkillTestResultActivity.this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(AppConfig.GoogleBannerAd_Id);
        lv_advert.removeAllViews();
        lv_advert.addView(mAdView);

        // The container hidden in InitValues becomes visible only on a successful load and is
        // hidden again on failure.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                lv_advert.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                lv_advert.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        });

        // In family mode the request is tagged for child-directed treatment and passes a maximum
        // ad content rating of PG to AdMob through network extras. Otherwise a plain request is
        // built with the same test device.
        if (AppConfig.IsForFamily) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)          //family friendly
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            mAdView.loadAd(adRequest);
        }


    }

    private void Load_Google_InterstitialAd() {
        //Interstital  Google Ads
        mInterstitialAd = new InterstitialAd(SkillTestResultActivity.this);
        mInterstitialAd.setAdUnitId(AppConfig.GoogleInterstitialAd_Id);
        AdRequest adRequest;
        if (AppConfig.IsForFamily) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");

            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)          //family friendly
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial cannot be shown again, so each close starts loading a fresh
                // one.
                Load_Google_InterstitialAd();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void Show_Google_Interstitial_Ad(Boolean IsforceShow) {
        // Does nothing until an ad has loaded. A forced call shows it at once; otherwise it shows
        // only when CAdsHelper reports at least INTERSTITIALAD_TIMELIMIT since the last show. Both
        // callers in this class pass true.
        if (mInterstitialAd.isLoaded()) {
            if (IsforceShow) {
                mInterstitialAd.show();
            } else  {
                long diff = CAdsHelper.GiveMeLast_InterstitialShown_Difference((ContextWrapper) _Context);
                if (diff >= AppConfig.INTERSTITIALAD_TIMELIMIT)//2 minutes
                {
                    mInterstitialAd.show();
                }
            }
            // The last-shown time is recorded whenever an ad is loaded, including the non-forced
            // case where the time limit kept the ad hidden.
            CAdsHelper.Set_Last_InterstitialShown((ContextWrapper) _Context);
        }
    }

    private void setFontForContainer(ViewGroup group) {
        View v;
        for (int i = 0; i < group.getChildCount(); i++) {
            v = group.getChildAt(i);
            // Button and EditText are subclasses of TextView, so this branch sets their typeface
            // as well. Child containers are recursed into to reach nested views.
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(English);
            } else if (v instanceof ViewGroup) {
                setFontForContainer((ViewGroup) v);
            }
            if (v instanceof EditText) {
                ((EditText) v).setTypeface(English);
            } else if (v instanceof ViewGroup) {
                setFontForContainer((ViewGroup) v);
            }
            if (v instanceof Button) {
                ((Button) v).setTypeface(English);
            } else if (v instanceof ViewGroup) {
                setFontForContainer((ViewGroup) v);
            }
        }
    }
}
