/*
 * Marks where one A-Z section of the start menu list begins, holding the letter it shows.
 */
package talnotix.pclauncher.model;

import talnotix.pclauncher.broadcast.conditions.Condition;

/**
 * An A-Z section header of the start menu list; check() is true, which marks it as a header.
 */
public class HeaderItem implements Condition {

    /**
     * The letter shown in the header, e.g. 'B' for the apps whose names start with B.
     */
    private char section;

    public HeaderItem(char section) {
        this.section = section;
    }

    public char getSection() {
        return section;
    }

    @Override
    public boolean check() {
        return true;
    }
}
