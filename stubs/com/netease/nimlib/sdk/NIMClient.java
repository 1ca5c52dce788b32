/*
 * Stand-in for the NetEase IM (NIM) SDK, a messaging service that can't be had here. The
 * services it hands out keep their data in this process only: nothing reaches an IM server.
 */
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** One instance per service class, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no stand-in service " + clazz, e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }
}
