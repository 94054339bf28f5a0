/*
 * Replaces the dialog it is attached to with a feedback form. A click closes that dialog, builds
 * one from R.layout.feedback, focuses the feedback field with the soft keyboard shown, and records
 * in preferences and on the activity that rating was handled. It wires the privacy-policy link and
 * the send button to their own listeners, passing this object so they can reach the activity.
 * Typing clears any error shown on the feedback field.
 */
package brinoria.milkmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class FeedbackDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    FeedbackDialogClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The first dialog is closed before the form is built, so the two dialogs are never shown
        // together.
        this.dialog.dismiss();
        final Dialog feedbackDialog = new Dialog(this.activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        feedbackDialog.setContentView(R.layout.feedback);
        Button sendButton = (Button) feedbackDialog.findViewById(R.id.send);
        final EditText emailField = (EditText) feedbackDialog.findViewById(R.id.edt_email);
        final EditText feedbackField = (EditText) feedbackDialog.findViewById(R.id.edtfbk);
        TextView privacyPolicyView = (TextView) feedbackDialog.findViewById(R.id.privacy_policy);
        privacyPolicyView.setOnClickListener(new PrivacyPolicyClickListener(this));
        // Typing happens in the form, so the keyboard is shown right away instead of waiting for a
        // tap.
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        feedbackField.requestFocus();
        inputMethodManager.showSoftInput(feedbackField, 0);
        // Both the stored "ratecheckval" and the in-memory rateStatus are set to 1; commit writes
        // synchronously, so the value is saved before the form appears.
        this.activity.prefsEditor.putInt("ratecheckval", 1);
        this.activity.prefsEditor.commit();
        this.activity.rateStatus = 1;
        feedbackDialog.show();
        feedbackField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Any change to the text removes an error marker set earlier, so it disappears as
                // soon as the user edits.
                feedbackField.setError(null);
            }
        });
        // The submit listener gets both fields and this form, so it can read the input and dismiss
        // the form on success.
        sendButton.setOnClickListener(new FeedbackSubmitClickListener(this, feedbackField, emailField, feedbackDialog));
    }
}
