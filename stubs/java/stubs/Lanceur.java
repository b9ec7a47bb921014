package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in for the app's server (stubs.ServeurStub, NOT the real server) in a child
 * process on localhost:8765 unless something already listens there; the child is stopped when
 * this JVM exits. Its output goes to <tmp>/magoeannabepc-serveur-stub.log.
 */
public class Lanceur {

    static final int PORT = 8765;

    public static synchronized void demarrer() {
        if (repond()) return;
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "stubs.ServeurStub", "" + PORT);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "magoeannabepc-serveur-stub.log"));
        final Process process;
        try {
            process = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("Impossible de lancer le serveur de remplacement", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        long limite = System.currentTimeMillis() + 20000;
        while (!repond()) {
            if (!process.isAlive() || System.currentTimeMillis() > limite) {
                process.destroy();
                throw new IllegalStateException("Le serveur de remplacement ne répond pas sur le port " + PORT);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static boolean repond() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("localhost", PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                s.close();
            } catch (IOException ignore) {
            }
        }
    }
}
