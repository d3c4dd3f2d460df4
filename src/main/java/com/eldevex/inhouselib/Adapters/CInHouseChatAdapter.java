/*
 * Shows an array of chat messages in a RecyclerView, picking one of two row layouts for each
 * message from its _From value. getItemViewType returns _From, onCreateViewHolder inflates the
 * user layout when that value is 1 and the admin layout otherwise, and onBindViewHolder reformats
 * the message timestamp and fills the matching holder. The cast in onBindViewHolder relies on the
 * same _From test as the view type, so the two must stay in step.
 */
package com.eldevex.inhouselib.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevex.inhouselib.Classes.CInHouseChat;
import com.eldevex.inhouselib.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CInHouseChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private static final String TAG = "CInHouseChatAdapter";
	private Context _Context;
	/**
	 * May be null; getItemCount then reports zero rows, so the other methods are never asked to
	 * index it.
	 */
	private CInHouseChat[] _Chats;
	private Activity _Activity;
	
	// Constructor 
	public CInHouseChatAdapter(Context context, CInHouseChat[] chats, Activity activity) {
		_Activity = activity; 
		_Context = context;
		_Chats = chats;
	}
	
	@Override
    public int getItemCount() {
		if(_Chats != null)
		{
			return _Chats.length;
		}
		else
		{
			return 0;
		}
    }
	
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { 

		// Create a new view.
		_Context = parent.getContext(); 
		// viewType is the message's _From from getItemViewType: 1 selects the user layout, and any
		// other value selects the admin layout.
		if (viewType == 1) {  
			return new MyViewHolder_User(LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_userchat, parent, false)); 
		} else {  
		  return new MyViewHolder_Admin(LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_adminchat, parent, false)); 
		} 
    } 
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int FeedIndex) {
       
      // Stays empty when the stored date cannot be parsed, so the time view is set to an empty
      // string instead of failing.
      String str_date = "";
      try {

        Calendar calendar = Calendar.getInstance();
        // The pattern has no zone, so the text is read in the default zone, and the offset added
        // below shifts it once more: in a UTC+2 zone a stored 10:00:00 is shown as 12:00:00.
        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(_Chats[FeedIndex]._Date);
        DateFormat month_date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
        long milliseconds = date.getTime();
          TimeZone tz = TimeZone.getDefault();
          // The offset is taken at this instant, so daylight saving in effect at that moment is
          // included.
          int timezoneAlter = tz.getOffset(milliseconds);
          milliseconds += timezoneAlter;

        calendar.setTimeInMillis(milliseconds);

        str_date = month_date.format(calendar.getTime());

      } catch (ParseException e) {
        e.printStackTrace();
      }

      // Same test that chose the view type, so the cast below matches the holder created for this
      // row.
      if(_Chats[FeedIndex]._From ==1)
      {
        MyViewHolder_User userChat = (MyViewHolder_User) holder;
        // The tag carries the whole chat object, so code holding the row view can get its message
        // back.
        userChat.lvtile.setTag(_Chats[FeedIndex]);
        userChat.txtdata.setText(_Chats[FeedIndex]._Data);
        userChat.txttime.setText(str_date);
      }
      else
      {
        MyViewHolder_Admin adminChat = (MyViewHolder_Admin) holder;
        adminChat.lvtile.setTag(_Chats[FeedIndex]);
        adminChat.txtdata.setText(_Chats[FeedIndex]._Data);
        adminChat.txttime.setText(str_date);
      }
        
    }

    @Override
    public int getItemViewType(int position) {
      return _Chats[position]._From;
    }

  /**
   * Holder for user rows; txtname is looked up here but onBindViewHolder never sets it.
   */
  public class MyViewHolder_User extends RecyclerView.ViewHolder
    {
        public LinearLayout lvtile; 
        public TextView txtname;
        public TextView txtdata;
        public TextView txttime;

        public MyViewHolder_User(View view)
        {
            super(view);

            lvtile = view.findViewById(R.id.lvtile);
            txtname = view.findViewById(R.id.txtname);
            txtdata = view.findViewById(R.id.txtdata);
            txttime = view.findViewById(R.id.txttime);
          
        }
    }

  /**
   * Uses the same view ids as the user holder, so the admin layout must define them too.
   */
  public class MyViewHolder_Admin extends RecyclerView.ViewHolder
  {
    public LinearLayout lvtile;
    public TextView txtname;
    public TextView txtdata;
    public TextView txttime;

    public MyViewHolder_Admin(View view)
    {
      super(view);

      lvtile = view.findViewById(R.id.lvtile);
      txtname = view.findViewById(R.id.txtname);
      txtdata = view.findViewById(R.id.txtdata);
      txttime = view.findViewById(R.id.txttime);

    }
  }

  Typeface English;
}
