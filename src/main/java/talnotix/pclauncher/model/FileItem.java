/*
 * Describes one file or folder row in the explorer by its path, with the size, date and selection
 * state that listing code sets on it.
 */
package talnotix.pclauncher.model;

import java.io.File;
import java.util.Date;

/**
 * One file or folder of the explorer's list. Items are equal when their paths are; the checkbox of a
 * row and a long press mark the same selection.
 */
public class FileItem {

    private String path;
    private long size;
    private Date date;
    /**
     * Backs both isChecked and isSelected, so setting either changes what both return.
     */
    private boolean selected;

    public FileItem(String path) {
        this.path = path;
    }

    /**
     * Makes a new File on every call; nothing is cached.
     */
    public File getFile() {
        return new File(path);
    }

    public String getName() {
        return getFile().getName();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        selected = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path decides equality, so two items for one path match even when their size,
        // date or selection differ.
        return o instanceof FileItem && ((FileItem) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone, matching equals, so items can be keys in hash sets and maps.
        return path.hashCode();
    }
}
