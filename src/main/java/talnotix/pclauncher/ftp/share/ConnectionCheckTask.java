/*
 * The hosts are queried one after another on the background thread, each with a 3 s connect limit
 * and a 3 s read limit. A host that accepts but stays silent can therefore cost up to 6 s.
 * onPostExecute hands the whole list to the callback on the UI thread.
 */
package talnotix.pclauncher.ftp.share;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks each host's SharedPathStore for its name and shared paths. Hands back one string per host,
 * in the hosts' order: "name,path1,path2", or the error, which contains "IOException".
 */
public class ConnectionCheckTask extends AsyncTask<Void, Void, List<String>> {

    private static final int TIMEOUT_MS = 3000;
    private final List<String> hosts;
    private final ListCallback callback;

    public ConnectionCheckTask(List<String> hosts, ListCallback callback) {
        this.hosts = hosts;
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> results = new ArrayList<>();
        for (String host : hosts) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, SharedPathStore.port), TIMEOUT_MS);
                // The read timeout makes readLine throw SocketTimeoutException, an IOException,
                // instead of blocking on a silent peer.
                socket.setSoTimeout(TIMEOUT_MS);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Only the first line is read, which is all SharedPathStore sends before closing.
                String line = in.readLine();
                // A peer that closes without sending anything is turned into an error entry like a
                // failed connect.
                if (line == null) {
                    throw new IOException("no answer from " + host);
                }
                results.add(line);
            } catch (IOException e) {
                // Catching per host keeps one failure from stopping the loop and keeps each result
                // at its host's index.
                results.add("IOException: " + e.getMessage());
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<String> results) {
        callback.onResult(results);
    }
}
