/*
 * Callback with no arguments or result, signalled through onDone.
 */
package talnotix.pclauncher.broadcast.callbacks;

public interface VoidCallback {
	void onDone();
}
