/*
 * The start-up flow runs through callbacks. onResume starts the fade-in, the animation's end
 * callback calls PerformTask, and LoadLocalDataTask checks and fills the group, category and
 * question tables off the main thread. Progress text reaches the screen through publishProgress
 * and ShowProgressBar. If the splash is still alive, onPostExecute hides the bar and opens
 * MainActivity whatever value the task returned.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CGroup;
import com.eldevex.kidsgk.Classes.CGroupCategory;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.Helpers.FileUtility;
import com.eldevex.kidsgk.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * Launch screen: fades the logo in, fills the database from the bundled assets on a fresh
 * install, then opens MainActivity and removes itself from the back stack.
 */
public class SplashScreen extends AppCompatActivity {

    private static final String TAG = "SplashScreen";

    private ContextWrapper _ContextWrapper;
    private Context _Context;
    private Activity _Activity;

    private ImageView imglogo;
    private LinearLayout lv_progress_bar;
    private TextView txtprogressmessage;

    private Animation ani_logo_in;

    private void InitContent() {
        _Context = this.getApplicationContext();
        _ContextWrapper = ((ContextWrapper) _Context);
        _Activity = this;
        imglogo = (ImageView) findViewById(R.id.imglogo);
        lv_progress_bar= findViewById(R.id.lv_progress_bar);
        txtprogressmessage = findViewById(R.id.txtprogressmessage);

        Init_Logo_Animation();
        // Starts hidden; the bar appears only when the background task publishes progress during a
        // first-run fill.
        HideProgressBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        InitContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fade runs on every resume, and its end is what triggers the data task.
        StartLogoAnimation();
    }

    private void Init_Logo_Animation() {
        ani_logo_in = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fadein_splash);
        ani_logo_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imglogo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PerformTask();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void StartLogoAnimation() {
        imglogo.startAnimation(ani_logo_in);
    }

    //Runs once the logo animation has finished: the first-run fill, whose task then opens MainActivity
    private void PerformTask() {
        LoadLocalData();
    }

    private void ShowProgressBar(String msg) {
        lv_progress_bar.setVisibility(View.VISIBLE);
        txtprogressmessage.setText(msg);
    }

    private void HideProgressBar() {
        // INVISIBLE keeps the bar's space reserved in the layout while it is hidden.
        lv_progress_bar.setVisibility(View.INVISIBLE);
        txtprogressmessage.setText("--");
    }

    private void OpenMainActivity() {
        Intent intentHome = new Intent(this, MainActivity.class);
        startActivity(intentHome);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
        System.gc();
    }

    /****************** This Method to do Performs All Loading Local Tasks ********************/
    private void LoadLocalData() {
        LoadLocalDataTask obj = new LoadLocalDataTask(this);
        obj.execute(_Context);
    }

    //Loads the initial group, category and question data from the assets into the database in the background
    private static class LoadLocalDataTask extends AsyncTask<Object, String, Boolean> {
        private WeakReference<SplashScreen> _WeakActivity;

        LoadLocalDataTask(SplashScreen activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... value) {
            SplashScreen activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.ShowProgressBar(value[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SplashScreen activity = _WeakActivity.get();
            // Both UI callbacks skip their work if the splash has been collected or is finishing,
            // and in that case this task never opens MainActivity.
            if (activity != null && !activity.isFinishing()) {
                activity.HideProgressBar();
                activity.OpenMainActivity();
            }
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            try {
                Context _Context = (Context) objects[0];

                int _GroupCount = CGroup.GetCount(_Context);
                int _CategoryCount = CCategory.GetCount(_Context);
                int _QuestionCount = CQuestion.GetCount_Total(_Context);

                // A full reload runs if any one of the three tables is empty, for example when
                // groups and categories are present but there are no questions. All three tables
                // are truncated first, so the reload never adds to partial data.
                if (_GroupCount == 0 || _CategoryCount == 0 || _QuestionCount == 0) {
                    publishProgress("Preparing for Initial Use, Please Wait");
                    //Code to initial data loading,STEP0: delete existing content if any
                    CGroup.TruncateTable(_Context);
                    CCategory.TruncateTable(_Context);
                    CQuestion.TruncateTable(_Context);
                    //STEP1: Load Group and Category
                    String jsonstring = FileUtility.ReadFileAsset(_Context, AppConfig.Pre1);
                    Gson gson = new Gson();
                    // Pre1 holds one JSON object whose _Group and _Category arrays are inserted
                    // one row at a time. RefreshUpload is called once after each table is filled.
                    CGroupCategory _GroupCategoryList = gson.fromJson(jsonstring, CGroupCategory.class);
                    for (int i = 0; i < _GroupCategoryList._Group.length; i++) {
                        CGroup.Insert(_GroupCategoryList._Group[i], _Context);
                    }
                    CGroup.RefreshUpload(_Context);

                    for (int i = 0; i < _GroupCategoryList._Category.length; i++) {
                        CCategory.Insert(_GroupCategoryList._Category[i], _Context);
                    }
                    CCategory.RefreshUpload(_Context);

                    //STEP3: Load Questions
                    jsonstring = FileUtility.ReadFileAsset(_Context, AppConfig.Pre2);
                    // Pre2 holds a JSON array of questions, which are loaded after the groups and
                    // categories.
                    CQuestion[] _QuestionList = gson.fromJson(jsonstring, CQuestion[].class);
                    for (int j = 0; j < _QuestionList.length; j++) {
                        // The percentage is computed before each insert. With 200 questions, j =
                        // 50 reports 25 %, and the last question reports 199 * 100 / 200 = 99 %,
                        // so 100 % is never shown.
                        int conperc = (j * 100) / _QuestionList.length;
                        String conmsg = String.valueOf(conperc) + " % Completed.";
                        publishProgress("Preparing for Initial Use..."+"\n"+conmsg);
                        CQuestion.Insert(_QuestionList[j], _Context);
                    }
                    CQuestion.RefreshUpload(_Context);
                    //End All Data Loading
                }
                // Returns true both when the tables were already filled and after a completed
                // load.
                return true;
            } catch (Exception ex) {
                // Any exception ends the task with null. onPostExecute does not read the result,
                // so MainActivity still opens.
                return null;
            }
        }
    }
}
