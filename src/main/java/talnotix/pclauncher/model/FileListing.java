/*
 * Returns the items of one folder together with whether that folder could be read.
 */
package talnotix.pclauncher.model;

import java.util.List;

/**
 * The items of one folder as FolderLoadTask lists them; readable tells whether the folder could be read.
 */
public class FileListing {

    private List<FileItem> children;
    /**
     * False lets the caller tell an unreadable folder apart from an empty one.
     */
    private boolean readable;

    public FileListing(List<FileItem> children, boolean readable) {
        this.children = children;
        this.readable = readable;
    }

    public List<FileItem> getChildren() {
        return children;
    }

    public boolean isReadable() {
        return readable;
    }
}
