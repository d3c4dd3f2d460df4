/*
 * Runs the learning screen for one question category in one language. When the device is online,
 * questions are synced from the server into local storage and then read back; offline, only the
 * stored ones are read. Every load path, whether the sync succeeds, gets a non-200 reply or fails,
 * ends in the local read, which restores the saved position and calls LoadQuestions. ShowContent
 * is the single place that draws a question, saves the reading position and may offer an
 * interstitial ad. Navigation buttons, answer handlers, the goto dialog and image downloads all
 * change Current_Index and then call it. Answer clicks lock the buttons until a sound or a 2000 ms
 * delay ends, and a report dialog sends feedback about the shown question to the server.
 */
package com.eldevex.kidsgk.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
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
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningActivity extends AppCompatActivity {
    private final static String TAG="LearningActivity";
    private Context _Context;
    private Activity _Activity;
    /**
     * Questions for the selected category and language, replaced each time the local read
     * finishes; null when that read threw.
     */
    private List<CQuestion> ObjList;
    private CCategory _SelectedCategory;
    /**
     * Question that the answer handlers and the report dialog act on. ShowContent sets it only
     * after the option buttons and question text are drawn, so it stays null until the first
     * question is shown.
     */
    private CQuestion Current_Object;
    /**
     * Zero-based index chosen in the goto dialog, copied straight into Current_Index.
     */
    private int _GotoNo;
    private int _SelectedLanguage;
    /**
     * Counts ShowContent calls, including redraws and the section-finished case; the interstitial
     * is offered when this reaches a multiple of 5.
     */
    private int Displayed_Question_Count=0;
    private Typeface English;
    private TextView txtquest;
    private TextView txtquestno;
    private TextView txtcurlang;
    private Button btna, btnb, btnc, btnd;
    private Button btnnext,btnprev;
    private RelativeLayout rl_main;
    /**
     * Most recent player for each sound; each player is released from its own completion callback.
     */
    private MediaPlayer clickplayer,correctplayer,incorrectplayer;
    private LinearLayout lv_advert;
    private LinearLayout lvsectionfinished;
    private Button btnskilltest,btnreview,btnstartfrombegining,btnshowanswer;
    private Button btnreport;
    private TextView btngoto,btnlang;
    private LinearLayout lv_middle;
    private LinearLayout lv_message;
    private Toolbar toolbar;
    /**
     * Whether sounds play; LoadSoundStatus overwrites it from the stored audio setting in
     * InitValues, before any sound can be requested.
     */
    private Boolean _SoundState = true;
    private LinearLayout lvimagequest;
    private LinearLayout lvimagequestloader;
    private MenuItem SoundMenu;
    private Animation ani_content_in,ani_optionA_in,ani_optionB_in,ani_optionC_in,ani_optionD_in,ani_Prev,ani_Next,ani_Report,ani_sectionfinished;
    private ImageView imgquest;
    private LoaderView loader_main;
    private LoaderView loader_imagequest;
    private Dialog diag_goto;
    /**
     * Report dialog; the loading and message views below are rebound to its copies each time
     * FlagItem builds it.
     */
    private Dialog diag_flag;
    private ProgressBar pbflagloading;
    private LinearLayout lv_main;
    private LinearLayout lvflagmessage;
    private TextView txtflagmessage;
    /**
     * Zero-based position in ObjList. It may equal ObjList.size() after moving past the last
     * question, which ShowContent treats as the end of the section.
     */
    private int Current_Index=0;

    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Joins the learning label, group name and category name with " - ", so _SelectedCategory
        // must already be set when this runs.
        toolbar.setTitle(getString(R.string.learning) + " - " + _SelectedCategory._GroupName + " - " + _SelectedCategory._CategoryName);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the toolbar arrow shows an already loaded interstitial
                // unconditionally, then closes the screen.
                Show_Google_Interstitial_Ad(true);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the user reads questions.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_learning);
        // InitValues looks up views and wires listeners, so it must follow setContentView.
        InitValues();
        // The category is read after InitValues but before InitToolBar and the loads, which all
        // read its id or names.
        _SelectedCategory = (CCategory) getIntent().getSerializableExtra(AppConfig.SELECTED_CAT);
        _SelectedLanguage = getIntent().getIntExtra(AppConfig.SELECTED_LANG,0);
        // Restores the position saved for this category and language; the local read sets it again
        // from the same store once questions arrive.
        Current_Index = Utils.GiveMeLastReadItem((ContextWrapper) _Context,_SelectedCategory._CategoryId,_SelectedLanguage);
        InitToolBar();
        SetLanguageText();
        // Loading is asynchronous, so ObjList is still unset when the lines below run and nothing
        // here may depend on it.
        PerformTask();
        Load_Google_BannerAd();
        // Creates mInterstitialAd. Every show call comes from a click, key press or async callback
        // that runs after onCreate returns, so the field is set by then.
        Load_Google_InterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_questions, menu);
        // The sound item exists only after inflation, so its icon is synced here; ManageSoundImage
        // needs SoundMenu to be set.
        SoundMenu = menu.findItem(R.id.menu_sound);
        ManageSoundImage();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_sound){
            ToggleSound();
        }
        // Returns true for every item, handled or not.
        return true;
    }

    private void ManageSoundImage(){
        if(_SoundState){
            SoundMenu.setIcon(ContextCompat.getDrawable(LearningActivity.this,R.drawable.ic_volume_up_white_24dp));
        }
        else{
            SoundMenu.setIcon(ContextCompat.getDrawable(LearningActivity.this,R.drawable.ic_volume_off_white_24dp));
        }
    }

    private void ToggleSound(){
        // Flips the flag and stores it as 0 or 1, the values LoadSoundStatus reads back on the
        // next launch.
        if(_SoundState){
            _SoundState = false;
            Utils.Set_LastBackAudioStatus((ContextWrapper) _Context,0);
            Toast.makeText(_Context,"Sound Off",Toast.LENGTH_SHORT).show();
        }
        else{
            _SoundState = true;
            // The flag is set before PlayClick, which checks it, so switching sound on plays a
            // click as confirmation.
            PlayClick();
            Utils.Set_LastBackAudioStatus((ContextWrapper) _Context,1);
            Toast.makeText(_Context,"Sound On",Toast.LENGTH_SHORT).show();
        }
        ManageSoundImage();
    }

    private void PerformTask() {
        // Online: sync from the server, which then reads locally. Offline: show only what is
        // already stored.
        if (Utils.CheckInternetExists(_Context)) {
            GetAllQuestions_Server();
        } else {
            GetQuestions_Local();
        }
    }

    private void LoadQuestions(){
        // Null means the local read threw; an empty list means nothing is stored for this category
        // and language. Both show a retry message instead of a question.
        if(ObjList==null || ObjList.size()==0){
            ShowDataNotLoaded();
        }
        else{
            // The first display passes false so no interstitial is offered before the user has
            // moved.
            ShowContent(false);
        }
    }

    private void SetOptions(){
        // Backgrounds are reset because answer handlers paint the tapped button green or red, and
        // that colour would otherwise carry over to the next question.
        btna.setBackgroundResource(R.drawable.btn_option);
        btnb.setBackgroundResource(R.drawable.btn_option);
        btnc.setBackgroundResource(R.drawable.btn_option);
        btnd.setBackgroundResource(R.drawable.btn_option);

        btna.setText(ObjList.get(Current_Index)._Option_A);
        btnb.setText(ObjList.get(Current_Index)._Option_B);
        btnc.setText(ObjList.get(Current_Index)._Option_C);
        btnd.setText(ObjList.get(Current_Index)._Option_D);

        // An option with empty text is hidden, so questions with two or three choices show fewer
        // buttons.
        if(ObjList.get(Current_Index)._Option_A.length()==0){
            btna.setVisibility(View.GONE);
        }
        else{
            btna.setVisibility(View.VISIBLE);
        }

        if(ObjList.get(Current_Index)._Option_B.length()==0){
            btnb.setVisibility(View.GONE);
        }
        else{
            btnb.setVisibility(View.VISIBLE);
        }

        if(ObjList.get(Current_Index)._Option_C.length()==0){
            btnc.setVisibility(View.GONE);
        }
        else{
            btnc.setVisibility(View.VISIBLE);
        }

        if(ObjList.get(Current_Index)._Option_D.length()==0){
            btnd.setVisibility(View.GONE);
        }
        else{
            btnd.setVisibility(View.VISIBLE);
        }

        LinearLayout lv_option_bottom = (LinearLayout)findViewById(R.id.lv_option_bottom);
        // Whether the bottom row shows depends only on C and D. Example: only A and B filled hides
        // the row; A to C filled shows it and gives C zero width with weight 2 so it stretches
        // over the space left by the hidden D; all four filled gives C the layout params of A,
        // undoing any widening left from an earlier question.
        if(btnd.getVisibility()==View.GONE && btnc.getVisibility()==View.GONE){
            lv_option_bottom.setVisibility(View.GONE);
        }
        else if(btnd.getVisibility()==View.GONE && btnc.getVisibility()==View.VISIBLE){
            lv_option_bottom.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT,2);
            btnc.setLayoutParams(layoutParams);
        }
        else{
            lv_option_bottom.setVisibility(View.VISIBLE);
            btnc.setLayoutParams(btna.getLayoutParams());
        }
    }

    private void SetQuestion() {
        // Image questions carry an image reference inside the question text. Only the extracted
        // text goes to txtquest, and the picture is read from a local file named by the question
        // id under the question-image folder.
        if(CQuestion.IsQuestionContainsImage(ObjList.get(Current_Index)._Question)){
            txtquest.setText(Html.fromHtml(CQuestion.GetQuestionText_FromQuestion(ObjList.get(Current_Index)._Question)));
            String ImagePhysicalPath = AppConfig.GetQuestImagePath(_Context) + ObjList.get(Current_Index)._QuestionId;
            // A missing file shows a message whose Try Again action downloads the image and
            // redraws the question.
            if(!FileUtility.IsFileExistsLocal(ImagePhysicalPath)){
                ShowMessage_ImageQuest("Image Not Found !!!\nPlease Connect to Internet & Try Again.");
            }
            else HideProgressBar_ImageQuest();
            lvimagequest.setVisibility(View.VISIBLE);
            // The bitmap is set in both cases; when the file is missing, ShowMessage_ImageQuest
            // has already hidden the image view.
            imgquest.setImageBitmap(ImageUtility.GetBitmapFromFile(ImagePhysicalPath));
        }
        else if(CQuestion.Is_Question_Fill_In_Blank(ObjList.get(Current_Index)._Question)){
            txtquest.setText(Html.fromHtml(ObjList.get(Current_Index)._Question));
            imgquest.setVisibility(View.GONE);
            lvimagequest.setVisibility(View.GONE);
        }
        else{
            txtquest.setText(Html.fromHtml(ObjList.get(Current_Index)._Question));
            imgquest.setVisibility(View.GONE);
            lvimagequest.setVisibility(View.GONE);
        }
    }

    private void ShowContent(Boolean DisplayAd){
        // Counted before the end-of-list check, so reaching the finished panel and redraws after
        // an image download also count.
        Displayed_Question_Count++;
        // Reaching ObjList.size(), by Next on the last question or a correct answer to it, shows
        // the section-finished panel. The saved position is not written in this branch, so it
        // stays on the last question.
        if(Current_Index >=ObjList.size()){
            ShowSectionFinished();
        }
        else {
            // SetOptions and SetQuestion read ObjList directly; Current_Object is updated
            // afterwards, and the answer and report handlers read only Current_Object.
            SetOptions();
            SetQuestion();
            Current_Object = ObjList.get(Current_Index);
            // The position is stored on every display, so reopening the category resumes at this
            // question.
            Utils.Set_LastReadItem((ContextWrapper) _Context,_SelectedCategory._CategoryId,_SelectedLanguage,Current_Index);
            SetQuestNo();
            Start_Content_Animation_In();
            // Offers the interstitial on every fifth display when the caller asks for it, but
            // never while on the first question. Example: count 10 and index 7 after pressing Next
            // offers it; count 10 and index 0 does not; count 9 does not.
            if(Current_Index != 0 && Displayed_Question_Count%5 == 0 && DisplayAd){
                Show_Google_Interstitial_Ad(true);
            }
        }
    }

    /**
     * Reads the stored questions off the main thread. Params are the context, category id and
     * language, in the order the casts in doInBackground expect.
     */
    private static class GetQuestionsLocalTask extends AsyncTask<Object, Object, List<CQuestion>> {
        /**
         * Held weakly so a pending task does not keep a closed activity alive; results are dropped
         * when the activity is gone or finishing.
         */
        private WeakReference<LearningActivity> _WeakActivity;

        GetQuestionsLocalTask(LearningActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object... values) {
        }

        @Override
        protected void onPostExecute(List<CQuestion> Questions) {
            LearningActivity activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.ObjList = Questions;
                // Re-reads the saved position, since a sync or earlier display may have changed
                // it; LoadQuestions then draws that question.
                activity.Current_Index = Utils.GiveMeLastReadItem((ContextWrapper) activity._Context,activity._SelectedCategory._CategoryId,activity._SelectedLanguage);
                activity.HideProgressBar();
                activity.LoadQuestions();
            }
        }

        @Override
        protected List<CQuestion> doInBackground(Object... Params) {
            try {
                return CQuestion.GetAllQuestion((Context) Params[0], (int) Params[1], (int)Params[2]);
            } catch (Exception ex) {
                // Any read error becomes null, which LoadQuestions shows as the not-loaded
                // message.
                return null;
            }
        }
    }

    private void GetQuestions_Local() {
        // The loader covers the question area until onPostExecute hides it.
        ShowProgressBar("Loading, Please Wait...");
        GetQuestionsLocalTask objService = new GetQuestionsLocalTask(LearningActivity.this);
        objService.execute(_Context, _SelectedCategory._CategoryId, _SelectedLanguage);
    }

    private void SetQuestNo() {
        // Shows the label, a line break and a one-based position. Example: Current_Index 4 with 20
        // questions shows the label and then 5/20.
        txtquestno.setText(getString(R.string.question) + "\n" + (Current_Index + 1)+"/"+ObjList.size());
    }

    private void GotoItem() {
        // A new dialog is built on every open, using the activity rather than the application
        // context because a dialog window needs an activity.
        diag_goto = new Dialog(_Activity);
        diag_goto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the buttons close the dialog; back and outside touches are ignored.
        diag_goto.setCancelable(false);
        diag_goto.setCanceledOnTouchOutside(false);
        diag_goto.setContentView(R.layout.lay_goto);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = diag_goto.getWindow();
        // Existing attributes are copied first so only the animation and size change; the dialog
        // spans the screen width and wraps its height.
        if (window != null && window.getAttributes() != null) {
            lp.copyFrom(window.getAttributes());
            lp.windowAnimations = R.style.ZoomDialogAnimation;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        LinearLayout rl_main = (LinearLayout) diag_goto.findViewById(R.id.rl_main);
        setFontForContainer(rl_main);

        final TextView txtgoto = (TextView) diag_goto.findViewById(R.id.txtno);

        Button btnok = (Button) diag_goto.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input closes the dialog without moving.
                if(txtgoto.getEditableText().toString().equals("")){
                    diag_goto.dismiss();
                }
                else{
                    int questionNo = Integer.valueOf(txtgoto.getEditableText().toString());
                    // The typed number is one-based and clamped to the list. Example: with 120
                    // questions, 150 becomes 120 and index 119; 0 or a negative value becomes 1
                    // and index 0.
                    if(questionNo >ObjList.size()){
                        questionNo=ObjList.size();
                    }
                    else if(questionNo <=0){
                       questionNo=1;
                    }
                    _GotoNo = questionNo-1;
                    Current_Index = _GotoNo;
                    // Passing false keeps the interstitial from appearing after a jump.
                    ShowContent(false);
                    txtgoto.setText("");
                    diag_goto.dismiss();
                }
            }
        });

        Button btncancel = (Button) diag_goto.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diag_goto.dismiss();
            }
        });

        diag_goto.show();
    }

    private void HideFlagMessage(String Message,Boolean IsError){
        // Ends the loading state in the report dialog: hides the spinner and shows Message in red
        // for errors or black otherwise, while an empty Message hides the text. The views are
        // bound in FlagItem, so this must only run after that dialog has been built.
        txtflagmessage.setText(Message);
        if(Message.length()>0){
            txtflagmessage.setVisibility(View.VISIBLE);
        }
        else{
            txtflagmessage.setVisibility(View.GONE);
        }

        if(IsError){
            txtflagmessage.setTextColor(getResources().getColor(R.color.RedButton));
        }
        else{
            txtflagmessage.setTextColor(getResources().getColor(R.color.Black));
        }

        pbflagloading.setVisibility(View.GONE);
    }

    private void ShowFlagMessage(String Message){
        // Shows the spinner and a black status text while a report is sent; like HideFlagMessage
        // it needs the views FlagItem binds.
        pbflagloading.setVisibility(View.VISIBLE);
        txtflagmessage.setText(Message);
        txtflagmessage.setVisibility(View.VISIBLE);
        txtflagmessage.setTextColor(getResources().getColor(R.color.Black));
    }

    private void FlagItem() {
        // Rebuilt on each open, and the shared message fields are rebound to this dialog's views.
        diag_flag = new Dialog(_Activity);
        diag_flag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diag_flag.setCancelable(false);
        diag_flag.setCanceledOnTouchOutside(false);
        diag_flag.setContentView(R.layout.lay_flagquestion);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = diag_flag.getWindow();
        if (window != null && window.getAttributes() != null) {
            lp.copyFrom(window.getAttributes());
            lp.windowAnimations = R.style.ZoomDialogAnimation;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        LinearLayout rl_main = (LinearLayout) diag_flag.findViewById(R.id.rl_main);
        setFontForContainer(rl_main);

        lvflagmessage = (LinearLayout)diag_flag.findViewById(R.id.lvflagmessage);
        lv_main = (LinearLayout)diag_flag.findViewById(R.id.lv_main);
        pbflagloading = (ProgressBar)diag_flag.findViewById(R.id.pbflagloading);
        txtflagmessage = (TextView)diag_flag.findViewById(R.id.txtflagmessage);

        // A new dialog starts with no message and no spinner.
        HideFlagMessage("",false);

        final TextView txtcomment = (TextView) diag_flag.findViewById(R.id.txtcomment);
        final RadioGroup rdbgroup = (RadioGroup)diag_flag.findViewById(R.id.rdbgroup);

        Button btnok = (Button) diag_flag.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked; otherwise the
                // checked button's label text is sent as the report type, together with the
                // free-text comment.
                int radioButtonID = rdbgroup.getCheckedRadioButtonId();
                if(radioButtonID != -1) {
                    RadioButton radioButton = (RadioButton) diag_flag.findViewById(radioButtonID);
                    SubmitFeedback(radioButton.getText().toString(),txtcomment.getEditableText().toString());
                }
                else{
                    Toast.makeText(_Context,"Please Select At least One Option !!!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button btncancel = (Button) diag_flag.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diag_flag.dismiss();
            }
        });

        diag_flag.show();
    }

    private void SubmitFeedback(String optionselected,String comment) {
        // Reads Current_Object, so the report is about the question currently displayed.
        int question_id = Current_Object._QuestionId;
        String question = Current_Object._Question;
        String categoryname = _SelectedCategory._CategoryName;
        // Offline only shows a toast; the dialog stays open with its inputs kept.
        if(Utils.CheckInternetExists(_Context)){
            SubmitFlag_Server(question_id,question,categoryname,optionselected,comment);
        }
        else{
            ShowNoInternet();
        }
    }

    private void SubmitFlag_Server(int questionid,String question,String category,String type, String comment) {
        ShowFlagMessage("Submitting your Feedback, Please Wait");
        // Reports go through the library's ApiClient_Common, while question sync uses this app's
        // ApiClient.
        ApiInterface apiInterface = ApiClient_Common.getClient().create(ApiInterface.class);
        // The first argument names the server action; the rest are the Firebase token, the GetUDC
        // value, package name, report type, question id as text, category name, question text,
        // comment and app version, in the order SubmitFlag takes them.
        Call<ResponseBody> call = apiInterface.SubmitFlag("InsertFlagQuestion",Utils.GiveMeFireBaseToken(_Context),
                Utils.GetUDC(_Context),
                _Context.getPackageName(),
                type,
                String.valueOf(questionid),
                category,
                question,
                comment,
                Utils.GetAppVersion(_Context));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 has its body read; any other status is reported as a connection
                // problem.
                if(response.code()==200){
                    ResponseHandler_SubmitFlag_Server_Success(response);
                }
                else {
                    ResponseHandler_SubmitFlag_Server_NotAuthorized();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when the request could not be completed.
                ResponseHandler_SubmitFlag_Server_Failure();
            }
        });
    }

    /**
     * Only a body that parses to 1 counts as accepted and closes the dialog. Any other body keeps
     * the dialog open so the user can retry.
     */
    private void ResponseHandler_SubmitFlag_Server_Success(Response<ResponseBody> response){
        try {
            // Clears the spinner before parsing so it stops whatever the outcome.
            HideFlagMessage("",false);
            String jsonResponse = "";
            if(response.body()!=null){
                jsonResponse= response.body().string();
            }
            // An absent body leaves "" here; Gson returns null for empty input, and unboxing that
            // into int throws, which the catch turns into the feedback-problem toast.
            int flag = new Gson().fromJson(jsonResponse, int.class);
            if (flag == 1) {
                diag_flag.dismiss();
                Toast.makeText(_Context,"Thank you for Submitting your Feedback !!!",Toast.LENGTH_SHORT).show();
            }
            else{
                ShowProblemSendingFeedback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShowProblemSendingFeedback();
        }
    }

    private void ResponseHandler_SubmitFlag_Server_NotAuthorized(){
        // Shows the error inside the dialog and as a toast; the dialog stays open for another try.
        HideFlagMessage("Problem Connecting to Server !!!\n Please Try After Some Time.",true);
        ShowServerNotAuthorized();
    }

    private void ResponseHandler_SubmitFlag_Server_Failure(){
        HideFlagMessage("Problem Connecting to Server !!!\n Please Try After Some Time.",true);
        ShowServerNotResponding();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a loaded interstitial and finishes, then still passes the key on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Show_Google_Interstitial_Ad(true);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void SetLanguageText(){
        // Language 1 is labelled Hindi; every other value, including the default 0, is labelled
        // English.
        if(_SelectedLanguage==1){
            txtcurlang.setText("Current Language: Hindi");
        }
        else{
            txtcurlang.setText("Current Language: English");
        }
    }

    private void LoadSoundStatus(){
        // A stored 1 means on; any other value turns sound off.
        if(Utils.GiveMeLastBackAudioStatus((ContextWrapper) _Context)==1){
            _SoundState = true;
        }
        else{
            _SoundState = false;
        }
    }

    private void InitValues() {
        // The application context serves toasts, sounds, storage and font loading; _Activity is
        // kept for dialogs and starting activities.
        _Context = this.getApplicationContext();
        _Activity = this;
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        LoadSoundStatus();
        // Loaded once and applied to the layout and each dialog through setFontForContainer, and
        // to the loader messages.
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        lv_middle = (LinearLayout)findViewById(R.id.lv_middle);
        lv_message = (LinearLayout) findViewById(R.id.lv_message);
        txtquest = (TextView) findViewById(R.id.txtquest);
        imgquest = (ImageView) findViewById(R.id.imgquest);
        txtquestno = (TextView) findViewById(R.id.txtquestno);
        txtcurlang = (TextView) findViewById(R.id.txtcurlang);

        lv_advert = (LinearLayout) findViewById(R.id.lv_advert);
        // The banner area stays hidden until an ad actually loads.
        lv_advert.setVisibility(View.GONE);
        lvsectionfinished = (LinearLayout)findViewById(R.id.lvsectionfinished);
        lvsectionfinished.setVisibility(View.GONE);

        btnstartfrombegining = (Button)findViewById(R.id.btnstartfrombegining);
        btnskilltest = (Button)findViewById(R.id.btnskilltest);
        btnreview = (Button)findViewById(R.id.btnreview);
        btnshowanswer = (Button)findViewById(R.id.btnshowans);
        // Reveals the correct option without disabling buttons or changing the question.
        btnshowanswer.setOnClickListener(view -> {
            showCorrectAnswer();
        });
        // Restarting resets to index 0 and hides the finished panel before redrawing, so the
        // question area is visible again.
        btnstartfrombegining.setOnClickListener(view -> {
            Current_Index = 0;
            HideSectionFinished();
            ShowContent(false);
        });
        btnskilltest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the skill test for the same category and language, then closes this
                // screen.
                Open_SkillTest();
                finish();
            }
        });
        btnreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Open_RateApp();
            }
        });

        btngoto = (TextView)findViewById(R.id.btngoto);
        btnlang = (TextView)findViewById(R.id.btnlang);
        btna = (Button)findViewById(R.id.btna);
        btnb = (Button)findViewById(R.id.btnb);
        btnc = (Button)findViewById(R.id.btnc);
        btnd = (Button)findViewById(R.id.btnd);
        btnprev = (Button)findViewById(R.id.btnprev);
        btnnext = (Button)findViewById(R.id.btnnext);
        btnreport = (Button)findViewById(R.id.btnreport);
        setFontForContainer(rl_main);

        btnprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                // Prev stops at the first question with a toast.
                if(Current_Index==0){
                    Toast.makeText(_Context,"You are Already on First Question !!!",Toast.LENGTH_SHORT).show();
                }
                else {
                    Current_Index--;
                    ShowContent(true);
                }
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                // Next has no upper bound check: it can step one past the last question, which
                // ShowContent turns into the section-finished panel.
                Current_Index++;
                ShowContent(true);
            }
        });

        btnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                FlagItem();
            }
        });

        btna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                // Buttons stay disabled until PlayCorrect or PlayInCorrect enables them again, so
                // a second tap cannot be scored or move the index during the feedback delay.
                DisableAllOptions();
                // The four option handlers differ only in the letter passed to
                // IsCorrectAnswerSelected and to the highlight calls.
                if(CQuestion.IsCorrectAnswerSelected(Current_Object,"A")){
                    AnimateCorrect(Current_Object._Question,"A");
                    PlayCorrect();
                }
                else{
                    AnimateInCorrect(Current_Object._Question,"A");
                    PlayInCorrect();
                }
            }
        });

        btnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                DisableAllOptions();
                if(CQuestion.IsCorrectAnswerSelected(Current_Object,"B")){
                    AnimateCorrect(Current_Object._Question,"B");
                    PlayCorrect();
                }
                else{
                    AnimateInCorrect(Current_Object._Question,"B");
                    PlayInCorrect();
                }
            }
        });

        btnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                DisableAllOptions();
                if(CQuestion.IsCorrectAnswerSelected(Current_Object,"C")){
                    AnimateCorrect(Current_Object._Question,"C");
                    PlayCorrect();
                }
                else{
                    AnimateInCorrect(Current_Object._Question,"C");
                    PlayInCorrect();
                }
            }
        });

        btnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                DisableAllOptions();
                if(CQuestion.IsCorrectAnswerSelected(Current_Object,"D")){
                    AnimateCorrect(Current_Object._Question,"D");
                    PlayCorrect();
                }
                else{
                    AnimateInCorrect(Current_Object._Question,"D");
                    PlayInCorrect();
                }
            }
        });

        btngoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                GotoItem();
            }
        });

        btnlang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayClick();
                // Closes this screen without the interstitial that the back key and toolbar arrow
                // show.
                finish();
            }
        });

        // Animations are created here, before the async load can draw the first question.
        Init_Content_Animation();
        Init_Options_Animation();
        // lv_message receives the main loader, which ShowProgressBar and ShowDataNotLoaded drive.
        lv_message = (LinearLayout)findViewById(R.id.lv_message);
        loader_main = new LoaderView(_Activity);
        lv_message.addView(loader_main);
        lvimagequest = (LinearLayout)findViewById(R.id.lvimagequest);
        lvimagequestloader = (LinearLayout)findViewById(R.id.lvimagequestloader);
        // A second loader sits inside the image area for download progress and the retry message.
        loader_imagequest = new LoaderView(_Activity);
        lvimagequestloader.addView(loader_imagequest);
        // Starts with the question area shown and the message area hidden; PerformTask then
        // switches to the loader.
        HideMessage();
    }

    private void showCorrectAnswer() {
        // Passes the stored answer letter as if it had been tapped, so the correct button turns
        // green and a fill-in-blank question shows the answer in its blank.
        AnimateCorrect(Current_Object._Question,Current_Object._Answer);
    }

    private void DisableAllOptions(){
        // Next, Prev and Report are locked along with the options, so the index cannot change
        // while a correct answer waits to advance.
        btna.setEnabled(false);
        btnb.setEnabled(false);
        btnc.setEnabled(false);
        btnd.setEnabled(false);
        btnreport.setEnabled(false);
        btnnext.setEnabled(false);
        btnprev.setEnabled(false);
    }

    private void EnableAllOptions(){
        btna.setEnabled(true);
        btnb.setEnabled(true);
        btnc.setEnabled(true);
        btnd.setEnabled(true);
        btnreport.setEnabled(true);
        btnnext.setEnabled(true);
        btnprev.setEnabled(true);
    }

    private void Init_Options_Animation(){
        // Each option and navigation animation is loaded once and reused for every question.
        Init_OptionA_Animation();
        Init_OptionB_Animation();
        Init_OptionC_Animation();
        Init_OptionD_Animation();
        Init_Prev_Animation();
        Init_Next_Animation();
        Init_Report_Animation();
        Init_SectionFinished_Animation();
    }

    private void Init_OptionA_Animation(){
        ani_optionA_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_left);
        ani_optionA_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The button becomes visible when its fly-in begins; only buttons that SetOptions
                // left visible are animated.
                btna.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_OptionB_Animation(){
        ani_optionB_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_optionB_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                btnb.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_OptionC_Animation(){
        ani_optionC_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_left);
        ani_optionC_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                btnc.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_OptionD_Animation(){
        ani_optionD_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_optionD_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                btnd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_Content_Animation(){
        ani_content_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        ani_content_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The question text is hidden while the fade runs and shown when it ends; the
                // option animations start together with it, so one call to
                // Start_Content_Animation_In animates the whole question.
                txtquest.setVisibility(View.INVISIBLE);
                Start_Options_Animation_In();
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                txtquest.setVisibility(View.VISIBLE);
            }
        });
    }

    private void Init_Prev_Animation(){
        ani_Prev = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_left);
        ani_Prev.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                btnprev.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_Next_Animation(){
        ani_Next = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_Next.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                btnnext.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_Report_Animation(){
        ani_Report = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        ani_Report.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                btnreport.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Init_SectionFinished_Animation(){
        ani_sectionfinished = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flyin_from_right);
        ani_sectionfinished.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void Start_Options_Animation_In(){
        // Hidden options are skipped so their start listeners never make them visible again.
        if(btna.getVisibility()==View.VISIBLE){
            btna.startAnimation(ani_optionA_in);
        }
        if(btnb.getVisibility()==View.VISIBLE){
            btnb.startAnimation(ani_optionB_in);
        }
        if(btnc.getVisibility()==View.VISIBLE){
            btnc.startAnimation(ani_optionC_in);
        }

        if(btnd.getVisibility()==View.VISIBLE){
            btnd.startAnimation(ani_optionD_in);
        }

        // Prev, Next and Report animate on every question whatever the options are.
        btnprev.startAnimation(ani_Prev);
        btnnext.startAnimation(ani_Next);
        btnreport.startAnimation(ani_Report);
    }

    private void Start_Content_Animation_In(){
        txtquest.startAnimation(ani_content_in);
    }

    private void Start_SectionFinished_Animation_In(){
        lvsectionfinished.startAnimation(ani_sectionfinished);
    }
    private void AnimateCorrect(String question, String Answer_Selected){
        // For fill-in-blank questions the tapped option is also written into the blank in the
        // correct colour; the switch then paints the matching button. A letter other than A to D
        // changes no button.
        Boolean IsFillInTheBlank = CQuestion.Is_Question_Fill_In_Blank(question);
        if(IsFillInTheBlank){
            ShowAnswer(question,Answer_Selected,true);
        }
        switch (Answer_Selected){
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
            default:
                break;
        }
    }


    private String GetBeforeBlank(String question){
        // Text before the first underscore. It relies on the question holding an underscore;
        // callers reach it only after Is_Question_Fill_In_Blank returns true.
        int index = question.indexOf("_");
        return question.substring(0,index);
    }

    private String GetAfterBlank(String question){
        // Text after the last underscore, so a blank written with several underscores is dropped
        // whole.
        int index = question.lastIndexOf("_");
        return question.substring(index+1);
    }

    private void ShowAnswer(String question,String Answer_Selected,Boolean IsCorrect){

        String Selected_Option="";
        // Maps the letter to its option text; an unknown letter leaves it empty.
        switch (Answer_Selected){
            case "A":
                Selected_Option = Current_Object._Option_A;
                break;
            case "B":
                Selected_Option = Current_Object._Option_B;
                break;
            case "C":
                Selected_Option = Current_Object._Option_C;
                break;
            case "D":
                Selected_Option = Current_Object._Option_D;
                break;
        }

        // A "none of these" option, in any letter case, leaves the question text as drawn instead
        // of putting that phrase into the blank.
        if(Selected_Option.toLowerCase().equals("none of these")){
            return;
        }

        // Rebuilds the question with the option in place of the blank, coloured and underlined.
        // Example: "Water boils at ___ degrees" with option "100" becomes "Water boils at 100
        // degrees" with 100 highlighted.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(new SpannableString(GetBeforeBlank(question)));

        SpannableString spannableString = new SpannableString(Selected_Option);
        if(IsCorrect){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.correct_ans_color)), 0, spannableString.length(), 0);
        }
        else{
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.incorrect_ans_color)), 0, spannableString.length(), 0);
        }
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        ssb.append(spannableString);

        ssb.append(new SpannableString(GetAfterBlank(question)));
        // Set as spannable text built from the raw question string, not through Html.fromHtml as
        // when first drawn.
        txtquest.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    private void AnimateInCorrect(String question,String Answer_Selected){
        // Mirrors AnimateCorrect, but paints the button red and shows the tapped option in the
        // blank in the incorrect colour.
        Boolean IsFillInTheBlank = CQuestion.Is_Question_Fill_In_Blank(question);
        if(IsFillInTheBlank){
            ShowAnswer(question,Answer_Selected,false);
        }
        switch (Answer_Selected){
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
            default:
                break;
        }
    }

    /**
     * These lifecycle overrides only delegate; the sound players are released from their own
     * completion callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new MediaPlayer is created for each click and released when its own playback completes.
     * The field only ever refers to the latest one.
     */
    private void PlayClick(){
        if(_SoundState) {
            try {
                // MediaPlayer.create returns null when it cannot prepare the sound; start() then
                // throws, and the catch logs it instead of breaking the click.
                clickplayer = MediaPlayer.create(_Context, R.raw.click);
                clickplayer.start();
                // The listener releases the player it is handed, not the field, so a player
                // replaced by a newer click is still released.
                clickplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ReleaseClickPlayer(mp);
                    }
                });
            }
            catch (Exception ex){
                Log.e(TAG,"Error Playing Click Sound !!!");
            }
        }
    }

    private void ReleaseClickPlayer(MediaPlayer player){
        try {
            // The player is reset before release; any failure is only logged.
            if (player != null) {
                player.reset();
                player.release();
            }
        }
        catch (Exception ex){
            Log.e(TAG,"Error Releasing clickplayer !!!");
        }
    }

    /**
     * A correct answer moves on to the next question once the sound finishes. With sound off, or
     * when the sound cannot play, it moves on after a fixed 2000 ms. Buttons are re-enabled before
     * the index changes.
     */
    private void PlayCorrect(){
        // The toast shows even with sound off.
        Toast.makeText(_Context,"Correct Answer",Toast.LENGTH_SHORT).show();
        if(_SoundState) {
            try {
                correctplayer = MediaPlayer.create(_Context, R.raw.correct);
                correctplayer.start();
                correctplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ReleaseCorrectPlayer();
                        EnableAllOptions();
                        // The buttons are enabled again before the index moves; ShowContent then
                        // draws the next question or the finished panel.
                        Current_Index++;
                        ShowContent(true);
                    }
                });
                // Returning here keeps the delayed fallback below from also advancing, which would
                // skip a question.
                return;
            } catch (Exception ex) {
                Log.e(TAG, "Error Playing Correct Play Sound !!!");
            }
        }
        // The Handler is created on the main thread, so the delayed step runs there and may touch
        // views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EnableAllOptions();
                Current_Index++;
                ShowContent(true);
            }
        }, 2000);
    }

    private void ReleaseCorrectPlayer(){
        try {
            // Works on the field rather than the callback's player; the buttons stay disabled
            // until this callback, so no later correct answer can have replaced it.
            if (correctplayer != null) {
                correctplayer.reset();
                correctplayer.release();
            }
        }
        catch (Exception ex){
            Log.e(TAG,"Error Releasing clickplayer !!!");
        }
    }

    /**
     * An incorrect answer re-enables the buttons after the sound, or after 2000 ms when sound is
     * off or cannot play, but stays on the same question so another option can be tried.
     */
    private void PlayInCorrect(){
        Toast.makeText(_Context,"Incorrect Answer",Toast.LENGTH_SHORT).show();
        if(_SoundState) {
            try {
                incorrectplayer = MediaPlayer.create(_Context, R.raw.incorrect);
                incorrectplayer.start();
                incorrectplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ReleaseInCorrectPlayer();
                        // The index does not change: the same question stays, and every button,
                        // including the one just tried, is enabled again.
                        EnableAllOptions();
                    }
                });
                return;
            } catch (Exception ex) {
                Log.e(TAG, "Error Playing InCorrect Play Sound !!!");
            }
        }
        // Reached when sound is off or creating or starting the player threw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EnableAllOptions();
            }
        }, 2000);
    }

    private void ReleaseInCorrectPlayer(){
        try {
            if (incorrectplayer != null) {
                incorrectplayer.reset();
                incorrectplayer.release();
            }
        }
        catch (Exception ex){
            Log.e(TAG,"Error Releasing clickplayer !!!");
        }
    }

    private void ShowProgressBar_ImageQuest(String Message){
        // Hides the picture and puts the image loader into its progress state, passing true then
        // false, the opposite pair to the retry message in ShowMessage_ImageQuest.
        imgquest.setVisibility(View.GONE);
        loader_imagequest.Show(Message,"Try Again",true,false,English);
    }

    private void HideProgressBar_ImageQuest() {
        // Hides the image loader area and shows the picture.
        lvimagequestloader.setVisibility(View.GONE);
        imgquest.setVisibility(View.VISIBLE);
    }

    private void ShowMessage_ImageQuest(String Message){
        imgquest.setVisibility(View.GONE);
        lvimagequestloader.setVisibility(View.VISIBLE);
        // The listener is set each time the message is shown; Try Again downloads the current
        // question's image.
        loader_imagequest.setLoaderListener(new OnLoaderListener() {
            @Override
            public void OnActionButtonClicked() {
                super.OnActionButtonClicked();
                DownloadQuestImage();
            }
        });
        loader_imagequest.Show(Message,"Try Again",false,true,English);
    }

    private void ShowNoInternet(){
        Toast.makeText(_Context,getString(R.string.internetrequiredfeedback),Toast.LENGTH_SHORT).show();
    }

    private void ShowServerNotAuthorized(){
        Toast.makeText(_Context,"Problem Connecting with Server !!!\nPlease Try After Some Time...",Toast.LENGTH_SHORT).show();
    }

    private void ShowServerNotResponding(){
        Toast.makeText(_Context,"Problem Connecting with Server !!!\nPlease Try After Some Time...",Toast.LENGTH_SHORT).show();
    }

    private void ShowProblemSendingFeedback(){
        Toast.makeText(_Context,"Problem Sending your Feedback !!!\nPlease Try After Some Time...",Toast.LENGTH_SHORT).show();
    }

    private void ShowProgressBar(String Message){
        // The loader replaces the question area; HideProgressBar reverses both visibility changes.
        lv_middle.setVisibility(View.GONE);
        loader_main.Show(Message,"",true,false,English);
        lv_message.setVisibility(View.VISIBLE);
    }

    private void HideProgressBar(){
        lv_message.setVisibility(View.GONE);
        lv_middle.setVisibility(View.VISIBLE);
    }

    private void HideMessage(){
        lv_middle.setVisibility(View.VISIBLE);
        lv_message.setVisibility(View.GONE);
    }

    private void ShowDataNotLoaded(){
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);
        // Try Again starts a server sync; every failure in that chain falls back to the local
        // read, which shows this message again if nothing is stored.
        loader_main.setLoaderListener(new OnLoaderListener() {
            @Override
            public void OnActionButtonClicked() {
                super.OnActionButtonClicked();
                ShowProgressBar("Processing, Please Wait...");
                GetAllQuestions_Server();
            }
        });
        loader_main.Show(getString(R.string.QuestionsNotLoaded),"Try Again",false,true,English);
    }

    private void ShowSectionFinished(){
        // The panel's animation starts, then the question and message areas are hidden and the
        // panel is shown.
        Start_SectionFinished_Animation_In();
        lv_middle.setVisibility(View.GONE);
        lv_message.setVisibility(View.GONE);
        lvsectionfinished.setVisibility(View.VISIBLE);
    }

    private void HideSectionFinished(){
        // Reverses ShowSectionFinished so the question area shows again.
        lv_middle.setVisibility(View.VISIBLE);
        lv_message.setVisibility(View.GONE);
        lvsectionfinished.setVisibility(View.GONE);
    }

    /**
     * Collects the request arguments off the main thread, including the latest question date
     * stored for this category and language. A null result means argument loading threw. In that
     * case a toast is shown and the stored questions are loaded.
     */
    private static class Get_QuestionServer_Parameters_ServiceTask extends AsyncTask<Object, Object, CArguments> {
        private WeakReference<LearningActivity> _WeakActivity;

        Get_QuestionServer_Parameters_ServiceTask(LearningActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Object... values) {

        }

        @Override
        protected void onPostExecute(CArguments _Argument) {
            LearningActivity activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
                // The loader is hidden only briefly, since CallApi_GetAllQuestions_Server shows it
                // again with the sync text.
                activity.HideProgressBar();
                if(_Argument!=null){
                    activity.CallApi_GetAllQuestions_Server(_Argument);
                }
                else{
                    Toast.makeText(activity._Context,"Unexpected Error!!!\nPlease Try Again.",Toast.LENGTH_SHORT).show();
                    activity.GetQuestions_Local();
                }
            }
        }

        @Override
        protected CArguments doInBackground(Object... Params) {
            Context context = (Context) Params[0];
            int CatId = (int) Params[1];
            int Language = (int) Params[2];
            try {
                CArguments _arguments = new CArguments();
                _arguments.Load_Token_UDC_PackageName_AppVersion(context);
                // Stored next to the token, UDC value, package name and app version;
                // CallApi_GetAllQuestions_Server sends it as one of the request fields.
                _arguments._Max_Date_Question = CQuestion.GetMaxDate(context, CatId, Language);
                return _arguments;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Writes the server's question list into local storage off the main thread, downloading the
     * picture for each image question, and publishes progress as a percentage. Params are the
     * context and the raw body text.
     */
    private static class InsertQuestionsServiceTask extends AsyncTask<Object, Object, Boolean> {
        private WeakReference<LearningActivity> _WeakActivity;

        InsertQuestionsServiceTask(LearningActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Object... values) {
            LearningActivity activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
                int Current = (int)values[0];
                int max = (int)values[1];
                // Percentage from the zero-based item index. Example: item 3 of 8 gives 300/8 =
                // 37. Progress is published before each item, so the last value shown is below
                // 100, such as 75 for four items.
                int per = (Current*100)/max;
                activity.ShowProgressBar(activity.getString(R.string.SyncString)+"\n"+per +" % Completed...");
            }
        }

        @Override
        protected void onPostExecute(Boolean b) {
            LearningActivity activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.HideProgressBar();
                // The Boolean result b is not read; the local read follows either way.
                activity.GetQuestions_Local();
            }
        }

        @Override
        protected Boolean doInBackground(Object... Params) {
            Context context = (Context) Params[0];
            String jsonResponse = (String) Params[1];
            try {
                Gson gson = new Gson();
                CQuestion[] objQuestions = gson.fromJson(jsonResponse, CQuestion[].class);
                for (int i = 0; i < objQuestions.length; i++) {
                    publishProgress(i,objQuestions.length);
                    // The image check runs on the text returned by Utils.Read, while Insert and
                    // Update receive the question object as parsed.
                    String decodedQuestion = Utils.Read(objQuestions[i]._Question);
                    if (CQuestion.IsQuestionContainsImage(decodedQuestion)) {
                        String ImagePhysicalPath = AppConfig.GetQuestImagePath(context) + objQuestions[i]._QuestionId;
                        String ImagePath = CQuestion.GetImageLink_FromQuestion(decodedQuestion);
                        // The file is named by question id, the same path SetQuestion checks.
                        FileUtility.DownloadFile(ImagePath, ImagePhysicalPath, context);
                    }
                    // Updates a question that already exists by id and inserts it otherwise, so a
                    // repeated sync does not add duplicate rows.
                    if (CQuestion.IsExists(context, objQuestions[i]._QuestionId)) {
                        CQuestion.Update(objQuestions[i], context);
                    } else {
                        CQuestion.Insert(objQuestions[i], context);
                    }
                }
                // Runs once after every item is handled; an exception in any item skips it and
                // returns false.
                CQuestion.RefreshUpload(context);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }


    private void CallApi_GetAllQuestions_Server(final CArguments _Argument) {
        // The sync loader stays up until one of the response handlers hides it.
        ShowProgressBar(getString(R.string.SyncString));
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the action name, package name, app version, token, UDC value, latest stored
        // question date, category id and language.
        Call<ResponseBody> call = apiInterface.getAllQuestions("getAllQuestions",
                _Argument._PackageName,
                _Argument._AppVersion,
                _Argument._Token,
                _Argument._UDC,
                _Argument._Max_Date_Question,
                _SelectedCategory._CategoryId,
                _SelectedLanguage);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only HTTP 200 goes on to storage; every other status and any network failure
                // fall back to the stored questions.
                if (response.code() == 200) {
                    ResponseHandler_AllQuestions_Server_Success(response);
                } else {
                    ResponseHandler_AllQuestions_Server_NotAuthorized();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ResponseHandler_AllQuestions_Server_Failure();
            }
        });
    }

    /**
     * Reads the whole body as text and hands it to a background task that writes it into local
     * storage. If the body is absent the text stays "", Gson turns that into a null array, and the
     * task's catch returns false. The local reload still runs after that, and also when reading
     * the body fails.
     */
    private void ResponseHandler_AllQuestions_Server_Success(Response<ResponseBody> response) {

        try {
            String jsonResponse = "";
            if (response.body() != null) {
                jsonResponse = response.body().string();
            }
            InsertQuestionsServiceTask objService = new InsertQuestionsServiceTask(LearningActivity.this);
            // The context and body text are the two params doInBackground casts, in that order.
            objService.execute(_Context, jsonResponse);
        } catch (IOException e) {
            ResponseHandler_AllQuestions_Server_Failure();
        }
    }

    private void ResponseHandler_AllQuestions_Server_NotAuthorized() {
        // Same as the failure path: the stored questions are shown, with no message about the
        // server.
        HideProgressBar();
        GetQuestions_Local();
    }


    private void ResponseHandler_AllQuestions_Server_Failure() {
        HideProgressBar();
        GetQuestions_Local();
    }

    private void GetAllQuestions_Server() {
        // Starts the sync chain: parameters task, API call, storing task and then the local read.
        ShowProgressBar(getString(R.string.SyncString));
        Get_QuestionServer_Parameters_ServiceTask objservice = new Get_QuestionServer_Parameters_ServiceTask(LearningActivity.this);
        objservice.execute(_Context,_SelectedCategory._CategoryId,_SelectedLanguage);
    }

    /**
     * Downloads the picture for one question into the local image folder, then redraws the current
     * question. Params are the context and the question.
     */
    private static class DownloadImageServiceTask extends AsyncTask<Object, Object, Boolean> {
        private WeakReference<LearningActivity> _WeakActivity;

        DownloadImageServiceTask(LearningActivity activity) {
            _WeakActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Object... values) {

        }

        @Override
        protected void onPostExecute(Boolean b) {
            LearningActivity activity = _WeakActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.HideProgressBar_ImageQuest();
                // Redraws with ShowContent(true), which counts as a display and may offer the
                // interstitial. The result b is not read; SetQuestion checks the file again and
                // shows the retry message if it is still absent.
                activity.ShowContent(true);
            }
        }

        @Override
        protected Boolean doInBackground(Object... Params) {
            Context context = (Context) Params[0];
            CQuestion question = (CQuestion)Params[1];
            try {
                // Unlike the sync task, the question text is used as stored locally, without
                // Utils.Read.
                String decodedQuestion = question._Question;
                if (CQuestion.IsQuestionContainsImage(decodedQuestion)) {
                    String ImagePhysicalPath = AppConfig.GetQuestImagePath(context) + question._QuestionId;
                    String ImagePath = CQuestion.GetImageLink_FromQuestion(decodedQuestion);
                    FileUtility.DownloadFile(ImagePath, ImagePhysicalPath, context);
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    private void DownloadQuestImage() {
        ShowProgressBar_ImageQuest("Download Image From Server, Please Wait...");
        DownloadImageServiceTask objService = new DownloadImageServiceTask(LearningActivity.this);
        // Passes the question at Current_Index; the redraw after download uses whatever
        // Current_Index holds by then.
        objService.execute(_Context,ObjList.get(Current_Index));
    }

    private void Load_Google_BannerAd() {
        // The view is created in code and placed in lv_advert, which becomes visible only when an
        // ad loads.
        final AdView mAdView = new AdView(LearningActivity.this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(AppConfig.GoogleBannerAd_Id);
        lv_advert.removeAllViews();
        lv_advert.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                lv_advert.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                lv_advert.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        });
        // For family builds the request is marked child-directed and carries a PG maximum content
        // rating through the AdMob extras bundle.
        if(AppConfig.IsForFamily){
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.loadAd(adRequest);
        }
        else{
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    private void Load_Google_InterstitialAd() {
        // Each call builds a new interstitial and starts loading it; onAdClosed calls this again
        // so a fresh ad loads after each one is shown.
        mInterstitialAd = new InterstitialAd(LearningActivity.this);
        mInterstitialAd.setAdUnitId(AppConfig.GoogleInterstitialAd_Id);
        AdRequest adRequest;
        if(AppConfig.IsForFamily){
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "PG");
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .tagForChildDirectedTreatment(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else{
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Load_Google_InterstitialAd();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Replaced on every load; Show_Google_Interstitial_Ad shows it only once it reports loaded.
     */
    private InterstitialAd mInterstitialAd;

    private void Show_Google_Interstitial_Ad(Boolean Forced) {
        // Nothing happens until an ad has loaded. Forced shows it at once; otherwise it shows only
        // when the time since the last recorded showing reaches INTERSTITIALAD_TIMELIMIT.
        if (mInterstitialAd.isLoaded()) {
            if(Forced){
                mInterstitialAd.show();
            }
            else{
                long Difference = CAdsHelper.GiveMeLast_InterstitialShown_Difference((ContextWrapper) _Context);
                if (Difference >= AppConfig.INTERSTITIALAD_TIMELIMIT) {
                    mInterstitialAd.show();
                }
            }
            CAdsHelper.Set_Last_InterstitialShown((ContextWrapper) _Context);
        }
    }

    private void setFontForContainer(ViewGroup viewTree) {

        // Walks the view tree, giving each TextView, EditText and Button the English typeface and
        // recursing into nested groups.
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTypeface(English);
            else if (child instanceof ViewGroup)
                setFontForContainer((ViewGroup) child);

            if(child instanceof EditText)
                ((EditText) child).setTypeface(English);
            else if (child instanceof ViewGroup)
                setFontForContainer((ViewGroup) child);

            if(child instanceof Button)
                ((Button) child).setTypeface(English);
            else if (child instanceof ViewGroup)
                setFontForContainer((ViewGroup) child);
        }
    }

    private void Open_RateApp() {
        String packagename = getPackageName();
        try {
            // Tries the store app first; if no app handles the market link, the same listing opens
            // as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException e) {
            String url = "https://play.google.com/store/apps/details?id=" + packagename;
            Open_ExternalWebBrowser(url);
        }
    }

    private void Open_ExternalWebBrowser(String Url) {
        try {
            // Shows a toast when no app can open the URL.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), "Problem Opening!!!\nNo Compatible Browser Found in your Device !!!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void Open_SkillTest() {
        try {
            Intent i = new Intent(_Activity, IntroSkillTestActivity.class);
            // Passes on the same category and language extras this activity received.
            i.putExtra(AppConfig.SELECTED_CAT, _SelectedCategory);
            i.putExtra(AppConfig.SELECTED_LANG,_SelectedLanguage);
            _Activity.startActivity(i);
            // Slide transition applied right after the new activity starts.
            _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception err) {
            // Any failure is logged and shown as a toast; the calling click handler still finishes
            // this screen.
            Log.e(TAG, err.toString());
            Toast.makeText(getApplicationContext(), "Problem Opening Skill Test!!!\nPlease Try Again.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
