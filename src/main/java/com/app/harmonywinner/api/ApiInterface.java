/*
 * Declares the backend calls the app makes through Retrofit: plain GETs for the team and contest
 * lists, form-encoded POSTs to list winners, log in an admin and delete a winner, and multipart
 * POSTs that create or edit a winner along with image files. Each method returns a Call that sends
 * nothing until it is executed or enqueued. The relative paths resolve against the base URL that
 * the Retrofit instance is built with.
 */
package com.app.harmonywinner.api;

import com.app.harmonywinner.pojo.PojoContest;
import com.app.harmonywinner.pojo.PojoLogin;
import com.app.harmonywinner.pojo.PojoTeamList;
import com.app.harmonywinner.pojo.PojoWinner;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    @GET("listTeam.php")
    Call<PojoTeamList> Get_Team_List();

    @GET("listContest.php")
    Call<PojoContest> Get_Contest_List();

    @FormUrlEncoded
    @POST("listWinners.php")
    Call<PojoWinner> Get_Winner_List(@Field("cid") String contestID);

    @FormUrlEncoded
    @POST("adminLogin.php")
    Call<PojoLogin> Login(@Field("auname") String Username, @Field("aupassword") String Password);

    @FormUrlEncoded
    @POST("deleteWinnerData.php")
    Call<ResponseBody> delete_winner(@Field("wid") String wid);

    /**
     * Each named part is sent under its given name. The unnamed array carries its own part names,
     * and an empty array adds no file parts.
     */
    @Multipart
    @POST("addWinner.php")
    Call<ResponseBody> winner_Insert(@Part("userid") RequestBody userid,
                                     @Part("tid") RequestBody teamID,
                                     @Part("cid") RequestBody contestID,
                                     @Part("wname") RequestBody winnerName,
                                     @Part MultipartBody.Part[] filesimage);
    /**
     * Takes the same parts as winner_Insert, plus wid to pick the record to change.
     */
    @Multipart
    @POST("editWinner.php")
    Call<ResponseBody> winner_Edit(@Part("wid") RequestBody winnerID,
                                   @Part("userid") RequestBody userid,
                                   @Part("tid") RequestBody teamID,
                                   @Part("cid") RequestBody contestID,
                                   @Part("wname") RequestBody winnerName,
                                   @Part MultipartBody.Part[] filesimage);

}
