package talnotix.pclauncher.model;

import java.util.List;

/**
 * The items of one folder as FolderLoadTask lists them; the flag tells whether the folder could be read.
 */
public class FileListing {

    private List<FileItem> children;
    private boolean flag;

    public FileListing(List<FileItem> children, boolean flag) {
        this.children = children;
        this.flag = flag;
    }

    public List<FileItem> getChildren() {
        return children;
    }

    public boolean getFlag() {
        return flag;
    }
}
