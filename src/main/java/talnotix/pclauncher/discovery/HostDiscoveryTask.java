/*
 * doInBackground probes every address of the range in parallel with a plain socket connect. Each
 * success is published to the UI thread, where onProgressUpdate passes it to the fragment.
 * onPostExecute runs only after all probes have ended or the wait was cut short, so stopDiscovery
 * always follows the last addDiscoveredDevice.
 */
package talnotix.pclauncher.discovery;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import talnotix.pclauncher.ftp.share.SharedPathStore;
import talnotix.pclauncher.mainactivities.FileBrowserFragment;

/**
 * Finds the hosts of the range that answer on the SharedPathStore port, hands each to the
 * fragment, then lets it stop the discovery and ask the hosts for their shares.
 */
public class HostDiscoveryTask extends DiscoveryTask {

    /**
     * Each probe waits at most this long for a connection before the host counts as silent.
     */
    private static final int TIMEOUT_MS = 500;
    /**
     * With a /24 range of 254 addresses and none answering, 32 probes at a time at 500 ms each
     * need about 8 rounds, roughly 4 seconds in all.
     */
    private static final int THREADS = 32;
    private final FileBrowserFragment fragment;

    public HostDiscoveryTask(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // MainActivity leaves networkIp at 0 without Wi-Fi data, so no range is scanned then.
        if (ip == 0) {
            return null; // no network
        }
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        // The end address is inclusive, so a range of start .1 and end .254 queues 254 probes.
        for (long address = start; address <= end; address++) {
            final String host = toAddress(address);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Probes still queued when the task is cancelled return without connecting.
                    if (isCancelled()) {
                        return;
                    }
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(host, SharedPathStore.port), TIMEOUT_MS);
                        // Each answering host is reported at once rather than collected, so the
                        // fragment's list grows while the scan runs.
                        publishProgress(new DeviceInfo(host));
                    } catch (IOException ignored) {
                        // nothing answers there
                    }
                }
            });
        }
        // shutdown accepts no new probes but lets the queued ones finish; the wait that follows
        // bounds the whole scan at 10 minutes.
        pool.shutdown();
        try {
            pool.awaitTermination(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // On interruption the running probes are interrupted too, and the task still returns
            // normally.
            pool.shutdownNow();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(DeviceInfo... devices) {
        for (DeviceInfo device : devices) {
            fragment.addDiscoveredDevice(device);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.stopDiscovery();
    }
}
