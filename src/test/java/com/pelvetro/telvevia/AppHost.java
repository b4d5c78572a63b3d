package com.pelvetro.telvevia;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the server stand-in, the manifest's providers, the
 * permissions a user grants, and idling the main looper while the app waits.
 */
public final class AppHost {
    public static StubServer server;

    private AppHost() {
    }

    /** Starts the server stand-in once per JVM on the port that the JVM's proxy setting names. */
    public static synchronized StubServer startServer() throws Exception {
        if (server == null) {
            String dataDir = System.getProperty("server.data", "stubs/server/data");
            server = new StubServer(Paths.get(dataDir).toAbsolutePath()).start(Integer.getInteger("http.proxyPort", 18089));
        }
        return server;
    }

    /** Creates the manifest's providers, as the system would at start. */
    public static void setupProviders() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Robolectric.buildContentProvider(PicassoProvider.class)
                .create(pm.resolveContentProvider("com.pelvetro.telvevia.com.squareup.picasso", PackageManager.GET_META_DATA));
        Robolectric.buildContentProvider(FileProvider.class)
                .create(pm.resolveContentProvider("com.pelvetro.telvevia.provider", PackageManager.GET_META_DATA));
    }

    /** Grants every permission the manifest asks for, as a user would. */
    public static void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    public static void start(boolean grant) throws Exception {
        startServer();
        setupProviders();
        if (grant) {
            grantPermissions();
        }
    }

    /** Runs the main looper until the condition holds (background work may post to it), at most timeoutMs. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
