package com.norvofen.football;

import backend.BackendServer;
import java.io.File;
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

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String url = server().getBaseUrl();
        Class<?> config = sandbox.bootstrappedClass(com.norvofen.library.config.AppConfig.class);
        config.getField("baseUrl").set(null, url);
        config.getField("fallbackBaseUrl").set(null, url);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
