/*
 * Declares the Retrofit calls to the app's backend, each sending its arguments as URL query
 * parameters. The two GET calls share the Get endpoint and fetch groups and categories or
 * questions, and the POST call reports a flagged question. Every request carries ActionName,
 * Token, UDC, PackageName and AppVersion.
 */
package com.eldevex.kidsgk.Retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {




    /**
     * Retrofit omits any String parameter passed as null from the query string.
     */
    @GET("Get")

    Call<ResponseBody> getAllGroupAndCategory(
            @Query("ActionName") String ActionName,
            @Query("PackageName") String PackageName,
            @Query("AppVersion") String AppVersion,
            @Query("Token") String Token,
            @Query("UDC") String UDC,
            @Query("LastUpdated") String LastUpdated,
            @Query("GroupLastUpdated") String GroupLastUpdated
    );



    /**
     * CategoryId and LangId are ints, so they are always sent, even as 0.
     */
    @GET("Get")

    Call<ResponseBody> getAllQuestions(

            @Query("ActionName") String ActionName,
            @Query("PackageName") String PackageName,
            @Query("AppVersion") String AppVersion,
            @Query("Token") String Token,
            @Query("UDC") String UDC,
            @Query("LastUpdated") String LastUpdated,
            @Query("CategoryId") int CategoryId,
            @Query("LangId") int LangId

    );

    /**
     * Although this is a POST, all fields go in the query string and no request body is sent.
     */
    @POST("Post")


    Call<ResponseBody> SubmitFlag(

            @Query("ActionName") String ActionName,
            @Query("Token") String Token,
            @Query("UDC") String UDC,
            @Query("PackageName") String PackageName,
            @Query("FlagType") String FlagType,
            @Query("QuestId") String QuestId,
            @Query("Category") String Category,
            @Query("Question") String Question,
            @Query("UserComment") String UserComment,
            @Query("AppVersion") String AppVersion

    );
}
