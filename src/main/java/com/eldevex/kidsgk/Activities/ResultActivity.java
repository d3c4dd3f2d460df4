/*
 * Lists the stored test results for one category and language, both read from the launching
 * intent, in a single-column list. Start-up looks up the views, sets the toolbar and list manager,
 * and requests a banner ad. It then swaps the list area for a loader while a static AsyncTask
 * fetches results off the main thread through CTestResults.GetResults. The task holds the screen
 * only weakly. When it finishes, it stores the array in _Results, restores the list area, and
 * either attaches a CTestResultsAdapter or shows the no-results panel. A button lets the user
 * start the test for the same category and language instead.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.inhouselib.Loader.LoaderView;
import com.eldevex.kidsgk.Adapters.CTestResultsAdapter;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CTestResults;
import com.eldevex.kidsgk.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class ResultActivity extends AppCompatActivity {
    /**
     * Set only by the background task's onPostExecute. It is null when loading threw, and then
     * LoadResults treats it like an empty result.
     */
    private CTestResults[] _Results;

    private RecyclerView rcv;
    private RelativeLayout rl_main;
    private LinearLayout lv_middle;
    private LinearLayout lv_advert;
    private LoaderView loader_main;
    private LinearLayout lv_message;
    private LinearLayout lvnoresults;
    private Button btntaketest;

    private Activity _Activity;
    /**
     * Holds the application context, not this activity. Code that needs the activity itself, such
     * as the loader and the adapter, gets _Activity instead.
     */
    private Context _Context;
    private ContextWrapper _ContextWrapper;
    private CCategory _SelectedCategory;
    /**
     * Defaults to 0 when the launching intent carries no language extra.
     */
    private int _SelectedLanguage;

    private Typeface English;
    private TextView txthead;
    public CTestResultsAdapter _Adapter;
    /**
     * Grid View Layout Manager
     */
    private GridLayoutManager lLayout;
    Toolbar toolbar;

    /**
     * Needs _Context from InitValues and _SelectedCategory from the intent, so it has to run after
     * both are set.
     */
    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (_SelectedCategory != null) {
            // For a group Animals and category Birds the title reads "Test Results - Animals -
            // Birds".
            toolbar.setTitle("Test Results - " + _SelectedCategory._GroupName + " - " + _SelectedCategory._CategoryName);
        } else
            toolbar.setTitle("Test Results");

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
        setContentView(R.layout.activity_result);
        // Extras are read before any Init call because the toolbar title and the take-test button
        // both depend on them.
        _SelectedCategory = (CCategory) getIntent().getSerializableExtra(AppConfig.SELECTED_CAT);
        _SelectedLanguage = getIntent().getIntExtra(AppConfig.SELECTED_LANG, 0);
        // InitValues must run first: it assigns _Context, lv_advert, lv_message and loader_main,
        // which the later calls dereference. The result load goes last because it immediately
        // switches the screen to the loader.
        InitValues();
        InitToolBar();
        InitContentView();
        Load_Google_BannerAd();
        GetResults_Local();
    }

    private void InitValues() {
        _Activity = this;
        _Context = getApplicationContext();
        _ContextWrapper = (ContextWrapper) getApplicationContext();
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        lv_middle = (LinearLayout) findViewById(R.id.lv_middle);
        lv_message = (LinearLayout) findViewById(R.id.lv_message);
        // The loader is built in code and hosted inside lv_message. ShowProgressBar and
        // HideProgressBar toggle lv_message against lv_middle.
        loader_main = new LoaderView(_Activity);
        lv_message.addView(loader_main);
        English = Typeface.createFromAsset(_Context.getAssets(),
                "fonts/english.ttf");
        lvnoresults = (LinearLayout) findViewById(R.id.lvnoresult);

        lv_middle = (LinearLayout) findViewById(R.id.lv_middle);
        lv_advert = (LinearLayout) findViewById(R.id.lv_advert);
        // The ad strip stays hidden until the ad listener reports a successful load.
        lv_advert.setVisibility(View.GONE);

        txthead = (TextView) findViewById(R.id.txthead);
        btntaketest = (Button) findViewById(R.id.btntaketest);
        btntaketest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same category and language this screen received, so the test starts
                // for the results being viewed.
                OpenSkillTestIntroActivity(_SelectedCategory, _SelectedLanguage);
                // Finishing here means pressing back from the test intro does not return to this
                // results screen.
                finish();
            }
        });
        rcv = (RecyclerView) findViewById(R.id.rcv);
        LoadHeader();
        // Runs after the views are looked up, so the asset font reaches the text views found under
        // rl_main at this point, including the header.
        setFontForContainer(rl_main);
    }

    private void LoadHeader() {
        txthead.setText(getString(R.string.result));
    }

    private void InitContentView() {
        // A span count of 1 turns the grid into a plain vertical list with one result per row.
        lLayout = new GridLayoutManager(_Activity, 1);

        rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lLayout);
        rcv.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Runs only after the background task completes. A null or zero-length array shows the
     * no-results panel instead of attaching an adapter.
     */
    private void LoadResults() {
        if (_Results == null || _Results.length == 0) {
            ShowNoData();
            return;
        }
        _Adapter = new CTestResultsAdapter(_Context, _Results, _Activity);
        rcv.setAdapter(_Adapter);
    }

    private void ShowNoData() {
        lv_middle.setVisibility(View.GONE);
        lvnoresults.setVisibility(View.VISIBLE);
    }

    private void HideMessage() {
        lv_message.setVisibility(View.GONE);
        lv_middle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list area and has the loader in lv_message show the message in the asset font. The
     * remaining Show arguments are passed as fixed values.
     */
    private void ShowProgressBar(String _Message) {
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);
        loader_main.Show(_Message, "", true, false, English);
    }

    private void HideProgressBar() {
        lv_message.setVisibility(View.GONE);
        lv_middle.setVisibility(View.VISIBLE);
    }

    private void GetResults_Local() {
        ShowProgressBar("Loading, Please Wait...");
        // The arguments are read back by position and cast: a Context, then the category id and
        // the language as boxed Integers. Their order and types must stay in step with
        // doInBackground. Without a category, id 0 matches no results.
        new GetResultsLocalTask(this).execute(_Context, _SelectedCategory != null ? _SelectedCategory._CategoryId : 0, _SelectedLanguage);
    }

    private static class GetResultsLocalTask extends
            AsyncTask<Object, Object, CTestResults[]> {
        /**
         * A weak reference lets the activity be collected if it is destroyed while the query runs.
         * In that case the task simply drops its result.
         */
        private WeakReference<ResultActivity> _WeakActivity;

        GetResultsLocalTask(ResultActivity _Activity) {
            _WeakActivity = new WeakReference<>(_Activity);
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object... values) {
        }

        @Override
        protected CTestResults[] doInBackground(Object... params) {
            // params: context, category id, language
            try {
                Context _Context = (Context) params[0];
                Integer _CategoryId = (Integer) params[1];
                Integer _Language = (Integer) params[2];
                return CTestResults.GetResults(_Context, _CategoryId, _Language);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CTestResults[] result) {
            // Skips all UI work when the activity is gone or already closing, since its views can
            // no longer be shown.
            ResultActivity _Activity = _WeakActivity.get();
            if (_Activity == null || _Activity.isFinishing())
                return;

            _Activity._Results = result;
            // HideProgressBar must come before LoadResults. It makes lv_middle visible, and
            // ShowNoData then hides it again for an empty result. Reversed, the list area would
            // reappear next to the no-results panel.
            _Activity.HideProgressBar();
            _Activity.LoadResults();

        }
    }

    public void OpenSkillTestIntroActivity(CCategory SelectedCategory, int SelectedLanguage) {
        // Uses the same AppConfig keys this screen reads, so the intro screen receives the
        // category and language unchanged. It then slides in from the right.
        Intent _Intent = new Intent(this, IntroSkillTestActivity.class);
        _Intent.putExtra(AppConfig.SELECTED_CAT, SelectedCategory);
        _Intent.putExtra(AppConfig.SELECTED_LANG, SelectedLanguage);
        startActivity(_Intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void Load_Google_BannerAd() {
        // Builds a banner in code and makes it the only child of lv_advert. The load callbacks
        // then show or hide the whole strip, so a failed load leaves no empty space.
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
        // For family builds the request is marked child-directed, and the AdMob adapter gets an
        // extras bundle that caps the content rating at PG. Both branches register the same test
        // device.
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

    /**
     * Walks the view tree depth-first and sets the asset font on each TextView, which includes
     * Buttons and EditTexts since they subclass TextView. Nested ViewGroups are entered
     * recursively.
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
