/*
 * Shows a review list of answered quiz questions in a RecyclerView, with one tile per CQuestion in
 * the array. onCreateViewHolder inflates a tile and loads the English typeface before it builds
 * MyViewHolder, whose constructor applies that typeface to every text view. onBindViewHolder fills
 * in the question, an optional image read from the internal question-image folder, the four
 * options, and the user's answer beside the correct one. The user's answer is coloured dark green
 * when it matches and red otherwise.
 */
package com.eldevex.kidsgk.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.inhouselib.Helpers.ImageUtility;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.R;

public class CTestReviewAdapter extends RecyclerView.Adapter<CTestReviewAdapter.MyViewHolder> {
    private static final String TAG = "CTestReviewAdapter";
    private Context _Context;
    private Activity _Activity;
    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    private CQuestion[] Questions;
    /**
     * Stays null until onCreateViewHolder loads it, so no holder may be built before that.
     */
    Typeface English;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout lvtile;
        public TextView txtquestno,txtquest,txta,txtb,txtc,txtd,txtyourans,txtcorrect;
        public ImageView imgquest;


        public MyViewHolder(View view) {
            super(view);
            lvtile = (LinearLayout) view.findViewById(R.id.lvtile);
            txtquestno = (TextView) view.findViewById(R.id.txtquestno);
            txtquest = (TextView) view.findViewById(R.id.txtquest);
            imgquest = (ImageView) view.findViewById(R.id.imgquest);
            txta = (TextView) view.findViewById(R.id.txta);
            txtb = (TextView) view.findViewById(R.id.txtb);
            txtc = (TextView) view.findViewById(R.id.txtc);
            txtd = (TextView) view.findViewById(R.id.txtd);
            txtyourans=(TextView)view.findViewById(R.id.txtyourans);
            txtcorrect=(TextView)view.findViewById(R.id.txtcorrect);

            // Reads the adapter's typeface at construction time, which is why onCreateViewHolder
            // assigns English before calling this constructor.
            txtquestno.setTypeface(CTestReviewAdapter.this.English);
            txtquest.setTypeface(CTestReviewAdapter.this.English);
            txta.setTypeface(CTestReviewAdapter.this.English);
            txtb.setTypeface(CTestReviewAdapter.this.English);
            txtc.setTypeface(CTestReviewAdapter.this.English);
            txtd.setTypeface(CTestReviewAdapter.this.English);
            txtyourans.setTypeface(CTestReviewAdapter.this.English);
            txtcorrect.setTypeface(CTestReviewAdapter.this.English);
        }
    }

    public CTestReviewAdapter(Context context, CQuestion[] quest, Activity activity)
    {
        _Activity=activity;
        _Context=context;
        Questions = quest;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_reviewtile, parent, false);
        // Takes the parent's context and reloads the font from assets each time a holder is
        // created.
        _Context = parent.getContext();
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Keeps the question object on the tile so code holding the view can recover it.
        holder.lvtile.setTag(Questions[position]);
        // position is zero-based, so position 0 shows "Q 1.".
        holder.txtquestno.setText(("Q "+(position+1))+".");
        holder.txtquest.setText(Questions[position]._Question);
        // The image file is named by the question id inside the image folder, e.g. id 42 gives the
        // folder path followed by "42". Both branches set visibility because holders are recycled,
        // and a reused tile would otherwise keep the previous question's image.
        if(CQuestion.IsQuestionContainsImage(Questions[position]._Question)) {
            holder.txtquest.setText(CQuestion.GetQuestionText_FromQuestion(Questions[position]._Question));
            String FileName = AppConfig.GetQuestImagePath(_Context) + Questions[position]._QuestionId;
            holder.imgquest.setVisibility(View.VISIBLE);
            holder.imgquest.setImageBitmap(ImageUtility.GetBitmapFromFile(FileName));
        }
        else
        {
            holder.txtquest.setText(Questions[position]._Question);
            holder.imgquest.setVisibility(View.GONE);
        }
        holder.txta.setText("A). "+Questions[position]._Option_A);
        holder.txtb.setText("B). "+Questions[position]._Option_B);
        holder.txtc.setText("C). "+Questions[position]._Option_C);
        holder.txtd.setText("D). "+Questions[position]._Option_D);

        // Exact, case-sensitive string equality, so a null or differently cased user answer counts
        // as wrong and is shown red.
        if(Questions[position]._Answer.equals(Questions[position]._UserAns))
        {
            holder.txtyourans.setTextColor(Color.parseColor("#026300"));
        }
        else
        {
            holder.txtyourans.setTextColor(Color.RED);
        }
        // Labels come from string resources and are followed by the raw answer values.
        holder.txtyourans.setText(_Context.getString(R.string.your_answer)+ ": " + Questions[position]._UserAns);
        holder.txtcorrect.setText(_Context.getString(R.string.correct_answer)+": "+Questions[position]._Answer);
    }



    @Override
    public int getItemCount() {

        if(Questions!=null) return Questions.length;
        return 0;
    }


}
