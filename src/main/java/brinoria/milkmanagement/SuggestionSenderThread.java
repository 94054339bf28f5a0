/*
 * Background thread for one suggestion: it reads the feedback and email text from the dialog
 * listener's fields, passes them to activity.sendFeedback, then signals the handler.
 */
package brinoria.milkmanagement;

import android.os.Handler;

class SuggestionSenderThread extends Thread {
    final SuggestionDialogClickListener dialogListener;
    final Handler handler;

    SuggestionSenderThread(SuggestionDialogClickListener dialogListener, Handler handler) {
        this.dialogListener = dialogListener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Any exception from sendFeedback is caught and ignored, so the handler is messaged in
        // every case and cannot tell success from failure.
        try {
            this.dialogListener.activity.sendFeedback(this.dialogListener.feedbackField.getText().toString(), this.dialogListener.emailField.getText().toString());
        } catch (Exception e) {
        }
        this.handler.sendEmptyMessage(0);
    }
}
