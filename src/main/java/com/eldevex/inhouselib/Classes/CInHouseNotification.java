/*
 * Holds the settings for one notification: text, icon, colour strings, an optional image link and
 * bitmap, a web link or an Intent to open, and the channel name and importance used on API 26 and
 * later.
 */
package com.eldevex.inhouselib.Classes;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

public class CInHouseNotification 
{ 
    private static final String TAG = "CInHouseNotification";
    public String _Title; 
    public String _Message; 
    public int _DisplayIcon; 
    public String _BackColor; 
    public String _TitleColor; 
    public String _MessageColor; 
    public String _MessageType; 
    public String _MessageData; 
    public String _ImageLink; 
    /**
     * Filled in from _ImageLink on a background thread by the notification manager before posting.
     */
    public Bitmap _ImageBitmap; 
    public String _WebLink; 
    public Intent _PendingIntent; 
    public String _ChannelName = "InAppNotification";
    public int _ImportanceLevel = NotificationManager.IMPORTANCE_DEFAULT;
}
