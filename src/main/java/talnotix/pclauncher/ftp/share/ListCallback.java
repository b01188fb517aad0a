/*
 * Receives a background task's result list on the UI thread, as ConnectionCheckTask's
 * onPostExecute calls it.
 */
package talnotix.pclauncher.ftp.share;

import java.util.List;

public interface ListCallback {
    void onResult(List<String> results);
}
