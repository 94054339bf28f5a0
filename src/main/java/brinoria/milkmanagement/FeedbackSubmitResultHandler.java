/*
 * Takes the completion message from FeedbackSubmitThread on the looper given by
 * FeedbackSubmitListener. It ignores the message contents and posts an empty Runnable to the
 * activity's UI thread.
 */
package brinoria.milkmanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FeedbackSubmitResultHandler extends Handler {
    final FeedbackSubmitListener listener;

    FeedbackSubmitResultHandler(FeedbackSubmitListener listener, Looper looper) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        this.listener.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
