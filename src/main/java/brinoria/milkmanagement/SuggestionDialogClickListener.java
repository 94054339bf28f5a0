/*
 * Sends a suggestion typed into a dialog whose fields and instance are passed in. Blank feedback
 * only shows a prompt, and with no network it shows another. Otherwise it starts a
 * SuggestionSenderThread that reports to a SuggestionResultHandler, hides the keyboard, toasts a
 * thanks and dismisses the dialog.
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

class SuggestionDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText feedbackField;
    final EditText emailField;
    final Dialog dialog;

    SuggestionDialogClickListener(MainActivity activity, EditText feedbackField, EditText emailField, Dialog dialog) {
        this.activity = activity;
        this.feedbackField = feedbackField;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The trimmed length decides: "  hi " trims to "hi" (length 2) and proceeds, while "   "
        // trims to length 0 and shows the prompt.
        if (this.feedbackField.getText().toString().trim().length() == 0) {
            AppUtils.showToast(this.activity, "Please type your feedback or suggestion, Thank you");
        } else if (AppUtils.isNetworkAvailable(this.activity)) {
            // The handler uses the looper of the clicking thread; requireNonNull throws if that
            // thread has none.
            Looper looper = Looper.myLooper();
            Objects.requireNonNull(looper);
            SuggestionResultHandler resultHandler = new SuggestionResultHandler(this, (Looper) looper);
            (new SuggestionSenderThread(this, resultHandler)).start();
            ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.feedbackField.getWindowToken(), 0);
            // Shown as soon as the thread starts, not after the send finishes; the dialog closes
            // at the same moment.
            AppUtils.showToast(this.activity, "Feedback sent, Thank you");
            this.dialog.dismiss();
        } else {
            // With no network the dialog stays open, so the typed text is kept for another try.
            AppUtils.showToast(this.activity, "Hey buddy, connect to the network");
        }
    }
}
