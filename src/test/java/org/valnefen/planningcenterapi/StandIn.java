package org.valnefen.planningcenterapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.valnefen.planningcenterapi.option.PlanningCenterOptions;
import org.openide.util.NbPreferences;

import static org.junit.Assert.assertTrue;

/**
 * Starts the Planning Center stand-in of stubs/ on 127.0.0.1 once for the test run, points the
 * module at it and signs in with its account.
 */
public final class StandIn {

    public static final String EMAIL = "worship@example.org";
    public static final String PASSWORD = "psalm-100";
    private static Process server;

    public static synchronized void start() throws IOException {
        signIn(EMAIL, PASSWORD);
        if (server != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", new File("stubs/planningcenter/server.py").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The stand-in prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("planningcenter.url", "http://127.0.0.1:" + port);
    }

    public static void signIn(String email, String password) {
        NbPreferences.forModule(PlanningCenterOptions.class).put(PlanningCenterOptions.EMAIL, email);
        NbPreferences.forModule(PlanningCenterOptions.class).put(PlanningCenterOptions.PASSWORD, password);
    }

    /** Waits up to five seconds for a request sent in the background to show on the server. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private StandIn() {
    }
}
