/*
 * Lists category groups, each row showing a tinted tile with the group name and up to three nested
 * two-column grids of category tiles. For each non-empty category list of the group,
 * onBindViewHolder gives the matching nested RecyclerView a new grid manager and a new
 * CCategoryAdapter. The mode option from the constructor and the group's id pass into each nested
 * adapter. That adapter uses them to build tile titles and to choose the screen a tap opens.
 */
package com.eldevex.kidsgk.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Helpers.ImageLoader;
import com.eldevex.kidsgk.R;

import java.util.List;

public class CGroupCategoryAdapter extends RecyclerView.Adapter<CGroupCategoryAdapter.MyViewHolder> {
    private static final String TAG = "CGroupCategoryAdapter";
    private Typeface English;
    private Context _Context;
    private Activity _Activity;
    private ImageLoader imageLoader;
    private int _SelectedOption;
    private List<CGroup> _GroupList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rltile;
        private TextView txtgroupname;
        private LinearLayout lvheader;
        private RecyclerView rcv1;
        private RecyclerView rcv2;
        private RecyclerView rcv3;

        private MyViewHolder(View view) {
            super(view);
            rltile = view.findViewById(R.id.rltile);
            lvheader = view.findViewById(R.id.lvheader);
            txtgroupname = view.findViewById(R.id.txtgroupname);
            // English is set by onCreateViewHolder just before this constructor runs, so the
            // typeface is available here.
            txtgroupname.setTypeface(English);
            rcv1 = view.findViewById(R.id.rcv1);
            rcv2 = view.findViewById(R.id.rcv2);
            rcv3 = view.findViewById(R.id.rcv3);
            // Fixed size tells each nested list that changes to its items won't alter its own
            // dimensions, so it can skip re-measuring on updates.
            rcv1.setHasFixedSize(true);
            rcv1.setItemAnimator(new DefaultItemAnimator());
            rcv2.setHasFixedSize(true);
            rcv2.setItemAnimator(new DefaultItemAnimator());
            rcv3.setHasFixedSize(true);
            rcv3.setItemAnimator(new DefaultItemAnimator());
        }

    }

    /**
     * One view type per position means a holder, with its nested lists, is only reused for the
     * same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_tile_groupcat_new, parent, false);
        _Context = parent.getContext();
        imageLoader = new ImageLoader(_Context);
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        return new MyViewHolder(view);
    }

    /**
     * Each LoadCategory method wraps one list in its own CCategoryAdapter, passing down this
     * adapter's context, activity and mode option plus the group id. A group id of 0 makes those
     * tiles show the group name above the category name.
     */
    private void LoadCategory1(MyViewHolder holder, List<CCategory> categoryList1, int groupId) {
        CCategoryAdapter categoryAdapter = new CCategoryAdapter(_Context, categoryList1, _Activity, _SelectedOption, groupId);
        holder.rcv1.setAdapter(categoryAdapter);
    }

    private void LoadCategory2(MyViewHolder holder, List<CCategory> categoryList2, int groupId) {
        CCategoryAdapter categoryAdapter = new CCategoryAdapter(_Context, categoryList2, _Activity, _SelectedOption, groupId );
        holder.rcv2.setAdapter(categoryAdapter);
    }

    private void LoadCategory3(MyViewHolder holder, List<CCategory> categoryList3, int groupId) {
        CCategoryAdapter categoryAdapter = new CCategoryAdapter(_Context, categoryList3, _Activity, _SelectedOption, groupId);
        holder.rcv3.setAdapter(categoryAdapter);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.rltile.setTag(_GroupList.get(position));

        // The group name is parsed as HTML, so any tags in it render as formatting.
        holder.txtgroupname.setText((Html.fromHtml(_GroupList.get(position)._GroupName)));

        // An unparseable or null color throws and is ignored, leaving the layout's text color.
        try {
            holder.txtgroupname.setTextColor(Color.parseColor(_GroupList.get(position)._ForeColor));
        }
        catch (Exception ex){
        }


        // A background that isn't a GradientDrawable makes the cast throw, and a bad color string
        // makes parseColor throw. The catch then keeps the row's current background.
        try {
            // Copy the shared background so the tint applies to this tile only
            GradientDrawable drawable = (GradientDrawable) holder.rltile.getBackground().mutate().getConstantState().newDrawable();
            drawable.setColor(Color.parseColor(_GroupList.get(position)._BackColor));
            holder.rltile.setBackground(drawable);
        }
        catch (Exception ex){
        }


        // A null or empty list skips this block, so that nested list gets no layout manager or
        // adapter on this bind.
        if (_GroupList.get(position)._CategoryList1!=null && _GroupList.get(position)._CategoryList1.size()>0) {
            // Each bind builds a fresh two-column GridLayoutManager on the activity, replacing any
            // manager set by an earlier bind.
            GridLayoutManager layoutManager = new GridLayoutManager(_Activity, 2);
            holder.rcv1.setLayoutManager(layoutManager);
            LoadCategory1(holder, _GroupList.get(position)._CategoryList1, _GroupList.get(position)._GroupId);
        }
        if (_GroupList.get(position)._CategoryList2!=null && _GroupList.get(position)._CategoryList2.size()>0) {
            GridLayoutManager layoutManager = new GridLayoutManager(_Activity, 2);
            holder.rcv2.setLayoutManager(layoutManager);
            LoadCategory2(holder, _GroupList.get(position)._CategoryList2, _GroupList.get(position)._GroupId);
        }
        if (_GroupList.get(position)._CategoryList3!=null && _GroupList.get(position)._CategoryList3.size()>0) {
            GridLayoutManager layoutManager = new GridLayoutManager(_Activity, 2);
            holder.rcv3.setLayoutManager(layoutManager);
            LoadCategory3(holder, _GroupList.get(position)._CategoryList3, _GroupList.get(position)._GroupId);
        }
    }

    @Override
    public int getItemCount() {
        if (_GroupList != null) {
            return _GroupList.size();
        }
        return 0;
    }



    /**
     * The context is replaced by the parent's in onCreateViewHolder. The activity feeds the layout
     * managers and is handed to nested adapters for launching screens.
     */
    public CGroupCategoryAdapter(Context context, List<CGroup> groupList, Activity activity, int selectedOption) {
        _Activity = activity;
        _Context = context;
        _SelectedOption = selectedOption;
        _GroupList = groupList;
    }
}
