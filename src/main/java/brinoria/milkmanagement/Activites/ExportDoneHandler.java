/*
 * Carries an export's result back to the activity: built on the caller's looper with the dialog
 * and done flag, it answers every message by running DismissAndOpenRunnable through runOnUiThread.
 */
package brinoria.milkmanagement.Activites;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ExportDoneHandler extends Handler {

    final Reportseller owner;
    final ProgressDialog dialog;
    final boolean[] done;

    ExportDoneHandler(Reportseller owner, Looper loop, final ProgressDialog dialog, final boolean[] done) {
        super(loop);
        this.owner = owner;
        this.dialog = dialog;
        this.done = done;
    }

    /**
     * The message's contents are ignored; only its arrival matters.
     */
    public void handleMessage(Message msg) {
        Runnable task = new DismissAndOpenRunnable(this);
        owner.runOnUiThread(task);
    }
}
