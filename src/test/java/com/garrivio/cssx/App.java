package com.garrivio.cssx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.ApkAssets;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helpers: starts MainActivity as the launcher does after the host's part, reads what Unity
 * and the platforms were told, and serves canned pages on 127.0.0.1.
 */
final class App {
    /** The time that host() last set the app's clock to. */
    static long clock;

    private App() {
    }

    /** The host's part: a clock past FunctionCoolTim's last call, and the hot-fix library. */
    static void host() throws IOException {
        clock = Math.max(Instant.now().toEpochMilli(), clock + 1100);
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

    /** Asset files (name, text, ...) packed as an APK of their own, for tests that need assets. */
    static ApkAssets assets(String... nameAndText) throws IOException {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/" + nameAndText[i]));
                zip.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return ApkAssets.loadFromPath(apk.getPath());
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

    /** The last message logged under tag that starts with prefix; null where there is none. */
    static String last(String tag, String prefix) {
        List<String> log = log(tag);
        log.removeIf(m -> !m.startsWith(prefix));
        return log.isEmpty() ? null : log.get(log.size() - 1);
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
}
