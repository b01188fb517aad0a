/*
 * Describes one installed launchable activity in the start menu list, which mixes these rows with
 * headers through Condition.
 */
package talnotix.pclauncher.model;

import android.content.pm.ActivityInfo;

import talnotix.pclauncher.broadcast.conditions.Condition;

/**
 * One launchable app row of the start menu list; check() is false, which marks it as an app.
 */
public class AppInfo implements Condition {

    public String label;
    public String packageName;
    public ActivityInfo activityInfo;
    /**
     * Set by whoever builds the list; nothing here reads it.
     */
    public boolean hidden;

    @Override
    public boolean check() {
        return false;
    }
}
