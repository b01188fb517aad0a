/*
 * Name, type and icon are fixed at construction. id and size are set only through the longer
 * constructor and stay 0 with the short one; id has no getter here.
 */
package talnotix.pclauncher.ftp;

/**
 * One row of the FTP client screen: a file shared by a LAN peer, or an entry of the server's folder.
 */
public class RemoteEntry {

    private int id;
    private final String name;
    private final String type;
    private long size;
    private final int icon;

    public RemoteEntry(String name, String type, int icon) {
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public RemoteEntry(int id, String name, String type, long size, int icon) {
        this(name, type, icon);
        this.id = id;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }
}
