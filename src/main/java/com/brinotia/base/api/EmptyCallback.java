package com.brinotia.base.api;

import com.brinotia.base.model.BaseResponse;

/**
 * For fire-and-forget requests: the answer is ignored, a failure is only logged (by AiwordCallback).
 */
@SuppressWarnings("rawtypes")
public class EmptyCallback extends AiwordCallback<BaseResponse> {

    @Override
    public void onSuccess(BaseResponse response) {
    }
}
