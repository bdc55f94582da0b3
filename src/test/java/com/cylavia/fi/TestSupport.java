package com.cylavia.fi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fiserver.FiServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Starts the stand-in server once, on a free port, and points UrlConstant at it before the app's
 * classes load; helpers to wait for Volley's answers and to prepare server state.
 */
public final class TestSupport {

    public static final FiServer SERVER;

    static {
        try {
            SERVER = new FiServer(0, new File("stubs/server"), "1.0.8", "http://127.0.0.1/fi.apk");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("fi.base_url", SERVER.url());
    }

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds; Volley answers arrive on it. The clock moves
     * on as the real one does, so layout passes and timers run too.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Counts the app's requests to the endpoint that finish from now on. */
    public static AtomicInteger finished(final String endpoint) {
        final AtomicInteger count = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("/" + endpoint)) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    /** Runs the main looper for the given time on the clock, then lets late answers arrive. */
    public static void idleFor(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Whether a view under the root shows the text, such as a snackbar's. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Posts a request to the stand-in server directly, as test set-up. */
    public static JSONObject post(String endpoint, String... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.url() + "/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Registers a user on the server and subscribes it to the given senders. */
    public static void registerSubscribed(String mobile, String password, String... senderIdsAndAuths) throws Exception {
        post("UserRegistrationApp", "name", "asha", "password", password, "mobile", mobile, "location", "Pune",
                "device", "android", "email", "asha@example.org");
        for (int i = 0; i < senderIdsAndAuths.length; i += 2) {
            post("UserSubUnsubApp", "mobile", mobile, "clientid", senderIdsAndAuths[i],
                    "authrisation", senderIdsAndAuths[i + 1], "request", "SUB");
        }
    }
}
