/*
 * Runs a timed multiple-choice test for one category and language passed in the starting intent,
 * then hands the answered questions to SkillTestResultActivity. With connectivity, a server sync
 * runs first: a background task prepares request arguments, a Retrofit call fetches questions, and
 * another task writes them to local storage. Every branch of that sync, unless the activity has
 * gone, ends in the same local load that runs directly when offline. The local load shuffles the
 * stored questions, LoadQuestions keeps the first MAXQUEST and starts a one-second countdown, and
 * Current_Index then drives ShowContent. Answering records a letter on the question and moves on
 * after two seconds, and the test ends when the timer runs out (reason 1) or the user asks for the
 * result (reason 0).
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.eldevex.inhouselib.Helpers.ImageUtility;
import com.eldevex.inhouselib.Loader.LoaderView;
import com.eldevex.inhouselib.Loader.OnLoaderListener;
import com.eldevex.inhouselib.Retrofit.ApiClient_Common;
import com.eldevex.kidsgk.AppConfigs.AppConfig;
import com.eldevex.kidsgk.Classes.CAdsHelper;
import com.eldevex.kidsgk.Classes.CArguments;
import com.eldevex.kidsgk.Classes.CCategory;
import com.eldevex.kidsgk.Classes.CQuestion;
import com.eldevex.kidsgk.Helpers.FileUtility;
import com.eldevex.kidsgk.Helpers.Utils;
import com.eldevex.kidsgk.R;
import com.eldevex.kidsgk.Retrofit.ApiClient;
import com.eldevex.kidsgk.Retrofit.ApiInterface;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SkillTestActivity extends AppCompatActivity
{
    /**
     * Log tag for the click-sound errors written in PlayClick and ReleaseClickPlayer.
     */
    private static final String TAG = "SkillTestActivity";
    /**
     * Holds the exit confirmation dialog so its button listeners can dismiss it. It is replaced
     * each time ConfirmExit runs.
     */
    private Dialog dialog;
    /**
     * The open flag dialog. The OK listener looks up the checked radio button through it, and the
     * success handler dismisses it.
     */
    private Dialog diag_flag;
    /**
     * Application context set in InitValues. It is used for toasts, for background tasks and,
     * through a ContextWrapper cast, for the stored sound and ad settings.
     */
    private Context _Context;
    /**
     * Overwritten by LoadSoundStatus during InitValues, so the stored setting wins over this
     * initial value.
     */
    private Boolean _SoundState = true;
    /**
     * The most recent click player. PlayClick creates a new one on each click and releases it on
     * completion, so several may be playing at once.
     */
    private MediaPlayer clickplayer;
    private Activity _Activity;
    private Toolbar toolbar;
    private MenuItem SoundMenu;
    private CCategory _SelectedCategory;
    private int _SelectedLanguage;
    /**
     * Index of the question being displayed. It runs from 0 to MAXQUEST, and a value of MAXQUEST
     * or more means the finished panel is shown instead of a question.
     */
    private int Current_Index = 0;
    /**
     * Copy of Current_Index taken by ShowContent. The option handlers write the chosen letter to
     * this index, so an answer lands on the question that was rendered.
     */
    private int Current_Object_Index = 0;
    /**
     * Question last rendered by ShowContent. SubmitFeedback reads its id and text, and ShowAnswer
     * reads its option texts.
     */
    private CQuestion Current_Object;
    /**
     * Null until the local load finishes. After LoadQuestions succeeds it is a subList view
     * holding exactly MAXQUEST questions, each carrying the user's answer in _UserAns.
     */
    private List<CQuestion> ObjList;
    private ImageView imgquest;
    private TextView txtquest;
    private TextView txtquestno;
    private TextView txttimer;
    private TextView btnlang;
    private TextView txtcurlang;
    private Button btna;
    private Button btnb;
    private Button btnc;
    private Button btnd;
    private Button btnprev;
    private Button btnnext;
    private Button btnreport;
    private Typeface English;
    private Animation ani_content_in;
    private Animation ani_optionA_in;
    private Animation ani_optionB_in;
    private Animation ani_optionC_in;
    private Animation ani_optionD_in;
    private Animation ani_Prev;
    private Animation ani_Next;
    private Animation ani_Report;

    /**
     * Created when the activity is constructed on the main thread, so the countdown runnable runs
     * on the UI thread and may touch views.
     */
    private Handler mAutoRunHandler = new Handler();
    /**
     * One tick per second. Each tick removes a second, and at zero it ends the test with reason 1.
     * Otherwise it redraws the timer and posts itself again, so exactly one tick is pending at a
     * time. Example: TimeRemaining 1 becomes 0, and FinishTest(1) runs without rescheduling.
     */
    private Runnable mAutoRunRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Any exception from the tick is swallowed, and the next tick is then not posted.
            try
            {
                TimeRemaining--;
                if (TimeRemaining <= 0) FinishTest(1);
                else
                {
                    SetTimer();
                    mAutoRunHandler.postDelayed(mAutoRunRunnable, 1000);
                }
            }
            catch (Exception ignored)
            {
            }
        }
    };
    private LinearLayout lv_advert;
    private LinearLayout lvimagequest;
    private LinearLayout lv_message;
    private LinearLayout lvimagequestloader;
    private LoaderView loader_main;
    private RelativeLayout rl_main;
    private LinearLayout lv_middle;
    private LinearLayout lvsectionfinished;
    private Button btnreviewans;
    private Button btnshowresult;
    private Animation ani_sectionfinished;

    /**
     * Seconds left in the test. StartTimer sets it to MAXTIME, and the runnable lowers it by one
     * per tick.
     */
    private int TimeRemaining;
    /**
     * Interstitial ad used by ConfirmExit. Its listener loads a fresh one after each close.
     */
    private InterstitialAd mInterstitialAd;
    private TextView txttimeleft;
    private LoaderView loader_imagequest;

    /**
     * Needs _Context and _SelectedCategory, so it must run after onCreate has read the intent and
     * InitValues has run.
     */
    private void InitToolBar()
    {
        toolbar = findViewById(R.id.toolbar);
        if (_SelectedCategory != null)
            toolbar.setTitle(getString(R.string.skill_test) + " - " + _SelectedCategory._GroupName + " - " + _SelectedCategory._CategoryName);
        else toolbar.setTitle(getString(R.string.skill_test));
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same test as the back key: with no loaded list or too few questions the screen
                // just closes, and with a full test running the user is asked to confirm.
                if (ObjList == null || ObjList.size() < AppConfig.MAXQUEST) finish();
                else ConfirmExit();
            }
        });
    }

    /**
     * The category is required. When it is missing, a toast is shown and the method returns before
     * any view is wired, so none of the other methods run. The remaining calls depend on their
     * order, because InitValues sets _Context and the view fields that the later steps use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the timed test is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_skill_test);
        _SelectedCategory = (CCategory) getIntent().getSerializableExtra(AppConfig.SELECTED_CAT);
        _SelectedLanguage = getIntent().getIntExtra(AppConfig.SELECTED_LANG, 0);
        if (_SelectedCategory == null)
        {
            Toast.makeText(getApplicationContext(), "Unable to Open Skill Test. Please Try Again!!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        InitValues();
        InitToolBar();
        SetLanguageText();
        PerformTask();
        Load_Google_BannerAd();
        Load_Google_InterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // SoundMenu exists only after this inflation, so ManageSoundImage must not run earlier.
        getMenuInflater().inflate(R.menu.menu_questions, menu);
        SoundMenu = menu.findItem(R.id.menu_sound);
        ManageSoundImage();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, including any that is not the sound item.
        int id = item.getItemId();
        if (id == R.id.menu_sound) ToggleSound();
        return true;
    }

    /**
     * Shows the volume-on or volume-off icon to match _SoundState.
     */
    private void ManageSoundImage()
    {
        if (_SoundState) SoundMenu.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_volume_up_white_24dp));
        else SoundMenu.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_volume_off_white_24dp));
    }

    /**
     * Flips the sound flag and stores it as 1 or 0 through Utils. The click plays only after the
     * flag is set to true, so turning sound on is audible and turning it off is silent.
     */
    private void ToggleSound()
    {
        if (_SoundState)
        {
            _SoundState = false;
            Utils.Set_LastBackAudioStatus((ContextWrapper) _Context, 0);
            Toast.makeText(_Context, "Sound Off", Toast.LENGTH_SHORT).show();
        }
        else
        {
            _SoundState = true;
            PlayClick();
            Utils.Set_LastBackAudioStatus((ContextWrapper) _Context, 1);
            Toast.makeText(_Context, "Sound On", Toast.LENGTH_SHORT).show();
        }
        ManageSoundImage();
    }

    /**
     * Online, it starts the sync chain, which ends in a local load. Offline, it goes straight to
     * the local load.
     */
    private void PerformTask()
    {
        if (Utils.CheckInternetExists(_Context)) GetAllQuestions_Server();
        else GetQuestions_Local();
    }

    /**
     * Receives the shuffled list from GetQuestionsLocalTask. An empty or null list offers a retry,
     * and a list shorter than MAXQUEST offers only a way back. Example: if MAXQUEST were 10, a
     * list of 25 keeps its first 10 shuffled entries, and a list of 7 shows the not-sufficient
     * message.
     */
    private void LoadQuestions()
    {
        if (ObjList == null || ObjList.size() == 0)
        {
            ShowDataNotLoaded();
            return;
        }
        if (ObjList.size() < AppConfig.MAXQUEST)
        {
            ShowDataNotSufficient();
            return;
        }
        // The countdown starts only once a full set is in place, so loading time does not use up
        // test time.
        ObjList = ObjList.subList(0, AppConfig.MAXQUEST);
        StartTimer();
        ShowContent();
    }

    /**
     * Restores the neutral background on all four options, fills in their text, and hides any
     * option with empty text.
     */
    private void SetOptions()
    {
        btna.setBackgroundResource(R.drawable.btn_option);
        btnb.setBackgroundResource(R.drawable.btn_option);
        btnc.setBackgroundResource(R.drawable.btn_option);
        btnd.setBackgroundResource(R.drawable.btn_option);
        btna.setText(ObjList.get(Current_Index)._Option_A);
        btnb.setText(ObjList.get(Current_Index)._Option_B);
        btnc.setText(ObjList.get(Current_Index)._Option_C);
        btnd.setText(ObjList.get(Current_Index)._Option_D);
        if (ObjList.get(Current_Index)._Option_A.length() == 0) btna.setVisibility(View.GONE);
        else btna.setVisibility(View.VISIBLE);
        if (ObjList.get(Current_Index)._Option_B.length() == 0) btnb.setVisibility(View.GONE);
        else btnb.setVisibility(View.VISIBLE);
        if (ObjList.get(Current_Index)._Option_C.length() == 0) btnc.setVisibility(View.GONE);
        else btnc.setVisibility(View.VISIBLE);
        if (ObjList.get(Current_Index)._Option_D.length() == 0) btnd.setVisibility(View.GONE);
        else btnd.setVisibility(View.VISIBLE);

        LinearLayout lv_option_bottom = findViewById(R.id.lv_option_bottom);
        // Lays out the bottom row. If C and D are both empty the row is hidden. If only D is
        // empty, C gets weight 2 so it fills the row alone. Otherwise C takes A's layout params
        // back, undoing a weight-2 layout left from an earlier question. If C is empty but D is
        // not, the row stays visible with D alone.
        if (btnd.getVisibility() == View.GONE && btnc.getVisibility() == View.GONE) lv_option_bottom.setVisibility(View.GONE);
        else if (btnd.getVisibility() == View.GONE && btnc.getVisibility() == View.VISIBLE)
        {
            lv_option_bottom.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            btnc.setLayoutParams(lparams);
        }
        else
        {
            lv_option_bottom.setVisibility(View.VISIBLE);
            btnc.setLayoutParams(btna.getLayoutParams());
        }
    }

    @SuppressWarnings("deprecation")
    private void SetQuestion()
    {
        // Image questions show the text part of the question plus a picture read from a file named
        // by the question id under the question image folder. If that file is missing, a message
        // with a Try Again action starts DownloadQuestImage.
        if (CQuestion.IsQuestionContainsImage(ObjList.get(Current_Index)._Question))
        {
            txtquest.setText(Html.fromHtml(CQuestion.GetQuestionText_FromQuestion(ObjList.get(Current_Index)._Question)));
            String file = AppConfig.GetQuestImagePath(_Context) + ObjList.get(Current_Index)._QuestionId;
            if (!FileUtility.IsFileExistsLocal(file)) ShowMessage_ImageQuest("Image Not Found !!!\nPlease Connect to Internet & Try Again.");
            else HideProgressBar_ImageQuest();
            lvimagequest.setVisibility(View.VISIBLE);
            imgquest.setImageBitmap(ImageUtility.GetBitmapFromFile(file));
        }
        else if (CQuestion.Is_Question_Fill_In_Blank(ObjList.get(Current_Index)._Question))
        {
            txtquest.setText(Html.fromHtml(ObjList.get(Current_Index)._Question));
            imgquest.setVisibility(View.GONE);
            lvimagequest.setVisibility(View.GONE);
        }
        else
        {
            txtquest.setText(Html.fromHtml(ObjList.get(Current_Index)._Question));
            imgquest.setVisibility(View.GONE);
            lvimagequest.setVisibility(View.GONE);
        }

    }

    /**
     * Central render step, called after every navigation, answer, review restart and image
     * download. Past the last question it shows the finished panel and stops. Otherwise it draws
     * options and question and records which question is current. It then re-applies any answer
     * already given, so revisiting a question shows the earlier choice highlighted.
     */
    private void ShowContent()
    {
        if (IsTestFinished())
        {
            ShowSectionFinished();
            return;
        }
        SetOptions();
        SetQuestion();
        Current_Object = ObjList.get(Current_Index);
        Current_Object_Index = Current_Index;
        SetQuestNo();
        HighlightUserAnswer(ObjList.get(Current_Object_Index)._UserAns);
        Start_Content_Animation_In();
    }

    /**
     * Passes the application context, category id and language to GetQuestionsLocalTask in the
     * order its doInBackground casts them.
     */
    private void GetQuestions_Local()
    {
        ShowProgressBar("Loading, Please Wait...");
        new GetQuestionsLocalTask(this).execute(_Context, _SelectedCategory._CategoryId, _SelectedLanguage);
    }

    private void SetQuestNo()
    {
        // Shows a one-based position. Example: Current_Index 2 in a list of 10 gives "3/10" under
        // the question label.
        txtquestno.setText(getString(R.string.question) + "\n" + (Current_Index + 1) + "/" + ObjList.size());
    }

    /**
     * Views of the current flag dialog. FlagItem rebinds them each time it opens a dialog, and the
     * message helpers and response handlers use them.
     */
    private LinearLayout lvflagmessage;
    private ProgressBar pbflagloading;
    private TextView txtflagmessage;
    private LinearLayout lv_main;

    /**
     * Hides the spinner. An empty message also hides the text line, and the error flag picks red
     * text instead of black.
     */
    private void HideFlagMessage(String message, Boolean error)
    {
        txtflagmessage.setText(message);
        if (message.length() > 0) txtflagmessage.setVisibility(View.VISIBLE);
        else txtflagmessage.setVisibility(View.GONE);
        if (error) txtflagmessage.setTextColor(getResources().getColor(R.color.RedButton));
        else txtflagmessage.setTextColor(getResources().getColor(R.color.Black));
        pbflagloading.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner with a black status line while the feedback is being sent.
     */
    private void ShowFlagMessage(String message)
    {
        pbflagloading.setVisibility(View.VISIBLE);
        txtflagmessage.setText(message);
        txtflagmessage.setVisibility(View.VISIBLE);
        txtflagmessage.setTextColor(getResources().getColor(R.color.Black));
    }

    /**
     * Builds a new flag dialog on each call, full width and wrap-content height with a zoom
     * animation, applies the custom font to its views, and starts with the status area cleared.
     */
    private void FlagItem()
    {
        // The dialog cannot be cancelled by back or an outside tap. Only Cancel or a successful
        // submission closes it. It is stored in a field so the response handler can dismiss
        // it.
        final Dialog d = new Dialog(_Activity);
        diag_flag = d;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.lay_flagquestion);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = d.getWindow();
        // Window attributes are changed only when the dialog has a window, copying the existing
        // attributes before overriding size and animation.
        if (window != null && window.getAttributes() != null)
        {
            lp.copyFrom(window.getAttributes());
            lp.windowAnimations = R.style.ZoomDialogAnimation;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        LinearLayout rl_main = d.findViewById(R.id.rl_main);
        setFontForContainer(rl_main);

        // These fields now point at this dialog's views, so the message helpers and the server
        // callbacks update the dialog that is currently open.
        lvflagmessage = d.findViewById(R.id.lvflagmessage);
        lv_main = d.findViewById(R.id.lv_main);
        pbflagloading = d.findViewById(R.id.pbflagloading);
        txtflagmessage = d.findViewById(R.id.txtflagmessage);
        HideFlagMessage("", false);

        final TextView txtcomment;
        Button btnok, btncancel;
        final RadioGroup rdbgroup = d.findViewById(R.id.rdbgroup);
        txtcomment = d.findViewById(R.id.txtcomment);
        btnok = d.findViewById(R.id.btnok);
        btncancel = d.findViewById(R.id.btncancel);
        btnok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // RadioGroup returns -1 when nothing is checked. Otherwise the checked button's
                // label is sent as the reason, together with the typed comment.
                int selectedId = rdbgroup.getCheckedRadioButtonId();
                if (selectedId != -1)
                {
                    RadioButton rb_selected = diag_flag.findViewById(selectedId);
                    SubmitFeedback(rb_selected.getText().toString(), txtcomment.getEditableText().toString());
                }
                else Toast.makeText(_Context, "Please Select At least One Option !!!", Toast.LENGTH_SHORT).show();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Submits the Feedback through the Server, or tells that Internet is required
     *
     * @param value   Selected Reason
     * @param comment Comment
     */
    private void SubmitFeedback(String value, String comment)
    {
        // Reads the question displayed when OK was pressed. Without internet only a toast appears
        // and the dialog stays open for another attempt.
        int questionid = Current_Object._QuestionId;
        String question = Current_Object._Question;
        String category = _SelectedCategory._CategoryName;
        if (Utils.CheckInternetExists(_Context)) SubmitFlag_Server(questionid, question, category, value, comment);
        else ShowNoInternet();
    }

    /**
     * Sends the reason, question id, category name, question text and comment, along with the
     * values from Utils and the package name, under the action name "InsertFlagQuestion". HTTP 200
     * goes to the parser. Any other status and any transport failure leave the dialog open with a
     * red message and a toast.
     */
    private void SubmitFlag_Server(int questionid, String question, String category, String value, String comment)
    {
        ShowFlagMessage("Submitting your Feedback, Please Wait");
        ApiInterface apiService = ApiClient_Common.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.SubmitFlag("InsertFlagQuestion",
                Utils.GiveMeFireBaseToken(_Context),
                Utils.GetUDC(_Context),
                _Context.getPackageName(),
                value,
                String.valueOf(questionid),
                category,
                question,
                comment, Utils.GetAppVersion(_Context));
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response)
            {
                if (response.code() == 200) ResponseHandler_SubmitFlag_Server_Success(response);
                else ResponseHandler_SubmitFlag_Server_NotAuthorized();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                ResponseHandler_SubmitFlag_Server_Failure();
            }
        });
    }

    /**
     * The spinner is cleared first so it stops on every outcome. An empty or non-integer body ends
     * in the catch block, which shows the same problem toast as any reply other than 1.
     */
    private void ResponseHandler_SubmitFlag_Server_Success(Response<ResponseBody> response)
    {
        try
        {
            HideFlagMessage("", false);
            String jsonString = "";
            if (response.body() != null) jsonString = response.body().string();
            Gson gson = new Gson();
            int responsetype = gson.fromJson(jsonString, int.class);
            // The body is expected to be a JSON integer. Only 1 closes the dialog; any other body
            // keeps it open with a problem message.
            if (responsetype == 1)
            {
                diag_flag.dismiss();
                Toast.makeText(_Context, "Thank you for Submitting your Feedback !!!", Toast.LENGTH_SHORT).show();
            }
            else ShowProblemSendingFeedback();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ShowProblemSendingFeedback();
        }
    }

    /**
     * Non-200 reply: shows a red status line in the dialog plus a toast, and leaves the dialog
     * open.
     */
    private void ResponseHandler_SubmitFlag_Server_NotAuthorized()
    {
        HideFlagMessage("Problem Connecting to Server !!!\n Please Try After Some Time.", true);
        ShowServerNotAuthorized();
    }

    /**
     * Transport failure: same on-screen result as a non-200 reply.
     */
    private void ResponseHandler_SubmitFlag_Server_Failure()
    {
        HideFlagMessage("Problem Connecting to Server !!!\n Please Try After Some Time.", true);
        ShowServerNotResponding();
    }

    /**
     * Back with no full test loaded falls through to the default handling, which closes the
     * screen. With a full test, it opens the confirmation and the key is not passed on. Every
     * other key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (ObjList == null || ObjList.size() < AppConfig.MAXQUEST) return super.onKeyDown(keyCode, event);
            ConfirmExit();
        }
        return false;
    }

    /**
     * Offers three choices. Yes shows an interstitial if one is loaded and closes without a
     * result. No only dismisses the dialog. The third button ends the test with reason 0 and opens
     * the result screen. The dialog is stored in a field because the listeners dismiss it.
     */
    private void ConfirmExit()
    {
        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layconfirm_skilltest);

        TextView txtmessage = dialog.findViewById(R.id.txtmessage);
        TextView txtheader = dialog.findViewById(R.id.txtheader);
        LinearLayout rl_main = dialog.findViewById(R.id.rl_main);

        txtmessage.setText(R.string.confirmexit_skilltest);
        Button btnyes = dialog.findViewById(R.id.btnyes);
        Button btnno = dialog.findViewById(R.id.btnno);
        Button btnfinishandshow = dialog.findViewById(R.id.btnfinishandshow);
        setFontForContainer(rl_main);

        btnyes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // The forced call skips the time-limit check, so an ad appears whenever one has
                // finished loading.
                Show_Google_Interstitial_Ad(true);
                _Activity.finish();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        btnfinishandshow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                FinishTest(0);
            }
        });

        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The exit animation is set on the window attributes before show so it applies to this
        // dialog.
        if (window != null) window.getAttributes().windowAnimations = R.style.ConfirmDialogAnimation;
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });
    }

    private void SetLanguageText()
    {
        // Language 1 is labelled Hindi, and every other value, including the default 0, is
        // labelled English.
        if (_SelectedLanguage == 1) txtcurlang.setText("Current Language: Hindi");
        else txtcurlang.setText("Current Language: English");
    }

    private void LoadSoundStatus()
    {
        // A stored value of 1 means sound on, and any other value means off.
        if (Utils.GiveMeLastBackAudioStatus((ContextWrapper) _Context) == 1) _SoundState = true;
        else _SoundState = false;
    }

    /**
     * Must run before anything else touches views, because it sets _Context, loads the font, finds
     * every view, wires all listeners, builds the animations and attaches the loader views.
     */
    private void InitValues()
    {
        _Context = getApplicationContext();
        _Activity = this;
        rl_main = findViewById(R.id.rl_main);

        LoadSoundStatus();
        // The font loaded here is applied to the whole main layout, the dialogs and the loader
        // messages.
        English = Typeface.createFromAsset(_Context.getAssets(),
                "fonts/english.ttf");

        lv_middle = findViewById(R.id.lv_middle);
        txtquest = findViewById(R.id.txtquest);
        imgquest = findViewById(R.id.imgquest);
        txtquestno = findViewById(R.id.txtquestno);
        txttimer = findViewById(R.id.txttimer);
        btnlang = findViewById(R.id.btnlang);
        txtquestno.setTypeface(English);
        txttimer.setTypeface(English);
        txtquest.setTypeface(English);
        btnlang.setTypeface(English);

        txtcurlang = findViewById(R.id.txtcurlang);

        lv_advert = findViewById(R.id.lv_advert);
        // The banner area stays hidden until an ad actually loads.
        lv_advert.setVisibility(View.GONE);

        lvsectionfinished = findViewById(R.id.lvsectionfinished);
        lvsectionfinished.setVisibility(View.GONE);
        txttimeleft = findViewById(R.id.txttimeleft);
        btnreviewans = findViewById(R.id.btnreviewans);
        btnshowresult = findViewById(R.id.btnshowresult);
        // Review goes back to the first question with earlier answers highlighted. The countdown
        // is not stopped, so time keeps running during review.
        btnreviewans.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HideSectionFinished();
                Current_Index = 0;
                ShowContent();
            }
        });
        // Ends the test as a user choice, reason 0.
        btnshowresult.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FinishTest(0);
            }
        });

        btna = findViewById(R.id.btna);
        btnb = findViewById(R.id.btnb);
        btnc = findViewById(R.id.btnc);
        btnd = findViewById(R.id.btnd);

        btnprev = findViewById(R.id.btnprev);
        btnnext = findViewById(R.id.btnnext);
        btnreport = findViewById(R.id.btnreport);

        setFontForContainer(rl_main);

        // Refuses to move before the first question. The answer buttons and the delayed advance
        // are the only other code that changes the index.
        btnprev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayClick();
                if (Current_Index == 0) Toast.makeText(_Context, "You are Already on First Question !!!", Toast.LENGTH_SHORT).show();
                else
                {
                    Current_Index--;
                    ShowContent();
                }
            }
        });

        // No upper check is needed here, because ShowContent shows the finished panel once the
        // index reaches MAXQUEST. Example: with 10 questions, index 9 becomes 10, and the panel
        // appears.
        btnnext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayClick();
                Current_Index++;
                ShowContent();
            }
        });

        btnreport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayClick();
                FlagItem();
            }
        });

        // Each option stores its letter on the rendered question and highlights it. It then
        // disables every button so no second tap or navigation can change the index during the
        // two-second pause before PlayMoveNext advances.
        btna.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ObjList.get(Current_Object_Index)._UserAns = "A";
                PlayClick();
                HighlightUserAnswer("A");
                DisableAllOptions();
                PlayMoveNext();
            }
        });

        btnb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ObjList.get(Current_Object_Index)._UserAns = "B";
                PlayClick();
                HighlightUserAnswer("B");
                DisableAllOptions();
                PlayMoveNext();
            }
        });

        btnc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ObjList.get(Current_Object_Index)._UserAns = "C";
                PlayClick();
                HighlightUserAnswer("C");
                DisableAllOptions();
                PlayMoveNext();
            }
        });

        btnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ObjList.get(Current_Object_Index)._UserAns = "D";
                PlayClick();
                HighlightUserAnswer("D");
                DisableAllOptions();
                PlayMoveNext();
            }
        });

        // With any list loaded this asks for confirmation first, and otherwise it simply closes
        // the screen.
        btnlang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayClick();
                if (ObjList != null && ObjList.size() > 0) ConfirmExit();
                else finish();
            }
        });

        // Both animation sets must exist before the first ShowContent. That call only comes after
        // the background load, which starts later in onCreate.
        Init_Content_Animation();
        Init_Options_Animation();

        lv_message = findViewById(R.id.lv_message);
        // The loader views are created and attached here, and all later message and progress
        // states reuse them.
        loader_main = new LoaderView(_Activity);
        lv_message.addView(loader_main);

        lvimagequest = findViewById(R.id.lvimagequest);
        lvimagequestloader = findViewById(R.id.lvimagequestloader);
        loader_imagequest = new LoaderView(_Activity);
        lvimagequestloader.addView(loader_imagequest);
        // Starts with the question area showing and the message area hidden until PerformTask
        // shows its progress.
        HideMessage();
    }

    /**
     * Covers navigation and report as well as the four options, so the pending advance in
     * PlayMoveNext is the only thing that can move the test.
     */
    private void DisableAllOptions()
    {
        btna.setEnabled(false);
        btnb.setEnabled(false);
        btnc.setEnabled(false);
        btnd.setEnabled(false);
        btnreport.setEnabled(false);
        btnnext.setEnabled(false);
        btnprev.setEnabled(false);
    }

    /**
     * Re-enables everything after the two-second pause in PlayMoveNext.
     */
    private void EnableAllOptions()
    {
        btna.setEnabled(true);
        btnb.setEnabled(true);
        btnc.setEnabled(true);
        btnd.setEnabled(true);
        btnreport.setEnabled(true);
        btnnext.setEnabled(true);
        btnprev.setEnabled(true);
    }

    /**
     * Each animation's start listener makes its own view visible, so a view becomes visible when
     * its animation begins.
     */
    private void Init_Options_Animation()
    {
        Init_OptionA_Animation();
        Init_OptionB_Animation();
        Init_OptionC_Animation();
        Init_OptionD_Animation();
        Init_Prev_Animation();
        Init_Next_Animation();
        Init_Report_Animation();
        Init_SectionFinished_Animation();
    }

    /**
     * A and C fly in from the left, B and D from the right, matching their positions in the two
     * option rows.
     */
    private void Init_OptionA_Animation()
    {
        ani_optionA_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_left);
        ani_optionA_in.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btna.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    /**
     * Previous flies in from the left and next from the right, each made visible when its
     * animation starts.
     */
    private void Init_Prev_Animation()
    {
        ani_Prev = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_left);
        ani_Prev.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btnprev.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    private void Init_Next_Animation()
    {
        ani_Next = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_Next.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btnnext.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    private void Init_Report_Animation()
    {
        // The report button fades in rather than flying in.
        ani_Report = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        ani_Report.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btnreport.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    private void Init_OptionB_Animation()
    {
        ani_optionB_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_optionB_in.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btnb.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    private void Init_OptionC_Animation()
    {
        ani_optionC_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_left);
        ani_optionC_in.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btnc.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    private void Init_OptionD_Animation()
    {
        ani_optionD_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_optionD_in.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                btnd.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation) { }
        });
    }

    /**
     * The question text stays invisible while it fades in and becomes visible at the end. The
     * shown options' and the navigation animations start together with it.
     */
    private void Init_Content_Animation()
    {
        ani_content_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        ani_content_in.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                txtquest.setVisibility(View.INVISIBLE);
                Start_Options_Animation_In();
            }

            public void onAnimationRepeat(Animation animation) { }

            public void onAnimationEnd(Animation animation)
            {
                txtquest.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The listener does nothing. ShowSectionFinished sets the panel's visibility itself.
     */
    private void Init_SectionFinished_Animation()
    {
        ani_sectionfinished = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_sectionfinished.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Only options that SetOptions left visible are animated, so empty options stay hidden. The
     * navigation and report buttons animate on every question.
     */
    private void Start_Options_Animation_In()
    {
        if (btna.getVisibility() == View.VISIBLE) btna.startAnimation(ani_optionA_in);
        if (btnb.getVisibility() == View.VISIBLE) btnb.startAnimation(ani_optionB_in);
        if (btnc.getVisibility() == View.VISIBLE) btnc.startAnimation(ani_optionC_in);
        if (btnd.getVisibility() == View.VISIBLE) btnd.startAnimation(ani_optionD_in);
        btnprev.startAnimation(ani_Prev);
        btnnext.startAnimation(ani_Next);
        btnreport.startAnimation(ani_Report);
    }

    private void Start_Content_Animation_In()
    {
        txtquest.startAnimation(ani_content_in);
    }

    private void Start_SectionFinished_Animation_In()
    {
        lvsectionfinished.startAnimation(ani_sectionfinished);
    }

    /**
     * For a fill-in-the-blank question it first rewrites the text with the chosen option in the
     * blank, in the correct-answer colour. It then turns the chosen letter's button green. A
     * letter other than A to D changes no button.
     */
    private void AnimateCorrect(String question, String ans)
    {
        if (CQuestion.Is_Question_Fill_In_Blank(question)) ShowAnswer(question, ans, true);
        switch (ans)
        {
            case "A":
                btna.setBackgroundResource(R.drawable.btn_green);
                break;
            case "B":
                btnb.setBackgroundResource(R.drawable.btn_green);
                break;
            case "C":
                btnc.setBackgroundResource(R.drawable.btn_green);
                break;
            case "D":
                btnd.setBackgroundResource(R.drawable.btn_green);
                break;
        }
    }

    private String GetBeforeBlank(String s)
    {
        // Text before the first underscore. Example: "Sun is _ hot" gives "Sun is ". With no
        // underscore, indexOf returns -1, and substring throws StringIndexOutOfBoundsException.
        return s.substring(0, s.indexOf("_"));
    }

    private String GetAfterBlank(String s)
    {
        // Text after the first underscore. Example: "Sun is _ hot" gives " hot". Only one
        // character is removed, so "___" leaves two underscores at the start of the result. With
        // no underscore, the whole string comes back.
        return s.substring(s.indexOf("_") + 1);
    }

    /**
     * Builds the question with the blank replaced by the chosen option's text, coloured and
     * underlined. The option text is read from Current_Object, so it must be the question whose
     * letter is passed. A letter other than A to D inserts an empty span. The raw question string
     * is used here, not its HTML rendering.
     */
    private void ShowAnswer(String question, String ans, Boolean correct)
    {
        String option = "";
        switch (ans)
        {
            case "A":
                option = Current_Object._Option_A;
                break;
            case "B":
                option = Current_Object._Option_B;
                break;
            case "C":
                option = Current_Object._Option_C;
                break;
            case "D":
                option = Current_Object._Option_D;
                break;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new SpannableString(GetBeforeBlank(question)));
        SpannableString sb;
        sb = new SpannableString(option);
        if (correct) sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.correct_ans_color)), 0, sb.length(), 0);
        else sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.incorrect_ans_color)), 0, sb.length(), 0);
        sb.setSpan(new UnderlineSpan(), 0, sb.length(), 0);
        builder.append(sb);
        builder.append(new SpannableString(GetAfterBlank(question)));
        txtquest.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same as AnimateCorrect, but with the incorrect-answer colour in the blank and a red button.
     */
    private void AnimateInCorrect(String question, String ans)
    {
        if (CQuestion.Is_Question_Fill_In_Blank(question)) ShowAnswer(question, ans, false);
        switch (ans)
        {
            case "A":
                btna.setBackgroundResource(R.drawable.btn_red);
                break;
            case "B":
                btnb.setBackgroundResource(R.drawable.btn_red);
                break;
            case "C":
                btnc.setBackgroundResource(R.drawable.btn_red);
                break;
            case "D":
                btnd.setBackgroundResource(R.drawable.btn_red);
                break;
        }
    }

    /**
     * Clears all four backgrounds first so that only one option is purple at a time. A value that
     * matches no letter leaves every option neutral.
     */
    private void HighlightUserAnswer(String ans)
    {
        btna.setBackgroundResource(R.drawable.btn_option);
        btnb.setBackgroundResource(R.drawable.btn_option);
        btnc.setBackgroundResource(R.drawable.btn_option);
        btnd.setBackgroundResource(R.drawable.btn_option);
        switch (ans)
        {
            case "A":
                btna.setBackgroundResource(R.drawable.btn_purple);
                break;
            case "B":
                btnb.setBackgroundResource(R.drawable.btn_purple);
                break;
            case "C":
                btnc.setBackgroundResource(R.drawable.btn_purple);
                break;
            case "D":
                btnd.setBackgroundResource(R.drawable.btn_purple);
                break;
        }
    }

    private Boolean IsTestFinished()
    {
        // True once the index has moved past the last of the MAXQUEST questions.
        if (Current_Index >= AppConfig.MAXQUEST) return true;
        return false;
    }

    private void FinishTest(int reason)
    {
        // The countdown is stopped first so no tick can start the result screen a second time.
        mAutoRunHandler.removeCallbacks(mAutoRunRunnable);
        Intent in = new Intent(SkillTestActivity.this, SkillTestResultActivity.class);
        // The answered list is converted by CQuestion.ConvertToArray before being put in the
        // intent. Category and language go along with it, and the reason is 1 for timeout and 0
        // for a user choice.
        in.putExtra(AppConfig.SKILLTEST_RESULT, CQuestion.ConvertToArray(ObjList));
        in.putExtra(AppConfig.SELECTED_CAT, _SelectedCategory);
        in.putExtra(AppConfig.SELECTED_LANG, _SelectedLanguage);
        in.putExtra(AppConfig.SKILLTEST_FINISHREASON, reason);
        startActivity(in);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Finishing removes the test from the back stack, so back on the result screen does not
        // return to it.
        finish();
    }

    @Override
    protected void onResume()
    {
        // The lifecycle overrides add nothing, so the countdown keeps running while the activity
        // is paused or stopped.
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the pending tick so the countdown cannot finish the test after the activity is
        // destroyed.
        mAutoRunHandler.removeCallbacks(mAutoRunRunnable);
        super.onDestroy();

    }

    private void PlayClick()
    {
        // Does nothing when sound is off. MediaPlayer.create returns null if the sound cannot be
        // prepared, and the exception that follows is caught and logged.
        if (_SoundState)
        {
            try
            {
                clickplayer = MediaPlayer.create(_Context, R.raw.click);
                clickplayer.start();
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        // Each player releases itself when its sound ends.
                        ReleaseClickPlayer(mp);
                    }
                });
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error Playing Click Sound !!!");
            }
        }

    }

    private void ReleaseClickPlayer(MediaPlayer player)
    {
        try
        {
            // A null player is ignored. It is reset before release, and any error is only logged.
            if (player != null)
            {
                player.reset();
                player.release();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error Releasing clickplayer !!!");
        }
    }

    private void PlayMoveNext()
    {
        // Confirms the answer, then after 2000 ms re-enables the buttons and renders the next
        // question or the finished panel. The Handler is created on the UI thread, so the delayed
        // step runs there.
        Toast.makeText(_Context, "Your Answer is Recorded.", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                EnableAllOptions();
                Current_Index++;
                ShowContent();
            }
        }, 2000);
    }

    /**
     * Hides the Question Image and shows the Loader while the Image is downloaded
     *
     * @param message Message to be shown with progressbar
     */
    private void ShowProgressBar_ImageQuest(String message)
    {
        // Used by the Try Again path: the picture is hidden while the loader shows download
        // progress.
        imgquest.setVisibility(View.GONE);
        loader_imagequest.Show(message, "Try Again", true, false, English);
    }

    /**
     * Hide the Image Loader and show the Question Image
     */
    private void HideProgressBar_ImageQuest()
    {
        // The loader area is hidden and the picture area shown, whether the file was present or
        // just downloaded.
        lvimagequestloader.setVisibility(View.GONE);
        imgquest.setVisibility(View.VISIBLE);
    }

    /**
     * Show Message instead of ImagePreview
     *
     * @param message Message to be shown
     */
    private void ShowMessage_ImageQuest(String message)
    {
        // The Try Again action is re-registered on each call and starts DownloadQuestImage for the
        // current question.
        imgquest.setVisibility(View.GONE);
        lvimagequestloader.setVisibility(View.VISIBLE);
        loader_imagequest.setLoaderListener(new OnLoaderListener()
        {
            @Override
            public void OnActionButtonClicked()
            {
                super.OnActionButtonClicked();
                DownloadQuestImage();
            }
        });
        loader_imagequest.Show(message, "Try Again", false, true, English);

    }

    private void ShowNoInternet()
    {
        // Shown when feedback is submitted without connectivity. The flag dialog remains open.
        Toast.makeText(_Context, getString(R.string.internetrequiredfeedback), Toast.LENGTH_SHORT).show();
    }

    private void ShowServerNotAuthorized()
    {
        // Toast for a non-200 reply to the feedback request.
        Toast.makeText(_Context, "Problem Connecting with Server !!!\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
    }

    private void ShowServerNotResponding()
    {
        // Toast for a transport failure of the feedback request.
        Toast.makeText(_Context, "Problem Connecting with Server !!!\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
    }

    private void ShowProblemSendingFeedback()
    {
        // Toast for a feedback reply that did not confirm success.
        Toast.makeText(_Context, "Problem Sending your Feedback !!!\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
    }

    //region All Visibility Methods
    private void ShowProgressBar(String message)
    {
        // Swaps the question area for the main loader with a message. The sync progress calls this
        // repeatedly to update the percentage.
        lv_middle.setVisibility(View.GONE);
        loader_main.Show(message, "", true, false, English);
        lv_message.setVisibility(View.VISIBLE);
    }

    private void HideProgressBar()
    {
        // Returns from the loader to the question area. HideMessage has the same effect with the
        // steps in the other order.
        lv_message.setVisibility(View.GONE);
        lv_middle.setVisibility(View.VISIBLE);
    }

    private void HideMessage()
    {
        lv_middle.setVisibility(View.VISIBLE);
        lv_message.setVisibility(View.GONE);
    }

    private void ShowDataNotLoaded()
    {
        // Shown when no questions could be loaded. Try Again restarts the server sync without
        // checking connectivity first, and that sync falls back to the local load if it fails.
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);
        loader_main.setLoaderListener(new OnLoaderListener()
        {
            @Override
            public void OnActionButtonClicked()
            {
                super.OnActionButtonClicked();
                ShowProgressBar("Processing, Please Wait...");
                GetAllQuestions_Server();
            }
        });
        loader_main.Show(getString(R.string.QuestionsNotLoaded), "Try Again", false, true, English);
    }

    private void ShowDataNotSufficient()
    {
        // Shown when fewer than MAXQUEST questions are stored. The only action closes the screen.
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);
        loader_main.setLoaderListener(new OnLoaderListener()
        {
            @Override
            public void OnActionButtonClicked()
            {
                super.OnActionButtonClicked();
                finish();
            }
        });
        loader_main.Show(getString(R.string.QuestionsNotSufficient), "Back", false, true, English);
    }

    private void ShowSectionFinished()
    {
        // Shows the end panel. It offers review, which restarts from the first question, or the
        // result screen, and it carries the remaining time through txttimeleft.
        Start_SectionFinished_Animation_In();
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.GONE);
        lvsectionfinished.setVisibility(View.VISIBLE);
    }

    private void HideSectionFinished()
    {
        lv_middle.setVisibility(View.VISIBLE);
        lv_message.setVisibility(View.GONE);
        lvsectionfinished.setVisibility(View.GONE);
    }
    //endregion

    private void StartTimer()
    {
        // The full time is shown at once, and the first tick comes one second later.
        TimeRemaining = AppConfig.MAXTIME;
        SetTimer();
        mAutoRunHandler.postDelayed(mAutoRunRunnable, 1000);
    }

    private void SetTimer()
    {
        // Minutes and seconds, two digits each. Example: 125 seconds gives "02:05". Both the
        // header timer and the finished panel's time line are updated.
        String value = String.format("%02d", GetMinutes(TimeRemaining)) + ":" + String.format("%02d", GetSeconds(TimeRemaining));
        txttimer.setText(value);
        txttimeleft.setText(value + "\nTime Left");
        // Timer background shifts from green towards red as time runs out
        int p = TimeRemaining * 100 / AppConfig.MAXTIME;
        // The timer's background must be a GradientDrawable for this cast, and its colour is
        // changed in place each second.
        GradientDrawable gd = (GradientDrawable) txttimer.getBackground();
        gd.setColor(Color.argb(255, (100 - p) * 255 / 100, p * 125 / 100, 0));
    }

    private int GetMinutes(int TimeRemaining)
    {
        // Whole minutes. Example: 125 gives 2.
        return TimeRemaining / 60;
    }

    private int GetSeconds(int TimeRemaining)
    {
        // Seconds left over after the whole minutes. Example: 125 gives 5.
        return TimeRemaining % 60;
    }

    //region CallBack Method For server call Get CArguments Object

    private void GetAllQuestions_Server()
    {
        // First step of the sync. The request arguments are prepared on a background thread before
        // the network call is made.
        ShowProgressBar(getString(R.string.SyncString));
        new Get_QuestionServer_Parameters_ServiceTask(this).execute(_Context, _SelectedCategory._CategoryId, _SelectedLanguage);
    }
    //endregion

    //region Service Task Get Server Parameters Before Api Call
    private static class Get_QuestionServer_Parameters_ServiceTask extends AsyncTask<Object, Object, CArguments>
    {
        /**
         * Holds the activity weakly so a closed screen is not kept alive. The result is dropped if
         * the activity is gone or finishing.
         */
        private WeakReference<SkillTestActivity> _WeakActivity;

        Get_QuestionServer_Parameters_ServiceTask(SkillTestActivity activity)
        {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected CArguments doInBackground(Object... parameters)
        {
            // The parameters must arrive in execute order: context, category id, language. The
            // ints arrive boxed and are unboxed by the casts.
            Context _Context = (Context) parameters[0];
            int _CategoryId = (int) parameters[1];
            int _Language = (int) parameters[2];

            CArguments _Arguments;
            try
            {
                _Arguments = new CArguments();
                // Fills the request fields from the context, then adds the value
                // CQuestion.GetMaxDate returns for this category and language, which is sent with
                // the request.
                _Arguments.Load_Token_UDC_PackageName_AppVersion(_Context);
                _Arguments._Max_Date_Question = CQuestion.GetMaxDate(_Context, _CategoryId, _Language);
                return _Arguments;
            }
            catch (Exception ex)
            {
                // Any failure gives null, which onPostExecute turns into a toast and a local load.
                return null;
            }
        }

        protected void onProgressUpdate(Object... progress)
        {

        }

        @Override
        protected void onPostExecute(CArguments _Result)
        {
            SkillTestActivity activity = _WeakActivity.get();
            if (activity == null || activity.isFinishing()) return;
            activity.HideProgressBar();
            // A null result means the arguments could not be prepared. A toast is shown and the
            // stored questions are loaded.
            if (_Result != null) activity.CallApi_GetAllQuestions_Server(_Result);
            else
            {
                Toast.makeText(activity._Context, "Unexpected Error!!!\nPlease Try Again.", Toast.LENGTH_SHORT).show();
                activity.GetQuestions_Local();
            }
        }
    }
    //endregion

    //region Retrofit CallBacks
    private void CallApi_GetAllQuestions_Server(CArguments arguments)
    {
        // Requests the action "getAllQuestions" with the prepared arguments plus category and
        // language. HTTP 200 passes the body on to be stored, and any other status or a transport
        // failure loads local questions instead.
        ShowProgressBar(getString(R.string.SyncString));
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getAllQuestions("getAllQuestions", arguments._PackageName, arguments._AppVersion, arguments._Token,
                arguments._UDC, arguments._Max_Date_Question, _SelectedCategory._CategoryId, _SelectedLanguage
        );
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response)
            {
                if (response.code() == 200) ResponseHandler_AllQuestions_Server_Success(response);
                else ResponseHandler_AllQuestions_Server_NotAuthorized();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                ResponseHandler_AllQuestions_Server_Failure();
            }
        });
    }

    private void ResponseHandler_AllQuestions_Server_Success(Response<ResponseBody> response)
    {
        try
        {
            // A missing body leaves an empty string, which the insert task treats as a failed sync
            // before loading local data. If reading the body throws, local data is loaded at once.
            String jsonString = "";
            if (response.body() != null) jsonString = response.body().string();
            new InsertQuestionsServiceTask(this).execute(_Context, jsonString);
        }
        catch (IOException ignored)
        {
            ResponseHandler_AllQuestions_Server_Failure();
        }
    }

    private void ResponseHandler_AllQuestions_Server_NotAuthorized()
    {
        // A rejected request does not block the test. Whatever is stored locally is used.
        HideProgressBar();
        GetQuestions_Local();
    }

    private void ResponseHandler_AllQuestions_Server_Failure()
    {
        // Network failure takes the same local-load fallback.
        HideProgressBar();
        GetQuestions_Local();
    }
    //endregion

    //region Service Task to Insert Server Questions into local
    private static class InsertQuestionsServiceTask extends AsyncTask<Object, Object, Boolean>
    {
        /**
         * Writes the fetched questions locally, then loads from local storage whether or not the
         * write succeeded.
         */
        private WeakReference<SkillTestActivity> _WeakActivity;

        InsertQuestionsServiceTask(SkillTestActivity activity)
        {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Boolean doInBackground(Object... parameters)
        {
            Context _Context = (Context) parameters[0];
            String _Jsonstring = (String) parameters[1];
            try
            {
                // Any parse error, or an empty body that yields no array, throws inside the try
                // and produces false.
                CQuestion[] _ObjList = new Gson().fromJson(_Jsonstring, CQuestion[].class);
                for (int index = 0; index < _ObjList.length; index++)
                {
                    // Progress is published before each item as (index, total). Example: for 4
                    // items the percentages shown are 0, 25, 50 and 75.
                    publishProgress(index, _ObjList.length);
                    String question = _ObjList[index]._Question;
                    // The converted text is used only for the image checks. The object that gets
                    // stored keeps its original _Question value.
                    question = Utils.Read(question);
                    if (CQuestion.IsQuestionContainsImage(question))
                    {
                        String local = AppConfig.GetQuestImagePath(_Context) + _ObjList[index]._QuestionId;
                        // The image is saved under the same folder-plus-id path that SetQuestion
                        // reads. Its success is not checked here, so a failed download shows up
                        // later as the Try Again message.
                        FileUtility.DownloadFile(CQuestion.GetImageLink_FromQuestion(question), local, _Context);
                    }
                    // Existing ids are updated and new ones inserted, so a repeated sync does not
                    // create duplicates by id.
                    if (CQuestion.IsExists(_Context, _ObjList[index]._QuestionId)) CQuestion.Update(_ObjList[index], _Context);
                    else CQuestion.Insert(_ObjList[index], _Context);
                }
                // Runs only after every item has been written.
                CQuestion.RefreshUpload(_Context);
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

        protected void onProgressUpdate(Object... progress)
        {
            SkillTestActivity activity = _WeakActivity.get();
            if (activity == null || activity.isFinishing()) return;
            int count = (int) progress[0];
            int total = (int) progress[1];
            // total is at least 1 here, because progress is published only inside the loop over a
            // non-empty array.
            int percentage = (count * 100 / total);
            activity.ShowProgressBar(activity.getString(R.string.SyncString) + "\n" + percentage + " % Completed...");
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            SkillTestActivity activity = _WeakActivity.get();
            if (activity == null || activity.isFinishing()) return;
            // The result is ignored, because local storage is the source for the test either way.
            activity.HideProgressBar();
            activity.GetQuestions_Local();
        }
    }
    //endregion

    //region Service Task to get Questions From Local Db
    private static class GetQuestionsLocalTask extends AsyncTask<Object, Object, List<CQuestion>>
    {
        /**
         * Reads the stored questions for the category and language off the UI thread and hands
         * them to the activity.
         */
        private WeakReference<SkillTestActivity> _WeakActivity;

        GetQuestionsLocalTask(SkillTestActivity activity)
        {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected List<CQuestion> doInBackground(Object... parameters)
        {
            Context _Context = (Context) parameters[0];
            int _CategoryId = (int) parameters[1];
            int _Language = (int) parameters[2];
            try
            {
                return CQuestion.GetAllQuestion(_Context, _CategoryId, _Language);
            }
            catch (Exception ex)
            {
                // A failed read gives null, which LoadQuestions reports as not loaded.
                return null;
            }
        }

        protected void onProgressUpdate(Object... progress)
        {

        }

        @Override
        protected void onPostExecute(List<CQuestion> list)
        {
            SkillTestActivity activity = _WeakActivity.get();
            if (activity == null || activity.isFinishing()) return;
            activity.ObjList = list;
            // Shuffling before LoadQuestions keeps the first MAXQUEST means each run can draw a
            // different set and order.
            if (activity.ObjList != null) Collections.shuffle(activity.ObjList);
            activity.Current_Index = 0;
            activity.HideProgressBar();
            activity.LoadQuestions();
        }
    }

    //endregion

    //region Service Task Download Image & Refresh Image View
    private static class DownloadImageServiceTask extends AsyncTask<Object, Object, Boolean>
    {
        /**
         * Downloads the picture for one question and re-renders if it succeeds.
         */
        private WeakReference<SkillTestActivity> _WeakActivity;

        DownloadImageServiceTask(SkillTestActivity activity)
        {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Boolean doInBackground(Object... parameters)
        {
            Context _Context = (Context) parameters[0];
            CQuestion _ObjList = (CQuestion) parameters[1];
            // Stays false if the question has no image, the download reports failure, or an
            // exception is thrown.
            Boolean downloaded = false;
            try
            {
                String question = _ObjList._Question;
                if (CQuestion.IsQuestionContainsImage(question))
                {
                    String local = AppConfig.GetQuestImagePath(_Context) + _ObjList._QuestionId;
                    downloaded = FileUtility.DownloadFile(CQuestion.GetImageLink_FromQuestion(question), local, _Context);
                }
            }
            catch (Exception e)
            {
                downloaded = false;
            }
            return downloaded;
        }

        protected void onProgressUpdate(Object... progress)
        {

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            SkillTestActivity activity = _WeakActivity.get();
            if (activity == null || activity.isFinishing()) return;
            // On success ShowContent redraws the question, which now finds the file. On failure
            // the message with Try Again is shown again.
            if (result)
            {
                activity.HideProgressBar_ImageQuest();
                activity.ShowContent();
            }
            else activity.ShowMessage_ImageQuest("Problem Downloading Image!!!\nPlease Try Again...");
        }
    }
    //endregion

    private void DownloadQuestImage()
    {
        ShowProgressBar_ImageQuest("Download Image From Server, Please Wait...");
        // The question at Current_Index is passed, which is the one on screen when Try Again is
        // pressed.
        new DownloadImageServiceTask(this).execute(_Context, ObjList.get(Current_Index));
    }

    //region Google Ad Setup

    private void Load_Google_BannerAd()
    {
        // The container stays hidden unless an ad loads, and is hidden again if loading fails.
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(AppConfig.GoogleBannerAd_Id);
        lv_advert.removeAllViews();
        lv_advert.addView(mAdView);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                lv_advert.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
                lv_advert.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest;
        // The family setting adds child-directed tagging and a maximum content rating of "PG",
        // passed through AdMobAdapter extras.
        if (AppConfig.IsForFamily)
        {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
    }

    private void Load_Google_InterstitialAd()
    {

        // A new ad object is built on every call, including the reload after each close.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConfig.GoogleInterstitialAd_Id);
        AdRequest adRequest;
        if (AppConfig.IsForFamily)
        {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // Preloads the next interstitial as soon as one is closed.
                Load_Google_InterstitialAd();
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void Show_Google_Interstitial_Ad(Boolean force)
    {
        // Nothing happens unless an ad has finished loading. Without force, an ad is shown only
        // when the time since the last one, as reported by CAdsHelper, has reached
        // INTERSTITIALAD_TIMELIMIT.
        if (mInterstitialAd.isLoaded())
        {
            if (force) mInterstitialAd.show();
            else
            {
                long timediff = CAdsHelper.GiveMeLast_InterstitialShown_Difference((ContextWrapper) _Context);
                if (timediff >= AppConfig.INTERSTITIALAD_TIMELIMIT) mInterstitialAd.show();
            }
            CAdsHelper.Set_Last_InterstitialShown((ContextWrapper) _Context);
        }
    }
    //endregion

    //region Font Custom Code
    private void setFontForContainer(ViewGroup vg)
    {
        // Walks the view tree depth-first and applies the custom font to every TextView. Buttons
        // and EditTexts are TextView subclasses, so they are covered as well.
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View v = vg.getChildAt(i);
            if (v instanceof TextView)
            {
                ((TextView) v).setTypeface(English);
            }
            else if (v instanceof ViewGroup)
            {
                setFontForContainer((ViewGroup) v);
            }
            if (v instanceof EditText)
            {
                ((EditText) v).setTypeface(English);
            }
            else if (v instanceof ViewGroup)
            {
                setFontForContainer((ViewGroup) v);
            }
            if (v instanceof Button)
            {
                ((Button) v).setTypeface(English);
            }
            else if (v instanceof ViewGroup)
            {
                setFontForContainer((ViewGroup) v);
            }
        }
    }

    //endregion
}
