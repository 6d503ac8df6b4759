package com.meltezo.host;

import com.meltezo.server.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Runs the app under Robolectric against the stub server, which it starts once per run on a free
 * port of the loopback before any app class reads the address (system property xiaohua.server).
 * Each test starts with the server's seed state. This package and the server's stay outside Robolectric's sandbox, so tests see the one server.
 */
public class XiaohuaRunner extends RobolectricTestRunner {

    private static StubServer server;

    public XiaohuaRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("xiaohua.server", server.baseUrl());
        }
        return server;
    }

    /** Each test starts with the server as its data file has it. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        server().reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
        host(bootstrappedMethod, "watchScreens");
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            host(bootstrappedMethod, "closeScreens");
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    /** Calls a method of com.meltezo.Host as the sandbox loaded it. */
    private static void host(Method test, String name) {
        try {
            test.getDeclaringClass().getClassLoader().loadClass("com.meltezo.Host").getMethod(name).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.meltezo.host")
                .doNotAcquirePackage("com.meltezo.server")
                .doNotAcquirePackage("org.json")
                .build();
    }
}
