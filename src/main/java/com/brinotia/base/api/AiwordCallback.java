package com.brinotia.base.api;

import com.brinotia.base.util.L;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A successful HTTP answer with a body goes to onSuccess; an HTTP error, an empty body or a
 * network failure goes to onFailed.
 */
public abstract class AiwordCallback<T> implements Callback<T> {

    public abstract void onSuccess(T t);

    /**
     * Logs the failure; override to tell the user.
     */
    public void onFailed(String msg) {
        L.d("request failed: " + msg);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onFailed("HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailed(t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName());
    }
}
