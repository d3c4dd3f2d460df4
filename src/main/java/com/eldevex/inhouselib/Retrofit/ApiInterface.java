/*
 * Declares the Retrofit calls the library makes to its server. Every parameter goes into the URL
 * query string, even for POST, so no request carries a body. The ActionName value picks the
 * server-side operation, and PackageName and AppVersion identify the calling app. Writes use the
 * relative path "Post" and reads use "Get", resolved against the base URL of the client that
 * builds this interface.
 */
package com.eldevex.inhouselib.Retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each call returns a raw ResponseBody for the caller to parse. registerAppUser and recordAppUsage
 * send identical parameters to the same path, so only the ActionName the caller passes tells them
 * apart.
 */
public interface ApiInterface
{
    // REGISTER APP USER
    @POST("Post")
    Call<ResponseBody> registerAppUser(
            @Query("ActionName") String actionname,
            @Query("PackageName") String packagename,
            @Query("AppVersion") String appversion,
            @Query("Token") String token,
            @Query("UDC") String udc
    );

    // RECORD APP USAGE
    @POST("Post")
    Call<ResponseBody> recordAppUsage(
            @Query("ActionName") String actionname,
            @Query("PackageName") String packagename,
            @Query("AppVersion") String appversion,
            @Query("Token") String token,
            @Query("UDC") String udc
    );


    /*
            GET CAMPAIGN
     */
    @GET("Get")
    Call<ResponseBody> getCampaign(
            @Query("ActionName") String actionname,
            @Query("PackageName") String packagename,
            @Query("AppVersion") String appversion,
            @Query("AdUnitId") String adunitid
    );


    /*
            MEMBER CHAT SYSTEM
     */
    // INSERT CHAT
    @POST("Post")
    Call<ResponseBody> insertChat(
            @Query("ActionName") String actionname,
            @Query("PackageName") String packagename,
            @Query("AppVersion") String appversion,
            @Query("Token") String token,
            @Query("UDC") String udc,
            @Query("ChatType") String chattype,
            @Query("Data") String data

    );

    // GET ALL CHATS
    @GET("Get")
    Call<ResponseBody> getAllChats(
            @Query("ActionName") String actionname,
            @Query("PackageName") String packagename,
            @Query("AppVersion") String appversion,
            @Query("Token") String token,
            @Query("UDC") String udc
    );

    // CLEAR CHAT
    @POST("Post")
    Call<ResponseBody> clearChat(
            @Query("ActionName") String actionname,
            @Query("PackageName") String packagename,
            @Query("AppVersion") String appversion,
            @Query("Token") String token,
            @Query("UDC") String udc
    );

}
