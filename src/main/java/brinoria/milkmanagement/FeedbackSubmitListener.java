/*
 * Sends feedback from a dialog held by MainActivity itself rather than one passed in. Blank text
 * only shows a prompt, and with no network it shows a different prompt. Otherwise it starts a
 * FeedbackSubmitThread that reports to a FeedbackSubmitResultHandler, hides the keyboard, shows a
 * thanks toast and dismisses activity.feedbackDialog.
 */
package brinoria.milkmanagement;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Objects;

import utils.AppUtils;

class FeedbackSubmitListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText feedbackField;
    final EditText emailField;

    FeedbackSubmitListener(MainActivity activity, EditText feedbackField, EditText emailField) {
        this.activity = activity;
        this.feedbackField = feedbackField;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View view) {
        // After trimming, whitespace-only feedback has length 0 and is refused; the email may be
        // empty.
        if (this.feedbackField.getText().toString().trim().length() == 0) {
            AppUtils.showToast(this.activity, "Please type your feedback or suggestion, Thank you");
        } else if (AppUtils.isNetworkAvailable(this.activity)) {
            // A click runs on the main thread, whose looper the handler uses; a thread without a
            // looper would make requireNonNull throw.
            Looper looper = Looper.myLooper();
            Objects.requireNonNull(looper);
            FeedbackSubmitResultHandler resultHandler = new FeedbackSubmitResultHandler(this, (Looper) looper);
            (new FeedbackSubmitThread(this, resultHandler)).start();
            ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.feedbackField.getWindowToken(), 0);
            AppUtils.showToast(this.activity, "Feedback sent, Thank you");
            // This closes the activity's own feedbackDialog field, so that field must be set
            // before this listener is clicked.
            this.activity.feedbackDialog.dismiss();
        } else {
            AppUtils.showToast(this.activity, "Hey buddy, connect to the network");
        }
    }
}
