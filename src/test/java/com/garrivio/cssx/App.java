package com.garrivio.cssx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts MainActivity as the launcher does after the host's part, reads what Unity
 * and the platforms were told, and serves canned pages on 127.0.0.1.
 */
final class App {
    private static long clock;

    private App() {
    }

    /** The host's part: a clock past FunctionCoolTim's last call, and the hot-fix library. */
    static void host() throws IOException {
        clock = Math.max(Instant.now().toEpochMilli(), clock + 5000);
        SystemClock.setCurrentTimeMillis(clock);
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "libil2cpp_.so").createNewFile();
    }

    static void channel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("w58_channel", channel);
    }

    static ActivityController<MainActivity> launch() throws IOException {
        host();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity start() throws IOException {
        return launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for answers that come from other threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The messages logged under tag, oldest first. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity was told, as "GameManagerGO.method(text)", oldest first. */
    static List<String> unity() {
        List<String> messages = log("Unity");
        messages.removeIf(m -> !m.startsWith("GameManagerGO."));
        return messages;
    }

    static void clearLogs() {
        ShadowLog.clear();
    }

    /** A server on 127.0.0.1 that answers every GET with body and records the requests. */
    static final class Page implements AutoCloseable {
        final List<String> requests = new CopyOnWriteArrayList<>();
        final HttpServer server;
        volatile String body;

        Page(String body) throws IOException {
            this.body = body;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    /** Turns System.exit into an exception while it runs, and records the status. */
    static final class NoExit extends SecurityManager implements AutoCloseable {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();

        NoExit() {
            System.setSecurityManager(this);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            statuses.add(status);
            throw new SecurityException("exit " + status);
        }

        @Override
        public void close() {
            System.setSecurityManager(null);
        }
    }
}
