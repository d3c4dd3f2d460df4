/*
 * Shows the intro page that explains the question counter, using the shared pattern of a heading
 * that slides down, followed by a text that flies in from the right. onCreateView calls
 * InitValues, the two animation setup methods, and then the heading animation, in that order. The
 * order matters because the setup methods need the context saved by InitValues, and the heading's
 * end callback starts the rules animation. Visibility changes happen only in the end callbacks, so
 * the two texts appear one after the other.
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

public class Intro3 extends Fragment {


    /**
     * Fragments must offer a public no-argument constructor for the framework to re-create them,
     * so leave this in place.
     */
    public Intro3() {
        // Required empty public constructor
    }

    /**
     * Holds the inflated root so that InitValues can look up txtrules and txtwelcome.
     */
    public View v;
    Animation ani_Welcome_in;
    Animation ani_Rules_in;
    Typeface English;

    private Context _Context;
    private Activity _Activity;

    private TextView txtwelcome,txtrules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is not attached here; the fragment manager inserts the returned view into the
        // container.
        v = inflater.inflate(R.layout.fragment_intro3, container, false);

        InitValues();
        Init_Welcome_Animation();
        Init_Rules_Animation();
        // Starts the chain; the rules animation is started later from this animation's end
        // listener, never directly.
        Start_Welcome_Animation_In();


        return v;
    }
    private void InitValues(){
        _Context = getContext();
        _Activity = getActivity();

        txtrules = (TextView) v.findViewById(R.id.txtrules);
        txtwelcome = (TextView) v.findViewById(R.id.txtwelcome);

        // Hidden first so the heading only shows through its animation and then by the end
        // callback.
        txtwelcome.setVisibility(View.INVISIBLE);

        // Font taken from the app assets and set on both texts, so they share one typeface.
        English = Typeface.createFromAsset(_Context.getAssets(),"fonts/english.ttf");
        txtrules.setTypeface(English);
        txtrules.setVisibility(View.INVISIBLE);
        txtwelcome.setTypeface(English);

        // Two bullet lines separated by a single newline, with none after the second.
        String rule = "◯ Question Counter shows the Progress in the Test.\n";

        rule = rule + "◯ The Left Side of the Question Counter will show you the Question you are attempting & the Right side shows the total number of Questions.";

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


                        // The end of the heading animation both reveals the heading and begins the
                        // rules fly-in.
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
                        // The rules stay visible after the fly-in because visibility is set once
                        // it ends.
                        txtrules.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void Start_Rules_Animation_In() {
        txtrules.startAnimation(ani_Rules_in);
    }


}
