package com.prilavia.daoxila.v3.data;

/**
 * A result as a screen observes it: its state, its data (when there is some) and a message.
 */
public class DataResource<T> {

    public final Status status;

    public final T data;

    public final String message;

    public DataResource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> DataResource<T> loading(T data) {
        return new DataResource<>(Status.LOADING, data, null);
    }

    public static <T> DataResource<T> success(T data, String message) {
        return new DataResource<>(Status.SUCCESS, data, message);
    }

    public static <T> DataResource<T> empty() {
        return new DataResource<>(Status.EMPTY, null, null);
    }

    public static <T> DataResource<T> error(String message, T data) {
        return new DataResource<>(Status.ERROR, data, message);
    }
}
