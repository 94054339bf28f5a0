/*
 * Receives SuggestionSenderThread's completion message on the clicking thread's looper. It reads
 * nothing from the message and posts an empty Runnable to the activity's UI thread.
 */
package brinoria.milkmanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SuggestionResultHandler extends Handler {
    final SuggestionDialogClickListener dialogListener;

    SuggestionResultHandler(SuggestionDialogClickListener dialogListener, Looper looper) {
        super(looper);
        this.dialogListener = dialogListener;
    }

    @Override
    public void handleMessage(Message message) {
        this.dialogListener.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
