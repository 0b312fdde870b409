package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * Test helpers: the stand-in server on the port server.properties names (a copy of its data, so
 * tests may change it), and waiting on the main looper for answers from other threads.
 */
public final class TestSupport {
    public static final int PORT = 8089;
    private static StandInServer server;
    private static File dataDir;

    private TestSupport() {
    }

    /** Starts the stand-in server once per JVM, on a fresh copy of stubs/server/data. */
    public static synchronized File serverData() throws IOException {
        if (server == null) {
            dataDir = Files.createTempDirectory("standin-data").toFile();
            Path from = new File("stubs/server/data").toPath();
            try (Stream<Path> files = Files.walk(from)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path to = dataDir.toPath().resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            server = StandInServer.start(PORT, dataDir);
        }
        return dataDir;
    }

    /** Whether a server (for instance the README's) already answers on the port. */
    public static boolean serverAlreadyRunning() {
        try (java.net.ServerSocket s = new java.net.ServerSocket(PORT, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return false;
        } catch (BindException e) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Forgets FileProvider's roots, which it keeps per process; each Robolectric test has its own
     * storage folders.
     */
    public static void resetFileProvider() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Idles the main looper until the condition holds, up to the given time; returns it. */
    public static boolean idleUntil(long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Hands each activity created to the given callback (to follow an activity's recreate()). */
    public static class ActivityCreated implements android.app.Application.ActivityLifecycleCallbacks {
        private final java.util.function.Consumer<android.app.Activity> onCreated;

        public ActivityCreated(java.util.function.Consumer<android.app.Activity> onCreated) {
            this.onCreated = onCreated;
        }

        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
            onCreated.accept(activity);
        }

        @Override
        public void onActivityStarted(android.app.Activity activity) {
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
        }
    }
}
