package com.pelletra.kzl.sofiafoodparadise.objects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Receives connectivity changes and tells every load in progress whether the network is still
 * there. Loads add themselves to listeners when they start and leave when they end.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    static final Set<ConnectivityReceiverListener> listeners = new HashSet<>();

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        // A copy, since a listener may end its load and leave while it is told.
        for (ConnectivityReceiverListener listener : new ArrayList<>(listeners)) {
            listener.onNetworkConnectionChanged(isConnected);
        }
    }
}
