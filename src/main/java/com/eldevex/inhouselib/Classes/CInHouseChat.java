package com.eldevex.inhouselib.Classes;

/**
 * One chat row as the server sends it. _From is 1 for a message sent by the user (the adapter's
 * view type), anything else for a reply; _Date reads yyyy-MM-dd'T'HH:mm:ss.
 */
public class CInHouseChat {
    public int _From;
    public String _Data;
    public String _Date;
}
