/*
 * Shows the last intro page, which describes the retake, review and share options, with the same
 * timed reveal as the other intro pages. InitValues hides the heading and the rules, sets their
 * font and fills in the rules text, and then the two animations are loaded with end listeners.
 * Starting the heading animation sets off the chain: its end shows the heading and starts the
 * rules fly-in, and the end of that shows the rules. Because the listeners refer to the text views
 * and to ani_Rules_in, every setup step has to finish before the first animation starts.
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

public class Intro5 extends Fragment {

    /**
     * Public and empty because the framework creates fragments through this constructor when it
     * restores them.
     */
    public Intro5() {
        // Required empty public constructor
    }

    public View v;
    Animation ani_Welcome_in;
    Animation ani_Rules_in;
    Typeface English;

    private Context _Context;
    private Activity _Activity;

    /**
     * Looked up from v in InitValues; the animation listeners change their visibility, so they
     * must be set before any animation starts.
     */
    private TextView txtwelcome,txtrules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment machinery attaches the returned root to the container, hence the false
        // flag.
        v = inflater.inflate(R.layout.fragment_intro5, container, false);

        InitValues();
        Init_Welcome_Animation();
        Init_Rules_Animation();
        // Only the heading animation is started directly; the rules follow from its end listener.
        Start_Welcome_Animation_In();


        return v;
    }
    private void InitValues(){
        _Context = getContext();
        _Activity = getActivity();

        txtrules = (TextView) v.findViewById(R.id.txtrules);
        txtwelcome = (TextView) v.findViewById(R.id.txtwelcome);

        txtwelcome.setVisibility(View.INVISIBLE);

        English = Typeface.createFromAsset(_Context.getAssets(),"fonts/english.ttf");
        txtrules.setTypeface(English);
        // Hidden until its fly-in ends, so the rules never show before the heading.
        txtrules.setVisibility(View.INVISIBLE);
        txtwelcome.setTypeface(English);

        // Three bullet lines joined by newlines, with none after the last, so the text ends
        // without a blank line.
        String rule = "◯ Retake Test if you want to Practice More.\n";

        rule = rule + "◯ Review Test to check what was the Questions  Asked, Your Answer & What was the Correct Answer.\n";
        rule = rule + "◯ Share Option to Share your Test Result to your Friends.";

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


                        // When the heading has finished sliding in, it becomes visible and the
                        // rules animation begins.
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
                        // Final callback; it only reveals the rules and starts nothing else.
                        txtrules.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void Start_Rules_Animation_In() {
        txtrules.startAnimation(ani_Rules_in);
    }
}
