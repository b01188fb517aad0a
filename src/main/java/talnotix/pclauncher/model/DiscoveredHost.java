/*
 * Pairs a LAN device with the name it reported, so the network list can show one row per answering
 * host.
 */
package talnotix.pclauncher.model;

import talnotix.pclauncher.discovery.DeviceInfo;

/**
 * A LAN host whose SharedPathStore answered, with the device name it gave.
 */
public class DiscoveredHost {
    public DeviceInfo device;
    public String name;

    public DiscoveredHost(DeviceInfo device, String name) {
        this.device = device;
        this.name = name;
    }
}
