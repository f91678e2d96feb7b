package com.brinotia.base.api;

import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.L;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For fire-and-forget requests: the answer is ignored, a failure is only logged.
 */
@SuppressWarnings("rawtypes")
public class EmptyCallback implements Callback<BaseResponse> {

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        L.d("request failed: " + t.getMessage());
    }
}
