/*
 * End-to-end tests of the launch, from the splash screen to the home screen, against AppHost's
 * stub server. Each test calls AppHost.start, launches SplashScreenActivity through Host.launch
 * and waits with Host.until or Host.settle. The tests cover several paths. One checks the settings
 * the splash stores through AppPreferences. Others cover the update dialog when the server reports
 * another version, the retry layout while offline, a failing server, and the runtime permission
 * request. Altered servers live inside try-with-resources blocks, so each change ends with its
 * test.
 */
package com.pelvetro.telvevia;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.telvevia.activity.MainActivity;
import com.pelvetro.telvevia.activity.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ads.AppPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the launcher screen to the home grid. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A fresh folder for each test, removed afterwards; Host.server uses it as its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startStoresTheSettingsAndOpensHomeWithTheFirstCategorysFirstPage() throws Exception {
        AppHost.start(true);
        SplashScreenActivity splash = Host.launch(SplashScreenActivity.class, null);
        // The splash finishes once it has handed over to home, so the stored settings can be
        // checked after this wait.
        Host.until(splash::isFinishing);

        AppPreferences p = new AppPreferences(splash);
        String[][] stored = {{p.versionKey, "1.3.7"}, {p.dateKey, "2026-12-01"},
                {p.errorMessageKey, "A new version is available. Please update."}, {p.statusKey, "true"},
                {p.fbAdsKey, "true"}, {p.fbBannerKey, "banner_1"}, {p.fbNativeKey, "native_1"},
                {p.fbInterstitialKey, "interstitial_1"}, {p.admobAdsKey, "false"}, {p.nativeAdIdKey, "reward_1"}};
        for (String[] kv : stored) {
            // The key is passed as the assertion message, so a mismatch names the setting that
            // differs.
            assertEquals(kv[0], kv[1], p.get(kv[0]));
        }
        // Categories are stored as JSON text, and only its start is checked.
        assertTrue(p.get(p.categoryArrayKey).startsWith("[{\"_id\":\"1\",\"name\":\"New\""));

        MainActivity main = (MainActivity) Host.next(splash);
        Host.until(() -> main.categoryItemsRecycler.getVisibility() == View.VISIBLE);
        // Six items in the first category's first page and five categories, as served by the stub
        // server.
        assertEquals(6, main.categoryItemsRecycler.getAdapter().getItemCount());
        assertEquals("Sunrise Status", Host.title(main.categoryItemsRecycler, 0));
        assertEquals(5, main.categoryRecycler.getAdapter().getItemCount());
    }

    @Test
    public void anotherServerVersionShowsTheUpdateDialogWithTheStoredMessage() throws Exception {
        AppHost.start(true);
        // Starts a server whose answer carries version 1.3.8 and a different message; the dialog
        // must show the server's message.
        try (AutoCloseable newer = Host.server(tmp.getRoot().toPath(),
                "A new version is available. Please update.", "Version 1.3.8 is out", "\"1.3.7\"", "\"1.3.8\"")) {
            SplashScreenActivity splash = Host.launch(SplashScreenActivity.class, null);
            Host.until(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Version 1.3.8 is out", ((TextView) dialog.findViewById(R.id.txtDesc)).getText().toString());
            // Nothing is started while the update dialog waits for a choice.
            assertNull(shadowOf(splash).getNextStartedActivity());

            Host.tap(dialog.findViewById(R.id.btnContinue));
            // Continue goes on to home, and Update then opens the store page for the app's
            // package.
            assertEquals(MainActivity.class.getName(), Host.started(splash));
            Host.tap(dialog.findViewById(R.id.btnUpdate));
            assertEquals("market://details?id=com.pelvetro.telvevia", shadowOf(splash).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void offlineShowsRetryAndRetryFetchesOnceTheNetworkIsBack() throws Exception {
        AppHost.start(true);
        Host.network(false);
        SplashScreenActivity splash = Host.launch(SplashScreenActivity.class, null);
        // With the network off, the fetch fails and the retry layout shows; a tap while still
        // offline keeps it showing.
        Host.settle();
        assertEquals(View.VISIBLE, splash.tryAgainLayout.getVisibility());

        Host.tap(splash.tryAgainButton);
        Host.settle();
        assertEquals(View.VISIBLE, splash.tryAgainLayout.getVisibility());

        Host.network(true);
        Host.tap(splash.tryAgainButton);
        // Once online, the tap hides the retry layout at once, before the fetch completes.
        assertEquals(View.GONE, splash.tryAgainLayout.getVisibility());
        Host.until(splash::isFinishing);
        assertEquals("1.3.7", new AppPreferences(splash).get("app_version"));
        assertEquals(MainActivity.class.getName(), Host.started(splash));
    }

    @Test
    public void aFailingServerStillReachesHome() throws Exception {
        AppHost.start(true);
        // With the server unavailable inside this block, the splash still finishes and opens home.
        try (AutoCloseable down = Host.noServer()) {
            SplashScreenActivity splash = Host.launch(SplashScreenActivity.class, null);
            Host.until(splash::isFinishing);
            assertEquals(MainActivity.class.getName(), Host.started(splash));
        }
    }

    @Test
    public void withoutThePermissionsTheStartAsksForThemAndGoesOnOnceGranted() throws Exception {
        // Starting without granted permissions makes the splash ask for storage and camera with
        // request code 200, and it stays open.
        AppHost.start(false);
        SplashScreenActivity splash = Host.launch(SplashScreenActivity.class, null);
        Host.until(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        String[] asked = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        assertArrayEquals(asked, request.requestedPermissions);
        assertFalse(splash.isFinishing());

        // The permissions are granted in the shadow before the callback runs, so checks made
        // inside it see them as granted.
        shadowOf(splash.getApplication()).grantPermissions(asked);
        int g = PackageManager.PERMISSION_GRANTED;
        splash.onRequestPermissionsResult(200, asked, new int[]{g, g, g});
        assertTrue(splash.isFinishing());
    }
}
