package com.pelletra.kzl.sofiafoodparadise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;

/**
 * Receives the push message that names a newly uploaded cuisine and marks it, so its row shows
 * "new" until it is opened.
 */
public class NewUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String cuisineId = intent.getStringExtra("cuisine_id");
        if (cuisineId != null) {
            DataStoreFormat.getInstance(context).setNewUpload(Integer.parseInt(cuisineId));
        }
    }
}
