/*
 * Passes the export thread's completion message back to the activity. It holds the progress dialog
 * and the shared one-element success flag, and on any message it hands them to a
 * PostExportRunnable run on the UI thread.
 */
package brinoria.milkmanagement.Activites;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ExportHandler extends Handler {
    final ProgressDialog dialog;
    final boolean[] exportDone;
    final Buyer_report_new activity;
    ExportHandler(Buyer_report_new activity, Looper looper, ProgressDialog dialog, boolean[] exportDone) {
        super(looper);
        this.activity  = activity;
        this.dialog = dialog;
        this.exportDone = exportDone;
    }

    @Override
    public void handleMessage(Message msg) {
        PostExportRunnable runnable = new PostExportRunnable(this);
        activity.runOnUiThread(runnable);
    }
}
