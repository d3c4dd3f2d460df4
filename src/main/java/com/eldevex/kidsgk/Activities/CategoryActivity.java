/*
 * Shows the category groups for the option chosen on the previous screen. It loads them from a
 * local store, and when a connection exists it first refreshes that store from the server. With a
 * connection, a background task gathers the request arguments and the latest stored dates, a
 * Retrofit call fetches the data, and a second background task upserts it. Every server outcome,
 * success or failure, ends in the local load. Without a connection the local load runs at once.
 * The local result is kept in _Group and bound to the grid, while lv_middle and lv_message are
 * swapped so that either the list or the loader is visible.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.inhouselib.Loader.LoaderView;
import com.eldevex.inhouselib.Loader.OnLoaderListener;
import com.eldevex.kidsgk.Adapters.CGroupCategoryAdapter;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CArguments;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Classes.CGroupCategory;
import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.R;
import com.eldevex.kidsgk.Retrofit.ApiClient;
import com.eldevex.kidsgk.Retrofit.ApiInterface;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryActivity extends AppCompatActivity
{
    private static final String TAG = "CategoryActivity";
    private Context _Context;
    private Activity _Activity;
    private RecyclerView rcv;
    private CGroupCategoryAdapter _Adapter;
    private RelativeLayout rl_main;
    private Toolbar toolbar;
    private Typeface English;
    private LinearLayout lv_middle, lv_message;

    /**
     * Screen mode read from the intent. The values 0, 1 and 2 pick the toolbar header, and the
     * value is also passed to the adapter.
     */
    private int _SelectedOption;
    private GridLayoutManager lLayout;
    private LoaderView loader_main;
    /**
     * Written only by the local load task's onPostExecute and read by LoadGroupCategory. It is
     * null when the local read threw.
     */
    private List<CGroup> _Group;

    /**
     * Maps _SelectedOption to its header string. Any value other than 0, 1 or 2 yields an empty
     * string, so the title becomes just " - " followed by the select-category text.
     */
    private String GetHeaderString()
    {
        String _Header = "";
        switch (_SelectedOption)
        {
            case 0:
                _Header = getString(R.string.learning);
                break;
            case 1:
                _Header = getString(R.string.skill_test);
                break;
            case 2:
                _Header = getString(R.string.results);
                break;
        }
        return _Header;
    }
    /**
     * Uses _Context, so it must run after InitValues. The back arrow only finishes the activity.
     */
    private void InitToolBar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(GetHeaderString() + " - " + getString(R.string.SelectCategory));
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    /**
     * Must run first, because it sets _Context, _Activity, the typeface and loader_main, which the
     * later steps use. The loader is added to lv_message once here, and every message or progress
     * state reuses it.
     */
    private void InitValues()
    {
        _Context = getApplicationContext();
        _Activity = this;
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        lv_middle = (LinearLayout) findViewById(R.id.lv_middle);
        lv_message = (LinearLayout) findViewById(R.id.lv_message);
        loader_main = new LoaderView(_Activity);
        lv_message.addView(loader_main);
        setFontForContainer(rl_main);
    }
    /**
     * Portrait gives one column. Any other orientation, such as landscape, gives two.
     */
    private void InitContentView()
    {
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            lLayout =  new GridLayoutManager(_Activity, 1);
        }
        else{
            lLayout =  new GridLayoutManager(_Activity, 2);
        }
        rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lLayout);
        rcv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // A missing extra defaults to 0, the learning option.
        _SelectedOption =  getIntent().getIntExtra(AppConfig.SELECTED_OPTION, 0);

        InitValues();
        InitToolBar();
        InitContentView();
        PerformTask();
    }
    /**
     * Connectivity only picks the starting path. The server path also ends in
     * GetGroupCategory_Local, so both routes finish by showing the stored list.
     */
    private void PerformTask()
    {
        if (Utils.CheckInternetExists(_Context))
        {
            GetAllGroupCategory_Server();
        }
        else
        {
            GetGroupCategory_Local();
        }
    }
    /**
     * An empty list is treated the same as null: the retry message is shown instead of an adapter.
     */
    private void LoadGroupCategory()
    {
        if(_Group != null && _Group.size() != 0) {
            _Adapter = new CGroupCategoryAdapter(_Context, _Group, _Activity, _SelectedOption);
            rcv.setAdapter(_Adapter);
        }
        else
            ShowDataNotLoaded();
    }
    /**
     * The retry action goes straight to the server path without rechecking connectivity. If that
     * path fails it falls back to the local load, and if nothing is stored it comes back here.
     */
    private void ShowDataNotLoaded()
    {
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);

        loader_main.Show(getString(R.string.CatNotLoaded), "Try Again", false, true , English);
        loader_main.setLoaderListener(new OnLoaderListener()
        {
            @Override
            public void OnActionButtonClicked()
            {
                super.OnActionButtonClicked();
                ShowProgressBar("Processing, Please Wait...");
                GetAllGroupCategory_Server();
            }
        });
    }
    private void HideMessage()
    {
        lv_message.setVisibility(View.GONE);
        lv_middle.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the list and shows loader_main with the given text. Each call replaces the previous
     * message.
     */
    private void ShowProgressBar(String message)
    {
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);
        loader_main.Show(message, "", true, false, English);
    }
    private void HideProgressBar()
    {
        lv_message.setVisibility(View.GONE);
        lv_middle.setVisibility(View.VISIBLE);
    }

    private void GetGroupCategory_Local()
    {
        ShowProgressBar("Loading, Please Wait...");
        new GetGroupCategoryLocalTask(this).execute(_Context);
    }
    /**
     * Static and holding only a weak reference, so the task does not keep the activity alive.
     * onPostExecute skips all UI work once the activity is gone or finishing.
     */
    private static class GetGroupCategoryLocalTask extends AsyncTask<Object, Object, List<CGroup>>
    {
        private WeakReference<CategoryActivity> _WeakActivity;

        GetGroupCategoryLocalTask(CategoryActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()   {  }

        @Override
        protected void onProgressUpdate(Object... values)   {   }

        @Override
        protected List<CGroup> doInBackground(Object... args)
        {
            try
            {
                Context _ContextService = (Context) args[0];

                int _Count = CGroup.GetCount(_ContextService);
                // When the group table holds no rows, both the group and the category tables are
                // truncated before the read.
                if (_Count == 0)
                {
                    CGroup.TruncateTable(_ContextService);
                    CCategory.TruncateTable(_ContextService);
                }

                return CGroup.GetAllGroupPackedwithCategory(_ContextService);
            }
            catch (Exception e)
            {
                // Any exception yields null, which LoadGroupCategory handles like an empty list.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CGroup> result)
        {
            CategoryActivity _Activity = _WeakActivity.get();
            if (_Activity != null && !_Activity.isFinishing())
            {
                _Activity._Group = result;
                _Activity.HideProgressBar();
                _Activity.LoadGroupCategory();
            }
        }
    }

    private void GetAllGroupCategory_Server()
    {
        ShowProgressBar("Collecting Data, Please Wait...");
        new Get_GroupCategoryServer_Parameters_ServiceTask(this).execute(_Context);
    }
    /**
     * Builds the request arguments off the main thread: the token, UDC, package name and app
     * version, plus the latest category and group dates sent with the request.
     */
    private static class Get_GroupCategoryServer_Parameters_ServiceTask extends AsyncTask<Object, Object, CArguments>
    {
        private WeakReference<CategoryActivity> _WeakActivity;

        Get_GroupCategoryServer_Parameters_ServiceTask(CategoryActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()   {  }

        @Override
        protected void onProgressUpdate(Object... values)   {   }

        @Override
        protected CArguments doInBackground(Object... args)
        {
            try
            {
                Context _ContextService = (Context) args[0];

                CArguments _Data = new CArguments();
                _Data.Load_Token_UDC_PackageName_AppVersion(_ContextService);

                _Data._Max_Date_Category = CCategory.GetMaxDate(_ContextService);
                _Data._Max_Date_Group = CGroup.GetMaxDate(_ContextService);

                return  _Data;
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(CArguments result)
        {
            CategoryActivity _Activity = _WeakActivity.get();
            if (_Activity != null && !_Activity.isFinishing())
            {
                // The progress bar is hidden before either branch, and each branch then shows its
                // own loader message again.
                _Activity.HideProgressBar();

                // null means collecting the parameters threw. A toast is shown, and the stored
                // list is loaded.
                if(result != null){
                    _Activity.CallApi_GetAllGroupCategory_Server(result);
                }
                else{
                    Toast.makeText(_Activity._Context, "Unexpected Error!!!\nPlease Try Again.", Toast.LENGTH_SHORT).show();
                    _Activity.GetGroupCategory_Local();
                }

            }
        }
    }

    private void CallApi_GetAllGroupCategory_Server(final CArguments _Arguments)
    {
        // SyncString replaces the collecting message while the request is in flight.
        ShowProgressBar(getString(R.string.SyncString));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getAllGroupAndCategory("getAllGroupAndCategory", _Arguments._PackageName, _Arguments._AppVersion, _Arguments._Token, _Arguments._UDC, _Arguments._Max_Date_Category, _Arguments._Max_Date_Group);

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Only status 200 counts as success. Any other status, including other 2xx codes,
                // goes to the not-authorized handler, which, like a network failure, just loads
                // the stored list.
                if (response.code() == 200)
                {
                    ResponseHandler_AllGroupCategory_Server_Success(response);
                }
                else
                {
                    ResponseHandler_AllGroupCategory_Server_NotAuthorized();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                ResponseHandler_AllGroupCategory_Server_Failure();
            }
        });
    }
    private void ResponseHandler_AllGroupCategory_Server_Success(Response<ResponseBody> response)
    {
        try
        {
            String _ResponseString = "";
            // A missing body becomes an empty string. Gson parses that to null, the insert task
            // then fails and returns false, and the local load still runs, as it does at once
            // when reading the body fails.
            if (response.body() != null)
                _ResponseString = response.body().string();

            // The body text is handed to the insert task, which parses and stores it off the main
            // thread.
            new InsertGroupCategoryServiceTask(this).execute(_Context, _ResponseString);
        }
        catch (IOException e)
        {
            ResponseHandler_AllGroupCategory_Server_Failure();
        }
    }
    private void ResponseHandler_AllGroupCategory_Server_NotAuthorized()
    {
        HideProgressBar();
        GetGroupCategory_Local();
    }
    private void ResponseHandler_AllGroupCategory_Server_Failure()
    {
        HideProgressBar();
        GetGroupCategory_Local();
    }

    /**
     * Upserts the parsed groups first and then the categories, reporting progress for each item.
     * Whether it succeeds or throws, onPostExecute loads the stored list.
     */
    private static class InsertGroupCategoryServiceTask extends AsyncTask<Object, Object, Boolean>
    {
        private WeakReference<CategoryActivity> _WeakActivity;

        InsertGroupCategoryServiceTask(CategoryActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {  }

        @Override
        protected void onProgressUpdate(Object... values)
        {
            CategoryActivity _Activity = _WeakActivity.get();
            if (_Activity != null && !_Activity.isFinishing())
            {
                int _Max = (int) values[1];
                int _Value = (int) values[0];
                // Progress is published before each item, so the last report stays below 100. With
                // 3 groups and 5 categories, _Max is 8, and the final value 7 gives 7 * 100 / 8 =
                // 87 %. With no items nothing is published, so a _Max of 0 is never divided by.
                int _Percent = ((_Value * 100) / _Max);
                _Activity.ShowProgressBar(_Activity.getString(R.string.SyncString) + "\n" + _Percent + " % Completed...");
            }

        }

        @Override
        protected Boolean doInBackground(Object... args)
        {
            try
            {
                Context _Context_Service = (Context) args[0];
                String _ResponseString = (String) args[1];
                CGroupCategory _CGroupCategory = new Gson().fromJson(_ResponseString, CGroupCategory.class);

                int j = 0;
                // A null parse result, or a missing _Group or _Category array, throws here, and
                // the catch returns false.
                int _Max = _CGroupCategory._Group.length + _CGroupCategory._Category.length;

                // j runs across both loops. Groups take 0 to groups − 1, and categories continue
                // from there up to _Max − 1.
                for (int i = 0; i < _CGroupCategory._Group.length; i++)
                {
                    publishProgress(j++, _Max);
                    CGroup _CGroup = _CGroupCategory._Group[i];
                    // Rows are matched by _GroupId: existing ones are updated and others inserted.
                    // A repeated id in the response therefore updates the row inserted earlier in
                    // this loop.
                    if (CGroup.IsExists(_Context_Service, _CGroup._GroupId))
                    {
                        CGroup.Update(_CGroup, _Context_Service);
                    }
                    else
                    {
                        CGroup.Insert(_CGroup, _Context_Service);
                    }
                }
                // Called once after all groups are stored and before any category is touched.
                CGroup.RefreshUpload(_Context_Service);

                for (int i = 0; i < _CGroupCategory._Category.length; i++)
                {
                    publishProgress(j++, _Max);
                    CCategory _Category = _CGroupCategory._Category[i];
                    // Same upsert rule as for groups, matched by _CategoryId.
                    if (CCategory.IsExists(_Context_Service, _Category._CategoryId))
                    {
                        CCategory.Update(_Category, _Context_Service);
                    }
                    else
                    {
                        CCategory.Insert(_Category, _Context_Service);
                    }
                }
                CCategory.RefreshUpload(_Context_Service);

                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            CategoryActivity _Activity = _WeakActivity.get();
            if (_Activity != null && !_Activity.isFinishing())
            {
                _Activity.HideProgressBar();
                // The Boolean result is not checked. The stored list is reloaded in every case, so
                // a failed sync still shows whatever is stored, including any rows written before
                // the failure.
                _Activity.GetGroupCategory_Local();
            }
        }
    }
    /**
     * Walks the view tree under the container and gives the English typeface to each TextView
     * (EditText and Button are TextView subclasses), recursing into nested ViewGroups.
     */
    private void setFontForContainer(ViewGroup container)
    {
        for (int i = 0; i < container.getChildCount(); i++)
        {
            View child = container.getChildAt(i);
            if (child instanceof TextView)
            {
                ((TextView) child).setTypeface(English);
            } else if (child instanceof ViewGroup)
            {
                setFontForContainer((ViewGroup) child);
            }

            if (child instanceof EditText)
            {
                ((EditText) child).setTypeface(English);
            } else if (child instanceof ViewGroup)
            {
                setFontForContainer((ViewGroup) child);
            }
            if (child instanceof Button)
            {
                ((Button) child).setTypeface(English);
            } else if (child instanceof ViewGroup)
            {
                setFontForContainer((ViewGroup) child);
            }
        }
    }

}
