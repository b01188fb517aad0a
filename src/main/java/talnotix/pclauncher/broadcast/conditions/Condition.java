/*
 * A single boolean test, evaluated on demand through check.
 */
package talnotix.pclauncher.broadcast.conditions;

public interface Condition {

	boolean check();
}
