/*
 * Gives callers one shared object that builds Retrofit proxies for AdSyncApiService from a stored
 * base URL and an optional OkHttpClient. Both fields are plain mutable state, and each
 * getApiService call builds a fresh Retrofit from their current values. Any setServerUrl,
 * setClient or setHeader call therefore only affects proxies created after it. If no URL was set,
 * the production host passed through HttpPostTask.serverUrl is used.
 */
package com.brabelor.http;

import com.brabelor.http.api.AdSyncApiService;
import com.brabelor.lib.LogUtil;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.Map;

import app.util2.HttpPostTask;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    public String mBaseUrl;
    public OkHttpClient mClient;

    public static HttpManager sHttpManager = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpManager getInstance() {

        if (sHttpManager == null) {
            sHttpManager = new HttpManager();
        }

        return sHttpManager;
    }

    public AdSyncApiService getApiService() {

        // A URL set earlier through either setServerUrl overload is kept, so this default only
        // applies while mBaseUrl is still null.
        if (mBaseUrl == null)
            mBaseUrl = HttpPostTask.serverUrl(CSyncApi.API_HOST);

        Retrofit retrofit = null;
        // Without a client, Retrofit uses its own default OkHttpClient, so no custom headers or
        // logging are applied.
        if (mClient == null) {

            retrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        } else {
            retrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(mClient)
                    .build();
        }

        // Returns a new proxy each time, so proxies obtained earlier keep their old URL and
        // client.
        return retrofit.create(AdSyncApiService.class);
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServerUrl() {
        return mBaseUrl;
    }

    public void setClient(OkHttpClient client) {
        mClient = client;
    }

    /**
     * http header 정보 넣기
     */
    public void setHeader(final Map<String, String> params) {

        // Once a client exists, later header maps are ignored; the client would first have to be
        // cleared with setClient(null).
        if (mClient != null)
            return;

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        logInterceptor.setLevel(level);

        // Interceptors run in the order added, so in debug builds the logger sees the request
        // after its headers were replaced.
        if (LogUtil.debug) {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder newRequest = request.newBuilder();

                    // Replaces every header on the request with the captured map. Headers.of runs
                    // per request, so later changes to the caller's map show up in later requests.
                    newRequest.headers(Headers.of(params));
                    // Keeps the original method and body, so only the headers change.
                    newRequest.method(request.method(), request.body());

                    Request req = newRequest.build();

                    return chain.proceed(req);
                }
            };

            builder.addInterceptor(interceptor);
            builder.addInterceptor(logInterceptor);
            mClient = builder.build();
        } else {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder newRequest = request.newBuilder();

                    newRequest.headers(Headers.of(params));
                    newRequest.method(request.method(), request.body());

                    Request req = newRequest.build();

                    return chain.proceed(req);
                }
            };
            builder.addInterceptor(interceptor);

            mClient = builder.build();
        }
    }

    /**
     * Stores the URL as given, without passing it through HttpPostTask.serverUrl as the boolean
     * overload does.
     */
    public void setServerUrl(String url) {
        mBaseUrl = url;
    }

    /**
     * 서버 경로 셋팅
     */
    public void setServerUrl(boolean isDev) {
        // true selects the dev host over plain http; false selects the production host over https.
        mBaseUrl = HttpPostTask.serverUrl(isDev ? CSyncApi.API_HOST_DEV : CSyncApi.API_HOST);
    }
}
