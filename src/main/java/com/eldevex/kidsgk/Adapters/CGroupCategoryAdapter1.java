/*
 * Lists category groups, where each row has a colored header with the group name and up to three
 * nested lists of category tiles. The first list stacks vertically and the other two scroll
 * horizontally. For each non-empty category list of a group, onBindViewHolder attaches a new
 * linear layout manager and a new CCategoryAdapter. Each nested adapter receives the mode option
 * given to this adapter's constructor and the group's id. Those two values shape the tile titles
 * and decide which screen a tap on a tile opens.
 */
package com.eldevex.kidsgk.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Helpers.ImageLoader;
import com.eldevex.kidsgk.R;

import java.util.List;

public class CGroupCategoryAdapter1 extends RecyclerView.Adapter<CGroupCategoryAdapter1.MyViewHolder> {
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
        private HorizontalScrollView hsv1;
        private HorizontalScrollView hsv2;
        private HorizontalScrollView hsv3;

        private MyViewHolder(View view) {
            super(view);
            rltile = view.findViewById(R.id.rltile);
            lvheader = view.findViewById(R.id.lvheader);
            txtgroupname = view.findViewById(R.id.txtgroupname);
            // Uses the typeface that onCreateViewHolder loads right before constructing the
            // holder.
            txtgroupname.setTypeface(English);
            rcv1 = view.findViewById(R.id.rcv1);
            rcv2 = view.findViewById(R.id.rcv2);
            rcv3 = view.findViewById(R.id.rcv3);
            // Marks each nested list as fixed in size, so item changes don't make it re-measure
            // itself.
            rcv1.setHasFixedSize(true);
            rcv1.setItemAnimator(new DefaultItemAnimator());
            rcv2.setHasFixedSize(true);
            rcv2.setItemAnimator(new DefaultItemAnimator());
            rcv3.setHasFixedSize(true);
            rcv3.setItemAnimator(new DefaultItemAnimator());
        }

    }

    /**
     * Per-position view types stop RecyclerView from reusing a group row at any other position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_tile_groupcat_new, parent, false);
        // The parent's context replaces the constructor's and is the one passed into nested
        // category adapters.
        _Context = parent.getContext();
        imageLoader = new ImageLoader(_Context);
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        return new MyViewHolder(view);
    }

    /**
     * The three LoadCategory methods differ only in the target list. Each builds a separate
     * CCategoryAdapter with the shared context, activity and mode option plus the group id, where
     * id 0 yields group-plus-category titles.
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

        // Group names go through Html.fromHtml, so markup in the name is rendered rather than
        // shown literally.
        holder.txtgroupname.setText((Html.fromHtml(_GroupList.get(position)._GroupName)));

        try {
            // Swallowing the parse exception keeps the layout's text color when the color is null
            // or malformed.
            holder.txtgroupname.setTextColor(Color.parseColor(_GroupList.get(position)._ForeColor));
        }
        catch (Exception ex){
        }


        try {
            // Unlike the grid variant, the header gets a flat color directly instead of a copied,
            // tinted drawable. An invalid color leaves the header's existing background.
            holder.lvheader.setBackgroundColor(Color.parseColor(_GroupList.get(position)._BackColor));
        }
        catch (Exception ex){
        }


        // Lists that are null or empty skip setup entirely, leaving that nested RecyclerView
        // without a manager or adapter from this bind.
        if (_GroupList.get(position)._CategoryList1!=null && _GroupList.get(position)._CategoryList1.size()>0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false);
            holder.rcv1.setLayoutManager(layoutManager);
            LoadCategory1(holder, _GroupList.get(position)._CategoryList1, _GroupList.get(position)._GroupId);
        }
        if (_GroupList.get(position)._CategoryList2!=null && _GroupList.get(position)._CategoryList2.size()>0) {
            // The second and third lists scroll sideways in a single row, while the first stacks
            // its tiles vertically.
            LinearLayoutManager layoutManager = new LinearLayoutManager(_Activity, LinearLayoutManager.HORIZONTAL, false);
            holder.rcv2.setLayoutManager(layoutManager);
            LoadCategory2(holder, _GroupList.get(position)._CategoryList2, _GroupList.get(position)._GroupId);
        }
        if (_GroupList.get(position)._CategoryList3!=null && _GroupList.get(position)._CategoryList3.size()>0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(_Activity, LinearLayoutManager.HORIZONTAL, false);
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
     * The group list is kept as given, and selectedOption is forwarded unchanged to every nested
     * adapter.
     */
    public CGroupCategoryAdapter1(Context context, List<CGroup> groupList, Activity activity, int selectedOption) {
        _Activity = activity;
        _Context = context;
        _SelectedOption = selectedOption;
        _GroupList = groupList;
    }
}
