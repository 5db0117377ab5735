package com.lorvitro;

import stubserver.StubServer;

/** The stand-in server that the tests run against, on the loopback address that the build gave them (roccab.server). */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            String url = System.getProperty("roccab.server");
            server = StubServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return server;
    }
}
