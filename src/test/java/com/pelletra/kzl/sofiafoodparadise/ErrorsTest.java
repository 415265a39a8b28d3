/*
 * Checks how MainActivity reports load failures: with no network it shows a full-screen message,
 * and an unparseable body shows a retry message. When rows are already on screen, a failure shows
 * a snackbar instead and the rows stay. Each test switches Robolectric's shadow
 * ConnectivityManager between the saved active network and null. Where a particular answer is
 * needed, it points requests at a local HttpServer through useProxy.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

public class ErrorsTest extends AppTestBase {
    @Test
    public void noConnectionAndBadBodyShowTheirMessages() throws Exception {
        // The network is saved so it can be restored later in the test. networkOff only clears the
        // active network and keeps no copy of it.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        networkOff();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the message", () -> message(main).getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", message(main).getText().toString());

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // The latch starts at zero, so any await on it returns at once, unlike the gate of one in
        // aConnectionLostDuringALoadIsReported.
        HttpServer bad = answering("<html>not json</html>", new CountDownLatch(0));
        useProxy(bad.getAddress().getPort());
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("the message", () -> message(again).getVisibility() == View.VISIBLE);
            assertEquals("Retrieve data problem.\nTry again.", message(again).getText().toString());
        } finally {
            // Stopping in finally frees the server even when an assertion above fails. A delay of
            // 0 stops it without waiting for open exchanges.
            bad.stop(0);
        }
    }

    @Test
    public void anErrorOverAShownListIsASnackbar() throws Exception {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A count of 4 is one full first page. A child count above 0 also waits for the rows to be
        // laid out, because the snackbar case needs a list already on screen.
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        networkOff();
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipeLayout));
        waitFor("the snackbar", () -> texts(main.findViewById(R.id.coordinatorLayout)).contains("No internet connection"));
        // The list stays visible, so the error did not replace it with the full-screen message.
        assertEquals(View.VISIBLE, list.getVisibility());

        // A body that fails to parse partway leaves the shown rows in place.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        pullWhileAnswering(main, "[{\"result\":[{\"cuisine\":{\"cuisine_id\":1}}],\"total_page\":1}]");
        // Still the four rows of page 1, not zero and not the one cuisine in the broken body.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aConnectionLostDuringALoadIsReported() throws Exception {
        // Counted down only in finally, so the gate stays closed while the activity loads and the
        // network is dropped. Releasing it before stop frees anything waiting on it.
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer slow = answering("[]", gate);
        useProxy(slow.getAddress().getPort());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            networkOff();
            // The broadcast is sent by hand because clearing the shadow's active network sends
            // none itself.
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("the message", () -> message(main).getVisibility() == View.VISIBLE);
            assertEquals("No internet connection", message(main).getText().toString());
        } finally {
            gate.countDown();
            slow.stop(0);
        }
    }

    private static TextView message(MainActivity main) {
        return main.findViewById(R.id.txtMessage);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void networkOff() {
        // Null active network info is how Android reports that there is no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }
}
