package com.lorvitro.roccab;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import stubserver.StubServer;

/**
 * The README's start command: starts the stand-in server on loopback, points the app at it, then starts an
 * activity (by default the launcher) under Robolectric, the app's host here, through {@link ScreenshotRun}.
 */
public class ScreenMain {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("roccab.server", server.url());
        System.setProperty("screen.activity", args.length > 0 ? args[0] : "com.lorvitro.rocab.MainActivity");
        Result[] result = new Result[1];
        // Robolectric's main thread is no daemon: run it in a daemon thread so that the JVM exits at the end
        Thread runner = new Thread(() -> result[0] = JUnitCore.runClasses(ScreenshotRun.class));
        runner.setDaemon(true);
        runner.start();
        runner.join();
        result[0].getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result[0].wasSuccessful() ? 0 : 1);
    }
}
