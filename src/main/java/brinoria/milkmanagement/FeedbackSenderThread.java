/*
 * Sends feedback off the UI thread: it reads the feedback and email text from the submit
 * listener's fields, passes them to activity.sendFeedback in that order, and then messages the
 * handler.
 */
package brinoria.milkmanagement;

import android.os.Handler;

class FeedbackSenderThread extends Thread {
    final FeedbackSubmitClickListener submitListener;
    final Handler handler;

    FeedbackSenderThread(FeedbackSubmitClickListener submitListener, Handler handler) {
        this.submitListener = submitListener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Any exception from the send is caught and dropped, so the message below is still sent;
        // the handler learns that the attempt ended, not whether it succeeded.
        try {
            this.submitListener.dialogListener.activity.sendFeedback(this.submitListener.feedbackField.getText().toString(), this.submitListener.emailField.getText().toString());
        } catch (Exception e) {
        }

        this.handler.sendEmptyMessage(0);
    }
}
