/*
 * Handles the send button on the feedback form. It takes one of three paths. Blank feedback only
 * shows a prompt. With no network it shows a different prompt. Otherwise it starts a
 * FeedbackSenderThread that reports to a FeedbackResultHandler, hides the keyboard, shows a thanks
 * toast and closes the form.
 */
package brinoria.milkmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Objects;

import utils.AppUtils;

class FeedbackSubmitClickListener implements View.OnClickListener {
    final FeedbackDialogClickListener dialogListener;
    final EditText feedbackField;
    final EditText emailField;
    final Dialog dialog;

    FeedbackSubmitClickListener(FeedbackDialogClickListener dialogListener, EditText feedbackField, EditText emailField, Dialog dialog) {
        this.dialogListener = dialogListener;
        this.feedbackField = feedbackField;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Trimming means text of only spaces counts as empty, e.g. "   " trims to length 0 and is
        // rejected; the email field is not checked.
        if (this.feedbackField.getText().toString().trim().length() == 0) {
            AppUtils.showToast(this.dialogListener.activity, "Please type your feedback or suggestion, Thank you");
        } else if (AppUtils.isNetworkAvailable(this.dialogListener.activity)) {
            // The result handler is bound to the clicking thread's looper; requireNonNull throws
            // if that thread has none, which a click on the main thread avoids.
            Looper looper = Looper.myLooper();
            Objects.requireNonNull(looper);
            FeedbackResultHandler resultHandler = new FeedbackResultHandler(this, (Looper) looper);
            (new FeedbackSenderThread(this, resultHandler)).start();
            ((InputMethodManager) this.dialogListener.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.feedbackField.getWindowToken(), 0);
            // The toast and dismissal come right after the thread starts, without waiting for the
            // send to finish.
            AppUtils.showToast(this.dialogListener.activity, "Feedback sent, Thank you");
            this.dialog.dismiss();
        } else {
            // Without network the form stays open with its text intact, so the user can retry.
            AppUtils.showToast(this.dialogListener.activity, "Hey buddy, connect to the network");
        }
    }
}
