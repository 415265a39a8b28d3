package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import foodapi.FoodApiServer;

/**
 * Runs each test against the API stand-in from stubs/, reached through the JVM's proxy setting,
 * with an empty favourites store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    FoodApiServer api;
    /** How many requests, photos aside, the servers made by answering have taken. */
    static final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startApi() throws Exception {
        api = new FoodApiServer();
        useProxy(api.getPort());
        answered.set(0);
        HidingScrollListener.isLoadingError = false;
        DataStoreFormat store = DataStoreFormat.getInstance(RuntimeEnvironment.getApplication());
        for (Favorite favorite : store.getObject()) store.delete(favorite);
    }

    @After
    public void stopApi() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        api.stop();
    }

    static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * A server of the test's own that answers every request with body, once gate is open; the
     * caller stops it.
     */
    static HttpServer answering(final String body, final CountDownLatch gate) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().startsWith("/photo/")) answered.incrementAndGet();
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** What a pull on the list does: the spinner shows and the screen's refresh listener runs. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Pulls the screen's list to refresh while a server of the test's own answers with body, and
     * waits for the snackbar of a data error.
     */
    static void pullWhileAnswering(Activity screen, String body) throws Exception {
        HttpServer server = answering(body, new CountDownLatch(0));
        useProxy(server.getAddress().getPort());
        try {
            pull((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout));
            waitFor("the snackbar", () -> texts(screen.findViewById(R.id.coordinatorLayout)).contains("Retrieve data problem.\nTry again."));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Scrolls the list to its fourth row while its next page fails, checks that the page is not
     * asked for again by itself, then scrolls back up and down as a user would, the API answering.
     */
    void failThePageAfterFourThenScrollBackDown(RecyclerView list) throws IOException {
        HttpServer bad = answering("not json", new CountDownLatch(0));
        useProxy(bad.getAddress().getPort());
        list.scrollToPosition(3);
        waitFor("the failed page", () -> answered.get() == 1 && list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, answered.get());
        bad.stop(0);

        useProxy(api.getPort());
        list.scrollBy(0, -list.getHeight());
        list.scrollBy(0, list.getHeight());
    }

    /** Runs the main looper, its clock moving on, until the condition holds or 20 s have passed. */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** The texts that the shown views under root display, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) texts.add(((TextView) root).getText().toString());
        if (root instanceof StringLeftToRightAnimationView) texts.add(((StringLeftToRightAnimationView) root).getText());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }
}
