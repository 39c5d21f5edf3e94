package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.d0pam1n.siplib.SipService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AndroidKeyStoreStandIn;
import standin.Services;

/**
 * Test side of the stand-ins: starts the stand-in API server in its own process when nothing
 * listens on port 443 yet, resets its data, and waits for the app's background work.
 */
public class StandIn {
    public static Process server;

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("standin.classpath"),
                "standin.StandInServer", System.getProperty("standin.keystore"), "changeit",
                System.getProperty("standin.seed"))
                .redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("standin.log", "target/stand-in.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (!listening()) {
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IllegalStateException("the stand-in server did not start");
            }
            Thread.sleep(100);
        }
    }

    public static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * What the device does before the app runs: the key store, and the content providers that the
     * manifest declares (Robolectric starts none by itself).
     */
    public static void device() {
        AndroidKeyStoreStandIn.install();
        Services.reset();
        Services.prepare(SipService.class);
        // Firebase keeps its apps in statics, which outlive the test's application
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "co.oblanix.business.app.firebaseinitprovider");
        // WorkManager, which the manifest's start-up provider readies: a new one for each test (it
        // outlives Robolectric's application), in the app's process, running its work on the
        // calling thread and its delays on the main looper's clock
        if (WorkManagerImpl.getInstance() != null) {
            WorkManagerImpl.getInstance().getWorkDatabase().close();
        }
        Configuration work = new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(new SynchronousExecutor())
                .setDefaultProcessName(Application.getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), work,
                new WorkManagerTaskExecutor(work.getTaskExecutor()), true));
    }

    /** Starts the server if needed, puts its data back to the seed and readies the device. */
    public static void reset() throws Exception {
        before = Thread.getAllStackTraces().keySet();
        device();
        start();
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/__reset").openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("reset failed: " + c.getResponseCode());
        }
    }

    /** A form POST to the stand-in as the seeded company's app sends it; returns the status. */
    public static int post(String path, String form) throws IOException {
        return send(path, "application/x-www-form-urlencoded", form);
    }

    public static int postJson(String path, String json) throws IOException {
        return send(path, "application/json", json);
    }

    public static int send(String path, String type, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Toky-Key", "nw-7f3a9c");
        c.setRequestProperty("Content-Type", type);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode();
    }

    /** Runs the main looper (and its clock) and the app's services for a while. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** The threads that ran before the test. */
    public static Set<Thread> before = Set.of();

    /**
     * After a test: the app's own background threads (started unnamed) that the test started end
     * while the main looper runs, so that none posts into the next test's start. One that waits on
     * an answer that never comes is left after 3 s.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> !before.contains(t) && t.getName().matches("Thread-\\d+"))) {
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
