package com.eldevex.inhouselib.AppConfigs;

/**
 * Intent extra keys shared by the app and the in-house library.
 */
public class InHouseRef {
    public static final String TOKEN = "InHouse_Token";
    public static final String UDC = "InHouse_UDC";
    public static final String MESSAGE_TYPE = "InHouse_MessageType";
    public static final String MESSAGE_PARAM = "InHouse_MessageParam";
}
