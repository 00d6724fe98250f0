/*
 * Retrofit service contract for the backend. Six calls post a Gson JsonObject to the same /rpc
 * path, so only the body selects the server operation, and they differ in the type the reply is
 * parsed into and in whether a token header is sent. The photo upload instead posts one multipart
 * file part with the token header.
 */
package com.eltanix.urban.client;

import com.eltanix.urban.models.MapModel;
import com.eltanix.urban.models.PurchaseModel;
import com.eltanix.urban.models.Result;
import com.eltanix.urban.models.UserInfoModel;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIInterface {

    @POST("/rpc")
    Call<Result> getData(@Body JsonObject jsonObject);

    @POST("/rpc")
    Call<MapModel> getMapData(@Body JsonObject jsonObject);

    @POST("/rpc")
    Call<UserInfoModel> getUserData(@Body JsonObject jsonObject,@Header("token") String token);

    @POST("/rpc")
    Call<PurchaseModel> getPurchases(@Body JsonObject jsonObject,@Header("token") String token);

    @POST("/rpc")
    Call<JsonObject> getCustomData(@Body JsonObject jsonObject);

    @POST("/rpc")
    Call<JsonObject> getCustomTokenData(@Body JsonObject jsonObject,@Header("token") String token);

    @Multipart
    @POST("/api/photo/upload")
    Call<JsonObject> uploadImage(@Header("token") String token, @Part MultipartBody.Part imageFile);


}
