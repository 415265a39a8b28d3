package com.pelletra.kzl.sofiafoodparadise;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelletra.kzl.sofiafoodparadise.objects.ConnectivityReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up, once for every screen, the image loader and the receiver that tells loads in progress
 * of a lost connection.
 */
public class SofiaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
