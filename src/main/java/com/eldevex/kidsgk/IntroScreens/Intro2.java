/*
 * Shows the intro page about the timer, with the same two-step animation as the other intro pages.
 * The heading slides in from the top first. Its end listener makes it visible and starts the rules
 * text flying in from the right, whose own listener then makes the rules visible. onCreateView
 * inflates the layout, sets up the views and text, loads both animations, and starts the heading
 * animation last, so every object the callbacks use already exists when they fire.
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

public class Intro2 extends Fragment {


    /**
     * Kept public and empty so the framework can rebuild the fragment, for example after a
     * configuration change.
     */
    public Intro2() {
        // Required empty public constructor
    }

    public View v;
    Animation ani_Welcome_in;
    Animation ani_Rules_in;
    Typeface English;

    /**
     * Filled in InitValues from getContext(), which is available here because onCreateView runs
     * while the fragment is attached; both animation loaders read it.
     */
    private Context _Context;
    private Activity _Activity;

    private TextView txtwelcome,txtrules,txtruleshead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates this page's own layout; the view ids looked up later must exist in it, or
        // findViewById returns null and the next setVisibility call fails.
        v = inflater.inflate(R.layout.fragment_intro2, container, false);

        InitValues();
        Init_Welcome_Animation();
        Init_Rules_Animation();
        // The listener on the heading animation starts ani_Rules_in, so Init_Rules_Animation must
        // have run before this line.
        Start_Welcome_Animation_In();


        return v;
    }
    private void InitValues(){
        _Context = getContext();
        _Activity = getActivity();

        txtrules = (TextView) v.findViewById(R.id.txtrules);
        txtwelcome = (TextView) v.findViewById(R.id.txtwelcome);

        // Both texts start hidden, so nothing appears before its animation has played.
        txtwelcome.setVisibility(View.INVISIBLE);

        English = Typeface.createFromAsset(_Context.getAssets(),"fonts/english.ttf");
        txtrules.setTypeface(English);
        txtrules.setVisibility(View.INVISIBLE);
        txtwelcome.setTypeface(English);

        // Three bullet lines joined by newlines; the last has no newline, so no empty line is left
        // under the text.
        String rule = "◯ Timer is Placed at Right side on the Top of the Screen.\n";

        rule = rule + "◯ It will remind you how much time is remaining to complete the test.\n";
        rule = rule + "◯ You can not attempt any questions after the time  is over.";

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


                        // The heading becomes visible only when its slide-in ends, and the rules
                        // are chained from the same callback.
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
                        // Keeps the rules text shown once the fly-in has finished.
                        txtrules.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void Start_Rules_Animation_In() {
        txtrules.startAnimation(ani_Rules_in);
    }


}
