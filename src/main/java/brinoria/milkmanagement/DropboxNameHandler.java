/*
 * Stores a name from a background step for the UI: on any message, this Handler posts a
 * DropboxNameUpdater to the activity's UI thread, and that updater reads the first slot of the
 * shared names array.
 */
package brinoria.milkmanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DropboxNameHandler extends Handler {
    final MainActivity activity;
    /**
     * Kept as the caller's array reference, not a copy, so the updater sees whatever names[0]
     * holds when it runs; the array must have at least one element.
     */
    final String[] names;

    DropboxNameHandler(MainActivity activity, Looper looper, String[] names) {
        super(looper);
        this.activity = activity;
        this.names = names;
    }

    @Override
    public void handleMessage(Message message) {
        DropboxNameUpdater updater = new DropboxNameUpdater(this);
        this.activity.runOnUiThread(updater);
    }
}
