package com.norvofen.football;

import backend.BackendServer;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs a test under Robolectric with the backend stand-in up on this machine (one server for the
 * JVM, from stubs/backend/data) and AppConfig's base URLs pointed at it before the application
 * starts.
 */
public class BackendRunner extends RobolectricTestRunner {
    private static BackendServer server;

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(new File("stubs/backend/data"));
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    /** The server and this runner stay outside Robolectric's sandbox, so a test reaches the one server. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquireClass(BackendRunner.class.getName())
                .build();
    }

    /**
     * Tests named *ClockTest and *NextDayTest run only in surefire's execution whose clock.test names
     * their suffix (pom.xml: libfaketime puts the clock on a tournament day) and the others only outside
     * them, also when -Dtest=... names them.
     */
    @Override
    protected boolean isIgnored(FrameworkMethod method) {
        String name = getTestClass().getName();
        String clock = System.getProperty("clock.test", "");
        boolean timed = name.endsWith("ClockTest") || name.endsWith("NextDayTest");
        return (timed ? clock.isEmpty() || !name.endsWith(clock) : !clock.isEmpty()) || super.isIgnored(method);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String url = server().getBaseUrl();
        Class<?> config = sandbox.bootstrappedClass(com.norvofen.library.config.AppConfig.class);
        config.getField("baseUrl").set(null, url);
        config.getField("fallbackBaseUrl").set(null, url);
        sandbox.bootstrappedClass(com.norvofen.activities.VideoActivity.class).getField("dataApiUrl").set(null, url + "youtube/v3/");
        // A test starts as a new process does: the application makes the app's singletons that keep
        // state (the sync manager's auto-sync times, favourites, auto-update keys, the disk cache, the
        // image URL settings) again.
        String[][] processState = {{"com.norvofen.library.sync.SyncManager", "mInstance"},
                {"com.norvofen.football.FavouriteUtils", "mFavourite"},
                {"com.norvofen.football.FavouriteUtils", "mFavouriteTeamsLiveData"},
                {"com.norvofen.football.FootballAutoUpdateUtil", "sInstance"},
                {"com.norvofen.library.sync.CacheBasedKeyValueAdaptor", "cache"},
                {"com.norvofen.library.util.ImageURLGenerator", "appContext"}};
        for (String[] state : processState) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(state[0]).getDeclaredField(state[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The screen density that Utility reads once, and the folders that the file provider hands out
        // by authority: each test has its own screen and data folder.
        sandbox.bootstrappedClass(com.norvofen.library.util.Utility.class).getField("density").set(null, -1f);
        Field roots = sandbox.getRobolectricClassLoader().loadClass("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(Host.class).getMethod("createProviders").invoke(null);
    }
}
