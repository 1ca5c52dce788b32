/*
 * Observers are kept in a static list, and a single receiver is created lazily and registered on
 * the application context for connectivity broadcasts. Each broadcast is turned into a
 * NetUtils.NetType and passed to every observer: onNetDisConnect for NONE, onNetConnected with the
 * type otherwise.
 */
package com.prilavia.daoxila.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.prilavia.daoxila.PrilaviaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity changes and tells the registered observers when the network comes up or
 * goes away. It registers itself with the application when the first observer arrives.
 */
public class NetStateReceiver extends BroadcastReceiver {

    private static final List<NetChangeObserver> observers = new ArrayList<>();

    private static NetStateReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetUtils.NetType type = NetUtils.getNetType(context);
        // Iterates over a copy so an observer can register or remove itself inside its callback
        // without a ConcurrentModificationException.
        for (NetChangeObserver observer : new ArrayList<>(observers)) {
            if (type == NetUtils.NetType.NONE) {
                observer.onNetDisConnect();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        // At most one receiver is registered. If the application context is still null, none is
        // registered now, and the next new observer tries again.
        if (receiver == null && PrilaviaApplication.context != null) {
            receiver = new NetStateReceiver();
            PrilaviaApplication.context.registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void removeObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }
}
