package com.eldevex.kidsgk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds what a user sees on a screen. */
public final class Views {
    private Views() {}

    /** The shown texts under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The shown TextView whose text contains the given words, or null. */
    public static TextView withText(View view, String words) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The drawable resource a view's background was made from. */
    public static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The option button showing this text: options are shuffled on every load. */
    public static Button option(Activity screen, String text) {
        for (int id : new int[]{R.id.btna, R.id.btnb, R.id.btnc, R.id.btnd}) {
            Button button = screen.findViewById(id);
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("No option " + text);
    }
}
