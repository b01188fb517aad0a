/*
 * The constructor builds the reply once, stops the store serving before, and binds the port under
 * the class lock. It then starts a daemon thread that answers one connection at a time until the
 * socket closes. stop closes the socket, which makes the blocked accept throw and the loop end.
 * The static current field tracks which instance is serving.
 */
package talnotix.pclauncher.ftp.share;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Tells LAN peers this device's name and the paths it shares: each connection on {@link #port}
 * gets one line "name,path1,path2" and is closed. Only one store serves at a time; a new one
 * replaces the one before.
 */
public class SharedPathStore {

    private static final String TAG = "SharedPathStore";
    /**
     * The discovery and check tasks connect to this same port, so all three must agree on the
     * value.
     */
    public static int port = 12346;
    private static SharedPathStore current;
    private final String reply;
    private ServerSocket serverSocket;
    private Thread thread;

    public SharedPathStore(Context context, String paths) {
        // A trailing comma is dropped, so "/a,/b," and "/a,/b" give the same reply.
        String list = paths.endsWith(",") ? paths.substring(0, paths.length() - 1) : paths;
        // With no paths the reply is only the device model; otherwise it is the model, a comma,
        // then the paths.
        reply = list.isEmpty() ? Build.MODEL : Build.MODEL + "," + list;
        // The lock makes the stop-and-bind step atomic, so two stores built at once cannot both
        // try to bind the port.
        synchronized (SharedPathStore.class) {
            if (current != null) {
                // The previous store is stopped before binding, since its socket would still hold
                // the port.
                current.stop();
            }
            current = this;
            try {
                serverSocket = new ServerSocket();
                // Reuse is set before bind so the port can be bound again while earlier
                // connections on it are still closing.
                serverSocket.setReuseAddress(true);
                serverSocket.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                Log.e(TAG, "cannot serve on port " + port + ": " + e.getMessage());
                // No thread starts when binding fails. This instance stays current, so the next
                // store still stops it and closes its socket.
                return;
            }
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, TAG);
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        // The loop reads a local copy of the socket, so it only ever tests and accepts on the
        // socket it started with.
        ServerSocket server = serverSocket;
        while (!server.isClosed()) {
            // Try-with-resources closes each peer's socket right after its one line, which is how
            // the peer knows the answer has ended.
            try (Socket socket = server.accept()) {
                OutputStream out = socket.getOutputStream();
                out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // After stop closes the socket, accept throws; that expected exception is not
                // logged.
                if (!server.isClosed()) {
                    Log.d(TAG, "peer: " + e.getMessage());
                }
            }
        }
    }

    public void stop() {
        synchronized (SharedPathStore.class) {
            // current is cleared only when it is this store, so stopping an old store never
            // forgets a newer one.
            if (current == this) {
                current = null;
            }
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (thread != null) {
                thread.join(2000); // the port is free once the thread has left accept()
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "stop: " + e.getMessage());
        }
    }
}
