/*
 * Receives the empty message FeedbackSenderThread sends once its send attempt ends, on the looper
 * of the thread that clicked send. Its handleMessage reads nothing from the message and posts an
 * empty Runnable to the activity's UI thread.
 */
package brinoria.milkmanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FeedbackResultHandler extends Handler {
    final FeedbackSubmitClickListener submitListener;

    FeedbackResultHandler(FeedbackSubmitClickListener submitListener, Looper looper) {
        super(looper);
        this.submitListener = submitListener;
    }

    @Override
    public void handleMessage(Message message) {
        this.submitListener.dialogListener.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
