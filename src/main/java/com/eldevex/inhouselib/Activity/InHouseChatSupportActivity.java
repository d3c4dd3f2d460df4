/*
 * Shows a support chat thread loaded from a server and lets the user send messages and clear the
 * thread. onCreate reads a token and UDC from the launching intent, then binds the views, the
 * toolbar and the list. onResume, and any local broadcast whose MessageType is "Chat", call
 * PerformTask, which checks connectivity and then either fetches the chats or shows the
 * no-internet panel. The fetch, insert and clear requests each show the progress bar and send the
 * package name, app version, token and UDC; a successful insert or clear calls PerformTask again
 * so the list reloads. All errors share one message panel, lvmessage, whose buttons are rewired by
 * whichever Show method ran last.
 */
package com.eldevex.inhouselib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.inhouselib.Adapters.CInHouseChatAdapter;
import com.eldevex.inhouselib.AppConfigs.InHouseRef;
import com.eldevex.inhouselib.Classes.CInHouseChat;
import com.eldevex.inhouselib.Helpers.Utils;
import com.eldevex.inhouselib.R;
import com.eldevex.inhouselib.Retrofit.ApiClient_Common;
import com.eldevex.inhouselib.Retrofit.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InHouseChatSupportActivity extends AppCompatActivity {

    private Dialog dialog;
    public Button btnsend,btntryagain,btncancel;
    public ProgressBar pbloading;
    public TextView txtdata,txtmessage;
    public LinearLayout lvmessage;
    /**
     * Read from the intent extras in onCreate and sent with every request; getStringExtra gives
     * null when an extra is absent.
     */
    public String _Token,_UDC;

    private ContextWrapper _ContextWrapper;
    private Context _Context;
    private Activity _Activity;
    private Toolbar toolbar;
    private GridLayoutManager lLayout;
    RecyclerView rcv;
    /**
     * Replaced by each successfully parsed fetch, and still null before the first one.
     */
    private CInHouseChat[] _Chats;
    private CInHouseChatAdapter _Adapter;
    /**
     * It is only ever incremented, so only the first transport failure of a fetch during this
     * activity instance triggers an automatic retry; later failures go straight to the server
     * error panel.
     */
    private int _NoofTries=0;
    private LinearLayout lvmain,lvprogressbar;
    private TextView txtprogressmessage;
    private static final String TAG = "ChatActivity";
    private String HeaderText;

    /**
     * Passes _Context to setTitleTextAppearance, so it must run after DoInitialTask has set it;
     * onCreate keeps that order.
     */
    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ChatHeaderText));
        toolbar.setBackgroundColor(getResources().getColor(R.color.InHouse_Chat_ChatHeaderColor));

        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow closes the screen the same way as the system back action.
                finish();
            }
        });

    }

    /**
     * Sets the context fields, binds every view the other methods use, and wires the send button.
     */
    private void DoInitialTask() {
        _Context = getApplicationContext();
        // The cast holds because the Application object returned by getApplicationContext extends
        // ContextWrapper.
        _ContextWrapper = (ContextWrapper) _Context;
        _Activity=this;
        lvmain=(LinearLayout) findViewById(R.id.lvmain);
        rcv=(RecyclerView) findViewById(R.id.rcv);
        lvprogressbar = (LinearLayout) findViewById(R.id.lvprogressbar);
        txtprogressmessage = (TextView) findViewById(R.id.txtprogressmessage);
        lvmessage=(LinearLayout) findViewById(R.id.lvmessage);
        pbloading=(ProgressBar) findViewById(R.id.pbloading);
        txtmessage=(TextView) findViewById(R.id.txtmessage);
        btntryagain = (Button) findViewById(R.id.btntryagain);
        btncancel = (Button) findViewById(R.id.btncancel);
        txtdata = (TextView) findViewById(R.id.txtdata);

        btnsend = (Button) findViewById(R.id.btnsend);

        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Data = txtdata.getEditableText().toString();
                // Empty input is ignored without any message; any non-empty text, even whitespace,
                // is sent.
                if (!Data.equals("")) {

                    if(Utils.CheckInternetExists(_Context)) {

                        // The sender argument is passed as the fixed code "1" for messages typed
                        // here.
                        InsertChat_Server(Data,"1");

                    }
                    else {

                        ShowNoInternet();

                    }

                }
            }
        });

        // Set Focus Clearing
        txtdata.clearFocus();

    }

    /**
     * A GridLayoutManager with one column lays the chats out as a plain vertical list.
     */
    private void InitContentView() {
        lLayout = new GridLayoutManager(_Activity, 1);
        rcv = (RecyclerView) findViewById(R.id.rcv);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(lLayout);
        rcv.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Builds a new adapter around the fetched array on every load instead of updating the old one;
     * when _Chats is null the previous list stays on screen.
     */
    private void LoadAllChat() {

        if (_Chats != null) {

            _Adapter = new CInHouseChatAdapter(_Context, _Chats, _Activity);
            rcv.setAdapter(_Adapter);

            Set_Visibility();

        }

    }
    /**
     * Receives only while registered between onStart and onStop under the action "MyData"; other
     * message types are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            if("Chat".equals(intent.getExtras().getString("MessageType"))) {
                PerformTask();
            }
        }
    };

    /**
     * Scrolls to the last item so the newest chat is visible, e.g. 5 chats scroll to position 4.
     * An empty array leaves the list's visibility and position as they were.
     */
    private void Set_Visibility() {

        if(_Chats!=null && _Chats.length>0) {

            rcv.setVisibility(View.VISIBLE);

            int FirstVisibleItem = _Adapter.getItemCount() - 1;
            //get starting top margin
            View v = rcv.getChildAt(0);
            int topOffset = 0;
            // Keeps the current top gap of the first child, measured inside the padding; before
            // any child is laid out the offset stays 0.
            if (v != null)
                topOffset = v.getTop() - rcv.getPaddingTop();

            lLayout.scrollToPositionWithOffset(FirstVisibleItem,topOffset);
        }

    }

    /**
     * Every path that reloads the list comes through here, so connectivity is checked again before
     * each fetch.
     */
    private void PerformTask() {

        if (Utils.CheckInternetExists(_Context)) {

            GetAllChats_Server();

        } else {

            ShowNoInternet();

        }
    }

    /**
     * The yes button dismisses the dialog and starts the clear request; the no button and a back
     * press only close it.
     */
    private void ConfirmClearChat() {
        // The dialog is held in a field and rebuilt on each request, so the yes and no
        // handlers dismiss the dialog created here.
        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layconfirm_inhouse);

        TextView txtmessage=(TextView) dialog.findViewById(R.id.txtmessage);
        txtmessage.setText(R.string.confirm_chatdelete);

        Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
        Button btnno = (Button) dialog.findViewById(R.id.btnno);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ClearChat_Server();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        // The animation is set on the window attributes before show(), so it takes effect when the
        // dialog appears.
        dialog.getWindow().getAttributes().windowAnimations=R.style.ConfirmDialogAnimation_InHouse;

        dialog.show();

        // dismiss event
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so broadcasts that arrive while the
        // screen is stopped are not delivered to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("MyData"));
    }
    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    /**
     * Returns true for every item, so all menu selections count as handled here, although only the
     * clear-chat item does anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_clearchat)
        {
            ConfirmClearChat();

        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before DoInitialTask calls findViewById. DoInitialTask also has
        // to precede InitToolBar and InitContentView, which use _Context and _Activity.
        setContentView(R.layout.activity_chat);
        _Token = getIntent().getStringExtra(InHouseRef.TOKEN);
        _UDC = getIntent().getStringExtra(InHouseRef.UDC);

        DoInitialTask();

        InitToolBar();

        InitContentView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first start and on each return to the foreground, so the thread is refetched
        // every time the screen becomes visible.
        PerformTask();

    }

    private void HideMessage() {

        lvmessage.setVisibility(View.GONE);

    }

    /**
     * The button listeners are replaced on each call, so the panel shown last decides what
     * try-again and cancel do. Here try-again always refetches, even when a send was what needed
     * the connection.
     */
    private void ShowNoInternet() {

        HideProgressBar();
        lvmessage.setVisibility(View.VISIBLE);

        txtmessage.setText(getString(R.string.interneterror));

        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lvmessage.setVisibility(View.GONE);
                PerformTask();

            }
        });

        // The label is reset because ShowProblemLoadingChats relabels this same button to clear.
        btncancel.setText(getString(R.string.cancel));
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideMessage();
            }
        });

    }

    /**
     * Shown for non-200 replies, repeated transport failures and unreadable insert replies;
     * try-again refetches the chats and does not resend a message.
     */
    private void ShowServerNotResponding() {
        HideProgressBar();
        lvmessage.setVisibility(View.VISIBLE);

        txtmessage.setText(getString(R.string.servererror));

        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lvmessage.setVisibility(View.GONE);
                PerformTask();

            }
        });

        btncancel.setText(getString(R.string.cancel));
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideMessage();
            }
        });

    }

    /**
     * The cancel button becomes a clear button that asks for confirmation and then deletes the
     * thread on the server, giving a way out when the stored chats cannot be parsed.
     */
    private void ShowProblemLoadingChats() {

        HideProgressBar();
        lvmessage.setVisibility(View.VISIBLE);

        txtmessage.setText(getString(R.string.ProblemLoadingChats));

        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lvmessage.setVisibility(View.GONE);
                PerformTask();

            }
        });

        btncancel.setText(getString(R.string.clear));
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Utils.CheckInternetExists(_Context)) {

                    ConfirmClearChat();

                }
                else {

                    ShowNoInternet();

                }
            }
        });

    }

    /**
     * Shows the overlay with the given text; it does not block the send button or the menu.
     */
    private void ShowProgressBar(String Message) {

        txtprogressmessage.setText(Message);
        lvprogressbar.setVisibility(View.VISIBLE);

    }

    private void HideProgressBar() {

        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so the content does
        // not shift when it hides.
        lvprogressbar.setVisibility(View.INVISIBLE);
        txtprogressmessage.setText("--");

    }

    /*-------------------------------------------------- GET ALL CHATS API -----------------------------------------------------*/
    public void GetAllChats_Server() {

        // The first argument sent is the value of the GetAllChats string resource, next to the
        // package name, app version, token and UDC.
        ShowProgressBar("Getting Chats from Server, Please Wait...");

        // Create Retrofit
        Retrofit retrofit = ApiClient_Common.getClient();

        // Create Service
        ApiInterface service = retrofit.create(ApiInterface.class);

        Call<ResponseBody> Access = service.getAllChats(
                getString(R.string.GetAllChats),
                _Context.getPackageName(),
                Utils.GetAppVersion(_Context),
                _Token,
                _UDC
        );

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the handlers can touch views directly. Only status 200
        // counts as success; any other code takes the server error path.
        Access.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == 200) {
                    ResponseHandler_AllChats_Server_Success(response);

                } else {
                    // Codes like 404 or 500
                    ResponseHandler_AllChats_Server_ProblemResponding();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                ResponseHandler_AllChats_Server_Failure();

            }
        });
    }

    /**
     * The body is read as a JSON array of CInHouseChat. A read error or malformed JSON shows the
     * problem-loading panel, and the previous _Chats stays in place.
     */
    public void ResponseHandler_AllChats_Server_Success(Response<ResponseBody> response) {

        try {

            HideProgressBar();

            String Result = response.body().string();
            _Chats = new Gson().fromJson(Result, CInHouseChat[].class);

            LoadAllChat();

        } catch (IOException e) {

            ShowProblemLoadingChats();

        }
        catch (JsonSyntaxException e)
        {

            ShowProblemLoadingChats();

        }
    }

    public void ResponseHandler_AllChats_Server_ProblemResponding() {

        ShowServerNotResponding();

    }



    public void ResponseHandler_AllChats_Server_Failure() {

        // The retry goes through PerformTask, so it rechecks connectivity before sending the fetch
        // again.
        if(_NoofTries==0) {

            _NoofTries++;
            PerformTask();

        }
        else {

            ShowServerNotResponding();

        }

    }

    /*-------------------------------------------------- INSERT CHAT API -----------------------------------------------------*/
    public void InsertChat_Server(String _Data, String _Sender) {

        // Sends the typed text with the sender code; the same endpoint, package, version, token
        // and UDC values are attached as in the fetch.
        ShowProgressBar("Sending your Message to Server, Please Wait...");

        // Create Retrofit
        Retrofit retrofit = ApiClient_Common.getClient();

        // Create Service
        ApiInterface service = retrofit.create(ApiInterface.class);

        Call<ResponseBody> Access = service.insertChat(
                getString(R.string.InsertChat),
                _Context.getPackageName(),
                Utils.GetAppVersion(_Context),
                _Token,
                _UDC,
                _Sender,
                _Data
        );

        Access.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // As with the fetch, any status other than 200 shows the server error panel and
                // keeps the typed text.
                if (response.code() == 200) {
                    ResponseHandler_InsertChat_Server_Success(response);

                } else {
                    // Codes like 404 or 500
                    ResponseHandler_InsertChat_Server_ProblemResponding();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                ResponseHandler_InsertChat_Server_Failure();

            }
        });
    }

    public void ResponseHandler_InsertChat_Server_Success(Response<ResponseBody> response) {

        try {

            HideProgressBar();

            String Result = response.body().string();
            // The insert reply must be a JSON integer. A reply that cannot be read shows the
            // server error panel and leaves the typed text unchanged.
            int _Status = new Gson().fromJson(Result, int.class);

            // Clear Data
            txtdata.setText("");
            // The input is cleared only after the server accepts the message, and then the thread
            // is refetched so the sent message appears in the list.
            txtdata.requestFocus();

            PerformTask();

        } catch (Exception e) {
            // Any exception here, including a null body or a reply that is not an integer, shows
            // the same panel as a transport failure.
            ResponseHandler_InsertChat_Server_Failure();
        }
    }

    public void ResponseHandler_InsertChat_Server_ProblemResponding() {

        ShowServerNotResponding();

    }

    public void ResponseHandler_InsertChat_Server_Failure() {

        ShowServerNotResponding();

    }

    /*-------------------------------------------------- Clear CHAT API -----------------------------------------------------*/
    public void ClearChat_Server() {

        // Reached only from the confirmation dialog's yes button.
        ShowProgressBar("Clearing your Chats from Server, Please Wait...");

        // Create Retrofit
        Retrofit retrofit = ApiClient_Common.getClient();

        // Create Service
        ApiInterface service = retrofit.create(ApiInterface.class);

        Call<ResponseBody> Access = service.clearChat(
                getString(R.string.ClearChat),
                _Context.getPackageName(),
                Utils.GetAppVersion(_Context),
                _Token,
                _UDC
        );

        Access.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Non-200 replies end in the shared server error panel through the handler below.
                if (response.code() == 200) {
                    ResponseHandler_ClearChat_Server_Success(response);

                } else {
                    // Codes like 404 or 500
                    ResponseHandler_ClearChat_Server_NotAuthorized();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                ResponseHandler_ClearChat_Server_Failure();

            }
        });
    }

    public void ResponseHandler_ClearChat_Server_Success(Response<ResponseBody> response) {

        try {

            HideProgressBar();

            String Result = response.body().string();
            // The success check is an exact string match, so only a body of exactly 1, with no
            // quotes or whitespace, counts as cleared; otherwise a toast is shown and the list is
            // not reloaded.
            if(Result.equals("1")){
                Toast.makeText(_Context, "Chats Successfully Cleared...", Toast.LENGTH_SHORT).show();
                // Reloading after a clear fetches the now-empty thread from the server.
                PerformTask();
            }
            else{
                Toast.makeText(_Context, "Problem Clearing Chats !!! Please Try Again.", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            ResponseHandler_ClearChat_Server_Failure();
        }
    }

    public void ResponseHandler_ClearChat_Server_NotAuthorized() {

        // A failed clear shows the same server error panel as a failed insert.
        ResponseHandler_InsertChat_Server_ProblemResponding();

    }

    public void ResponseHandler_ClearChat_Server_Failure() {

        // Try-again on this panel refetches the chats; it does not repeat the clear.
        ShowServerNotResponding();

    }

}
