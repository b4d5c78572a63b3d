package com.pelvetro.telvevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: a network slower than a launch (requests wait until the screen is up), the network state, stored settings, a second server, a user's taps. */
final class Host {
    static volatile CountDownLatch gate = new CountDownLatch(0);

    static {
        final ProxySelector base = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return base.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                base.connectFailed(uri, address, e);
            }
        });
    }

    /** Launches a screen as the system would; its requests are answered once it is up. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        gate = new CountDownLatch(1);
        try {
            return Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            gate.countDown();
        }
    }

    /** The screen that the given one asked for last, launched. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The class name of the screen that the given one asked for last. */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    static void until(java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue(AppHost.idleUntil(condition, 8000));
    }

    static void settle() throws Exception {
        AppHost.idleUntil(() -> false, 400);
    }

    /** A user's tap, a second after the last one. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.performClick());
    }

    static void prefs(String... keyValues) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("Video_Creator", 0).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
    }

    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(connected);
    }

    /** Sends the app's requests (the JVM's proxy setting) where no server answers, until closed. */
    static AutoCloseable noServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return serverAt(socket.getLocalPort(), () -> { });
        }
    }

    /** Sends the app's requests to a second server stand-in, until closed: the first one's data, each text given replaced by the next. */
    static AutoCloseable server(Path dir, String... replacements) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("server.data"), "data.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            data = data.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(dir.resolve("data.json"), data.getBytes(StandardCharsets.UTF_8));
        StubServer server = new StubServer(dir).start(0);
        return serverAt(server.http.getAddress().getPort(), server::stop);
    }

    static AutoCloseable serverAt(int port, Runnable stop) {
        String old = System.setProperty("http.proxyPort", String.valueOf(port));
        return () -> {
            System.setProperty("http.proxyPort", old);
            stop.run();
        };
    }

    static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((android.widget.TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void nextPage(RecyclerView list, List<?> items, int count) throws Exception {
        scrollToEnd(list);
        until(() -> items.size() == count);
        scrollToEnd(list);
    }
}
