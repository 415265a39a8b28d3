/*
 * Sends the push broadcast that announces a cuisine upload. It then checks that MainActivity marks
 * that cuisine with a New badge until its row is opened. At that point DataStoreFormat no longer
 * matches the cuisine as a new upload.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewUploadReceiverTest extends AppTestBase {
    @Test
    public void aPushMarksTheCuisineNewUntilItIsOpened() {
        // The push service's part: it holds the SEND permission and broadcasts the message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The category is the app's package name and the id travels as the string "2"; cuisine 2
        // is the second row, position 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(RuntimeEnvironment.getApplication().getPackageName()).putExtra("cuisine_id", "2"));
        // Runs the receiver before the activity is built and reads the store.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> list.getChildCount() > 1);
        assertEquals(View.GONE, badge(list, 0).getVisibility());
        assertEquals(View.VISIBLE, badge(list, 1).getVisibility());

        // Opening the row clears the mark in the store at once. The badge changes only after the
        // list rebinds, hence notifyDataSetChanged and the wait.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(DataStoreFormat.getInstance(main).isMatchNewUpload(2));
        list.getAdapter().notifyDataSetChanged();
        // The holder can be null while the list rebinds, so it is checked before badge is called.
        waitFor("the badge to go", () -> list.findViewHolderForAdapterPosition(1) != null && badge(list, 1).getVisibility() == View.GONE);
    }

    private static View badge(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtNew);
    }
}
