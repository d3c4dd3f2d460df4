/*
 * Fills a grid of category tiles and turns a tap on a tile into the launch of the next screen.
 * Each tile shows a title, a tinted footer and an image. The list, mode option and group id come
 * in through the constructor and stay fixed. onCreateViewHolder refreshes the context, image
 * loader and font, and onBindViewHolder paints one tile and installs its click handler. A tap
 * reads the category back from the tile's tag. It then opens language selection, or, in
 * single-language mode, goes straight to the screen picked by the mode option with language 0.
 */
package com.eldevex.kidsgk.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.kidsgk.Activities.IntroSkillTestActivity;
import com.eldevex.kidsgk.Activities.LanguageActivity;
import com.eldevex.kidsgk.Activities.LearningActivity;
import com.eldevex.kidsgk.Activities.ResultActivity;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Helpers.ImageLoader;
import com.eldevex.kidsgk.R;

import java.util.List;

public class CCategoryAdapter extends RecyclerView.Adapter<CCategoryAdapter.MyViewHolder> {
    private static final String TAG = "CCategoryAdapter";
    private Typeface English;
    private Context _Context;
    private Activity _Activity;
    private int _SelectedOption;
    private List<CCategory> Categories;
    private int _GroupId;
    private ImageLoader imageLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rltile;
        private TextView txttitle;
        private ImageView imgtile;
        private LinearLayout rlbottom;

        private MyViewHolder(View view) {
            super(view);
            rltile = view.findViewById(R.id.rltile);
            rlbottom = view.findViewById(R.id.rlbottom);
            txttitle = view.findViewById(R.id.txttitle);
            txttitle.setTypeface(English);
            imgtile = view.findViewById(R.id.imgtile);
        }

    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the position it was created for.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_tile_new, parent, false);
        // Overwrites the constructor's context with the parent's; this is the context later used
        // to start the next activity.
        _Context = parent.getContext();
        imageLoader = new ImageLoader(_Context);
        // The font has to be loaded before the holder is built on the next line, because
        // MyViewHolder applies it to the title in its constructor.
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Storing the category on the tile lets the click handler read it from the clicked view
        // instead of capturing the bound position.
        holder.rltile.setTag(Categories.get(position));
        String safeText;
        // Group id 0 gives a two-line title: the group name, a line break tag, then the category
        // name wrapped in bold tags. Any other id shows only the category name.
        if (_GroupId==0) {
            safeText= Categories.get(position)._GroupName  + "<br/>" + "<b>" + Categories.get(position)._CategoryName + "</b>";
        }
        else {
            safeText = Categories.get(position)._CategoryName;
        }

        holder.txttitle.setText((Html.fromHtml(safeText)));

        // A color string that Color.parseColor rejects, or a null one, throws here and is
        // swallowed, so the title keeps the text color from the layout.
        try {
            holder.txttitle.setTextColor(Color.parseColor(Categories.get(position)._ForeColor));
        }
        catch (Exception ex){
        }


        // The cast throws if the footer background is not a GradientDrawable, and parseColor
        // throws on a bad color. In either case the catch leaves the current background in place.
        try {
            // Copy the shared background so the tint applies to this tile only
            GradientDrawable drawable = (GradientDrawable) holder.rlbottom.getBackground().mutate().getConstantState().newDrawable();
            drawable.setColor(Color.parseColor(Categories.get(position)._BackColor));
            holder.rlbottom.setBackground(drawable);
        }
        catch (Exception ex){
        }


        // Makes the tile re-measure and redraw after its text, color and background changed.
        holder.rltile.requestLayout();
        holder.rltile.invalidate();

        imageLoader.DisplayImage(Categories.get(position)._ImagePath, holder.imgtile);

        holder.rltile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CCategory item = (CCategory) view.getTag();
                // In multi-language mode the category and mode option go to the language screen,
                // and no language is passed. The slide animation is set right after startActivity
                // so that it applies to that launch.
                if (AppConfig.IsMultiLanguage) {
                    Intent intent = new Intent(_Activity, LanguageActivity.class);
                    intent.putExtra(AppConfig.SELECTED_CAT, item);
                    intent.putExtra(AppConfig.SELECTED_OPTION, _SelectedOption);
                    _Context.startActivity(intent);
                    _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }
                else {
                    OpenItemPage_ByPassLanguage(item);
                }
            }
        });
    }

    /**
     * Routes by mode option: 0 opens learning, 1 opens the skill-test intro, and any other value
     * opens results. Each branch passes the category and language 0 and uses the same
     * right-to-left slide.
     */
    private void OpenItemPage_ByPassLanguage(CCategory cCategory) {
        if (_SelectedOption==0) {
            Intent intent = new Intent(_Activity, LearningActivity.class);
            intent.putExtra(AppConfig.SELECTED_CAT, cCategory);
            int selectedLanguage=0;
            intent.putExtra(AppConfig.SELECTED_LANG, selectedLanguage);
            _Context.startActivity(intent);
            _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        else if (_SelectedOption==1) {
            Intent intent = new Intent(_Activity, IntroSkillTestActivity.class);
            intent.putExtra(AppConfig.SELECTED_CAT, cCategory);
            int selectedLanguage=0;
            intent.putExtra(AppConfig.SELECTED_LANG, selectedLanguage);
            _Context.startActivity(intent);
            _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        else {
            Intent intent = new Intent(_Activity, ResultActivity.class);
            intent.putExtra(AppConfig.SELECTED_CAT, cCategory);
            int selectedLanguage=0;
            intent.putExtra(AppConfig.SELECTED_LANG, selectedLanguage);
            _Context.startActivity(intent);
            _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of an exception.
        if (Categories != null) {
            return Categories.size();
        }
        return 0;
    }



    /**
     * groupId controls the title format in onBindViewHolder, and selectedOption picks the target
     * screen on tap. The list is held as passed, not copied.
     */
    public CCategoryAdapter(Context context, List<CCategory> categories, Activity activity, int selectedOption, int groupId) {
        _Activity = activity;
        _Context = context;
        _SelectedOption = selectedOption;
        Categories = categories;
        _GroupId = groupId;
        imageLoader = new ImageLoader(context);
    }
}
