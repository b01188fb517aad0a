/*
 * Subclasses read the range in doInBackground, so setNetwork must come before execute. toAddress
 * takes each byte from the top down; for example, 0xC0A80125 gives 192.168.1.37.
 */
package talnotix.pclauncher.discovery;

import android.os.AsyncTask;

/**
 * A scan of the addresses start..end of the network that ip belongs to (addresses as unsigned
 * 32-bit numbers, most significant byte first).
 */
public abstract class DiscoveryTask extends AsyncTask<Void, DeviceInfo, Void> {

    protected long ip;
    protected long start;
    protected long end;

    public void setNetwork(long ip, long start, long end) {
        this.ip = ip;
        this.start = start;
        this.end = end;
    }

    public static String toAddress(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }
}
