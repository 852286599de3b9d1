/*
 * Runs tests under Robolectric, but keeps the org.dravanex.standin package out of the sandbox's
 * instrumenting class loader, so its classes and state are shared by every test. Around each test
 * it saves the JVM's default uncaught-exception handler and puts it back afterwards. Before
 * Robolectric's own teardown it calls the static AppHost.settle through the test's sandboxed class
 * loader.
 */
package org.dravanex.android;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric with the stand-in servers (stubs/standin) loaded once per JVM, outside the sandbox,
 * so that every test and the start command share one running copy and its state; after each test
 * the app's requests still under way are let finish.
 */
public class StandInRunner extends RobolectricTestRunner {

    public StandInRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The JVM's crash handler, which each test's app replaces as a new process's app would. */
    private Thread.UncaughtExceptionHandler crashHandler;

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The handler is saved before super.beforeTest, so any handler installed while the test is
        // set up is not the one captured.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Runs AppHost.settle, in the test's sandbox, before Robolectric resets it; puts the crash handler back. */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // The handler is restored before settle runs, so a failure in settle cannot leave the
        // test's handler in place for the next test.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        try {
            // Loading AppHost through the test method's own class loader reaches the sandboxed
            // copy the test used rather than the runner's copy; settle is static, hence
            // invoke(null). Any reflective failure becomes an IllegalStateException that fails the
            // test.
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(AppHost.class.getName())
                    .getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage makes the sandbox delegate org.dravanex.standin to the parent loader
        // instead of loading its own instrumented copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.dravanex.standin")
                .build();
    }
}
