/*
 * Lets the user pick English or Hindi for the feature chosen on the previous screen, then opens
 * that feature's screen. onCreate reads the feature option and the category from the launching
 * intent. Both click listeners forward the category and a language code, 0 for English and 1 for
 * Hindi, under AppConfig keys. Option 0 leads to LearningActivity, 1 to IntroSkillTestActivity and
 * 2 to ResultActivity, and the same option also picks the toolbar title. InitValues must run
 * before InitToolBar, because the toolbar styling uses the context that InitValues stores.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.R;

public class LanguageActivity extends AppCompatActivity {

    Toolbar toolbar;
    private static final String TAG = "LanguageActivity";
    private Context _Context;
    private Activity _Activity;
    private Typeface English;
    private LinearLayout rlenglish,rlhindi;
    private RelativeLayout rl_main;
    /**
     * Feature option from the AppConfig.SELECTED_OPTION extra, defaulting to 0 (learning) when the
     * extra is absent. Any value other than 0, 1 or 2 makes both language rows do nothing on
     * click.
     */
    private int _SelectedOption = 0;
    /**
     * Category handed in by the previous screen and forwarded unchanged, so a missing extra passes
     * null along.
     */
    private CCategory _SelectedCategory;

    /**
     * Maps the option to the first part of the toolbar title: 0 gives learning, 1 skill test and 2
     * results. Any other value yields an empty string, so the title then starts with " - ".
     */
    private String GetHeaderString(){

        if(_SelectedOption == 0){
            return getString(R.string.learning);
        }else if(_SelectedOption == 1){
            return getString(R.string.skill_test);
        }else if(_SelectedOption == 2){
            return getString(R.string.results);
        }

        return "";
    }

    private void InitToolBar(){
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // For option 1 the title reads as the skill_test string, then " - ", then the
        // SelectLanguage string.
        this.toolbar.setTitle(GetHeaderString() + " - " +getString(R.string.SelectLanguage));
        toolbar.setTitleTextAppearance(_Context,R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow only finishes this screen, which returns to whatever activity sits below
        // it.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void InitValues() {
        // The application context is kept for assets and toolbar styling, while Intents are built
        // from _Activity so they start from this activity.
        _Context = this.getApplicationContext();
        _Activity = this;
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        this.rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        this.rlenglish = (LinearLayout) findViewById(R.id.rlenglish);
        this.rlhindi = (LinearLayout) findViewById(R.id.rlhindi);

        // Language 0 = English
        this.rlenglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_SelectedOption == 0){
                    Intent _Intent = new Intent(_Activity,LearningActivity.class);
                    _Intent.putExtra(AppConfig.SELECTED_CAT,_SelectedCategory);
                    _Intent.putExtra(AppConfig.SELECTED_LANG,0);
                    startActivity(_Intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(_SelectedOption == 1){
                    Intent _Intent = new Intent(_Activity,IntroSkillTestActivity.class);
                    _Intent.putExtra(AppConfig.SELECTED_CAT,_SelectedCategory);
                    _Intent.putExtra(AppConfig.SELECTED_LANG,0);
                    startActivity(_Intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(_SelectedOption == 2){
                    Intent _Intent = new Intent(_Activity,ResultActivity.class);
                    _Intent.putExtra(AppConfig.SELECTED_CAT,_SelectedCategory);
                    _Intent.putExtra(AppConfig.SELECTED_LANG,0);
                    startActivity(_Intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        // Language 1 = Hindi
        this.rlhindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_SelectedOption == 0){
                    Intent _Intent = new Intent(_Activity,LearningActivity.class);
                    _Intent.putExtra(AppConfig.SELECTED_CAT,_SelectedCategory);
                    _Intent.putExtra(AppConfig.SELECTED_LANG,1);
                    startActivity(_Intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(_SelectedOption == 1){
                    Intent _Intent = new Intent(_Activity,IntroSkillTestActivity.class);
                    _Intent.putExtra(AppConfig.SELECTED_CAT,_SelectedCategory);
                    _Intent.putExtra(AppConfig.SELECTED_LANG,1);
                    startActivity(_Intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(_SelectedOption == 2){
                    Intent _Intent = new Intent(_Activity,ResultActivity.class);
                    _Intent.putExtra(AppConfig.SELECTED_CAT,_SelectedCategory);
                    _Intent.putExtra(AppConfig.SELECTED_LANG,1);
                    startActivity(_Intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        // Runs after the views are found, so every text view under rl_main, including nested ones,
        // gets the English typeface.
        setFontForContainer(this.rl_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Read before InitValues and InitToolBar, because both the click routing and the title
        // depend on it.
        _SelectedOption = getIntent().getIntExtra(AppConfig.SELECTED_OPTION,0);
        _SelectedCategory = (CCategory) getIntent().getSerializableExtra(AppConfig.SELECTED_CAT);
        InitValues();
        InitToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Walks the view tree depth first. TextView, EditText and Button children get the English
     * typeface, and child ViewGroups are searched recursively. The English field must already be
     * set when this runs.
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
