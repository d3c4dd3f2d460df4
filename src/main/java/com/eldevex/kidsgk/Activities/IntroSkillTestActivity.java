/*
 * Shows a five-page swipeable intro before a skill test, with a row of dots marking the current
 * page, and starts the test when the button is pressed. The category and language arrive in the
 * intent and are passed unchanged to SkillTestActivity. The dot row is built once from the
 * adapter's count, and the page listener recolours it on every page change, so the dots array must
 * have an entry for every page.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.IntroScreens.Intro1;
import com.eldevex.kidsgk.IntroScreens.Intro2;
import com.eldevex.kidsgk.IntroScreens.Intro3;
import com.eldevex.kidsgk.IntroScreens.Intro4;
import com.eldevex.kidsgk.IntroScreens.Intro5;
import com.eldevex.kidsgk.R;

public class IntroSkillTestActivity extends AppCompatActivity
{
    private Context _Context;
    private Activity _Activity;

    private CCategory _SelectedCategory;
    /**
     * Defaults to 0 when the intent has no language extra.
     */
    private int _SelectedLanguage;

    Typeface English;
    private Button btn_start_test;

    //ViewPager
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private LinearLayout[] dots;
    /**
     * Must match the branches in getItem, since a position without a branch gets an empty
     * Fragment.
     */
    private static final int NUM_PAGES = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_skill_test);

        _SelectedCategory = (CCategory) this.getIntent().getSerializableExtra(AppConfig.SELECTED_CAT);
        _SelectedLanguage = getIntent().getIntExtra(AppConfig.SELECTED_LANG, 0);

        InitValues();
    }
    private void OpenSkillTestActivity(CCategory _CCategory)
    {
        Intent _Intent = new Intent(this, SkillTestActivity.class);
        _Intent.putExtra(AppConfig.SELECTED_CAT, _CCategory);
        _Intent.putExtra(AppConfig.SELECTED_LANG, _SelectedLanguage);
        startActivity(_Intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void InitValues()
    {
        _Activity = this;
        _Context = getApplicationContext();
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");

        btn_start_test = (Button) findViewById(R.id.btn_start_test);
        btn_start_test.setTypeface(English);
        btn_start_test.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OpenSkillTestActivity(_SelectedCategory);
                // Finishing here removes the intro from the back stack, so going back from the
                // test skips this screen.
                finish();
            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Every dot is reset before the one at position is marked, so exactly one dot
                // shows as selected.
                for (int i = 0; i < dotsCount; i++)
                {
                    dots[i].setBackground(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }

                dots[position].setBackground(getResources().getDrawable(R.drawable.selecteditem_dot));
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }
        });

        setUiPageViewController();
    }
    /**
     * Builds one LinearLayout dot per page, with margins of 4 pixels on the left and right.
     * dots[0] is marked after the loop because no page change has happened yet for the first page.
     */
    private void setUiPageViewController()
    {
        if (mPagerAdapter != null)
        {
            dotsCount = mPagerAdapter.getCount();
            dots = new LinearLayout[dotsCount];

            for (int i = 0; i < dotsCount; i++)
            {
                dots[i] = new LinearLayout(_Activity);
                dots[i].setBackground(getResources().getDrawable(R.drawable.nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(4, 0, 4, 0);
                pager_indicator.addView(dots[i], params);
            }
        }

        dots[0].setBackground(getResources().getDrawable(R.drawable.selecteditem_dot));
    }
    /**
     * getItem returns a new fragment for each position requested, with Intro1 to Intro5 at
     * positions 0 to 4.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment = new Fragment();

            if(position == 0)
                fragment = new Intro1();

            else if(position == 1)
                fragment = new Intro2();

            else if(position == 2)
                fragment = new Intro3();

            else if(position == 3)
                fragment = new Intro4();

            else if(position == 4)
                fragment = new Intro5();

            return fragment;
        }

        @Override
        public int getCount()
        {
            return NUM_PAGES;
        }
    }
}
