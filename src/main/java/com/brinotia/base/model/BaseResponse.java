package com.brinotia.base.model;

/**
 * Every answer of the server: {"success":..., "msg":..., "result":...}.
 */
public class BaseResponse<T> {

    private boolean success;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
