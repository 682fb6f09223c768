package com.norvofen.football;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part that Robolectric leaves out: it runs started services and lets the app settle. */
public final class Host {
    private Host() {}

    /**
     * Android creates the manifest's content providers when the app's process starts (a library's
     * init provider sets the library up there); Robolectric creates one only when a resolver call
     * names its authority (robolectric#8461), so this names each one.
     */
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
            if (client != null) {
                client.release();
            }
        }
    }

    /** Runs the services the app started (as Android would) and the main looper until both stay quiet. */
    public static void settle() throws Exception {
        // Android grants a manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        for (int quiet = 0; quiet < 10; ) {
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent() == null) {
                    continue; // another app's service (a library binding to Play services)
                }
                Class<? extends IntentService> service =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
                Robolectric.buildIntentService(service, intent).create().handleIntent();
                busy = true;
            }
            if (busy) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            } else {
                // Time passes on both clocks: background threads run, and the main looper's posts
                // that are due by then.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                quiet++;
            }
        }
    }
}
