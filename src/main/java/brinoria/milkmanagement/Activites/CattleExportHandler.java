/*
 * Carries the result of a background Excel export back to the UI thread: the export thread sends
 * an empty message, and this handler posts an ExportResultRunnable that reads its activity, dialog
 * and success fields.
 */
package brinoria.milkmanagement.Activites;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CattleExportHandler extends Handler {

    final Cattlereport activity;
    final ProgressDialog dialog;
    final boolean[] success;

    CattleExportHandler(Cattlereport activity, Looper looper, ProgressDialog dialog, boolean[] success) {
        super(looper);
        this.activity = activity;
        this.dialog = dialog;
        this.success = success;
    }

    @Override
    public void handleMessage(Message msg) {
        // Fill in the UI
        ExportResultRunnable exportResultRunnable = new ExportResultRunnable(this);

        // runOnUiThread runs the runnable at once when this handler's looper is the UI thread, and
        // posts it otherwise.
        activity.runOnUiThread(exportResultRunnable);
    }
}
