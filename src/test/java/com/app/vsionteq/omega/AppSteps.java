package com.app.vsionteq.omega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Steps the areas' tests share: the main thread, the screens the app starts, the stand-in servers. */
public final class AppSteps {

    private AppSteps() {
    }

    /** Runs what is due on the main thread now; its clock stands still. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main thread's clock on by millis, 50 ms at a time, giving the app's worker threads
     * (Volley, AsyncTask) real time to hand their results to it.
     */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - t)));
        }
    }

    /** Lets time pass until done holds, for up to 20 s (server replies, downloads, other threads). */
    public static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the screen an intent the app fired names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        assertNotNull(intent);
        Class<T> type = (Class<T>) ReflectionHelpers.loadClass(AppSteps.class.getClassLoader(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** Opens the screen an activity (or the app) started last. */
    public static <T extends Activity> T follow(ContextWrapper from) {
        return follow(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen an activity started last, which must be a screen of that class. */
    public static <T extends Activity> T follow(ContextWrapper from, Class<T> screen) {
        Activity started = follow(from);
        assertEquals(screen, started.getClass());
        return screen.cast(started);
    }

    /** The next activity the app starts whose class or action contains name; those before it are passed over. */
    public static Intent started(String name) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && String.valueOf(next.getComponent()).concat(String.valueOf(next.getAction())).contains(name)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Starts a stand-in server (python3 script --port port; env: names and values) unless one answers
     * on the port already. It runs until the JVM of the test class ends.
     */
    public static void server(String script, int port, String... env) throws IOException {
        if (answers(port)) return;
        ProcessBuilder builder = new ProcessBuilder("python3", script, "--port", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target", port + ".log"));
        for (int i = 0; i < env.length; i += 2) builder.environment().put(env[i], env[i + 1]);
        Process server = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroyForcibly().onExit().join()));
        waitFor(() -> answers(port));
    }

    private static boolean answers(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
