package com.brabelor.http.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The four calls of the reward list. Paths are relative to HttpManager's base URL; a null value
 * leaves its parameter out.
 */
public interface AdSyncApiService {

    /** 광고 리스트 */
    @GET("/api_sdk/ad_list.php")
    Call<ResAdList> getAdList(@Query("partner_id") String partnerId, @Query("uid_num") String uid, @Query("pub_idx") String pubIdx);

    /** CPI 광고 참여 */
    @FormUrlEncoded
    @POST("/api_sdk/ad_put_cpi.php")
    Call<BaseResult> setCpi(@Field("ad_no") String adNo, @Field("uid_num") String uid, @Field("partner_id") String partnerId, @Field("device_id") String deviceId, @Field("adid") String adId);

    /** 설치 확인할 패키지 목록; timing "61" on opening the list, null on closing it */
    @GET("/api_sdk/get_packages.php")
    Call<ResGetPackages> getPackages(@Query("uid_num") String uid, @Query("adid") String adId, @Query("timing") String timing);

    /** 패키지 설치 여부, one "1"/"0" per package of the list */
    @FormUrlEncoded
    @POST("/api_sdk/set_packages.php")
    Call<BaseResult> setPackages(@Field("packages_num") int packageNum, @Field("uid_num") String uid, @Field("adid") String adId, @Field("data") String data);
}
