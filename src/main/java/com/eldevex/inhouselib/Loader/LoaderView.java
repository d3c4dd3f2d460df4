/*
 * Overlay panel that inflates lay_loader into itself and shows a message with an optional progress
 * bar and an optional action button. Show fills in and reveals the panel, Hide collapses it, and
 * both report to an OnLoaderListener. The constructor casts its context to Activity, so the view
 * must be created from an activity. It starts hidden before any listener can be set, so that first
 * Hide notifies no one.
 */
package com.eldevex.inhouselib.Loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevex.inhouselib.R;

public class LoaderView extends LinearLayout {
    private static final String TAG = "LoaderView";
    private Context _Context;
    private Activity _Activity;
    private final View v;
    private LinearLayout lvmessage;
    private TextView txtmessage;
    private ProgressBar pbloading;
    private Button btnaction;

    private OnLoaderListener LoaderListener;

    public void setLoaderListener(OnLoaderListener loaderListener) {
        LoaderListener = loaderListener;
    }

    public LoaderView(Context context) {
        super(context);
        this._Context        = context;
        this._Activity       = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so v is the holder that
        // InitDisplay searches for the child views.
        v = inflater.inflate(R.layout.lay_loader, this, true);
        InitDisplay();
        Hide();
    }

    public void Show(String message, String actiontext, Boolean showprogress, Boolean showaction, Typeface tf)
    {
        // Set visibility
        lvmessage.setVisibility(VISIBLE);

        // A null typeface leaves the current fonts unchanged.
        if(tf != null)
        {
            txtmessage.setTypeface( tf );
            btnaction.setTypeface( tf );
        }


        // Set Message
        txtmessage.setText(message);

        // Set Action Button Text
        btnaction.setText(actiontext);

        // Set Visibility of progress and action button
        if(showaction)
            btnaction.setVisibility(VISIBLE);
        else
            btnaction.setVisibility(GONE);

        if(showprogress)
            pbloading.setVisibility(VISIBLE);
        else
            pbloading.setVisibility(GONE);

        // On Click on Action Button Listener
        btnaction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, and each Show call replaces the previous
                // click handler.
                if(LoaderListener != null)
                    LoaderListener.OnActionButtonClicked();

            }
        });

        if(LoaderListener != null)
            LoaderListener.OnLoaderShow();
    }

    public void Hide()
    {
        // Set visibility
        lvmessage.setVisibility(GONE);

        // OnLoaderHide fires even when the panel was already hidden.
        if(LoaderListener != null)
            LoaderListener.OnLoaderHide();

    }

    private void InitDisplay() {
        lvmessage = (LinearLayout)v.findViewById(R.id.lvmessage);
        txtmessage = (TextView)v.findViewById(R.id.txtmessage);
        pbloading = (ProgressBar)v.findViewById(R.id.pbloading);
        btnaction = (Button)v.findViewById(R.id.btnaction);



        // Hide default on start
        lvmessage.setVisibility(GONE);
    }
}
