/*
 * Runs activity.sendFeedback on a background thread with the listener's feedback and email text,
 * then sends an empty message to the handler.
 */
package brinoria.milkmanagement;

import android.os.Handler;

class FeedbackSubmitThread extends Thread {
    final FeedbackSubmitListener listener;
    final Handler handler;

    FeedbackSubmitThread(FeedbackSubmitListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Exceptions from the send are swallowed here, so the message below goes out whether or
        // not the send worked.
        try {
            this.listener.activity.sendFeedback(this.listener.feedbackField.getText().toString(), this.listener.emailField.getText().toString());
        } catch (Exception e) {
        }

        this.handler.sendEmptyMessage(0);
    }
}
