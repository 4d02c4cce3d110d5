package org.velrolia.meteor;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the host that starts the app's process the way Android does (Start, StartTest):
 * the manifest's content providers are created after the Application attaches and before its
 * onCreate, and the process has a default uncaught-exception handler (like Android's, it logs the
 * crash under the tag AndroidRuntime). Runs in a sandbox of its own, so the process state it starts (WorkManager,
 * ProcessLifecycleOwner) stays out of the other tests. The device itself is readied by
 * Start.startProcess.
 */
public class StartHost extends RobolectricTestRunner {
    private static final String HANDLER = "robolectric.installDefaultUncaughtExceptionHandler";

    public StartHost(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(StartHost.class).build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        System.setProperty(HANDLER, "true");
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            System.clearProperty(HANDLER);
        }
    }
}
