/*
 * A plain holder that HostDiscoveryTask creates for each answering host; the constructor leaves
 * position at 0.
 */
package talnotix.pclauncher.discovery;

/**
 * A reachable LAN address found by the discovery, and its place in the fragment's list.
 */
public class DeviceInfo {
    public String ipAddress;
    public int position;

    public DeviceInfo(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
