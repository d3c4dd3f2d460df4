/*
 * Shows the intro page about the result screen, using the same staged reveal as the other intro
 * pages. The heading animation from the top starts when the view is created. When it ends, a
 * listener shows the heading and starts the rules animation from the right, and when that one
 * ends, another listener shows the rules. Setup runs in the order InitValues, welcome animation,
 * rules animation, and start, so the context, views and both animations are ready before any
 * callback can fire.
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

public class Intro4 extends Fragment {


    /**
     * Required public no-argument constructor, which the framework uses to re-create the fragment.
     */
    public Intro4() {
        // Required empty public constructor
    }

    public View v;
    Animation ani_Welcome_in;
    Animation ani_Rules_in;
    Typeface English;

    /**
     * Set from getContext() in InitValues and used to load the fonts and both animations.
     */
    private Context _Context;
    private Activity _Activity;

    private TextView txtwelcome,txtrules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout for this page; it must contain views with the ids txtrules and txtwelcome.
        v = inflater.inflate(R.layout.fragment_intro4, container, false);

        InitValues();
        Init_Welcome_Animation();
        Init_Rules_Animation();
        // Runs last because its end listener relies on ani_Rules_in, which is loaded in the line
        // before.
        Start_Welcome_Animation_In();


        return v;
    }
    private void InitValues(){
        _Context = getContext();
        _Activity = getActivity();

        txtrules = (TextView) v.findViewById(R.id.txtrules);
        txtwelcome = (TextView) v.findViewById(R.id.txtwelcome);

        // Starts invisible and is revealed in the end callback of its own animation.
        txtwelcome.setVisibility(View.INVISIBLE);

        English = Typeface.createFromAsset(_Context.getAssets(),"fonts/english.ttf");
        txtrules.setTypeface(English);
        txtrules.setVisibility(View.INVISIBLE);
        txtwelcome.setTypeface(English);

        // Two bullet lines; only the first ends in a newline, so there is no blank line at the
        // end.
        String rule = "◯ Showing the Result of the Test Performed.\n";

        rule = rule + "◯ Your Total Score is Total No. of Correct Questions / Total No. of Questions.";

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


                        // Reveals the heading and passes control to the rules animation, which
                        // keeps the two texts in sequence.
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
                        // End of the sequence: the rules remain visible from here on.
                        txtrules.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void Start_Rules_Animation_In() {
        txtrules.startAnimation(ani_Rules_in);
    }


}
