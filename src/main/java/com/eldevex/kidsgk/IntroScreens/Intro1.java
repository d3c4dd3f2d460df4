/*
 * Shows the first intro page of the test: the welcome heading drops in from the top, and only when
 * that animation ends do the test rules fly in from the right. onCreateView fixes the order of
 * steps. InitValues takes the context and the two text views, hides both texts and fills in the
 * rules. The two Init methods load the animations and attach their end listeners, and then the
 * welcome animation starts the chain. Each text is made visible by its own animation's end
 * callback, so the rules never show before the heading.
 */
package com.eldevex.kidsgk.IntroScreens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldevex.kidsgk.R;

public class Intro1 extends Fragment {


    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay even though it does nothing.
     */
    public Intro1() {
        // Required empty public constructor
    }

    /**
     * Root of the inflated layout; InitValues finds the text views through it, so it has to be
     * assigned before that call.
     */
    public View v;
    Animation ani_Welcome_in;
    Animation ani_Rules_in;
    Typeface English;

    private Context _Context;
    private Activity _Activity;

    private TextView txtwelcome,txtrules,txtruleshead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_intro1, container, false);

        // InitValues has to run first: it sets _Context, which both animation loaders need, and
        // the text views the listeners act on.
        InitValues();
        Init_Welcome_Animation();
        Init_Rules_Animation();
        // Started only after Init_Rules_Animation, so ani_Rules_in already exists when the welcome
        // listener fires.
        Start_Welcome_Animation_In();


        return v;
    }
    private void InitValues(){
        _Context = getContext();
        _Activity = getActivity();

        txtrules = (TextView) v.findViewById(R.id.txtrules);
        txtwelcome = (TextView) v.findViewById(R.id.txtwelcome);

        txtwelcome.setVisibility(View.INVISIBLE);

        // The font is read from the app assets each time the view is created, and one instance is
        // shared by both texts.
        English = Typeface.createFromAsset(_Context.getAssets(),"fonts/english.ttf");
        txtrules.setTypeface(English);
        txtrules.setVisibility(View.INVISIBLE);
        txtwelcome.setTypeface(English);

        // Every line but the last ends in a newline, so the text is a heading plus four numbered
        // lines, five lines in all, with no blank line at the end.
        String rule = "Rules for Test:\n";

        rule = rule + "1) You will get 20 Questions to Attempt.\n";
        rule = rule + "2) Total Time Duration of Test is 10 Minutes.\n";
        rule = rule + "3) Each Question Carries 1 Mark.\n";
        rule = rule + "4) Choose 1 option from the options given.";
        txtrules.setText(rule);
    }

    private void Init_Welcome_Animation(){

        ani_Welcome_in = AnimationUtils.loadAnimation(_Context,
                R.anim.tutotial_in_from_top);
        ani_Welcome_in
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        // Made visible at the end so the heading stays on screen after the
                        // animation finishes.
                        txtwelcome.setVisibility(View.VISIBLE);

                        // the rules fly in once the welcome text has arrived
                        Start_Rules_Animation_In();


                    }
                });
    }

    private void Start_Welcome_Animation_In() {
        txtwelcome.startAnimation(ani_Welcome_in);
    }

    private void Init_Rules_Animation(){

        ani_Rules_in = AnimationUtils.loadAnimation(_Context,
                R.anim.tutorial_flyin_from_right);
        ani_Rules_in
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Last step of the chain; nothing else is started once the rules have
                        // arrived.
                        txtrules.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void Start_Rules_Animation_In() {
        txtrules.startAnimation(ani_Rules_in);
    }


}
