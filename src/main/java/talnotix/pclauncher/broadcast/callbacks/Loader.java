/*
 * Callback that produces a value of type T through load, or reports a failure through onError.
 */
package talnotix.pclauncher.broadcast.callbacks;

public interface Loader<T> {

    T load();

    void onError(Throwable error);
}
