/*
 * Opens the privacy policy from the feedback form. When AppUtils reports a network, it starts the
 * Main_policy activity from the form's activity; otherwise it shows a short toast asking the user
 * to connect.
 */
package brinoria.milkmanagement;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import brinoria.milkmanagement.others.Main_policy;

import utils.AppUtils;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final FeedbackDialogClickListener dialogListener;

    PrivacyPolicyClickListener(FeedbackDialogClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        // The policy activity is started only with a network; without one, nothing is launched and
        // the form stays on screen.
        if (AppUtils.isNetworkAvailable(this.dialogListener.activity)) {
            Intent intent = new Intent(this.dialogListener.activity, Main_policy.class);
            this.dialogListener.activity.startActivity(intent);
        } else {
            // The duration argument 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(this.dialogListener.activity, "please connect to the internet", 0).show();
        }
    }
}
