package com.prilavia.daoxila.v3.data;

/**
 * The backend's answer to one request after parsing: SUCCESS with a body, EMPTY when the body
 * parsed to nothing, or ERROR; msg is the backend's message (or the transport error's).
 */
public class ApiResponse<T> {

    public final Status status;

    public final T body;

    public final String msg;

    private ApiResponse(Status status, T body, String msg) {
        this.status = status;
        this.body = body;
        this.msg = msg;
    }

    public static <T> ApiResponse<T> success(T body, String msg) {
        return new ApiResponse<>(Status.SUCCESS, body, msg);
    }

    public static <T> ApiResponse<T> empty(String msg) {
        return new ApiResponse<>(Status.EMPTY, null, msg);
    }

    public static <T> ApiResponse<T> error(String msg) {
        return new ApiResponse<>(Status.ERROR, null, msg);
    }
}
