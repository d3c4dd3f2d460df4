/*
 * Shows a numbered list of saved test results. Each row shows the date and time, the score as
 * correct over total, and a background color chosen by grade. The array comes in through the
 * constructor, and a null array gives no rows.
 */
package com.eldevex.kidsgk.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.kidsgk.Classes.CTestResults;
import com.eldevex.kidsgk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CTestResultsAdapter extends RecyclerView.Adapter<CTestResultsAdapter.MyViewHolder> {
    private static final String TAG = "CTestResultsAdapter";
    Typeface English;
    private Activity _Activity;
    private CTestResults[] _Results;

    private Context _Context;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_resulttile, parent, false);
        _Context = parent.getContext();
        // The font must exist before the holder is constructed, since MyViewHolder sets it on all
        // three text views.
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.lvtile.setTag(_Results[position]);
        // Numbering starts at 1, so position 0 shows "1.".
        holder.txtsno.setText((position + 1) + ".");
        Calendar cal = Calendar.getInstance();
        // _DateTime is read as epoch milliseconds. It is formatted in the device's default locale
        // and time zone as weekday, day, month and year, then 24-hour time with seconds.
        cal.setTimeInMillis(Long.valueOf(_Results[position]._DateTime));
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy - HH:mm:ss");
        String fullCaption = formatter.format(cal.getTime());
        holder.txtdate.setText(fullCaption);
        holder.txtresult.setText(_Results[position]._Correct + " /  " + _Results[position]._MaxQuest);

        // Integer division truncates, so 7 correct of 9 gives 700 / 9 = 77, not 77.8.
        int percent = (_Results[position]._Correct * 100) /  _Results[position]._MaxQuest;

        // Above 80 percent is green, above 50 up to 80 is orange, and 50 or less is red. For
        // example, 8 of 10 (80) is orange and 5 of 10 (50) is red.
        if (percent > 80) {
            holder.txtresult.setBackgroundColor(Color.parseColor("#026300"));
        } else if (percent > 50) {
            holder.txtresult.setBackgroundColor(Color.parseColor("#FF5400"));
        } else {
            holder.txtresult.setBackgroundColor(Color.RED);
        }

    }

    @Override
    public int getItemCount() {
        if (_Results != null) {
            return _Results.length;
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lvtile;
        public TextView txtsno;
        public TextView txtdate;
        public TextView txtresult;

        public MyViewHolder(View view) {
            super(view);
            lvtile = view.findViewById(R.id.lvtile);
            txtsno = view.findViewById(R.id.txtsno);
            txtdate = view.findViewById(R.id.txtdatetime);
            txtresult = view.findViewById(R.id.txtresult);
            txtsno.setTypeface(English);
            txtdate.setTypeface(English);
            txtresult.setTypeface(English);

        }
    }

    /**
     * Rows map to the array's indexes in order, and the array is held as passed.
     */
    public CTestResultsAdapter(Context context, CTestResults[] testResults, Activity activity) {
        _Activity = activity;
        _Context = context;
        _Results = testResults;
    }
}
