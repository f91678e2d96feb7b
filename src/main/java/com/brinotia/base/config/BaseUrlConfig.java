package com.brinotia.base.config;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of the rank server. Its base URL is the system property rank.server.url,
 * by default the local stub server.
 */
public class BaseUrlConfig {

    private static final String KEY_RANK_SERVER_URL = "rank.server.url";
    private static final String DEFAULT_RANK_SERVER_URL = "http://127.0.0.1:18089/";

    /**
     * One client, so that all Retrofits share its connection and thread pools. One request at a
     * time to the server, so that the user's changes reach it in the order they were made.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static {
        CLIENT.dispatcher().setMaxRequestsPerHost(1);
    }
    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();

    /**
     * The Retrofit of the current base URL; callbacks run on the main looper.
     */
    public static synchronized Retrofit buildRankServer() {
        String baseUrl = System.getProperty(KEY_RANK_SERVER_URL, DEFAULT_RANK_SERVER_URL);
        Retrofit retrofit = RETROFITS.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
